/*
 * Shows the last onboarding page, for push notifications, through view binding. onViewCreated
 * gives the Done button focus and announces it to accessibility services, once at once and once
 * more after layout. Setup opens PushNotificationsActivity. Done logs a "DONE" tutorial-end event
 * and asks the host OnBoarding activity to finish onboarding.
 */
package crc.oneapp.ui.onBoarding.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import crc.oneapp.databinding.FragmentOnBoardingPushNotificationsBinding;
import crc.oneapp.googleServices.googleAnalytics.GoogleAnalytics;
import crc.oneapp.ui.onBoarding.OnBoarding;
import crc.oneapp.ui.pushNotifications.PushNotificationsActivity;

public class OnBoardingPushNotifications extends Fragment {

    /**
     * Set in onCreateView and read in onViewCreated and in the click and posted callbacks.
     */
    private FragmentOnBoardingPushNotificationsBinding binding;

    public OnBoardingPushNotifications() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = FragmentOnBoardingPushNotificationsBinding.inflate(inflater, container, false);

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        binding.doneTextButton.requestFocus();
        // TYPE_VIEW_FOCUSED lets screen readers announce the Done button as soon as the page
        // shows.
        binding.doneTextButton.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);

        binding.setupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the notification setup screen without calling finishOnBoarding, so
                // onboarding is not ended by this button.
                Intent intent = new Intent(getActivity(), PushNotificationsActivity.class);
                getActivity().startActivity(intent);
            }
        });

        binding.doneTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs "DONE" first. The next line casts the host to OnBoarding, so any other host
                // type throws ClassCastException.
                GoogleAnalytics.tutorialEndedEvent(getActivity(), "DONE");
                ((OnBoarding)getActivity()).finishOnBoarding();
            }
        });

        // Request focus again once the view has been laid out
        binding.doneTextButton.post(new Runnable() {
            @Override
            public void run() {
                binding.doneTextButton.requestFocus();
                binding.doneTextButton.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            }
        });
    }
}
