/*
 * Shows the hands-free onboarding page. onCreateView builds a one-shot frame animation on the
 * hands-free icon and wires the skip button, and onStart plays that animation. When the frames
 * end, the drawable's onAnimationFinish override reveals the bubble image and bounces it. Skip
 * logs a "SKIP" tutorial-end event and asks the host OnBoarding activity to end onboarding.
 */
package crc.oneapp.ui.onBoarding.fragment;

import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import crc.oneapp.R;
import crc.oneapp.googleServices.googleAnalytics.GoogleAnalytics;
import crc.oneapp.ui.onBoarding.OnBoarding;
import crc.oneapp.util.CustomAnimationDrawable;

public class OnBoardingHandsFreeFragment extends Fragment {
    
    private TextView skipButton;
    private ImageView bubbleImage;
    private AnimationDrawable iconAnimation;
    private ImageView imageView;
    private ConstraintLayout bubbleLayout;
    /**
     * Built in onCreateView and started in onStart, which the fragment lifecycle always runs after
     * onCreateView.
     */
    private CustomAnimationDrawable customAnimationDrawable;
    private AnimatedVectorDrawable animatedVectorDrawable;
    
    public OnBoardingHandsFreeFragment() {}
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_on_boarding_hands_free, container, false);
        imageView = rootView.findViewById(R.id.handsFreeIcon);
        bubbleImage = rootView.findViewById(R.id.bubble_image);
        (customAnimationDrawable = new CustomAnimationDrawable((AnimationDrawable) getResources().getDrawable(R.drawable.animation_handfree_icon)) {
            @Override
            public void onAnimationStart() {
            }
            
            @Override
            public void onAnimationFinish() {
                doBounceAnimation(bubbleImage);
            }
        }).setEnterFadeDuration(1200);
        // One-shot plays the frames once and holds the last frame, so each start leads to one
        // bounce sequence.
        customAnimationDrawable.setOneShot(true);
        imageView.setBackgroundDrawable(customAnimationDrawable);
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
        targetView.setVisibility(View.VISIBLE);
        
        Interpolator interpolator = new Interpolator() {
            @Override public float getInterpolation(float t) {
                return getPowOut(t, 2);
            }
        };
        
        // Keyframes 0, 25, 0 move the view down 25 px and back in one 800 ms pass. The ease-out
        // curve covers the whole pass: at t = 0.5 the fraction is 0.75, which is halfway back, at
        // 12.5 px.
        ObjectAnimator animator = ObjectAnimator.ofFloat(targetView, "translationY", 0f, 25f, 0f);
        animator.setInterpolator(interpolator);
        animator.setStartDelay(200);
        animator.setDuration(800);
        // Five repeats make six passes, so with the 200 ms delay the bounce ends about 5000 ms
        // after start.
        animator.setRepeatCount(5);
        animator.start();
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
