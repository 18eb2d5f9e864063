// Stand-in for SwipeMenuListView: a ListView whose rows swipe left to reveal a menu built by a SwipeMenuCreator.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;

public class SwipeMenuListView extends ListView {
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private OnMyItemClickListener myItemClickListener;
    private final int touchSlop;
    private float downX, downY;
    private boolean swiping;
    private Row touchRow;
    private int startScroll;
    private Row openRow;

    /**
     * Only this constructor exists here; the library also has one taking an AttributeSet, which
     * inflating the list from a layout needs.
     */
    public SwipeMenuListView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on an open row only closes it.
                if (view == openRow) {
                    closeOpenRow();
                } else if (myItemClickListener != null) {
                    myItemClickListener.onItemClick(((Row) view).content, position);
                }
            }
        });
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    public void setOnItemClickListener(OnMyItemClickListener listener) {
        this.myItemClickListener = listener;
    }

    /** Each row of the given adapter is wrapped in a Row holding the row and its menu. */
    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return handleSwipe(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return handleSwipe(ev) || super.onTouchEvent(ev);
    }

    /** Tracks a horizontal drag on a row; returns true while the drag is consumed as a swipe. */
    private boolean handleSwipe(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                View child = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
                touchRow = child instanceof Row ? (Row) child : null;
                if (openRow != null && openRow != touchRow) {
                    closeOpenRow();
                }
                startScroll = touchRow == null ? 0 : touchRow.getScrollX();
                return false;
            case MotionEvent.ACTION_MOVE:
                if (touchRow == null || touchRow.menuWidth == 0) {
                    return false;
                }
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (!swiping) {
                    if (Math.abs(dy) > touchSlop && Math.abs(dy) >= Math.abs(dx)) {
                        // a vertical scroll, not a swipe
                        touchRow = null;
                        return false;
                    }
                    if (Math.abs(dx) <= touchSlop) {
                        return false;
                    }
                    swiping = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                touchRow.scrollTo(Math.max(0, Math.min(touchRow.menuWidth, startScroll - (int) dx)), 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!swiping) {
                    return false;
                }
                swiping = false;
                // Past half the menu width the row stays open, otherwise it closes.
                boolean open = touchRow.getScrollX() > touchRow.menuWidth / 2;
                // The row jumps straight to open or closed and a fast fling counts for nothing
                // here, while the library animates the move and also opens the menu on a fling.
                touchRow.scrollTo(open ? touchRow.menuWidth : 0, 0);
                openRow = open ? touchRow : null;
                return true;
            default:
                return false;
        }
    }

    private void closeOpenRow() {
        if (openRow != null) {
            openRow.scrollTo(0, 0);
            openRow = null;
        }
    }

    /** A list row: the adapter's view at full width, with the menu items laid out to its right. */
    private class Row extends ViewGroup {
        View content;
        int position;
        int menuWidth;

        Row(Context context, final SwipeMenu menu) {
            super(context);
            // Lets the list handle row taps even when the row holds focusable buttons.
            setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                SwipeMenuItem item = items.get(i);
                // Only the item's background and icon are shown here; the library's menu item can
                // also show a title.
                ImageView iv = new ImageView(context);
                iv.setBackground(item.getBackground());
                if (item.getIcon() != 0) {
                    iv.setImageResource(item.getIcon());
                }
                iv.setScaleType(ImageView.ScaleType.CENTER);
                final int index = i;
                iv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeOpenRow();
                        scrollTo(0, 0);
                        if (menuItemClickListener != null) {
                            menuItemClickListener.onMenuItemClick(position, menu, index);
                        }
                    }
                });
                addView(iv, new LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
                menuWidth += item.getWidth();
            }
        }

        void setContent(View v) {
            if (v != content) {
                if (content != null) {
                    removeView(content);
                }
                content = v;
                addView(v, 0);
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int w = MeasureSpec.getSize(widthMeasureSpec);
            int h = 0;
            if (content != null) {
                LayoutParams lp = content.getLayoutParams();
                content.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                        getChildMeasureSpec(heightMeasureSpec, 0, lp == null ? LayoutParams.WRAP_CONTENT : lp.height));
                h = content.getMeasuredHeight();
            }
            for (int i = 0; i < getChildCount(); i++) {
                View c = getChildAt(i);
                if (c != content) {
                    c.measure(MeasureSpec.makeMeasureSpec(c.getLayoutParams().width, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
                }
            }
            setMeasuredDimension(w, h);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int w = r - l;
            int h = b - t;
            if (content != null) {
                content.layout(0, 0, w, h);
            }
            int x = w;
            for (int i = 0; i < getChildCount(); i++) {
                View c = getChildAt(i);
                if (c != content) {
                    c.layout(x, 0, x + c.getMeasuredWidth(), h);
                    x += c.getMeasuredWidth();
                }
            }
        }
    }

    /** Passes everything to the app's adapter and wraps its row views in Rows. */
    private class MenuAdapter implements ListAdapter {
        /**
         * Unlike the library's adapter wrapper, this one is not a WrapperListAdapter, so code
         * holding the list's adapter has no getWrappedAdapter() to reach the app's adapter.
         */
        private final ListAdapter inner;

        MenuAdapter(ListAdapter inner) {
            this.inner = inner;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Row row = (Row) convertView;
            View content = inner.getView(position, row == null ? null : row.content, parent);
            if (row == null) {
                SwipeMenu menu = new SwipeMenu();
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
                row = new Row(getContext(), menu);
            }
            row.setContent(content);
            row.position = position;
            // A rebound row starts closed.
            row.scrollTo(0, 0);
            if (row == openRow) {
                openRow = null;
            }
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return inner.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return inner.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            inner.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            inner.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return inner.getCount();
        }

        @Override
        public Object getItem(int position) {
            return inner.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return inner.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return inner.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return inner.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return inner.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return inner.isEmpty();
        }
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnMyItemClickListener {
        void onItemClick(View view, int position);
    }
}
