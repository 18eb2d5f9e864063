// Stand-in for ViewPagerIndicator's IconPageIndicator: a row of page icons, the current page's icon selected.
package com.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class IconPageIndicator extends LinearLayout {
    private ViewPager viewPager;
    private int margin;

    public IconPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /** Space on each side of an icon, in dp. */
    public void setMargin(int margin) {
        this.margin = (int) (margin * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        // Each call adds another listener and a pager without an adapter is not checked here; the
        // library returns early for the pager it already has and throws IllegalStateException for
        // one without an adapter.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        notifyDataSetChanged();
    }

    /** Rebuilds one icon per page of the pager's adapter. */
    public void notifyDataSetChanged() {
        removeAllViews();
        IconPagerAdapter adapter = (IconPagerAdapter) viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            ImageView iv = new ImageView(getContext());
            iv.setImageResource(adapter.getIconResId(i));
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.leftMargin = margin;
            lp.rightMargin = margin;
            addView(iv, lp);
        }
        select(viewPager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }
}
