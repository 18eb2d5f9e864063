/*
 * Keeps a fractional position, the list index drawn at the centre, separate from the committed
 * selected index. Dragging moves position directly. On release, the fling speed is added and
 * snapTo animates position to the nearest whole index; only then is selected set and the listener
 * called, if the index changed. A new touch, setData or setSelected first calls stop, which
 * cancels a snap without committing it. onDraw lays the items out around position, scaling their
 * size and alpha by distance from the centre.
 */
package com.pelmetor.chenlovellbracelet.view.myview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Scroll-wheel string picker: the selected item is drawn large in the centre, its neighbours
 * smaller and faded. A vertical drag or fling scrolls it; it then snaps to an item.
 */
public class PickerView extends View {
    /** Number of items the view height holds. */
    private static final int VISIBLE = 5;
    private static final int OTHER_COLOR = 0xff999999;

    private List<String> data = new ArrayList<String>();
    private int selected;
    /** List index (fractional while moving) drawn at the centre. */
    private float position;
    /**
     * Colour of the centre item; all other items use OTHER_COLOR.
     */
    private int textColor = 0xff333333;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private VelocityTracker tracker;
    private ValueAnimator animator;
    private float lastY;
    private onSelectListener listener;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** Replaces the items; the selected index is kept, within the new list. */
    public void setData(List<String> data) {
        stop();
        this.data = data;
        // Clamped into 0..size-1. With an empty list size-1 is -1, and the max turns that into 0.
        selected = Math.max(0, Math.min(selected, data.size() - 1));
        position = selected;
        invalidate();
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    public void setSelected(int index) {
        stop();
        // The index is taken as given, with no clamping, unlike in setData.
        selected = index;
        position = index;
        invalidate();
    }

    public String getSelectText() {
        return data.get(selected);
    }

    public void setOnSelectListener(onSelectListener listener) {
        this.listener = listener;
    }

    private float itemHeight() {
        // With VISIBLE at 5 and a 500 px height, each item gets 100 px.
        return getHeight() / (float) VISIBLE;
    }

    private float clamp(float p) {
        // Keeps position between the first and last index, so dragging stops at the ends.
        return Math.max(0, Math.min(p, data.size() - 1));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight();
        float max = h * 0.6f;
        // Draws one item past each visible edge so partly shown rows are filled while moving: at
        // position 7.4 that means indices 4 to 10.
        int first = Math.max(0, (int) position - VISIBLE / 2 - 1);
        int last = Math.min(data.size() - 1, (int) position + VISIBLE / 2 + 1);
        for (int i = first; i <= last; i++) {
            float d = Math.abs(i - position);
            // Text shrinks by 20% per item of distance, down to half size: distance 1 gives 0.8 of
            // the maximum, and from 2.5 on it stays at 0.5.
            paint.setTextSize(max * Math.max(0.5f, 1 - d * 0.2f));
            paint.setColor(d < 0.5f ? textColor : OTHER_COLOR);
            // Alpha falls to 0 at a distance of 3 items, since VISIBLE / 2 + 1 uses integer maths;
            // distance 1.5 gives 127.
            paint.setAlpha((int) (255 * Math.max(0f, 1 - d / (VISIBLE / 2 + 1))));
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Row i sits (i - position) item heights from the centre. Subtracting the average of
            // ascent and descent centres the glyphs vertically on that point.
            float y = getHeight() / 2f + (i - position) * h - (fm.ascent + fm.descent) / 2;
            canvas.drawText(data.get(i), getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An empty list takes no touches, so clamp and snapTo never work with a last index of -1.
        if (data.isEmpty()) {
            return false;
        }
        if (tracker == null) {
            tracker = VelocityTracker.obtain();
        }
        tracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stop();
                lastY = event.getY();
                // Keeps a scrolling parent from taking the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging down (positive dy) lowers position and brings earlier items to the
                // centre; a drag of one item height moves exactly one index.
                position = clamp(position - (event.getY() - lastY) / itemHeight());
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A units value of 1000 gives the velocity in pixels per second.
                tracker.computeCurrentVelocity(1000);
                // A fling goes on for about a quarter of a second's worth of its speed.
                float fling = tracker.getYVelocity() * 0.25f / itemHeight();
                // Released at every up or cancel; the next touch obtains a new tracker.
                tracker.recycle();
                tracker = null;
                // Rounding after clamping makes the target a valid whole index.
                snapTo(Math.round(clamp(position - fling)));
                break;
        }
        return true;
    }

    private void snapTo(final int target) {
        animator = ValueAnimator.ofFloat(position, target);
        // 150 ms plus 60 ms per item of travel, capped at 5 items: a 2-item snap takes 270 ms, and
        // 5 or more items take 450 ms.
        animator.setDuration(150 + (long) (60 * Math.min(5, Math.abs(target - position))));
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                position = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Stores the exact integer target so that position and selected agree.
                position = target;
                boolean changed = target != selected;
                selected = target;
                invalidate();
                if (changed && listener != null) {
                    listener.onSelect(data.get(selected));
                }
            }
        });
        animator.start();
    }

    /** Stops a running snap without selecting its target. */
    private void stop() {
        if (animator != null) {
            // Listeners are removed before cancel because cancel still calls onAnimationEnd, which
            // would commit a target that the new touch or call replaces.
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
    }

    public interface onSelectListener {
        void onSelect(String text);
    }
}
