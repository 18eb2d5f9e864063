/*
 * Home motion page that shows distance, step and calorie totals from the application's stored
 * health data and hosts two child tabs in R.id.fragment_motion. A tap released near the upper
 * middle of the page swaps between the tabs. A pull-down header reports its states to an
 * OnMoveDown listener set by the parent. When the parent calls onCompleteRefresh, the header
 * closes and the totals and both tabs reload.
 */
package com.pelmetor.chenlovellbracelet.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmetor.chenlovellbracelet.MyApplication;
import com.pelmetor.chenlovellbracelet.R;
import com.pelmetor.chenlovellbracelet.sqlite.model.SQLite_HealthData;
import com.pelmetor.chenlovellbracelet.tool.function.MoveMonitor;
import com.pelmetor.chenlovellbracelet.tool.function.OnMoveMonitorListener;
import com.google.gson.Gson;
import com.callemex.framework.bracelet.model.HealthData_Movement;
import com.wangjie.refreshableview.RefreshableHelper;
import com.wangjie.refreshableview.RefreshableView;

import java.text.DecimalFormat;

public class Fragment_main_home_motion extends Fragment {
    /**
     * Which tab is shown, 1 or 2; changeFragment keeps it in step and the tap toggle flips it.
     */
    int motion_index = 1;
    View rootview;

    TextView tv_kilometre, tv_step, tv_kcal;
    Fragment_main_home_motion_Tab1 fragmnet_motion_tab1;
    Fragment_main_home_motion_Tab2 fragmnet_motion_tab2;

    RefreshableView refreshableView;
    /**
     * Parent's pull-to-refresh callback; it may be null, so each call to it is guarded.
     */
    Fragment_main_home.OnMoveDown onMoveDown;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fra_main_home_motion, null);
        // Runs before initview; it needs only this page's child fragment manager and not the text
        // views.
        changeFragment(motion_index);
        initview();
        return rootview;
    }

    private void initview() {
        tv_kilometre = (TextView) rootview.findViewById(R.id.fra_main_home_motion_tv_kilometre);
        tv_step = (TextView) rootview.findViewById(R.id.fra_main_home_motion_tv_step);
        tv_kcal = (TextView) rootview.findViewById(R.id.fra_main_home_motion_tv_kcal);
        rootview.setLongClickable(true);
        rootview.setOnTouchListener(new MoveMonitor(200.0F, new OnMoveMonitorListener() {
            @Override
            public void onTouch(View v, MotionEvent event) {
                super.onTouch(v, event);
                // The toggle fires only on a release within 200 px of the horizontal centre and
                // within 200 px of height / 2.5 × 1.5 / 2. For a 1080 × 1000 page that means x
                // between 340 and 740 and y between 100 and 500, around y = 300.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    //抬起
                    if (Math.abs(event.getX() - (rootview.getWidth() / 2)) < 200) {
                        //x离中心小于200
                        if (Math.abs(event.getY() - ((rootview.getHeight() / 2.5) * 1.5 / 2)) < 200) {
                            //y离中心小于200
                            changeFragment(motion_index == 1 ? 2 : 1);
                        }
                    }
                }
            }
        }));
        refreshableView = (RefreshableView) rootview.findViewById(R.id.main_refresh_view);
        refreshableView.setRefreshableHelper(new RefreshableHelper() {
            @Override
            public View onInitRefreshHeaderView() {
                return LayoutInflater.from(getActivity()).inflate(R.layout.refresh_head, null);
            }

            @Override
            public boolean onInitRefreshHeight(int originRefreshHeight) {
                // Normal height 0 keeps the header hidden at rest; while refreshing or about to
                // refresh, it uses its full original height.
                refreshableView.setRefreshNormalHeight(0);
                refreshableView.setRefreshingHeight(refreshableView.getOriginRefreshHeight());
                refreshableView.setRefreshArrivedStateHeight(refreshableView.getOriginRefreshHeight());
                return false;
            }

            @Override
            public void onRefreshStateChanged(View refreshView, int refreshState) {
                TextView tv = (TextView) refreshView.findViewById(R.id.refresh_head_tv);
                final TextView tv_progress = (TextView) refreshView.findViewById(R.id.refresh_head_progress);
                // Each state number sets its own header text; only 33, 34 and 36 reach onMoveDown.
                switch (refreshState) {
                    // Back at rest: this ends the parent's move, zeroes the progress text and
                    // re-enables the page so the tab toggle works again.
                    case 33:
                        tv.setText("正常状态");
                        if (onMoveDown != null)
                            onMoveDown.end();
                        tv_progress.setText("0");
                        rootview.setEnabled(true);
                        break;
                    case 34:
                        tv.setText("往下拉可以刷新");
                        if (onMoveDown != null)
                            onMoveDown.start();
                        break;
                    case 35:
                        tv.setText("放手可以刷新");
                        break;
                    case 36:
                        tv.setText("正在刷新");
                        if (onMoveDown != null)
                            onMoveDown.refresh(new Fragment_main_home.OnMoveDown.OnData() {
                                @Override
                                public void onProgress(int value) {
                                    tv_progress.setText("" + value);
                                }
                            });
                        // A disabled view gets no calls to its touch listener, so the tab toggle
                        // is blocked until state 33 enables the page again.
                        rootview.setEnabled(false);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Each tab is built on first use and then reused, replacing whatever sits in fragment_motion;
     * commitAllowingStateLoss lets the swap happen even after the state is saved. An index other
     * than 1 or 2 swaps nothing but is still stored.
     */
    public void changeFragment(int index) {

        switch (index) {
            case 1:
                if (fragmnet_motion_tab1 == null)
                    fragmnet_motion_tab1 = new Fragment_main_home_motion_Tab1();
                getChildFragmentManager().beginTransaction().replace(R.id.fragment_motion, fragmnet_motion_tab1).commitAllowingStateLoss();
                break;
            case 2:
                if (fragmnet_motion_tab2 == null)
                    fragmnet_motion_tab2 = new Fragment_main_home_motion_Tab2();
                getChildFragmentManager().beginTransaction().replace(R.id.fragment_motion, fragmnet_motion_tab2).commitAllowingStateLoss();
                break;
        }
        motion_index = index;
    }

    @Override
    public void onStart() {
        super.onStart();
        // rootview is null before onCreateView; this guard also lets onCompleteRefresh call
        // onStart directly.
        if (rootview != null) {
            SQLite_HealthData sh = ((MyApplication) getActivity().getApplicationContext()).getSqlite_healthdata();
            if (sh != null) {
                // Motion data is stored as JSON, and Gson yields null for a null string, which
                // falls through to the zero values below.
                HealthData_Movement hm = new Gson().fromJson(sh.getMotion_data(), HealthData_Movement.class);
                if (hm != null) {
                    DecimalFormat df = new DecimalFormat("0.0");
                    // Distance and calories are divided by 1000 and shown with one decimal, e.g.
                    // 2500 becomes "2.5"; steps are shown as stored.
                    tv_kilometre.setText(df.format((hm.getTotal_distances() * 1.0f / 1000f)));
                    tv_step.setText(hm.getTotal_step() + "");
                    tv_kcal.setText(df.format((hm.getTotal_calories() * 1.0f / 1000f)));
                    return;
                }
            }
            // Reached when there is no stored health data or no motion object.
            tv_kilometre.setText("0.0");
            tv_step.setText("0");
            tv_kcal.setText("0.0");

        }
    }

    public void setOnMoveDown(Fragment_main_home.OnMoveDown onMoveDown) {
        this.onMoveDown = onMoveDown;
    }

    /**
     * Stops the header animation, reloads the totals through onStart, then refreshes each tab. A
     * tab never shown is still null, and its own try block lets the other tab still be refreshed.
     */
    public void onCompleteRefresh() {
        refreshableView.onCompleteRefresh();
        onStart();
        try {
            fragmnet_motion_tab1.setgq();
            fragmnet_motion_tab1.onStart();
        } catch (Exception e) {
        }
        try {
            fragmnet_motion_tab2.onStart();
        } catch (Exception e) {
        }
    }
}
