/*
 * An item decoration that turns one spacing value into per-item offsets for a grid, using the
 * item's adapter position and the column count. When edge spacing is on, every column gets the
 * full gap on its outer sides too. When it is off, the gap appears only between columns and
 * between rows.
 */
package crc.oneapp.ui.rwis;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItem extends RecyclerView.ItemDecoration {

    private int mSpacing;
    private int mColumns;
    private boolean mIsSpaceEdge;

    public GridSpacingItem(int columnCount, int spacing, boolean isSpaceEdge) {
        mColumns = columnCount;
        mSpacing = spacing;
        mIsSpaceEdge = isSpaceEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);

        int column = position % mColumns;

        if (mIsSpaceEdge) {
            // Each column's left and right share is picked so that two neighbouring cells always
            // add up to one full gap. For example, with 3 columns and spacing 12, the left/right
            // pairs are 12/4, 8/8 and 4/12.
            outRect.left = mSpacing - column * mSpacing / mColumns;
            outRect.right = (column + 1) * mSpacing / mColumns;

            if (position < mColumns) {
                outRect.top = mSpacing;
            }

            outRect.bottom = mSpacing;
        } else {
            // Without edge spacing, outer edges get 0 and inner gaps still add up to spacing. For
            // example, with 3 columns and spacing 12, the pairs are 0/8, 4/4 and 8/0. The top gap
            // is skipped for the first row only.
            outRect.left = column * mSpacing / mColumns;
            outRect.right = mSpacing - (column + 1) * mSpacing / mColumns;
            if (position >= mColumns) {
                outRect.top = mSpacing;
            }
        }
    }
}
