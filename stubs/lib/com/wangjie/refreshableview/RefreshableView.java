// Stand-in for RefreshableView: a vertical LinearLayout with a pull-down-to-refresh header.
package com.wangjie.refreshableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class RefreshableView extends LinearLayout {
    private static final int STATE_NORMAL = 33;
    private static final int STATE_PULLING = 34;
    private static final int STATE_ARRIVED = 35;
    private static final int STATE_REFRESHING = 36;

    private RefreshableHelper helper;
    private View header;
    private int state = STATE_NORMAL;
    private int originRefreshHeight;
    private int normalHeight;
    private int refreshingHeight;
    private int arrivedHeight;
    private final int touchSlop;
    private float downY;
    private boolean pulling;

    public RefreshableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setRefreshableHelper(RefreshableHelper helper) {
        this.helper = helper;
        requestLayout();
    }

    public void setRefreshNormalHeight(int height) {
        normalHeight = height;
    }

    public void setRefreshingHeight(int height) {
        refreshingHeight = height;
    }

    public void setRefreshArrivedStateHeight(int height) {
        arrivedHeight = height;
    }

    public int getOriginRefreshHeight() {
        return originRefreshHeight;
    }

    /** Ends a refresh: back to the normal state and height. */
    public void onCompleteRefresh() {
        setHeaderHeight(normalHeight);
        changeState(STATE_NORMAL);
    }

    /** Starts a refresh from code, as if the user had pulled and released. */
    public void onRefresh() {
        if (header == null || state == STATE_REFRESHING) {
            return;
        }
        setHeaderHeight(refreshingHeight);
        changeState(STATE_REFRESHING);
    }

    /** On the first measure with a helper: adds the header (collapsed, state 33), measures it and sets the heights. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (header == null && helper != null) {
            header = helper.onInitRefreshHeaderView();
            int w = MeasureSpec.getSize(widthMeasureSpec);
            header.measure(w > 0 ? MeasureSpec.makeMeasureSpec(w, MeasureSpec.AT_MOST) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            originRefreshHeight = header.getMeasuredHeight();
            if (helper.onInitRefreshHeight(originRefreshHeight)) {
                normalHeight = 0;
                refreshingHeight = originRefreshHeight;
                arrivedHeight = originRefreshHeight;
            }
            addView(header, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, normalHeight));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return header != null && state != STATE_REFRESHING && track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (header == null || state == STATE_REFRESHING) {
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (track(ev)) {
                    // The header grows at half the finger's speed.
                    setHeaderHeight(normalHeight + (int) Math.max(0, (ev.getY() - downY) / 2));
                    changeState(header.getLayoutParams().height >= arrivedHeight ? STATE_ARRIVED : STATE_PULLING);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    if (state == STATE_ARRIVED && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        setHeaderHeight(refreshingHeight);
                        changeState(STATE_REFRESHING);
                    } else {
                        setHeaderHeight(normalHeight);
                        changeState(STATE_NORMAL);
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Follows a gesture and tells whether it is a pull: a downward drag past the touch slop while
     * the content is at its top.
     */
    private boolean track(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !pulling
                && ev.getY() - downY > touchSlop && !contentCanScrollUp()) {
            pulling = true;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return pulling;
    }

    private boolean contentCanScrollUp() {
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (c != header && c.canScrollVertically(-1)) {
                return true;
            }
        }
        return false;
    }

    private void setHeaderHeight(int height) {
        if (header == null) {
            return;
        }
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        lp.height = height;
        header.setLayoutParams(lp);
    }

    /** The state is set before the helper hears of it, so the helper may change it again. */
    private void changeState(int newState) {
        if (header == null || newState == state) {
            return;
        }
        state = newState;
        helper.onRefreshStateChanged(header, state);
    }
}
