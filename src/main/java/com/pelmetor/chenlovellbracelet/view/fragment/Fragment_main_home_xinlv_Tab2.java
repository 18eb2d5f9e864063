/*
 * Plots the current hour's heart-rate readings on MyXinlvDiagramView, keyed by minute within the
 * hour. onStart builds the map from the stored heart-rate JSON with the same window and 50 to 130
 * filter as the parent. It fills gaps up to the current minute with the average and passes the
 * map, with the hour, to the view.
 */
package com.pelmetor.chenlovellbracelet.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmetor.chenlovellbracelet.MyApplication;
import com.pelmetor.chenlovellbracelet.R;
import com.pelmetor.chenlovellbracelet.sqlite.model.SQLite_HealthData;
import com.pelmetor.chenlovellbracelet.tool.OftenUseTool;
import com.pelmetor.chenlovellbracelet.view.myview.MyXinlvDiagramView;
import com.google.gson.Gson;
import com.callemex.framework.bracelet.model.HealthData_HeartRate;
import com.callemex.framework.bracelet.model.HealthData_HeartRate_Item;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class Fragment_main_home_xinlv_Tab2 extends Fragment {

    View rootview;
    MyXinlvDiagramView myxinlvdiagramview;
    HashMap<Integer, Integer> datas;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fra_main_home_xinlv_tab2, null);
        myxinlvdiagramview = (MyXinlvDiagramView) rootview.findViewById(R.id.fra_main_home_xinlv_tab2_myxinlvdiagramview);
        return rootview;
    }

    @Override
    public void onStart() {
        super.onStart();
        SQLite_HealthData sh = ((MyApplication) getActivity().getApplicationContext()).getSqlite_healthdata();
        if (sh != null) {
            HealthData_HeartRate hdh = new Gson().fromJson(sh.getHeartrate_data(), HealthData_HeartRate.class);
            if (hdh != null) {
                int fw_min = OftenUseTool.getTime().hour * 60;
                int fw_max = fw_min + 60;
                int leiji = 0, size = 0, count = 0;
                datas = new LinkedHashMap<Integer, Integer>();
                for (HealthData_HeartRate_Item hdhitem : hdh.getHeartrate_items()) {
                    leiji += hdhitem.getTo_last_mins();
                    if (fw_min <= leiji && leiji <= fw_max && hdhitem.getValue() <= 130 && hdhitem.getValue() >= 50) {
                        count += hdhitem.getValue();
                        size++;
                        // The key is the minute offset from the top of the hour, 0 to 60. A later
                        // item with the same offset overwrites the earlier one.
                        datas.put(leiji - fw_min, hdhitem.getValue());
                    }
                }
                // Each minute before the current one that has no reading gets the truncating
                // average. At 9:05, with 70 at minute 1 and 80 at minute 3, minutes 0, 2 and 4 get
                // 75. These are added after the real keys, so the map is not in minute order.
                if (size != 0)
                    for (int i = 0; i < OftenUseTool.getTime().minute; i++)
                        if (!datas.containsKey(i))
                            datas.put(i, count / size);
                myxinlvdiagramview.setData(OftenUseTool.getTime().hour,datas);
            }
        }
    }

}
