/*
 * Shows the your-account onboarding page. onCreateView sets the user-profile frame animation as
 * the icon's background, with 1200 ms frame fades, and wires the Done button; onStart then starts
 * the animation. Done logs a "DONE" tutorial-end event and asks the host OnBoarding activity to
 * finish onboarding.
 */
package crc.oneapp.ui.onBoarding.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import crc.oneapp.R;
import crc.oneapp.googleServices.googleAnalytics.GoogleAnalytics;
import crc.oneapp.ui.onBoarding.OnBoarding;

public class OnBoardingYourAccountFragment extends Fragment {

    private TextView doneButton;
    private AnimationDrawable profileIconAnimation;
    private ImageView imageView;


    public OnBoardingYourAccountFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_on_boarding_your_account, container, false);
        imageView = rootView.findViewById(R.id.userProfileIcon);
        imageView.setBackgroundResource(R.drawable.animation_user_profile_image);
        // The cast holds only while the background resource is an animation-list. The field is
        // started in onStart, which runs after onCreateView.
        profileIconAnimation = (AnimationDrawable) imageView.getBackground();
        profileIconAnimation.setEnterFadeDuration(1200);

        doneButton = rootView.findViewById(R.id.doneTextButton);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs "DONE" first. The next line casts the host to OnBoarding, so any other host
                // type throws ClassCastException.
                GoogleAnalytics.tutorialEndedEvent(getActivity(), "DONE");
                ((OnBoarding)getActivity()).finishOnBoarding();
            }
        });

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        profileIconAnimation.start();
    }
}
