/*
 * Animation listener that, once an animation ends, fixes the view's alpha at a faded or a full
 * value chosen at construction; start and repeat do nothing.
 */
package crc.uikit;

import android.view.View;
import android.view.animation.Animation;

/**
 * Animation listener to fade in/out a view on completion
 */
public class FadeAnimationOnCompleteListener implements Animation.AnimationListener
{
	private final View m_view;
	private final boolean m_shouldSetFaded;
	
	private static final float FADED_ALPHA = 0.2f;
	private static final float NOT_FADED_ALPHA = 1.0f;
	
	public FadeAnimationOnCompleteListener(View view, boolean shouldSetFaded)
	{
		m_view = view;
		m_shouldSetFaded = shouldSetFaded;
	}

	@Override
	public void onAnimationEnd(Animation anim) 
	{
		// With shouldSetFaded true the view ends at alpha 0.2, otherwise at 1.0.
		float alpha = m_shouldSetFaded ? FADED_ALPHA : NOT_FADED_ALPHA;
		m_view.setAlpha(alpha);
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
