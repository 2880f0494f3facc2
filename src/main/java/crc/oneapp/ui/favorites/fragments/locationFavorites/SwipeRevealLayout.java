/*
 * Measures two children, works out a closed and an open rectangle for each in onLayout, and lets a
 * ViewDragHelper move only the main view between its two rectangles along one axis. Touches go to
 * the helper. On release the row settles open or closed, by fling speed or by having been dragged
 * at least half its range. When the helper goes idle, mOpen is recomputed from the main view's
 * position and the listener is told. open() and close() called before the first layout only record
 * the wanted state, which onLayout then applies. In same_level mode the hidden view is shifted by
 * every drag step too.
 */
package crc.oneapp.ui.favorites.fragments.locationFavorites;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import crc.oneapp.R;

/**
 * A row that slides its main view (the second child) aside to reveal the view under it (the first
 * child), by a drag or fling or by open()/close().
 *
 * Attributes (R.styleable.SwipeRevealLayout): dragEdge, the edge the hidden view sits at (left,
 * right, top or bottom; left by default); flingVelocity, the speed in dp per second above which a
 * fling opens or closes the row at once; minDistRequestDisallowParent, the drag distance after
 * which the parent (a list or a pager) may no longer take the touch; mode, normal (the hidden view
 * stays in place under the main view) or same_level (the hidden view moves in beside it).
 */
public class SwipeRevealLayout extends ViewGroup {

    /**
     * The edges are compared only for equality, never combined, so a row reveals from exactly one
     * edge.
     */
    public static final int DRAG_EDGE_LEFT = 1;
    public static final int DRAG_EDGE_RIGHT = 2;
    public static final int DRAG_EDGE_TOP = 4;
    public static final int DRAG_EDGE_BOTTOM = 8;

    public static final int MODE_NORMAL = 0;
    public static final int MODE_SAME_LEVEL = 1;

    /**
     * In dp per second. The constructor scales it by density: 300 at density 2.0 gives 600 px/s.
     */
    private static final int DEFAULT_FLING_VELOCITY_DP = 300;
    private static final int DEFAULT_MIN_DIST_REQUEST_DISALLOW_PARENT_DP = 1;

    /**
     * Told when the row has settled open or closed.
     */
    interface OnOpenStateChangeListener {
        void onOpenStateChanged(SwipeRevealLayout layout, boolean open);
    }

    private View mMainView;
    private View mSecondaryView;

    /**
     * Filled in onLayout, in this view's own coordinates. They stay empty until the first layout,
     * which is why moveTo checks mLaidOut.
     */
    private final Rect mMainClosed = new Rect();
    private final Rect mMainOpen = new Rect();
    private final Rect mSecondaryClosed = new Rect();
    private final Rect mSecondaryOpen = new Rect();

    private int mDragEdge = DRAG_EDGE_LEFT;
    private int mMode = MODE_NORMAL;
    private float mFlingVelocity;
    private float mMinDistRequestDisallowParent;

    /**
     * Before the first layout this is the wanted state. Afterwards it is reset from the main
     * view's position whenever a drag or slide ends.
     */
    private boolean mOpen = false;
    /**
     * Never set back to false, so after the first layout moveTo always uses the most recently
     * computed rectangles.
     */
    private boolean mLaidOut = false;
    /**
     * Touch-down point, used for the distance that claims the touch from the parent and for
     * telling a tap from a drag.
     */
    private float mDownX;
    private float mDownY;

    private final ViewDragHelper mDragHelper;
    private OnOpenStateChangeListener mOpenStateListener;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mFlingVelocity = DEFAULT_FLING_VELOCITY_DP * density;
        mMinDistRequestDisallowParent = DEFAULT_MIN_DIST_REQUEST_DISALLOW_PARENT_DP * density;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeRevealLayout);
            mDragEdge = a.getInt(R.styleable.SwipeRevealLayout_dragEdge, DRAG_EDGE_LEFT);
            // flingVelocity is read as a whole number of dp per second and scaled.
            // minDistRequestDisallowParent comes back from getDimension already in pixels.
            mFlingVelocity = a.getInt(R.styleable.SwipeRevealLayout_flingVelocity, DEFAULT_FLING_VELOCITY_DP) * density;
            mMinDistRequestDisallowParent = a.getDimension(R.styleable.SwipeRevealLayout_minDistRequestDisallowParent, mMinDistRequestDisallowParent);
            mMode = a.getInt(R.styleable.SwipeRevealLayout_mode, MODE_NORMAL);
            a.recycle();
        }
        // Field initializers run before this constructor body, so mDragHelperCallback is already
        // set. A sensitivity of 1.0 keeps the helper's normal touch slop.
        mDragHelper = ViewDragHelper.create(this, 1.0f, mDragHelperCallback);
    }

    /**
     * Slides the main view aside to show the hidden view.
     */
    public void open(boolean animation) {
        moveTo(true, animation);
    }

    /**
     * Slides the main view back over the hidden view.
     */
    public void close(boolean animation) {
        moveTo(false, animation);
    }

    public boolean isOpened() {
        return mOpen;
    }

    void setOnOpenStateChangeListener(OnOpenStateChangeListener listener) {
        mOpenStateListener = listener;
    }

    private void moveTo(boolean open, boolean animation) {
        // Without a layout the rectangles are still empty, so only the wanted state can be stored
        // here.
        if (!mLaidOut) {
            // onLayout places the views by mOpen
            mOpen = open;
            return;
        }
        Rect main = open ? mMainOpen : mMainClosed;
        Rect secondary = open ? mSecondaryOpen : mSecondaryClosed;
        if (animation) {
            // Set now; onViewDragStateChanged sets it again from where the slide ends.
            mOpen = open;
            // This only starts the slide. computeScroll advances it frame by frame, and the hidden
            // view follows only through onViewPositionChanged.
            mDragHelper.smoothSlideViewTo(mMainView, main.left, main.top);
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            // Stopping a slide first: its end would report the position it had reached.
            mDragHelper.abort();
            mOpen = open;
            // Both views are placed at once, and the listener is told immediately rather than when
            // the helper goes idle.
            mMainView.layout(main.left, main.top, main.right, main.bottom);
            mSecondaryView.layout(secondary.left, secondary.top, secondary.right, secondary.bottom);
            notifyOpenState();
        }
    }

    private void notifyOpenState() {
        if (mOpenStateListener != null) {
            mOpenStateListener.onOpenStateChanged(this, mOpen);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first child is the hidden view and the second is the main view. With fewer than two
        // children both stay null, and layout and dragging do nothing.
        if (getChildCount() >= 2) {
            mSecondaryView = getChildAt(0);
            mMainView = getChildAt(1);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        // The row takes the largest child plus padding. Main 300x80 and hidden 120x80 with 8 px
        // padding on each side give 316x96 before resolveSize.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            width = Math.max(width, child.getMeasuredWidth());
            height = Math.max(height, child.getMeasuredHeight());
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));

        // A match_parent hidden view takes the row's height (or width for top and bottom edges).
        if (mSecondaryView != null && mMainView != null) {
            // The hidden view is re-measured exactly to the main view's height (or width for
            // vertical edges), not to the padded row.
            LayoutParams params = mSecondaryView.getLayoutParams();
            if (isHorizontal() && params.height == LayoutParams.MATCH_PARENT) {
                mSecondaryView.measure(MeasureSpec.makeMeasureSpec(mSecondaryView.getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(mMainView.getMeasuredHeight(), MeasureSpec.EXACTLY));
            } else if (!isHorizontal() && params.width == LayoutParams.MATCH_PARENT) {
                mSecondaryView.measure(MeasureSpec.makeMeasureSpec(mMainView.getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(mSecondaryView.getMeasuredHeight(), MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mMainView == null || mSecondaryView == null) {
            return;
        }
        // Bounds are relative to this view, so r - l is its width.
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = r - l - getPaddingRight();
        int bottom = b - t - getPaddingBottom();
        int mainWidth = mMainView.getMeasuredWidth();
        int mainHeight = mMainView.getMeasuredHeight();
        int secondaryWidth = mSecondaryView.getMeasuredWidth();
        int secondaryHeight = mSecondaryView.getMeasuredHeight();

        mMainClosed.set(left, top, left + mainWidth, top + mainHeight);
        switch (mDragEdge) {
            case DRAG_EDGE_RIGHT:
                mSecondaryOpen.set(right - secondaryWidth, top, right, top + secondaryHeight);
                // Main 300 wide at left 0 with a hidden view 120 wide: closed spans 0 to 300, open
                // spans -120 to 180, and the hidden view sits against the right padding.
                mMainOpen.set(mMainClosed.left - secondaryWidth, top, mMainClosed.right - secondaryWidth, mMainClosed.bottom);
                break;
            case DRAG_EDGE_TOP:
                mSecondaryOpen.set(left, top, left + secondaryWidth, top + secondaryHeight);
                // The main view moves down by the hidden view's height, uncovering the hidden view
                // at the top.
                mMainOpen.set(left, mMainClosed.top + secondaryHeight, mMainClosed.right, mMainClosed.bottom + secondaryHeight);
                break;
            case DRAG_EDGE_BOTTOM:
                mSecondaryOpen.set(left, bottom - secondaryHeight, left + secondaryWidth, bottom);
                mMainOpen.set(left, mMainClosed.top - secondaryHeight, mMainClosed.right, mMainClosed.bottom - secondaryHeight);
                break;
            case DRAG_EDGE_LEFT:
            default:
                mSecondaryOpen.set(left, top, left + secondaryWidth, top + secondaryHeight);
                mMainOpen.set(mMainClosed.left + secondaryWidth, top, mMainClosed.right + secondaryWidth, mMainClosed.bottom);
                break;
        }

        // Child order makes the main view draw over the hidden one, which is what hides the hidden
        // view in normal mode.
        if (mMode == MODE_SAME_LEVEL) {
            // Closed, the hidden view waits just outside the row, next to the main view.
            int dx = mMainClosed.left - mMainOpen.left;
            int dy = mMainClosed.top - mMainOpen.top;
            mSecondaryClosed.set(mSecondaryOpen);
            mSecondaryClosed.offset(dx, dy);
        } else {
            // In normal mode the hidden view never moves, and the main view covers it when closed.
            mSecondaryClosed.set(mSecondaryOpen);
        }

        Rect main = mOpen ? mMainOpen : mMainClosed;
        Rect secondary = mOpen ? mSecondaryOpen : mSecondaryClosed;
        mSecondaryView.layout(secondary.left, secondary.top, secondary.right, secondary.bottom);
        mMainView.layout(main.left, main.top, main.right, main.bottom);
        // From here on, moveTo places the views directly instead of waiting for a layout.
        mLaidOut = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mMainView == null) {
            return false;
        }
        // The helper intercepts once a drag on the main view goes past the touch slop, which takes
        // the gesture from the row's children.
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mMainView == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Distance is measured only along the drag axis, so movement across the axis never
                // claims the touch.
                float distance = isHorizontal() ? Math.abs(event.getX() - mDownX) : Math.abs(event.getY() - mDownY);
                if (distance >= mMinDistRequestDisallowParent) {
                    // For the rest of the gesture the parent will not intercept, so a list or
                    // pager cannot scroll away the row being dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap that did not move the row is a click on the row.
                if (mDragHelper.getViewDragState() != ViewDragHelper.STATE_SETTLING
                        && Math.abs(event.getX() - mDownX) < mDragHelper.getTouchSlop()
                        && Math.abs(event.getY() - mDownY) < mDragHelper.getTouchSlop()) {
                    performClick();
                }
                break;
            default:
                break;
        }
        // Every event also reaches the helper, and returning true keeps the rest of the gesture
        // coming to this view.
        mDragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public void computeScroll() {
        // Each call advances the slide one step. Redraws continue until it returns false, after
        // which the helper goes idle and onViewDragStateChanged runs.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private boolean isHorizontal() {
        return mDragEdge == DRAG_EDGE_LEFT || mDragEdge == DRAG_EDGE_RIGHT;
    }

    private final ViewDragHelper.Callback mDragHelperCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            // Only the main view can be grabbed. Touches on the uncovered hidden view go to that
            // view itself.
            return child == mMainView;
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            if (!isHorizontal()) {
                return child.getLeft();
            }
            // The position is clamped between the closed and open lefts, whichever is smaller:
            // with a right edge (closed 0, open -120) left stays within -120 to 0.
            return Math.max(Math.min(mMainClosed.left, mMainOpen.left), Math.min(left, Math.max(mMainClosed.left, mMainOpen.left)));
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            if (isHorizontal()) {
                return child.getTop();
            }
            return Math.max(Math.min(mMainClosed.top, mMainOpen.top), Math.min(top, Math.max(mMainClosed.top, mMainOpen.top)));
        }

        @Override
        public int getViewHorizontalDragRange(@NonNull View child) {
            // The range is nonzero only along the drag axis, which tells the helper that the row
            // can be dragged that way.
            return isHorizontal() ? Math.abs(mMainOpen.left - mMainClosed.left) : 0;
        }

        @Override
        public int getViewVerticalDragRange(@NonNull View child) {
            return isHorizontal() ? 0 : Math.abs(mMainOpen.top - mMainClosed.top);
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            // In same_level mode the hidden view moves by the same step, so the two slide
            // together.
            if (mMode == MODE_SAME_LEVEL) {
                mSecondaryView.offsetLeftAndRight(dx);
                mSecondaryView.offsetTopAndBottom(dy);
            }
            ViewCompat.postInvalidateOnAnimation(SwipeRevealLayout.this);
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            // Velocity and distance count positive in the opening direction.
            float velocity;
            int moved;
            int range;
            switch (mDragEdge) {
                case DRAG_EDGE_RIGHT:
                    velocity = -xvel;
                    moved = mMainClosed.left - releasedChild.getLeft();
                    range = mMainClosed.left - mMainOpen.left;
                    break;
                case DRAG_EDGE_TOP:
                    velocity = yvel;
                    moved = releasedChild.getTop() - mMainClosed.top;
                    range = mMainOpen.top - mMainClosed.top;
                    break;
                case DRAG_EDGE_BOTTOM:
                    velocity = -yvel;
                    moved = mMainClosed.top - releasedChild.getTop();
                    range = mMainClosed.top - mMainOpen.top;
                    break;
                case DRAG_EDGE_LEFT:
                default:
                    velocity = xvel;
                    moved = releasedChild.getLeft() - mMainClosed.left;
                    range = mMainOpen.left - mMainClosed.left;
                    break;
            }
            // At 600 px/s, a release at 800 px/s in the opening direction opens the row. Slower
            // releases use distance: with a range of 120, 70 moved gives 140 >= 120 and opens,
            // while 50 closes.
            if (velocity >= mFlingVelocity) {
                open(true);
            } else if (velocity <= -mFlingVelocity) {
                close(true);
            } else if (moved * 2 >= range) {
                open(true);
            } else {
                close(true);
            }
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state == ViewDragHelper.STATE_IDLE && mMainView != null) {
                // Open only at exactly the open rectangle. A slide stopped partway counts as
                // closed.
                mOpen = mMainView.getLeft() == mMainOpen.left && mMainView.getTop() == mMainOpen.top;
                notifyOpenState();
            }
        }
    };
}
