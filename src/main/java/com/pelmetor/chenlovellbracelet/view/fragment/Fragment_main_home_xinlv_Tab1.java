/*
 * Shows the average heart rate for the current clock hour as a bare number without a unit. It uses
 * the same hour window and 50 to 130 filter as the parent's onStart. onStart does the work, and
 * the parent also calls it directly after a refresh.
 */
package com.pelmetor.chenlovellbracelet.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmetor.chenlovellbracelet.MyApplication;
import com.pelmetor.chenlovellbracelet.R;
import com.pelmetor.chenlovellbracelet.sqlite.model.SQLite_HealthData;
import com.pelmetor.chenlovellbracelet.tool.OftenUseTool;
import com.google.gson.Gson;
import com.callemex.framework.bracelet.model.HealthData_HeartRate;
import com.callemex.framework.bracelet.model.HealthData_HeartRate_Item;

public class Fragment_main_home_xinlv_Tab1 extends Fragment {

    View rootview;
    TextView tv_size;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fra_main_home_xinlv_tab1, null);
        tv_size = (TextView) rootview.findViewById(R.id.fra_main_home_xinlv_tab1_tv_size);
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
                for (HealthData_HeartRate_Item hdhitem : hdh.getHeartrate_items()) {
                    // leiji is the running total of to_last_mins. An item counts when that total
                    // lies in fw_min..fw_max inclusive.
                    leiji += hdhitem.getTo_last_mins();
                    if (fw_min <= leiji && leiji <= fw_max && hdhitem.getValue() <= 130 && hdhitem.getValue() >= 50) {
                        count += hdhitem.getValue();
                        size++;
                    }
                }
                // Shows the truncating average, or 0 when no reading is kept. With no stored
                // record or a null parse the label keeps its previous text, since there is no else
                // branch.
                tv_size.setText((size != 0) ? (count / size) + "" : "0");
            }
        }
    }

}
