/*
 * Wires three tab buttons (events, directions and EV charging) from views in the root activity's
 * layout into ButtonLayoutSearchReport wrappers with selected and unselected icon URLs. A click on
 * a wrapper only reports the tab to the listener. The visual selection changes only when the
 * caller then calls tabButtonClicked, which selects one button and deselects the other two.
 * hideTabButton and showTabButton toggle single buttons, while showTabButtons toggles the whole
 * group container. The activity's content view must already contain every looked-up id when the
 * constructor runs.
 */
package crc.oneapp.ui.root.view.searchResults.tabButtons;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import crc.oneapp.R;
import crc.oneapp.ui.root.view.RootActivity;

public class TabButtonsSearchReport {
	
	private RootActivity mRootActivity;
	
	private ButtonLayoutSearchReport mEventButton;
	private ButtonLayoutSearchReport mDirectionButton;
	private ButtonLayoutSearchReport mEVChargingButton;
	
	private TabButtonClickListener mListener;
	
	/**
	 * The listener is stored before the layouts are defined, and the click lambdas read this field
	 * at click time.
	 */
	public TabButtonsSearchReport(RootActivity activity, TabButtonClickListener listener) {
		mRootActivity = activity;
		mListener = listener;
		
		defineButtonLayoutOfSearchRoute();
	}
	
	/**
	 * Each button gets base + "/icon-<tab>-selected-fill.svg" and the matching unselected file,
	 * with the base taken from the same string resource used for connector icons. A missing id
	 * leaves a null view, which fails as soon as a wrapper or click listener uses it.
	 */
	private void defineButtonLayoutOfSearchRoute() {
		
		// relative layouts of button
		RelativeLayout layoutButtonEvent = mRootActivity.findViewById(R.id.layout_btn_events);
		RelativeLayout layoutButtonDirection = mRootActivity.findViewById(R.id.layout_btn_directions);
		RelativeLayout layoutButtonEV = mRootActivity.findViewById(R.id.layout_btn_ev_charging);

		// icon views
		ImageView eventIconView = mRootActivity.findViewById(R.id.img_event);
		ImageView directionIconView = mRootActivity.findViewById(R.id.img_direction);
		ImageView eVIconView = mRootActivity.findViewById(R.id.img_ev_charging);
		
		// tab title views
		TextView eventTextView = mRootActivity.findViewById(R.id.tv_event_tab);
		TextView directionTextView = mRootActivity.findViewById(R.id.tv_direction);
		TextView eVTextView = mRootActivity.findViewById(R.id.tv_ev_charging);
		
		mEventButton = new ButtonLayoutSearchReport(mRootActivity, layoutButtonEvent, eventIconView, eventTextView);
		mEventButton.setSelectedIconUrl(mRootActivity.getResources().getString(R.string.tg_event_icon_api_base) + "/icon-events-selected-fill.svg");
		mEventButton.setUnselectedIconUrl(mRootActivity.getResources().getString(R.string.tg_event_icon_api_base) + "/icon-events-unselected-fill.svg");

		mDirectionButton = new ButtonLayoutSearchReport(mRootActivity, layoutButtonDirection, directionIconView, directionTextView);
		mDirectionButton.setSelectedIconUrl(mRootActivity.getResources().getString(R.string.tg_event_icon_api_base) + "/icon-directions-selected-fill.svg");
		mDirectionButton.setUnselectedIconUrl(mRootActivity.getResources().getString(R.string.tg_event_icon_api_base) + "/icon-directions-unselected-fill.svg");

		mEVChargingButton = new ButtonLayoutSearchReport(mRootActivity, layoutButtonEV, eVIconView, eVTextView);
		mEVChargingButton.setSelectedIconUrl(mRootActivity.getResources().getString(R.string.tg_event_icon_api_base) + "/icon-ev-selected-fill.svg");
		mEVChargingButton.setUnselectedIconUrl(mRootActivity.getResources().getString(R.string.tg_event_icon_api_base) + "/icon-ev-unselected-fill.svg");

		// set click listeners for buttons
		layoutButtonEvent.setOnClickListener(view -> mListener.onTabButtonClicked(TAB_BUTTON_NAVIGATION.EVENT));

		layoutButtonDirection.setOnClickListener(view -> mListener.onTabButtonClicked(TAB_BUTTON_NAVIGATION.DIRECTION));

		layoutButtonEV.setOnClickListener(view -> mListener.onTabButtonClicked(TAB_BUTTON_NAVIGATION.EV_CHARGING));
	}
	
	/**
	 * Hiding leaves the button's selected state unchanged, so a hidden tab can still be the
	 * selected one. A null index throws NullPointerException at the switch, and the default branch
	 * is never reached with the three current values.
	 */
	public void hideTabButton(TAB_BUTTON_NAVIGATION index) {
		switch(index) {
			case EVENT:
				mEventButton.hide();
				break;
			case DIRECTION:
				mDirectionButton.hide();
				break;
			case EV_CHARGING:
				mEVChargingButton.hide();
				break;
			default:
				break;
		}
	}
	
	public void showTabButton(TAB_BUTTON_NAVIGATION index) {
		switch(index) {
			case EVENT:
				mEventButton.show();
				break;
			case DIRECTION:
				mDirectionButton.show();
				break;
			case EV_CHARGING:
				mEVChargingButton.show();
				break;
			default:
				break;
		}
	}
	
	/**
	 * All three buttons are set on every call, so exactly one ends up selected whatever the state
	 * was before, and each setSelected reloads its icon.
	 */
	public void tabButtonClicked(TAB_BUTTON_NAVIGATION index) {
		switch(index) {
			case EVENT:
				mEventButton.setSelected(true);
				mDirectionButton.setSelected(false);
				mEVChargingButton.setSelected(false);
				break;
			case DIRECTION:
				mEventButton.setSelected(false);
				mDirectionButton.setSelected(true);
				mEVChargingButton.setSelected(false);
				break;
			case EV_CHARGING:
				mEventButton.setSelected(false);
				mDirectionButton.setSelected(false);
				mEVChargingButton.setSelected(true);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Looks up the group container on each call rather than keeping a reference to it.
	 */
	public void showTabButtons(boolean visible) {
		ConstraintLayout layout_group = mRootActivity.findViewById(R.id.layout_route_group_buttons);
		
		if (visible) {
			layout_group.setVisibility(View.VISIBLE);
		} else {
			layout_group.setVisibility(View.GONE);
		}
	}
	
	/**
	 * These values also serve as the keys for hideTabButton, showTabButton and tabButtonClicked.
	 */
	public enum TAB_BUTTON_NAVIGATION {
		EVENT,
		DIRECTION,
		EV_CHARGING
	}
	
	public interface TabButtonClickListener {
		void onTabButtonClicked(TAB_BUTTON_NAVIGATION navigation);
	}
	
}
