/*
 * Drives the bracelet device screen, which has a five-row feature menu, four info fields and a
 * button that binds or unbinds. onCreateView finds the views and fills in default labels. On each
 * start, if the bracelet is connected or a "key_bind" preference exists, the fragment shows the
 * first stored SQLite_Info row. If the bracelet is connected, it also asks for fresh battery and
 * firmware data, shows it and writes it back through update or save. The bind button's label
 * decides whether it opens the add-device screen or the unbind dialog, and confirming unbind
 * clears the preferences and restores the default labels.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmetor.chenlovellbracelet.MyApplication;
import com.pelmetor.chenlovellbracelet.R;
import com.pelmetor.chenlovellbracelet.sqlite.SqLiteTool;
import com.pelmetor.chenlovellbracelet.sqlite.model.SQLite_Info;
import com.pelmetor.chenlovellbracelet.tool.AndroidTool;
import com.pelmetor.chenlovellbracelet.tool.OftenUseTool;
import com.pelmetor.chenlovellbracelet.tool.function.MoveMonitor;
import com.pelmetor.chenlovellbracelet.tool.function.OnMoveMonitorListener;
import com.pelmetor.chenlovellbracelet.view.activity.Activity_AlarmClock;
import com.pelmetor.chenlovellbracelet.view.activity.Activity_Main_Equipment_Add;
import com.pelmetor.chenlovellbracelet.view.activity.Activity_Main_Equipment_CallReminder;
import com.pelmetor.chenlovellbracelet.view.activity.Activity_Music;
import com.pelmetor.chenlovellbracelet.view.activity.Activity_Sedentary_Reminder;
import com.pelmetor.chenlovellbracelet.view.activity.Activity_ShowAllView;
import com.customcamera.Activity_MyCamera;
import com.callemex.framework.bracelet.Bracelet;
import com.callemex.framework.bracelet.model.Command_GetEquipmentBasicInformation;
import com.callemex.framework.bracelet.myinterface.BaseBack_Command;
import com.callemex.framework.bracelet.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.List;

import org.kymjs.kjframe.ui.ViewInject;

public class Fragment_main_equipment extends Fragment {

    /**
     * Root view from onCreateView; initview looks up every child through it, so it must be set
     * first.
     */
    private View view;
    private ListView list;
    TextView tv_equipmentname, tv_synchronization_time, tv_firmware_version, tv_battery_margin;
    Button bt_bindequipment;
    /**
     * Menu titles, filled in initview because getString needs the fragment attached. Index i pairs
     * with items_icon[i], and the click switch relies on the same order, so all three must change
     * together.
     */
    private String[] items_name;
    private int[] items_icon = {R.mipmap.notification_bell, R.mipmap.clock, R.mipmap.cam, R.mipmap.music, R.mipmap.sitting};
    private MyListViewAdapter adpter;
    /**
     * Whether the call-reminder row shows its on or off marker. getView unboxes it, so initdata
     * sets it false before the list first draws, and onStart reloads it from preferences.
     */
    Boolean isCallOpen;
    /**
     * Device record shared by onStart, the bracelet reply and dataHandling; the reply fills it and
     * dataHandling writes it.
     */
    SQLite_Info sqLite_info;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initview must run before initdata, which sets text on the views that initview looks up.
        view = inflater.inflate(R.layout.fragment_main_equipment, container, false);
        initview();
        initdata();
        return view;
    }

    private void initview() {
        tv_equipmentname = (TextView) view.findViewById(R.id.fra_main_equ_tv_equipmentname);
        tv_synchronization_time = (TextView) view.findViewById(R.id.fra_main_equ_tv_synchronization_time);
        tv_firmware_version = (TextView) view.findViewById(R.id.fra_main_equ_tv_firmware_version);
        tv_battery_margin = (TextView) view.findViewById(R.id.fra_main_equ_tv_battery_margin);
        items_name = new String[]{getString(R.string.call_reminder), getString(R.string.alarm_clock), getString(R.string.photograph), getString(R.string.music), getString(R.string.sedentary_reminder)};
        list = (ListView) view.findViewById(R.id.fra_main_equ_lv);
        adpter = new MyListViewAdapter();
        list.setAdapter(adpter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Not connected: with no "key_bind" preference the user is told to bind, otherwise
                // told to connect; no screen opens.
                if (!MyApplication.bracelet.getIsconnet()) {
                    if (!OftenUseTool.hasInfoSharedPreferences(getActivity(), "key_bind")) {
                        ViewInject.toast(getActivity(), getString(R.string.please_bind));
                    } else {
                        ViewInject.toast(getActivity(), getString(R.string.tips_connected_bracelet));
                    }
                } else {
                    // Connected: the target screen opens after a 200 ms wait from TimeUtils. Row
                    // positions 0 to 4 map to screens in items_name order, and any other position
                    // does nothing.
                    new TimeUtils().sleep(200, new TimeUtils.BaseBack() {
                        @Override
                        public void onBack() {
                            switch (position) {
                                case 0:
                                    AndroidTool.startActivityAndAnim(getActivity(), Activity_Main_Equipment_CallReminder.class, R.anim.push_left_in, R.anim.push_left_out);
                                    break;
                                case 1:
                                    AndroidTool.startActivityAndAnim(getActivity(), Activity_AlarmClock.class, R.anim.push_left_in, R.anim.push_left_out);
                                    break;
                                case 2:
                                    AndroidTool.startActivityAndAnim(getActivity(), Activity_MyCamera.class, R.anim.push_left_in, R.anim.push_left_out);
                                    break;
                                case 3:
                                    AndroidTool.startActivityAndAnim(getActivity(), Activity_Music.class, R.anim.push_left_in, R.anim.push_left_out);
                                    break;
                                case 4:
                                    AndroidTool.startActivityAndAnim(getActivity(), Activity_Sedentary_Reminder.class, R.anim.push_left_in, R.anim.push_left_out);
                                    break;
                            }
                        }
                    });
                }
            }
        });
        bt_bindequipment = (Button) view.findViewById(R.id.fra_main_equ_bt_bindequipment);
        // The label doubles as the bound state, set by onStart and initdata. On release, a label
        // of remove_binding opens the unbind dialog, and any other label opens the add-device
        // screen.
        bt_bindequipment.setOnTouchListener(new MoveMonitor(new OnMoveMonitorListener() {
            @Override
            public void onUp() {
                super.onUp();
                if (!bt_bindequipment.getText().toString().equals(getString(R.string.remove_binding))) {
                    AndroidTool.startActivityAndAnim(getActivity(), Activity_Main_Equipment_Add.class, R.anim.push_left_in, R.anim.push_left_out);
                } else {
                    showUnbind();
                }
            }
        }));
    }

    /**
     * Resets to the unbound look: bind label, bare field titles and the call-reminder marker off.
     * Used at creation and after unbinding.
     */
    private void initdata() {
        isCallOpen = false;
        bt_bindequipment.setText(R.string.bind_equipment);
        tv_equipmentname.setText(R.string.device_name);
        tv_synchronization_time.setText(R.string.synchronization_time);
        tv_firmware_version.setText(R.string.firmware_version);
        tv_battery_margin.setText(R.string.battery_power);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloaded on every start so row 0 reflects changes made on the call-reminder screen; the
        // notify redraws it.
        isCallOpen = OftenUseTool.hasInfoSharedPreferences(getActivity(), "Service_CallReminder_KEY_SLEEP");
        adpter.notifyDataSetChanged();
        // Runs when the bracelet is connected or was bound before; otherwise the fields keep the
        // labels that initdata set.
        if (MyApplication.bracelet.getIsconnet() || OftenUseTool.hasInfoSharedPreferences(getActivity(), "key_bind")) {
            bt_bindequipment.setText(R.string.remove_binding);
            List<SQLite_Info> lists = SqLiteTool.findAll(getActivity(), SQLite_Info.class);
            // With a stored row, the cached values show at once and the later reply updates that
            // row (flag true). With no row, the reply saves a new one (flag false).
            if (lists.size() > 0) {
                //本地数据库有数据
                sqLite_info = lists.get(0);
                tv_equipmentname.setText(sqLite_info.getName());
                tv_synchronization_time.setText(getString(R.string.synchronization_time) + sqLite_info.getSynchronization_time());
                tv_firmware_version.setText(getString(R.string.firmware_version) + sqLite_info.getFirmware_version());
                // Battery is stored as a number and shown with a percent sign, e.g. 80 becomes the
                // battery title followed by "80%".
                tv_battery_margin.setText(getString(R.string.battery_power) + sqLite_info.getBattery_margin() + "%");
                readBraceletData(true);
            } else {
                //本地数据库无数据
                readBraceletData(false);
            }


        }
    }

    /**
     * Asks the connected bracelet for its basic information. On reply it shows and stores the
     * battery level, firmware version, current time as sync time and bracelet name, then persists
     * them through dataHandling(flag). Does nothing when disconnected, so the cached values stay
     * on screen.
     */
    private void readBraceletData(final Boolean flag) {
        if (MyApplication.bracelet.getIsconnet()) {

            // Without a row from onStart, the reply still needs an object to fill.
            if (sqLite_info == null) sqLite_info = new SQLite_Info();
            MyApplication.bracelet.formToExecutiveClass(new Command_GetEquipmentBasicInformation(), Bracelet.TYPE_NORMAL_DATA, Bracelet.SIZE_ONE, new
                    BaseBack_Command() {
                        @Override
                        public void onBackNotifybyte10String(LinkedHashMap<String, String> map) {
                            // The screen may be gone before the bracelet answers; its next start
                            // asks again.
                            if (!isAdded()) return;
                            // The "energe" entry must be a decimal integer string for
                            // Integer.parseInt to accept it.
                            int energe = Integer.parseInt(map.get("energe"));
                            tv_battery_margin.setText(getString(R.string.battery_power) + energe + "%");
                            sqLite_info.setBattery_margin(energe);
                            String version = map.get("version");
                            tv_firmware_version.setText(getString(R.string.firmware_version) + version);
                            sqLite_info.setFirmware_version(version);
                            // Sync time is the phone's clock at the moment of the reply, formatted
                            // as "yyyy-MM-dd HH:mm"; it is not a time sent by the bracelet.
                            String time = OftenUseTool.getTime(new SimpleDateFormat("yyyy-MM-dd HH:mm"));
                            tv_synchronization_time.setText(getString(R.string.synchronization_time) + time);
                            sqLite_info.setSynchronization_time(time);
                            String name = MyApplication.bracelet.getName();
                            tv_equipmentname.setText(name);
                            sqLite_info.setName(name);
                            dataHandling(flag);
                        }
                    });
        }
    }

    /**
     * flag true means sqLite_info came from the database and is updated in place; false means it
     * is new and is saved as another row.
     */
    private void dataHandling(Boolean flag) {
        if (flag) {
            //数据库存在相同数据
            SqLiteTool.update(getActivity(), sqLite_info);
        } else {
            //新的数据存储
            SqLiteTool.save(getActivity(), sqLite_info);
        }
    }

    /**
     * Opens the unbind confirmation in Activity_ShowAllView with the popup layout and slide
     * animations; onInit wires its two buttons once that activity exists.
     */
    public void showUnbind() {
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.popupwindow_unbind_equipment, null, false);
        Activity_ShowAllView.startAndAnim(getActivity(), contentView, R.anim.push_up_in, R.anim.push_up_out, R.anim.push_down_in, R.anim.push_down_out, new Activity_ShowAllView.InitView() {
            @Override
            public void onInit(final Activity_ShowAllView act_show) {
                act_show.findViewById(R.id.popwin_unbind_equ_bt_ok).setOnTouchListener(new MoveMonitor(new OnMoveMonitorListener() {
                    @Override
                    public void onUp() {
                        super.onUp();
                        // Confirm drops both the binding and the call-reminder preference and
                        // closes the bracelet link, so the next onStart skips the bound branch.
                        // initdata then restores the default labels, and the notify redraws row 0
                        // as off.
                        OftenUseTool.removeInfoSharedPreferences(getActivity(), "key_bind");
                        OftenUseTool.removeInfoSharedPreferences(getActivity(), "Service_CallReminder_KEY_SLEEP");
                        MyApplication.bracelet.close();
                        act_show.finish();
                        initdata();
                        adpter.notifyDataSetChanged();
                    }
                }));
                act_show.findViewById(R.id.popwin_unbind_equ_bt_cancel).setOnTouchListener(new MoveMonitor(new OnMoveMonitorListener() {
                    @Override
                    public void onUp() {
                        super.onUp();
                        act_show.finish();
                    }
                }));
            }
        });
    }

    /**
     * Builds the five menu rows from items_name and items_icon; only row 0 carries an on/off
     * marker, chosen from isCallOpen.
     */
    class MyListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items_name.length;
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
            if (convertView == null) {
                // Recycled rows are reused as they are, so icon and title are reset on every call
                // for the row's new position.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.listview_item_fra_main_equ, null, false);
            }
            ImageView iv = (ImageView) convertView.findViewById(R.id.fra_main_equ_listitem_iv_icon);
            iv.setImageResource(items_icon[position]);
            TextView tv = (TextView) convertView.findViewById(R.id.fra_main_equ_listitem_tv_title);
            tv.setText(items_name[position]);
            if (position == 0) {
                //如果是来电提醒，记得读取开关的状态
                if (isCallOpen) {
                    convertView.findViewById(R.id.fra_main_equ_listitem_tv_switch_on).setVisibility(View.VISIBLE);
                    convertView.findViewById(R.id.fra_main_equ_listitem_tv_switch_off).setVisibility(View.INVISIBLE);
                } else {
                    convertView.findViewById(R.id.fra_main_equ_listitem_tv_switch_on).setVisibility(View.INVISIBLE);
                    convertView.findViewById(R.id.fra_main_equ_listitem_tv_switch_off).setVisibility(View.VISIBLE);
                }
            }
            return convertView;
        }
    }
}
