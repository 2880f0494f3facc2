/*
 * Wraps the activity_voice_submit layout. Unlike a ConstraintLayout-rooted binding, its root is a
 * RelativeLayout, and it exposes ten descendants: a seek bar with its container, two ImageButtons,
 * two Buttons, two TextViews, a ProgressBar and an ImageView. inflate creates the tree and hands
 * it to bind. bind finds the ten views in a fixed order, throws for the first one missing, and
 * otherwise passes all of them to the private constructor.
 */
package crc.oneapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import crc.oneapp.R;

public final class ActivityVoiceSubmitBinding implements ViewBinding {
  /**
   * Typed as RelativeLayout, which matches the cast in bind and the return type of getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final SeekBar audioSeekBar;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final ImageButton playButton;

  @NonNull
  public final ImageButton playPauseButton;

  @NonNull
  public final TextView progressText;

  @NonNull
  public final ProgressBar reportProgessBar;

  @NonNull
  public final LinearLayout seekBarContainer;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView waveformIcon;

  /**
   * Private, so every instance comes from bind with all ten views already found.
   */
  private ActivityVoiceSubmitBinding(@NonNull RelativeLayout rootView,
      @NonNull SeekBar audioSeekBar, @NonNull Button cancelButton, @NonNull ImageButton playButton,
      @NonNull ImageButton playPauseButton, @NonNull TextView progressText,
      @NonNull ProgressBar reportProgessBar, @NonNull LinearLayout seekBarContainer,
      @NonNull Button submitButton, @NonNull TextView title, @NonNull ImageView waveformIcon) {
    this.rootView = rootView;
    this.audioSeekBar = audioSeekBar;
    this.cancelButton = cancelButton;
    this.playButton = playButton;
    this.playPauseButton = playPauseButton;
    this.progressText = progressText;
    this.reportProgessBar = reportProgessBar;
    this.seekBarContainer = seekBarContainer;
    this.submitButton = submitButton;
    this.title = title;
    this.waveformIcon = waveformIcon;
  }

  /**
   * Narrows the ViewBinding return type to RelativeLayout, so callers can use layout-specific
   * methods without casting.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVoiceSubmitBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no container and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVoiceSubmitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root's layout params come from parent when one is given. The root is added to parent
    // only afterwards, and only when attachToParent is true, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.activity_voice_submit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVoiceSubmitBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order audioSeekBar, cancelButton, playButton, playPauseButton,
    // progressText, report_progess_bar, seekBarContainer, submitButton, title, waveformIcon. The
    // block is left at the first null, with id still holding that view's id.
    missingId: {
      id = R.id.audioSeekBar;
      SeekBar audioSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (audioSeekBar == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.playButton;
      ImageButton playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.playPauseButton;
      ImageButton playPauseButton = ViewBindings.findChildViewById(rootView, id);
      if (playPauseButton == null) {
        break missingId;
      }

      id = R.id.progressText;
      TextView progressText = ViewBindings.findChildViewById(rootView, id);
      if (progressText == null) {
        break missingId;
      }

      id = R.id.report_progess_bar;
      ProgressBar reportProgessBar = ViewBindings.findChildViewById(rootView, id);
      if (reportProgessBar == null) {
        break missingId;
      }

      id = R.id.seekBarContainer;
      // seekBarContainer and audioSeekBar are each looked up from rootView directly, so their
      // nesting in the layout does not affect how they are found.
      LinearLayout seekBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (seekBarContainer == null) {
        break missingId;
      }

      id = R.id.submitButton;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.waveformIcon;
      ImageView waveformIcon = ViewBindings.findChildViewById(rootView, id);
      if (waveformIcon == null) {
        break missingId;
      }

      // Runs only when all ten lookups succeeded. The cast throws ClassCastException if the
      // layout's root is not a RelativeLayout.
      return new ActivityVoiceSubmitBinding((RelativeLayout) rootView, audioSeekBar, cancelButton,
          playButton, playPauseButton, progressText, reportProgessBar, seekBarContainer,
          submitButton, title, waveformIcon);
    }
    // Example: if playButton and waveformIcon are both missing, the block exits at the third
    // check, id equals R.id.playButton, and only that name appears in the message; waveformIcon is
    // never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
