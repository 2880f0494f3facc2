/*
 * Shows the welcome onboarding page with a skip button that logs a "SKIP" tutorial-end event and
 * asks the host OnBoarding activity to end onboarding. After inflation, setLayoutForSpecialBuild
 * resizes the logo when Common.isThisMinnesota() is true. Other builds keep the sizes from the
 * layout file.
 */
package crc.oneapp.ui.onBoarding.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import crc.oneapp.R;
import crc.oneapp.googleServices.googleAnalytics.GoogleAnalytics;
import crc.oneapp.ui.onBoarding.OnBoarding;
import crc.oneapp.util.Common;

public class WelcomeFragment extends Fragment {

    private TextView skipButton;

    public WelcomeFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.onboarding_welcome, container, false);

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
        // Runs after inflation, because it changes the layout params of a view inside rootView.
        setLayoutForSpecialBuild(rootView);

        return rootView;
    }

    private void setLayoutForSpecialBuild(View rootView) {
        if (Common.isThisMinnesota()) {
            ImageView logo511 = rootView.findViewById(R.id.logo511);
            // The cast needs logo511's parent to be a ConstraintLayout; any other parent throws
            // ClassCastException.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) logo511.getLayoutParams();
            // LayoutParams values are raw pixels, not dp, so the logo's on-screen size changes
            // with screen density. setLayoutParams then applies them and asks for a new layout.
            params.topMargin = 50;
            params.width = 781;
            params.height = 660;
            logo511.setLayoutParams(params);
        }
    }
}
