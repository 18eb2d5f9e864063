/*
 * Hosts the home screen's pager of motion, sleep and (when the bracelet reports support)
 * heart-rate pages, plus a date list overlay opened from the title that lets the user pick which
 * stored day to show. Data comes from SQLite rows keyed by day, cached in MyApplication as the
 * full list and the currently selected row; refreshData reloads both, rebuilds the list via
 * initdata and tells each page to redraw. A pull-down on a page drives the OnMoveDown callbacks:
 * start hides the summary overlay, refresh asks the bracelet for health data, which each callback
 * saves by day, and end restores the overlay and reloads today. The selected page chooses which
 * columns the date list shows, so initdata runs again whenever the pager settles.
 */
package com.pelmetor.chenlovellbracelet.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmetor.chenlovellbracelet.MyApplication;
import com.pelmetor.chenlovellbracelet.R;
import com.pelmetor.chenlovellbracelet.model.User;
import com.pelmetor.chenlovellbracelet.sqlite.SqLiteTool;
import com.pelmetor.chenlovellbracelet.sqlite.model.SQLite_HealthData;
import com.pelmetor.chenlovellbracelet.tool.OftenUseTool;
import com.pelmetor.chenlovellbracelet.tool.TextUtil;
import com.pelmetor.chenlovellbracelet.tool.function.MoveMonitor;
import com.pelmetor.chenlovellbracelet.tool.function.OnMoveMonitorListener;
import com.pelmetor.chenlovellbracelet.view.activity.Activity_ShowAllView;
import com.pelmetor.chenlovellbracelet.view.myview.NoScrollViewPager;
import com.pelmetor.chenlovellbracelet.view.myview.View_VerticalLine;
import com.google.gson.Gson;
import com.callemex.framework.bracelet.handler.UiKit;
import com.callemex.framework.bracelet.model.HealthData_HeartRate;
import com.callemex.framework.bracelet.model.HealthData_HeartRate_Item;
import com.callemex.framework.bracelet.model.HealthData_Movement;
import com.callemex.framework.bracelet.model.HealthData_Sleep;
import com.callemex.framework.bracelet.myinterface.HealthDataBack;
import com.callemex.framework.bracelet.util.TimeUtils;
import com.viewpagerindicator.IconPageIndicator;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 主页三个界面的切换，和移动下拉功能的首界面响应
 */
public class Fragment_main_home extends Fragment {

    MyFragmentPagerAdapter adapter;
    TextView tv_title, tv_back;
    ImageView iv_title;
    NoScrollViewPager viewPager;
    IconPageIndicator indicator;
    View rootview, relativelayout;
    /**
     * True while the date list overlay is open; changeTj keeps it in step with the views and with
     * whether the pager may be swiped.
     */
    boolean tj_isshow = false;

    View_VerticalLine verticalline;
    /**
     * Set when the loading screen opened by a pull-down refresh reports ready, and finished by
     * onMoveDown.end.
     */
    Activity_ShowAllView act_show;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initview needs rootview to be assigned first, since every lookup in it goes through this
        // view.
        rootview = inflater.inflate(R.layout.fragment_main_home, container, false);
        initview();
        return rootview;
    }


    /**
     * Wires the title, back button, pager and indicator, then ends with the overlay closed so the
     * title icon, back button and pager swipe start in the hidden state.
     */
    private void initview() {
        tv_title = (TextView) rootview.findViewById(R.id.fra_main_home_tv_title);
        // A tap on the title toggles the date list overlay open or closed.
        tv_title.setOnTouchListener(new MoveMonitor(new OnMoveMonitorListener() {
            @Override
            public void onUp() {
                super.onUp();
                changeTj(!tj_isshow);

            }
        }));
        iv_title = (ImageView) rootview.findViewById(R.id.fra_main_home_iv_title);
        tv_back = (TextView) rootview.findViewById(R.id.fra_main_home_tv_back);
        // A back label longer than 11 characters is shrunk to size 14 to fit the title bar.
        if (TextUtil.getTextContentLength(tv_back) > 11) {
            tv_back.setTextSize(14);
        }
        // Back closes the list, reloads today's row as the selection and resets the title to the
        // today label.
        tv_back.setOnTouchListener(new MoveMonitor(new OnMoveMonitorListener() {
            @Override
            public void onUp() {
                super.onUp();
                changeTj(false);
                refreshData(OftenUseTool.getIDTime());
                tv_title.setText(R.string.today);
            }
        }));
        relativelayout = rootview.findViewById(R.id.relativelayout);
        verticalline = (View_VerticalLine) rootview.findViewById(R.id.verticalline);
        viewPager = (NoScrollViewPager) rootview.findViewById(R.id.home_viewpager);
        // The pages go to this tab's child fragment manager, which can add them while the tab starts.
        adapter = new MyFragmentPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // With at most three pages, a limit of 2 keeps every page's view in place from any
        // position.
        viewPager.setOffscreenPageLimit(2);


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The overlay is hidden while dragging, and the list is rebuilt once the pager
                // settles, because its centre and right columns depend on the current page.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    relativelayout.setVisibility(View.GONE);
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    relativelayout.setVisibility(View.VISIBLE);
                    initdata();
                }
            }
        });
        indicator = (IconPageIndicator) rootview.findViewById(R.id.indicator);
        indicator.setMargin(8);
        indicator.setViewPager(viewPager);

        // Returning false leaves root touches unconsumed, so they continue to other handlers.
        rootview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        changeTj(false);
    }


    /**
     * Maps a row of the sorted date list back to its index in the cached list, filled by listSort
     * in initdata.
     */
    List<Integer> ls_list;
    /**
     * Last row found by refreshData; kept from the previous call when a date has no row, so the
     * selection does not become null then.
     */
    SQLite_HealthData sh;

    /**
     * Rebuilds the date list from the cached rows: left column is the date, centre and right
     * depend on the current page; rows are sorted by date and the selected row is highlighted.
     */
    private void initdata() {
        List<SQLite_HealthData> lists = ((MyApplication) getActivity()
                .getApplicationContext()).getList_sqlite_healthdata();
        // With no cached rows the list keeps whatever it showed before and no click handler is
        // set.
        if (lists.size() != 0) {


            // Rows are removed from the shared cached list itself. The i-- keeps the loop from
            // skipping the row that moves into the freed slot. Dates must be 8 characters with a
            // year within 5 of the current year.
            for (int i = 0; i < lists.size(); i++) {
                SQLite_HealthData shd = lists.get(i);
                if (shd.getTime_data().length() != 8) {
                    lists.remove(i);
                    i--;
                } else {
                    // Compares the first four characters as years; a row whose year differs from
                    // the current year by 6 or more is dropped.
                    if (Math.abs(Integer.parseInt(shd.getTime_data().substring(0, 4)) - Integer.parseInt(OftenUseTool.getIDTime().substring(0, 4))) > 5) {
                        lists.remove(i);
                        i--;
                    }
                }
            }

            // The user's motion target is needed for the completion percentage.
            User user = ((MyApplication) getActivity()
                    .getApplicationContext()).getUser_2();

            HealthData_Movement hdm = null;
            HealthData_Sleep hds = null;
            ArrayList<String> lefts = new ArrayList<>();
            ArrayList<String> centres = new ArrayList<>();
            ArrayList<String> rights = new ArrayList<>();
            for (int i = 0; i < lists.size(); i++) {
                SQLite_HealthData shd = lists.get(i);

                Log.d("hrj", "initdata: " + shd.getTime_data());
                // An 8-character value abcdefgh becomes abcd/ef/gh; inserting at 7 counts the
                // first slash already added.
                String time = new StringBuffer(shd.getTime_data()).insert(4, "/").insert(7, "/").toString();
                lefts.add(time);
                // Page 0 shows steps, page 1 sleep and page 2 heart rate; a row whose JSON is
                // missing for that page gets zero placeholders.
                if (viewPager.getCurrentItem() == 0) {
                    hdm = (new Gson()).fromJson(shd.getMotion_data(), HealthData_Movement.class);

                    if (hdm == null) {
                        centres.add("0" + getString(R.string.step));
                        rights.add(getString(R.string.complete) + "0%");
                    } else {
                        centres.add(hdm.getTotal_step() + getString(R.string.step));
                        // Integer percentage, e.g. 4500 steps against a target of 6000 gives
                        // 4500*100/6000 = 75%; a zero target shows 0% instead of dividing by zero.
                        if (user.getMotion_target() != 0) {
                            rights.add(getString(R.string.complete) +
                                    hdm.getTotal_step() * 100 / user.getMotion_target() + "%");
                        } else {
                            rights.add(getString(R.string.complete) + 0 + "%");
                        }

                    }
                } else if (viewPager.getCurrentItem() == 1) {
                    hds = (new Gson()).fromJson(shd.getSleep_data(), HealthData_Sleep.class);
                    if (hds == null) {
                        centres.add("00h" + "00min");
                        rights.add(getString(R.string.sleep_time) + "00:" + "00"
                                + " " + getString(R.string.wake_time) + "00:" + "00");
                    } else {
                        // The first two parts from minToHours are used as hours and minutes of
                        // total sleep; ended_time is split as hours:minutes.
                        String[] a = OftenUseTool.minToHours(hds.getTotal_minutes());
                        centres.add(a[0] + "h" + a[1] + "min");
                        String[] b = hds.getEnded_time().split(":");
                        String[] c = OftenUseTool.minToHours(Integer.parseInt(b[0]) * 60 + Integer.parseInt(b[1]));

                        // Bedtime is wake time minus total sleep with borrowing, e.g. wake 07:10
                        // and 8h30 asleep gives h=-1, m=-20, then m=40, h=-2, then h=22, so 22:40.
                        int h = Integer.parseInt(b[0]) - Integer.parseInt(a[0]);
                        int m = Integer.parseInt(b[1]) - Integer.parseInt(a[1]);
                        if (m < 0) {
                            m = 60 + m;
                            h--;
                        }
                        if (h < 0) {
                            h = 24 + h;
                        }
                        String hs = h + "";
                        String ms = m + "";
                        // Single digits are zero-padded so bedtime always shows two-digit hours
                        // and minutes.
                        if (hs.length() == 1) {
                            hs = "0" + hs;
                        }

                        if (ms.length() == 1) {
                            ms = "0" + ms;
                        }
                        rights.add(getString(R.string.sleep_time)
                                + hs + ":" + ms + " " + getString(R.string.wake_time) + c[0] + ":" + c[1]);
                    }
                } else if (viewPager.getCurrentItem() == 2) {
                    HealthData_HeartRate hdh = (new Gson()).fromJson(shd.getHeartrate_data(), HealthData_HeartRate.class);
                    if (hdh == null) {
                        centres.add("0bpm");
                        rights.add(getString(R.string.highest) + ":0bpm" + " " + getString(R.string.minimum) + ":0bpm");
                    } else {

                        // Only readings inside the current clock hour are used, e.g. at 9 o'clock
                        // the window is minutes 540 to 600.
                        int fw_min = OftenUseTool.getTime().hour * 60;
                        int fw_max = fw_min + 60;

                        int leiji = 0;
                        int min = 130;
                        int max = 0;
                        int size = 0;
                        int count = 0;
                        // Each item's to_last_mins is added to a running total, which is the
                        // minute position compared against the window.
                        for (HealthData_HeartRate_Item hdhitem : hdh.getHeartrate_items()) {
                            leiji += hdhitem.getTo_last_mins();
                            if (fw_min <= leiji && leiji <= fw_max) {
                                // Values outside 50 to 130 are ignored; min starts at 130 so the
                                // first accepted value always replaces it.
                                if (hdhitem.getValue() <= 130 && hdhitem.getValue() >= 50) {
                                    if (hdhitem.getValue() > max) {
                                        max = hdhitem.getValue();
                                    }
                                    if (hdhitem.getValue() < min) {
                                        min = hdhitem.getValue();
                                    }
                                    count += hdhitem.getValue();
                                    size++;
                                }
                            }
                        }
                        // Average is integer division of the sum by the count of accepted
                        // readings, and 0bpm when none fell in the window.
                        centres.add(size != 0 ? (count / size) + "bpm" : 0 + "bpm");
                        if (size != 0 ) {
                            rights.add(getString(R.string.highest)
                                    + ":" + max + "bpm" + " " + getString(R.string.minimum) + ":"
                                    + min + "bpm");
                        }else{
                            rights.add(getString(R.string.highest) + ":0bpm" + " " + getString(R.string.minimum) + ":0bpm");
                        }
                    }
                }
            }
            // Stays -1 when no row matches the selected day, so no row is highlighted.
            int select = -1;
            SQLite_HealthData sh = ((MyApplication) getActivity()
                    .getApplicationContext()).getSqlite_healthdata();
            // Sorts lefts by date and reorders centres and rights to match, returning each sorted
            // row's index in lists.
            ls_list = listSort(lefts, centres, rights);
            if (sh != null) {
                String time = new StringBuffer(sh.getTime_data()).insert(4, "/").insert(7, "/").toString();
                // The selected row's date is formatted the same way as lefts so the strings can be
                // compared; the match is passed to setIndex as i + 1.
                for (int i = 0; i < lefts.size(); i++) {
                    if (time.equals(lefts.get(i))) {
                        select = i + 1;
                        break;
                    }
                }

            }
            // Each date abcd/ef/gh is cut to ef/gh; this runs after the search above because that
            // search needs the full form.
            for (int i = 0; i < lefts.size(); i++) {
                lefts.set(i, lefts.get(i).substring(5, 10));
            }
            verticalline.setData(lefts, centres, rights);
            // Any exception from setIndex is swallowed, so a bad index only leaves nothing
            // highlighted.
            if (select != -1) {
                try {
                    verticalline.setIndex(select);
                } catch (Exception e) {

                }
            }
            // Click selects the row: it closes the list, makes the mapped cached row the selection
            // and reloads for its date; plain scrolling only updates the title.
            verticalline.setOnSelecteBack(new View_VerticalLine.OnSelecteBack() {
                @Override
                public void onClickItem(int index, String time) {
                    Log.d("hrj", "onClickItem: " + index + " " + time);
                    changeTj(false);

                    ((MyApplication) getActivity()
                            .getApplicationContext()).setSqlite_healthdata(lists.get(ls_list.get(index)));
                    refreshData(lists.get(ls_list.get(index)).getTime_data());
                }

                @Override
                public void onSelect(int index, String time) {
                    Log.d("hrj", "onSelect: " + index + " " + time);

                    // The title follows the scrolled date only while the list is open.
                    if (tj_isshow) {
                        tv_title.setText(time);
                    }

                }
            });
        }
    }

    /**
     * Page count is set before the refresh so the indicator matches the supported pages.
     */
    @Override
    public void onStart() {
        super.onStart();
        int[] support = ((MyApplication) getActivity()
                .getApplicationContext()).getSupport();

        // Only an 8-entry support array is checked; when its third entry is 0 the heart-rate page
        // is removed by showing 2 pages, otherwise 3. Any other array leaves the count unchanged.
        if (support != null && support.length == 8) {
            if (support[2] == 0) {
                adapter.setCount(2);
                Log.d("hrj", "不支持心率: ");
            } else {
                adapter.setCount(3);
            }
        }

        // Reloads the previously selected day if one is cached, otherwise today.
        SQLite_HealthData sh = ((MyApplication) getActivity()
                .getApplicationContext()).getSqlite_healthdata();
        if (sh != null) {
            refreshData(sh.getTime_data());
        } else {
            refreshData(OftenUseTool.getIDTime());
        }

    }


    /**
     * Opens or closes the date list overlay, swapping the title icon, showing the back button and
     * toggling the pager's swipe.
     */
    private void changeTj(boolean isshow) {
        if (isshow) {
            iv_title.setBackgroundResource(R.mipmap.nav_triangle_1);

            tv_back.setVisibility(View.VISIBLE);
            verticalline.setVisibility(View.VISIBLE);
        } else {
            // Drops the first four characters of today's value and forms ef/gh from the rest; if
            // the title shows exactly that, it is replaced by the today label when closing.
            String time = OftenUseTool.getIDTime().substring(4);
            if (tv_title.getText().equals(time.substring(0, 2) + "/" + time.substring(2))) {
                tv_title.setText(R.string.today);
            }

            iv_title.setBackgroundResource(R.mipmap.nav_triangle_2);
            tv_back.setVisibility(View.GONE);

            verticalline.setVisibility(View.GONE);
        }
        tj_isshow = isshow;
        // Passes false while the list is open and true when it is closed.
        viewPager.setScanScroll(tj_isshow ? false : true);

    }


    /**
     * Supplies the pages and their indicator icons; the visible count is set from outside through
     * setCount.
     */
    class MyFragmentPagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

        protected final String[] CONTENT = new String[]{"motion", "sleep", "xinlv"};
        protected final int[] ICONS = new int[]{
                R.drawable.main_home_viewpage_icon,
                R.drawable.main_home_viewpage_icon,
                R.drawable.main_home_viewpage_icon,
        };
        /**
         * Starts at 2 so the heart-rate page only appears once onStart sets 3.
         */
        private int mCount = 2;

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragmnet = null;
            switch (position) {
                case 0:
                    // Each page is created once and cached in a field so refreshData and onRefresh
                    // can reach it. The move-down callback is attached at creation, and to a kept
                    // page in instantiateItem.
                    if (fragmnet_motion == null) {
                        fragmnet_motion = new Fragment_main_home_motion();
                        fragmnet_motion.setOnMoveDown(onMoveDown);
                    }
                    fragmnet = fragmnet_motion;
                    break;
                case 1:
                    if (fragmnet_sleep == null) {
                        fragmnet_sleep = new Fragment_main_home_sleep();
                        fragmnet_sleep.setOnMoveDown(onMoveDown);
                    }
                    fragmnet = fragmnet_sleep;
                    break;
                case 2:
                    if (fragmnet_xinlv == null) {
                        fragmnet_xinlv = new Fragment_main_home_xinlv();
                        fragmnet_xinlv.setOnMoveDown(onMoveDown);
                    }
                    fragmnet = fragmnet_xinlv;
                    break;
            }
            return fragmnet;
        }

        /**
         * After the screen is rebuilt (e.g. rotation) the manager hands back the pages it kept
         * without asking getItem, so they are cached and given the move-down callback here too.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragmnet = (Fragment) super.instantiateItem(container, position);
            switch (position) {
                case 0:
                    fragmnet_motion = (Fragment_main_home_motion) fragmnet;
                    fragmnet_motion.setOnMoveDown(onMoveDown);
                    break;
                case 1:
                    fragmnet_sleep = (Fragment_main_home_sleep) fragmnet;
                    fragmnet_sleep.setOnMoveDown(onMoveDown);
                    break;
                case 2:
                    fragmnet_xinlv = (Fragment_main_home_xinlv) fragmnet;
                    fragmnet_xinlv.setOnMoveDown(onMoveDown);
                    break;
            }
            return fragmnet;
        }

        /**
         * Both the pager and the indicator are told of the change, and only when the count
         * actually differs.
         */
        public void setCount(int count) {
            if (mCount != count) {
                mCount = count;
                notifyDataSetChanged();
                indicator.notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return mCount;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from CONTENT by position, so positions above 2 are out of range.
            return CONTENT[position];
        }

        @Override
        public int getIconResId(int index) {
            return ICONS[index];
        }
    }

    Fragment_main_home_sleep fragmnet_sleep;
    Fragment_main_home_xinlv fragmnet_xinlv;
    Fragment_main_home_motion fragmnet_motion;

    /**
     * After a one-second wait the motion page's refreshable view starts its refresh; the motion
     * page must already exist by then.
     */
    public void onRefresh() {
        Log.d("hrj", "onRefresh: ");
        new TimeUtils().sleep(1000, new TimeUtils.BaseBack() {
            @Override
            public void onBack() {
                fragmnet_motion.refreshableView.onRefresh();
            }
        });
    }

    /**
     * Callbacks a page calls during a pull-down, in the order start, refresh, end; refresh reports
     * progress through OnData.
     */
    public interface OnMoveDown {

        interface OnData {
            void onProgress(int progress);
        }

        void start();

        void refresh(OnData ondata);

        void end();
    }

    final OnMoveDown onMoveDown = new OnMoveDown() {
        // Set by refresh and read by end, so only an end that follows a refresh closes the loading
        // screen and reloads data.
        boolean isend = false;

        @Override
        public void start() {
            relativelayout.setVisibility(View.GONE);
            Log.d("hrj", "start: ");
        }

        @Override
        public void refresh(final OnData ondata) {
            Log.d("hrj", "refresh: ");
            // Only a connected bracelet triggers a download; it opens the loading screen and marks
            // the cycle so the later end reloads.
            if (MyApplication.bracelet != null && MyApplication.bracelet.getIsconnet()) {
                relativelayout.setVisibility(View.GONE);
                Activity_ShowAllView.start(getActivity(), new View(getActivity()), new Activity_ShowAllView.InitView() {
                    @Override
                    public void onInit(Activity_ShowAllView act) {
                        act_show = act;
                        Activity_ShowAllView.setIscancel(false);
                    }
                });
                isend = true;
                getBLEData(ondata);
            } else {
                // Without a bracelet, end still runs with isend set so it reloads today and closes
                // any loading screen, then the user is asked to bind and the flag is cleared.
                isend = true;
                end();
                Toast.makeText(getActivity(), getString(R.string.please_bind), Toast.LENGTH_SHORT).show();
                isend = false;
            }
        }

        // Always shows the overlay again; the reload and the closing of the loading screen happen
        // only after a refresh.
        @Override
        public void end() {
            relativelayout.setVisibility(View.VISIBLE);
            if (isend) {
                Log.d("hrj", "end: ");
                if (act_show != null) {
                    act_show.finish();
                }
                isend = false;
                refreshData(OftenUseTool.getIDTime());

            }
        }
    };

    /**
     * Reloads the row for time_data as the selection and the whole table as the cached list, then
     * rebuilds the date list and redraws each page.
     */
    private void refreshData(String time_data) {
        List<SQLite_HealthData> list = SqLiteTool.findAllByWhere(getActivity(), SQLite_HealthData.class, "time_data='" + time_data + "'");
        // When no row matches, sh keeps its previous value and that value is cached as the
        // selection.
        if (list.size() != 0) {
            sh = list.get(0);

        }
        ((MyApplication) getActivity()
                .getApplicationContext()).setSqlite_healthdata(sh);

        ((MyApplication) getActivity()
                .getApplicationContext()).setList_sqlite_healthdata(SqLiteTool.findAll(getActivity(), SQLite_HealthData.class));
        initdata();
        // Each page call is wrapped so a page that is not yet created, or that throws, does not
        // stop the others.
        try {
            fragmnet_motion.onCompleteRefresh();
        } catch (Exception e) {

        }
        try {
            fragmnet_sleep.onCompleteRefresh();
        } catch (Exception e) {

        }
        try {
            fragmnet_xinlv.onCompleteRefresh();
        } catch (Exception e) {

        }
    }

    /**
     * Downloads health data from the bracelet and stores each day's results in SQLite; progress
     * and the final end are posted to the main thread.
     */
    private void getBLEData(final OnMoveDown.OnData ondata) {
        if (MyApplication.bracelet != null) {
            MyApplication.bracelet.getHealthData(7005, new HealthDataBack() {

                @Override
                public void onDayMovement(HealthData_Movement mHealthData_Movement) {
                    super.onDayMovement(mHealthData_Movement);
                    Log.d("hrj", "onDayMovement: ");
                    // Loads the row for the reported day or a new one, fills its date when new,
                    // stores this day's movement JSON, and makes it the selection before saving.
                    SQLite_HealthData sh = getSQLite_HealthData(mHealthData_Movement.getmHealthData_Date().toid());
                    if (sh.getTime_data() == null) {
                        sh.setTime_data(mHealthData_Movement.getmHealthData_Date().toid());
                    }

                    sh.setMotion_data(new Gson().toJson(mHealthData_Movement));
                    ((MyApplication) getActivity()
                            .getApplicationContext()).setSqlite_healthdata(sh);
                    savaBLEData(sh);
                    Log.d("hrj", "onDayMovement: " + sh.getTime_data());

                }

                @Override
                public void onDaySleep(HealthData_Sleep mHealthData_Sleep) {
                    Log.d("hrj", "onDaySleep: ");
                    // Sleep for a single day follows the same path as movement, writing only the
                    // sleep JSON column.
                    super.onDaySleep(mHealthData_Sleep);
                    SQLite_HealthData sh = getSQLite_HealthData(mHealthData_Sleep.getmHealthData_Date().toid());
                    if (sh.getTime_data() == null) {
                        sh.setTime_data(mHealthData_Sleep.getmHealthData_Date().toid());
                    }
                    sh.setSleep_data(new Gson().toJson(mHealthData_Sleep));

                    ((MyApplication) getActivity()
                            .getApplicationContext()).setSqlite_healthdata(sh);
                    savaBLEData(sh);
                    Log.d("hrj", "onDaySleep: " + sh.getTime_data());
                }

                @Override
                public void onDayHeartRate(HealthData_HeartRate mHealthData_HeartRate) {
                    Log.d("hrj", "onDayHeartRate: ");
                    // Heart rate for a single day follows the same path, writing only the
                    // heart-rate JSON column.
                    super.onDayHeartRate(mHealthData_HeartRate);
                    SQLite_HealthData sh = getSQLite_HealthData(mHealthData_HeartRate.getmHealthData_Date().toid());
                    if (sh.getTime_data() == null) {
                        sh.setTime_data(mHealthData_HeartRate.getmHealthData_Date().toid());
                    }
                    sh.setHeartrate_data(new Gson().toJson(mHealthData_HeartRate));

                    ((MyApplication) getActivity()
                            .getApplicationContext()).setSqlite_healthdata(sh);
                    savaBLEData(sh);
                    Log.d("hrj", "onDayHeartRate: " + sh.getTime_data());
                }

                @Override
                public void onALLDayMovement(ArrayList<HealthData_Movement> mList_HealthData_Movement) {
                    Log.d("hrj", "onALLDayMovement: ");
                    super.onALLDayMovement(mList_HealthData_Movement);

                    for (HealthData_Movement hm : mList_HealthData_Movement
                            ) {
                        String time = hm.getmHealthData_Date().toid();
                        SQLite_HealthData sh = getSQLite_HealthData(time);
                        sh.setTime_data(hm.getmHealthData_Date().toid());
                        sh.setMotion_data(new Gson().toJson(hm));
                        savaBLEData(sh);
                    }
                }

                @Override
                public void onALLDaySleep(ArrayList<HealthData_Sleep> mList_HealthData_Sleep) {
                    Log.d("hrj", "onALLDaySleep: ");
                    super.onALLDaySleep(mList_HealthData_Sleep);

                    for (HealthData_Sleep hm : mList_HealthData_Sleep
                            ) {
                        String time = hm.getmHealthData_Date().toid();
                        SQLite_HealthData sh = getSQLite_HealthData(time);
                        sh.setTime_data(hm.getmHealthData_Date().toid());
                        sh.setSleep_data(new Gson().toJson(hm));
                        savaBLEData(sh);
                    }
                }

                @Override
                public void onALLDayHeartRate(ArrayList<HealthData_HeartRate> mList_HealthData_HeartRate) {
                    Log.d("hrj", "onALLDayHeartRate: ");
                    super.onALLDayHeartRate(mList_HealthData_HeartRate);
                    for (HealthData_HeartRate hm : mList_HealthData_HeartRate
                            ) {
                        String time = hm.getmHealthData_Date().toid();
                        SQLite_HealthData sh = getSQLite_HealthData(time);
                        sh.setTime_data(hm.getmHealthData_Date().toid());
                        sh.setHeartrate_data(new Gson().toJson(hm));
                        savaBLEData(sh);
                    }
                }

                // Progress is forwarded on the main thread since ondata drives views.
                @Override
                public void onProgress(final int i) {
                    super.onProgress(i);
                    Log.d("hrj ", "onProgress: " + i);
                    UiKit.runOnMainThreadAsync(new Runnable() {
                        @Override
                        public void run() {
                            ondata.onProgress(i);
                        }
                    });
                }

                // The whole download is finished here; end runs on the main thread, and with isend
                // set it closes the loading screen and reloads today.
                @Override
                public void finalEnd() {
                    super.finalEnd();
                    Log.d("hrj ", "finalEnd: ");
                    UiKit.runOnMainThreadAsync(new Runnable() {
                        @Override
                        public void run() {
                            onMoveDown.end();
                        }
                    });
                }
            });
        }
    }

    /**
     * Returns the first row stored for the given day, or a new empty row when there is none.
     */
    private SQLite_HealthData getSQLite_HealthData(String time) {
        SQLite_HealthData sh;
        List<SQLite_HealthData> list = SqLiteTool.findAllByWhere(getActivity(), SQLite_HealthData.class, "time_data='" + time + "'");
        if (list.size() != 0) {
            sh = list.get(0);
        } else {
            sh = new SQLite_HealthData();
        }
        return sh;
    }

    /**
     * Inserts the row when no row has its day yet, otherwise updates it; the lookup uses the row's
     * time_data, so it must be set first.
     */
    private void savaBLEData(SQLite_HealthData sh) {
        if (SqLiteTool.findAllByWhere(getActivity(), SQLite_HealthData.class, "time_data='" + sh.getTime_data() + "'").size() == 0) {
            SqLiteTool.save(getActivity(), sh);
            Log.d("hrj", "savaBLEData: 是新数据");
        } else {
            SqLiteTool.update(getActivity(), sh);
            Log.d("hrj", "savaBLEData: 更新数据库");
        }
    }

    /**
     * Sorts rootList in place and reorders firstList and secondList to match, returning for each
     * sorted position the original index.
     */
    public static List listSort(List rootList, List firstList, List secondList) {
        List<String> list = new ArrayList();
        List<Integer> indexList = new ArrayList();
        List<String> tempList = new ArrayList();
        for (int i = 0; i < rootList.size(); i++) {
            list.add(i, rootList.get(i).toString());
        }
        // Original order is saved as strings before sorting so each element's original position
        // can be found afterwards.
        Collections.sort(rootList);
        for (int i = 0; i < rootList.size(); i++) {
            // indexOf returns the first match, so duplicate values all map to the same original
            // index; e.g. rootList B, A, C sorts to A, B, C with indexList 1, 0, 2.
            indexList.add(list.indexOf(rootList.get(i)));
        }
        for (int i = 0; i < firstList.size(); i++) {
            tempList.add(firstList.get(indexList.get(i)).toString());//tempList中存放的是字符串
        }
        // The reordered values are inserted at positions 0 to n-1, ahead of the existing entries,
        // so the first n entries are in sorted order.
        for (int i = 0; i < tempList.size(); i++) {
            firstList.add(i, tempList.get(i));
        }
        List<String> tempList1 = new ArrayList();
        for (int i = 0; i < secondList.size(); i++) {
            tempList1.add(secondList.get(indexList.get(i)).toString());//tempList1中存放的是字符串
        }
        for (int i = 0; i < tempList1.size(); i++) {
            secondList.add(i, tempList1.get(i));
        }
        return indexList;
    }
}
