package crc.uikit;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that clips bitmap drawables to rounded corners; other drawables and a radius of 0
 * draw normally.
 */
public class RoundedImageView extends AppCompatImageView
{
	// members
	private float mCornerRadius;

	// methods
	public RoundedImageView(Context context)
	{
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		// init attributes
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView);

		if(array != null)
		{
			// Radius in pixels from the corner_radius attribute; 0 when absent, which turns
			// rounding off.
			mCornerRadius = array.getDimension(R.styleable.RoundedImageView_corner_radius, 0);
			array.recycle();
		}
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		// init attributes
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView);

		if(array != null)
		{
			mCornerRadius = array.getDimension(R.styleable.RoundedImageView_corner_radius, 0);
			array.recycle();
		}
	}

	/**
	 * Takes effect on the next draw; no redraw is requested here.
	 */
	public void setCornerRadius(float radius)
	{
		mCornerRadius = radius;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		Drawable drawable = getDrawable();

		if(drawable instanceof BitmapDrawable && mCornerRadius > 0)
		{
			Paint paint = ((BitmapDrawable)drawable).getPaint();
			Rect bounds = drawable.getBounds();

			// draw corners and flip xfermode to do the work in draw method!
			RectF rect = new RectF(bounds);
			// Matrix for bitmap, then the padding, as ImageView places the drawable
			getImageMatrix().mapRect(rect);
			rect.offset(getPaddingLeft(), getPaddingTop());
			// An offscreen layer is needed so SRC_IN keeps only bitmap pixels inside the rounded
			// rectangle.
			int saveCount = canvas.saveLayer(rect, null, Canvas.ALL_SAVE_FLAG);

			// setup paint for rounding
			paint.setAntiAlias(true);

			// draw transparency color
			canvas.drawARGB(0, 0, 0, 0);

			// setup paint color for drawing the rounded corners
			paint.setColor(0xff000000);

			// draw rounded rectangle
			canvas.drawRoundRect(rect, mCornerRadius, mCornerRadius, paint);

			// Flip mode for drawing normally
			Xfermode xfermode = paint.getXfermode();
			// SRC_IN draws the bitmap only where the black rounded rectangle already covers the
			// layer.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

			// Draw the bitmap
			super.onDraw(canvas);

			// Restore values
			paint.setXfermode(xfermode);
			// Restoring the layer composites the clipped image onto the canvas; the paint's old
			// xfermode is restored before this because the paint belongs to the drawable.
			canvas.restoreToCount(saveCount);
		}
		else
		{
			super.onDraw(canvas);
		}
	}
}
