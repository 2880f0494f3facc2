// Stand-in for com.eyalbira.loadingdots.LoadingDots (no registry serves that library). A view that
// draws three still dots in the text colour; the jumping animation is not rebuilt.
package com.eyalbira.loadingdots;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A "loading" indicator of three dots. */
public class LoadingDots extends View {

    private static final int DOT_COUNT = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LoadingDots(Context context) {
        this(context, null);
    }

    public LoadingDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stub reads the dot colour from the theme's primary text colour, falling back to
        // gray, and never reads the layout attributes, whereas the library sets colour and count
        // from its own attributes.
        TypedArray theme = context.obtainStyledAttributes(new int[] {android.R.attr.textColorPrimary});
        paint.setColor(theme.getColor(0, Color.GRAY));
        theme.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = resolveSize((int) (DOT_COUNT * 16 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize((int) (16 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float slot = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) DOT_COUNT;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float radius = Math.min(slot, getHeight() - getPaddingTop() - getPaddingBottom()) / 4f;
        for (int i = 0; i < DOT_COUNT; i++) {
            canvas.drawCircle(getPaddingLeft() + slot * (i + 0.5f), centerY, radius, paint);
        }
    }
}
