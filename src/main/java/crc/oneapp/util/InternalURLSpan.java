/*
 * Forwards a clicked text span to a supplied View.OnClickListener, passing the clicked widget
 * through unchanged.
 */
package crc.oneapp.util;

import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

public class InternalURLSpan extends ClickableSpan
{
  View.OnClickListener mListener;
  public InternalURLSpan(View.OnClickListener listener)
  {
    mListener = listener;
  }
  @Override
  public void onClick(@NonNull View widget)
  {
    mListener.onClick(widget);
  }
}
