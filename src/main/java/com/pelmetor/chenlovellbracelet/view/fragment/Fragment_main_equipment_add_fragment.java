/*
 * One page of the add-device flow, with its layout picked by getFragment. Only the
 * fra_main_equ_add_2 layout gets a list, which shows the public devices list with each device's
 * name and signal strength. Tapping a row marks it with a check icon and hands its device to the
 * host Activity_Main_Equipment_Add through onSelectDevice.
 */
package com.pelmetor.chenlovellbracelet.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmetor.chenlovellbracelet.R;
import com.pelmetor.chenlovellbracelet.model.BluetoothDevice;
import com.pelmetor.chenlovellbracelet.view.activity.Activity_Main_Equipment_Add;

import java.util.ArrayList;

public class Fragment_main_equipment_add_fragment extends Fragment {
    View view;
    /**
     * Layout to inflate. getFragment overwrites it before onCreateView reads it;
     * fra_main_equ_add_1 is used when the fragment is built another way.
     */
    int r_id = R.layout.fra_main_equ_add_1;
    ListView list;
    /**
     * Filled from outside; the adapter reads it for count and rows, so it must be set before the
     * list draws.
     */
    public ArrayList<BluetoothDevice> devices;
    public MyAdapter adapter;
    /**
     * Position of the marked row; -1 means none, so no check icon shows until a tap.
     */
    int select = -1;

    public static Fragment_main_equipment_add_fragment getFragment(int id) {
        Fragment_main_equipment_add_fragment frg = new Fragment_main_equipment_add_fragment();
        frg.r_id = id;
        return frg;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(r_id, container, false);
        initview();
        return view;
    }

    private void initview() {
        //进入添加设备的引导帧
        if (r_id == R.layout.fra_main_equ_add_2) {
            //搜索设备的帧
            list = (ListView) view.findViewById(R.id.fra_main_equ_add_list);
            adapter = new MyAdapter();
            list.setAdapter(adapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Stores the tap and redraws so only that row shows the check icon, then
                        // passes its device to the host, which must be
                        // Activity_Main_Equipment_Add.
                        select = position;
                        adapter.notifyDataSetChanged();
                        ((Activity_Main_Equipment_Add) getActivity()).onSelectDevice.onSelect(devices.get
                                (position).getDevice());
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return devices.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = getActivity().getLayoutInflater().inflate(R.layout.listview_item_fra_main_equ_add, null, false);
            TextView tv = (TextView) convertView.findViewById(R.id.fra_main_equ_add_listitem_tv_title);
            tv.setText(devices.get(position).getName());
            TextView tv_signal = (TextView) convertView.findViewById(R.id.fra_main_equ_add_listitem_tv_signal);
            // The RSSI number is shown as plain text through string concatenation.
            tv_signal.setText("" + devices.get(position).getRssi());
            // Visibility is set in both branches because rows are recycled, and a reused row must
            // lose the icon it had.
            if (select == position) {
                convertView.findViewById(R.id.fra_main_equ_add_listitem_iv_selecet).setVisibility(View.VISIBLE);
            } else {
                convertView.findViewById(R.id.fra_main_equ_add_listitem_iv_selecet).setVisibility(View.INVISIBLE);
            }
            return convertView;
        }
    }
}
