/*
 * Shows a preview image and plays a stream URL in a VideoView, reporting each state to one
 * listener. newInstance stores both URLs in the arguments. onViewCreated binds the views, loads
 * the preview with Glide, wires the prepared, completion and error callbacks, and starts loading.
 * Every status change passes through setStatus, which stores m_status and notifies the listener. A
 * listener set after onViewCreated misses LOADING.
 */
package crc.oneapp.modules.imageWithLocation;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import crc.oneapp.R;

/**
 * Plays a camera's live stream with the platform's VideoView, showing the preview image until the
 * first frame. Every change of the player's state is reported to the listener: LOADING while it
 * connects, PLAYING and PAUSED, RESTART when the stream ends, STOP once closed and ERROR when it
 * cannot be played.
 */
public class StreamingVideoFragment extends Fragment {

    private static final String VIDEO_URL_KEY = "videoUrl";
    private static final String PREVIEW_URL_KEY = "previewUrl";

    public enum VideoStatus {
        STOP,
        RESTART,
        PAUSED,
        PLAYING,
        LOADING,
        ERROR
    }

    public interface StreamingVideoFragmentListener {
        void onStreamingVideoStatusChanged(VideoStatus videoStatus);
    }

    private StreamingVideoFragmentListener m_listener;
    /**
     * Starts as STOP. changeMediaStatus acts only on PLAYING or PAUSED, so the toggle does nothing
     * before the stream is prepared and after an error, a completion or a stop.
     */
    private VideoStatus m_status = VideoStatus.STOP;
    private VideoView m_videoView;
    private ImageView m_previewImage;
    private View m_loadingMessage;
    private View m_notAvailableMessage;

    /**
     * Either URL may be null: a null preview only skips the image, and a null video URL shows the
     * error message.
     */
    public static StreamingVideoFragment newInstance(String videoUrl, String previewUrl) {
        StreamingVideoFragment fragment = new StreamingVideoFragment();
        // The 2 is only a capacity hint for the two keys.
        Bundle args = new Bundle(2);
        args.putString(VIDEO_URL_KEY, videoUrl);
        args.putString(PREVIEW_URL_KEY, previewUrl);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnStatusChangedListener(StreamingVideoFragmentListener listener) {
        m_listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.streaming_video_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        m_videoView = view.findViewById(R.id.video_player);
        m_previewImage = view.findViewById(R.id.streaming_video_preview);
        m_loadingMessage = view.findViewById(R.id.video_is_loading_msg);
        m_notAvailableMessage = view.findViewById(R.id.video_not_available_msg);

        // requireArguments throws if the fragment was created without arguments, as happens when
        // newInstance is bypassed.
        Bundle args = requireArguments();
        String previewUrl = args.getString(PREVIEW_URL_KEY);
        if (previewUrl != null) {
            // Glide is tied to this fragment, so the load ends with the fragment's lifecycle.
            Glide.with(this).load(previewUrl).into(m_previewImage);
        }

        String videoUrl = args.getString(VIDEO_URL_KEY);
        if (videoUrl == null) {
            // With no video URL the player callbacks are never set and LOADING is never reported;
            // the status goes straight to ERROR.
            showError();
            return;
        }

        m_videoView.setOnPreparedListener(mediaPlayer -> {
            // Once prepared, the preview and loading message are hidden and playback starts, so
            // the image stays visible until the stream is ready.
            m_previewImage.setVisibility(View.GONE);
            m_loadingMessage.setVisibility(View.GONE);
            m_videoView.start();
            setStatus(VideoStatus.PLAYING);
        });
        // Completion only reports RESTART; the player itself is not restarted here.
        m_videoView.setOnCompletionListener(mediaPlayer -> setStatus(VideoStatus.RESTART));
        m_videoView.setOnErrorListener((mediaPlayer, what, extra) -> {
            showError();
            // Returning true marks the error as handled, so VideoView shows no dialog of its own
            // and the completion callback is not also called.
            return true;
        });

        // LOADING is reported before setVideoURI, so the listener always hears it before PLAYING.
        setStatus(VideoStatus.LOADING);
        m_videoView.setVideoURI(Uri.parse(videoUrl));
    }

    /**
     * The play/pause button: pauses a playing stream and resumes a paused one.
     */
    public void changeMediaStatus() {
        if (m_status == VideoStatus.PLAYING) {
            setMediaPlayer(VideoStatus.PAUSED);
        } else if (m_status == VideoStatus.PAUSED) {
            setMediaPlayer(VideoStatus.PLAYING);
        }
    }

    /**
     * Puts the player into the given state: PLAYING starts or resumes, PAUSED pauses, and STOP
     * ends playback for good.
     */
    public void setMediaPlayer(VideoStatus status) {
        // The view is null before onViewCreated, so earlier calls change nothing and report no
        // status.
        if (m_videoView == null) {
            return;
        }
        switch (status) {
            case PLAYING:
                m_videoView.start();
                setStatus(VideoStatus.PLAYING);
                break;
            case PAUSED:
                m_videoView.pause();
                setStatus(VideoStatus.PAUSED);
                break;
            case STOP:
                // After STOP the status is neither PLAYING nor PAUSED, so changeMediaStatus no
                // longer does anything.
                m_videoView.stopPlayback();
                setStatus(VideoStatus.STOP);
                break;
            // LOADING, RESTART and ERROR are ignored, and the status is left unchanged.
            default:
                break;
        }
    }

    public void closeVideo() {
        setMediaPlayer(VideoStatus.STOP);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a playing stream is paused here. There is no matching resume, so the stream stays
        // paused until changeMediaStatus or setMediaPlayer is called.
        if (m_status == VideoStatus.PLAYING) {
            setMediaPlayer(VideoStatus.PAUSED);
        }
    }

    private void showError() {
        m_loadingMessage.setVisibility(View.GONE);
        m_notAvailableMessage.setVisibility(View.VISIBLE);
        setStatus(VideoStatus.ERROR);
    }

    /**
     * Every call notifies the listener, even when the new status equals the current one.
     */
    private void setStatus(VideoStatus status) {
        m_status = status;
        if (m_listener != null) {
            m_listener.onStreamingVideoStatusChanged(status);
        }
    }
}
