/*
 * Stand-in for the zeroxlab AnimationLayout sliding sidebar widget, which no registry serves.
 * First child: the sidebar; second child: the content. Opening shows the sidebar beside the
 * content; a touch on the content while open goes to the listener.
 */
package org.zeroxlab.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class AnimationLayout extends ViewGroup {

    public interface Listener {
        void onSidebarOpened();

        void onSidebarClosed();

        boolean onContentTouchedWhenOpening();
    }

    private Listener mListener;
    private boolean mOpened;

    public AnimationLayout(Context context) {
        super(context);
    }

    public AnimationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public boolean isOpening() {
        return mOpened;
    }

    public void toggleSidebar() {
        if (mOpened) {
            closeSidebar();
        } else {
            openSidebar();
        }
    }

    public void openSidebar() {
        // The sidebar switches at once here, and the listener is told immediately; the zeroxlab
        // widget slides the content with an animation first.
        setOpened(true);
        if (mListener != null) {
            mListener.onSidebarOpened();
        }
    }

    public void closeSidebar() {
        setOpened(false);
        if (mListener != null) {
            mListener.onSidebarClosed();
        }
    }

    private void setOpened(boolean opened) {
        mOpened = opened;
        getChildAt(0).setVisibility(opened ? View.VISIBLE : View.INVISIBLE);
        requestLayout();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        getChildAt(0).setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        View sidebar = getChildAt(0);
        int sidebarWidth = sidebar.getLayoutParams().width > 0 ? sidebar.getLayoutParams().width : width * 3 / 4;
        sidebar.measure(MeasureSpec.makeMeasureSpec(sidebarWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        getChildAt(1).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View sidebar = getChildAt(0);
        View content = getChildAt(1);
        int offset = mOpened ? sidebar.getMeasuredWidth() : 0;
        sidebar.layout(0, 0, sidebar.getMeasuredWidth(), b - t);
        content.layout(offset, 0, offset + content.getMeasuredWidth(), b - t);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mOpened && ev.getX() >= getChildAt(0).getMeasuredWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mOpened && ev.getAction() == MotionEvent.ACTION_UP && mListener != null) {
            return mListener.onContentTouchedWhenOpening();
        }
        return mOpened;
    }
}
