/*
 * Animation listener that sets a given view to a fixed visibility value once its animation ends,
 * and does nothing on start or repeat. This lets a view be hidden or shown only after the
 * animation has finished.
 */
package crc.uikit;

import android.view.View;
import android.view.animation.Animation;

/**
 * Animation listener to change visibility of a view on completion
 */
public class ChangeVisibilityOnCompleteAnimationListener implements Animation.AnimationListener
{
	private final View m_view;
	private final int m_onCompleteVisibility;
	
	public ChangeVisibilityOnCompleteAnimationListener(View viewToChange, int onCompleteVisibility)
	{
		m_view = viewToChange;
		m_onCompleteVisibility = onCompleteVisibility;
	}

	@Override
	public void onAnimationEnd(Animation anim) 
	{
		m_view.setVisibility(m_onCompleteVisibility);
	}

	@Override
	public void onAnimationRepeat(Animation anim) 
	{	
	}

	@Override
	public void onAnimationStart(Animation anim) 
	{
	}
}
