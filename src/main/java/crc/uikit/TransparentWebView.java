/*
 * A WebView whose background is always transparent, whichever constructor builds it, including
 * inflation from layout XML.
 */
package crc.uikit;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Web view with a see-through background, for HTML snippets laid over the screen's own
 * background (descriptions, links and toll tables in detail screens).
 */
public class TransparentWebView extends WebView
{
	public TransparentWebView(Context context)
	{
		super(context);
		setBackgroundColor(Color.TRANSPARENT);
	}

	public TransparentWebView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Set after super so it overrides any background that the attributes or style gave the
		// view.
		setBackgroundColor(Color.TRANSPARENT);
	}

	public TransparentWebView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		setBackgroundColor(Color.TRANSPARENT);
	}
}
