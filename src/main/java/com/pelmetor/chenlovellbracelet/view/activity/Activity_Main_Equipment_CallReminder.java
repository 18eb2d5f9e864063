/*
 * Lets the user turn a call reminder on or off and pick a number from a seek bar, then starts or
 * stops Service_CallReminder when the title bar's OK control is released. The chosen value is the
 * seek bar progress plus 3. It is passed to the service as an extra and saved to shared
 * preferences under that same key. Turning the switch off stops the service and removes the key,
 * so the key's presence is what marks the reminder as on when initdata reads it back. onCreate
 * must call initview before initdata, because initdata uses the views that initview finds.
 */
package com.pelmetor.chenlovellbracelet.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.pelmetor.chenlovellbracelet.R;
import com.pelmetor.chenlovellbracelet.service.Service_CallReminder;
import com.pelmetor.chenlovellbracelet.tool.OftenUseTool;
import com.pelmetor.chenlovellbracelet.tool.function.MoveMonitor;
import com.pelmetor.chenlovellbracelet.tool.function.OnMoveMonitorListener;
import com.callemex.framework.bracelet.util.TimeUtils;

public class Activity_Main_Equipment_CallReminder extends AppCompatActivity {
    /**
     * view is the inflated root, kept so a right swipe on it can close the screen; ll is the
     * settings panel, shown only while the switch is on.
     */
    View view,ll;
    ImageView ib_switch;
    ToggleButton tb_switch;
    SeekBar sb_number;
    TextView tv_sleepnumber;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view=getLayoutInflater().inflate(R.layout.activity_main_equipment_call_reminder,null,false);
        setContentView(view);
        initview();
        initdata();
    }

    private void initview() {
        //标题栏
        findViewById(R.id.act_information_titlebar_ib_back).setOnTouchListener(new MoveMonitor(new OnMoveMonitorListener() {
            @Override
            public void onUp() {
                super.onUp();
                onBackPressed();
            }
        }));
        ((TextView)findViewById(R.id.act_information_titlebar_tv_title)).setText(R.string.call_reminder);
        findViewById(R.id.act_information_titlebar_tv_ok).setOnTouchListener(new MoveMonitor(new OnMoveMonitorListener() {
            @Override
            public void onUp() {
                super.onUp();
                //保存并启动服务
                Intent intent=new Intent(getApplicationContext(),Service_CallReminder.class);
                // The switch and seek bar are read only at release time, so changes are not saved
                // if the user leaves by back or swipe instead. Example: progress 5 sends and
                // stores 8.
                if (tb_switch.isChecked()){
                    intent.putExtra("Service_CallReminder_KEY_SLEEP",sb_number.getProgress() + 3);
                    startService(intent);
                    OftenUseTool.saveInfoSharedPreferences(getApplicationContext(),
                            "Service_CallReminder_KEY_SLEEP", ""+(sb_number.getProgress() + 3));
                }else{
                    stopService(intent);
                    OftenUseTool.removeInfoSharedPreferences(getApplicationContext(),"Service_CallReminder_KEY_SLEEP");
                }
                onBackPressed();
            }
        }));
        ib_switch=(ImageView)findViewById(R.id.act_main_equ_call_rem_iv_switch);
        tb_switch=(ToggleButton) findViewById(R.id.act_main_equ_call_rem_tb_switch);
        tb_switch.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                // The icon and panel update after a 200 ms delay through TimeUtils; ll is assigned
                // below this listener, which works because any check change comes later, from
                // initdata or the user.
                new TimeUtils().sleep(200, new TimeUtils.BaseBack() {
                    @Override
                    public void onBack() {
                        if (!isChecked){
                            ib_switch.setImageResource(R.mipmap.off);
                            ll.setVisibility(View.GONE);
                        }else{
                            ib_switch.setImageResource(R.mipmap.on);
                            ll.setVisibility(View.VISIBLE);
                        }
                    }
                });

            }
        });
        ll=findViewById(R.id.act_main_equ_call_rem_ll);
        // Hidden at start because initdata's setChecked(false) on an already unchecked switch
        // fires no change event, so the listener would never hide it.
        ll.setVisibility(View.GONE);
        tv_sleepnumber=(TextView)findViewById(R.id.act_main_equ_call_rem_tv_sleepnumber);
        sb_number=(SeekBar) findViewById(R.id.act_main_equ_call_rem_sb_number);
        sb_number.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The displayed value uses the same offset of 3 that is saved on OK, so progress 0
                // shows 3.
                tv_sleepnumber.setText((progress+3)+"");
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        view.setLongClickable(true);
        view.setOnTouchListener(new MoveMonitor(new OnMoveMonitorListener() {
            @Override
            public void onRightMove() {
                onBackPressed();
            }
        }));
    }

    private void initdata() {
        // The reminder counts as on whenever the key exists, whatever its value.
        if (!OftenUseTool.hasInfoSharedPreferences(getApplicationContext(),"Service_CallReminder_KEY_SLEEP")){
            tb_switch.setChecked(false);
        }else{
            // A missing value falls back to "8", which maps back to progress 5; parseInt throws
            // NumberFormatException on a non-numeric string.
            tb_switch.setChecked(true);
            // the stored value is progress + 3
            sb_number.setProgress(Integer.parseInt(OftenUseTool.getInfoSharedPreferences(getApplicationContext(),"Service_CallReminder_KEY_SLEEP","8")) - 3);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super so the slide animation replaces the default closing transition.
        this.overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
    }
}
