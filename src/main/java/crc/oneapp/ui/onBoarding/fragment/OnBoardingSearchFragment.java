/*
 * Shows the search onboarding page. onCreateView puts a one-shot search frame animation behind the
 * first icon and wires the skip button, and onStart plays it. When the frames end, the drawable's
 * onAnimationFinish override calls doBounceAnimation, which hides the first icon and fades the
 * second in over 1200 ms. Skip logs "SKIP" and asks the host OnBoarding activity to end
 * onboarding.
 */
package crc.oneapp.ui.onBoarding.fragment;

import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import crc.oneapp.R;
import crc.oneapp.googleServices.googleAnalytics.GoogleAnalytics;
import crc.oneapp.ui.onBoarding.OnBoarding;
import crc.oneapp.util.CustomAnimationDrawable;

public class OnBoardingSearchFragment extends Fragment {

    private TextView skipButton;
    private ImageView firstImageView, secondImageView;
    /**
     * Built in onCreateView and started in onStart, which the lifecycle runs after onCreateView.
     */
    private CustomAnimationDrawable customAnimationDrawable;

    public OnBoardingSearchFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_on_boarding_search, container, false);
        firstImageView = (ImageView) rootView.findViewById(R.id.firstIcon);
        secondImageView = (ImageView) rootView.findViewById(R.id.secondIcon);
        customAnimationDrawable = new CustomAnimationDrawable((AnimationDrawable) getResources().getDrawable(R.drawable.animation_search_icon)) {
            @Override
            public void onAnimationStart() {
            }

            @Override
            public void onAnimationFinish() {
                doBounceAnimation(secondImageView);
            }
        };
        // One-shot plays the frames once and stops on the last one, so the fade runs once per
        // start.
        customAnimationDrawable.setOneShot(true);
        firstImageView.setBackgroundDrawable(customAnimationDrawable);

        skipButton = rootView.findViewById(R.id.skipTextButton);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs "SKIP" first. The next line casts the host to OnBoarding, so any other host
                // type throws ClassCastException.
                GoogleAnalytics.tutorialEndedEvent(getActivity(), "SKIP");
                ((OnBoarding)getActivity()).finishOnBoarding();
            }
        });

        return rootView;
    }

    private void doBounceAnimation(ImageView targetView) {
        // INVISIBLE keeps the first icon's space, so the layout does not shift. The fade below
        // always acts on secondImageView, whatever view is passed in.
        firstImageView.setVisibility(View.INVISIBLE);

        Interpolator interpolator = new Interpolator() {

            @Override public float getInterpolation(float t) {
                // With pow 1 the curve 1 - (1 - t)^1 reduces to t, so the fade is linear: at t =
                // 0.3 the alpha is 0.3.
                return getPowOut(t, 1);
            }
        };

        // Fades the second icon from fully clear to fully opaque over 1200 ms, with no start
        // delay.
        ObjectAnimator animator = ObjectAnimator.ofFloat(secondImageView, View.ALPHA, 0f, 1f);
        animator.setInterpolator(interpolator);
        animator.setDuration(1200);
        animator.start();
        secondImageView.setVisibility(View.VISIBLE);
    }

    // Ease-out curve: 1 - (1 - t)^pow
    private float getPowOut(float elapsedTimeRate, double pow) {
        return (float)(1.0 - Math.pow(1.0F - elapsedTimeRate, pow));
    }

    @Override
    public void onStart() {
        super.onStart();
        customAnimationDrawable.start();
    }
}
