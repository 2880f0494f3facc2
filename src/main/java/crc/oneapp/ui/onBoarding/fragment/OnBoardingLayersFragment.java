/*
 * Shows the map-layers onboarding page. onCreateView inflates it and hides the trucker-mode title,
 * icon and subtitle when Common.isThisPGC() is true. It also sets the layers frame animation as
 * the icon's background and wires the skip button, and onStart starts that animation. The animate
 * method is a separate path: it loads a raw GIF through Glide into the same icon and limits it to
 * one loop.
 */
package crc.oneapp.ui.onBoarding.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import crc.oneapp.R;
import crc.oneapp.googleServices.googleAnalytics.GoogleAnalytics;
import crc.oneapp.ui.onBoarding.OnBoarding;
import crc.oneapp.util.Common;

public class OnBoardingLayersFragment extends Fragment {

    private TextView skipButton;
    private AnimationDrawable profileIconAnimation;
    private ImageView imageView;
    private TextView truckerModeTitle;
    private TextView truckerModeSubtitle;
    private ImageView truckerModeIcon;
    private View view;

    public OnBoardingLayersFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept in a field as well as returned. animate takes its own View parameter instead of
        // this field.
        view = inflater.inflate(R.layout.fragment_on_boarding_layers, container, false);
        imageView = view.findViewById(R.id.layer_icons);
        truckerModeTitle = view.findViewById(R.id.textView20);
        truckerModeIcon = view.findViewById(R.id.imageView8);
        truckerModeSubtitle = view.findViewById(R.id.textView22);
        // GONE, not INVISIBLE, so the three hidden views take up no space in the layout.
        if(Common.isThisPGC()) {
            truckerModeTitle.setVisibility(View.GONE);
            truckerModeIcon.setVisibility(View.GONE);
            truckerModeSubtitle.setVisibility(View.GONE);
        }
        imageView.setBackgroundResource(R.drawable.animation_layers_image);
        // getBackground returns the drawable just set from the resource, so the cast holds only
        // while that resource is an animation-list.
        profileIconAnimation = (AnimationDrawable) imageView.getBackground();
        // Each new frame fades in over 1200 ms instead of switching at once.
        profileIconAnimation.setEnterFadeDuration(1200);

        skipButton = view.findViewById(R.id.skipTextButton);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs "SKIP" first. The next line casts the host to OnBoarding, so any other host
                // type throws ClassCastException.
                GoogleAnalytics.tutorialEndedEvent(getActivity(), "SKIP");
                ((OnBoarding)getActivity()).finishOnBoarding();
            }
        });

        return view;
    }

    /**
     * Loads the GIF as the ImageView's image, not its background, so it draws over any background
     * animation on the same view.
     */
    private void animate(View view) {
        Glide
                .with(this)
                .asGif()
                .load(R.raw.onboarding_layers)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                .listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        // Returning false lets Glide carry on with its default failure handling
                        // for the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        // A loop count of 1 plays the GIF once and stops. Returning false still
                        // lets Glide put the drawable into the target view.
                        resource.setLoopCount(1);
                        return false;
                    }
                })
                .into((ImageView) view.findViewById(R.id.layer_icons));
    }

    @Override
    public void onStart() {
        super.onStart();
        // profileIconAnimation is set in onCreateView, which the lifecycle runs before onStart.
        profileIconAnimation.start();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
