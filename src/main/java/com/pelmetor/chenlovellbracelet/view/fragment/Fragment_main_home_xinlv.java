/*
 * Shows heart-rate figures for the current clock hour and hosts two child fragments of the same
 * data, swapped by a tap near the upper middle of the view. onStart reads the heart-rate JSON from
 * the application's health record. It keeps readings of 50 to 130 that fall in the hour and fills
 * the average, highest and lowest labels. Pull-down refresh stages are reported to the OnMoveDown
 * set by the parent. onCompleteRefresh recomputes the labels and both tabs, and it needs
 * onCreateView to have run first, since that creates the refresh view.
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
import com.pelmetor.chenlovellbracelet.tool.OftenUseTool;
import com.pelmetor.chenlovellbracelet.tool.TextUtil;
import com.pelmetor.chenlovellbracelet.tool.function.MoveMonitor;
import com.pelmetor.chenlovellbracelet.tool.function.OnMoveMonitorListener;
import com.google.gson.Gson;
import com.callemex.framework.bracelet.model.HealthData_HeartRate;
import com.callemex.framework.bracelet.model.HealthData_HeartRate_Item;
import com.wangjie.refreshableview.RefreshableHelper;
import com.wangjie.refreshableview.RefreshableView;

public class Fragment_main_home_xinlv extends Fragment {

    View rootview;
    TextView tv_pingjun, tv_max, tv_min;
    /**
     * Which child fragment is showing, 1 or 2. It outlives the view, so a recreated view restores
     * the last tab.
     */
    int xinlv_index = 1;
    RefreshableView refreshableView;
    /**
     * Set by the parent through setOnMoveDown and may be null, so each refresh stage checks it
     * before calling.
     */
    Fragment_main_home.OnMoveDown onMoveDown;

    /**
     * Created lazily by changeFragment and reused afterwards; tab 2 stays null until the first
     * toggle.
     */
    Fragment_main_home_xinlv_Tab1 fragmnet_xinlv_tab1;
    Fragment_main_home_xinlv_Tab2 fragmnet_xinlv_tab2;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fra_main_home_xinlv, null);
        // Runs before initview with the stored index, so a rebuilt view shows the tab last chosen.
        changeFragment(xinlv_index);
        initview();
        return rootview;
    }

    private void initview() {
        TextView tvMinimun = (TextView) rootview.findViewById(R.id.tv_minimum);
        TextView tvAverage = (TextView) rootview.findViewById(R.id.tv_average);
        TextView tvHighest = (TextView) rootview.findViewById(R.id.tv_highest);
        // When TextUtil reports a length above 5 for the three legend labels, all three are shrunk
        // to size 7.
        if(TextUtil.getTextContentLength(tvMinimun,tvAverage,tvHighest) > 5){
            tvMinimun.setTextSize(7f);
            tvAverage.setTextSize(7f);
            tvHighest.setTextSize(7f);
        }
        rootview.setLongClickable(true);
        rootview.setOnTouchListener(new MoveMonitor(200, new OnMoveMonitorListener() {
            @Override
            public void onTouch(View v, MotionEvent event) {
                super.onTouch(v, event);
                // A release toggles the tab only within 200 px of the horizontal centre and within
                // 200 px of height/2.5*1.5/2, which is 0.3 of the height. With a height of 1000, y
                // must lie between 100 and 500.
                if (event.getAction() == MotionEvent.ACTION_UP)
                    if (Math.abs(event.getX() - rootview.getWidth() / 2) < 200)
                        if (Math.abs(event.getY() - rootview.getHeight() / 2.5 * 1.5 / 2) < 200)
                            changeFragment(xinlv_index == 1 ? 2 : 1);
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
                // The collapsed header has height 0. While refreshing, and at the release point,
                // it takes the header's original height reported by the view.
                refreshableView.setRefreshNormalHeight(0);
                refreshableView.setRefreshingHeight(refreshableView.getOriginRefreshHeight());
                refreshableView.setRefreshArrivedStateHeight(refreshableView.getOriginRefreshHeight());
                return false;
            }

            @Override
            public void onRefreshStateChanged(View refreshView, int refreshState) {
                final TextView tv = (TextView) refreshView.findViewById(R.id.refresh_head_tv);
                final TextView tv_progress = (TextView) refreshView.findViewById(R.id.refresh_head_progress);
                switch (refreshState) {
                    case 33: // normal
                        tv.setText("正常状态");
                        if (onMoveDown != null)
                            onMoveDown.end();
                        //归零
                        tv_progress.setText("0");
                        // Re-enables the root view that stage 36 disabled, so taps can toggle tabs
                        // again.
                        rootview.setEnabled(true);
                        break;
                    case 34: // pulling down
                        tv.setText("往下拉可以刷新");
                        if (onMoveDown != null)
                            onMoveDown.start();
                        break;
                    case 35: // release to refresh
                        tv.setText("放手可以刷新");
                        break;
                    case 36: // refreshing
                        tv.setText("正在刷新");
                        if (onMoveDown != null)
                            onMoveDown.refresh(new Fragment_main_home.OnMoveDown.OnData() {
                                @Override
                                public void onProgress(int value) {
                                    tv_progress.setText("" + value);
                                }
                            });
                        // A disabled view receives no OnTouchListener calls, so the tab toggle is
                        // blocked until the refresh returns to stage 33.
                        rootview.setEnabled(false);
                        break;
                }

            }
        });

        tv_pingjun = (TextView) rootview.findViewById(R.id.fra_main_home_xinlv_tv_pingjun);
        tv_max = (TextView) rootview.findViewById(R.id.fra_main_home_xinlv_tv_max);
        tv_min = (TextView) rootview.findViewById(R.id.fra_main_home_xinlv_tv_min);
    }

    /**
     * Replaces the content of fragment_xinlv with tab 1 or tab 2, building each fragment only on
     * first use. commitAllowingStateLoss lets the swap run even after state is saved. A tag other
     * than 1 or 2 changes nothing on screen but is still stored as the index.
     */
    private void changeFragment(int tag) {
        switch (tag) {
            case 1:
                if (fragmnet_xinlv_tab1 == null)
                    fragmnet_xinlv_tab1 = new Fragment_main_home_xinlv_Tab1();
                getChildFragmentManager().beginTransaction().replace(R.id.fragment_xinlv, fragmnet_xinlv_tab1).commitAllowingStateLoss();
                break;
            case 2:
                if (fragmnet_xinlv_tab2 == null)
                    fragmnet_xinlv_tab2 = new Fragment_main_home_xinlv_Tab2();
                getChildFragmentManager().beginTransaction().replace(R.id.fragment_xinlv, fragmnet_xinlv_tab2).commitAllowingStateLoss();
                break;
        }
        xinlv_index = tag;
    }

    @Override
    public void onStart() {
        super.onStart();
        SQLite_HealthData sh = ((MyApplication) getActivity().getApplicationContext()).getSqlite_healthdata();
        if (sh != null) {
            HealthData_HeartRate hdh = new Gson().fromJson(sh.getHeartrate_data(), HealthData_HeartRate.class);
            if (hdh != null) {
                // The window is the current clock hour in minutes of the day: at 9 o'clock it runs
                // from 540 to 600 inclusive.
                int fw_min = OftenUseTool.getTime().hour * 60;
                int fw_max = fw_min + 60;
                // min starts at the top of the accepted range, so any kept reading can lower it.
                int leiji = 0, min = 130, max = 0, size = 0, count = 0;
                // leiji is the running sum of to_last_mins. An item counts when that sum lies in
                // the window and its value is 50 to 130 inclusive.
                for (HealthData_HeartRate_Item hdhitem : hdh.getHeartrate_items()) {
                    leiji += hdhitem.getTo_last_mins();
                    if (fw_min <= leiji && leiji <= fw_max && hdhitem.getValue() <= 130 && hdhitem.getValue() >= 50) {
                        if (hdhitem.getValue() > max)
                            max = hdhitem.getValue();
                        if (hdhitem.getValue() < min)
                            min = hdhitem.getValue();
                        count += hdhitem.getValue();
                        size++;
                    }
                }
                // Integer division truncates: readings 72, 75 and 80 give 227 / 3 = 75bpm.
                tv_pingjun.setText((size != 0) ? (count / size) + "bpm" : "0bpm");
                tv_max.setText(max + "bpm");
                // With nothing kept, min would still read 130, so it is forced to 0bpm. max needs
                // no such check because it starts at 0.
                tv_min.setText((size != 0) ? min + "bpm" : "0bpm");
                return;
            }
        }
        // When there is no record or the heart-rate JSON parses to null, all three show zero.
        tv_pingjun.setText("0bpm");
        tv_max.setText("0bpm");
        tv_min.setText("0bpm");
    }

    public void setOnMoveDown(Fragment_main_home.OnMoveDown onMoveDown) {
        this.onMoveDown = onMoveDown;
    }

    /**
     * Tells the refresh view the refresh is over, then recomputes the labels by calling onStart
     * directly and does the same for both tabs. A tab never created is null, and the resulting
     * exception is caught and ignored, as is any other failure in a tab's onStart.
     */
    public void onCompleteRefresh() {
        refreshableView.onCompleteRefresh();
        onStart();
        try {
            fragmnet_xinlv_tab1.onStart();
        } catch (Exception e) {
        }
        try {
            fragmnet_xinlv_tab2.onStart();
        } catch (Exception e) {
        }
    }

}
