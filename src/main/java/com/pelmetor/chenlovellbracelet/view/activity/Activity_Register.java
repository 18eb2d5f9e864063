/*
 * Hosts the registration fragment and goes back to Activity_Select_LogAndReg through the back
 * icon, the system back key or a right swipe on the root view. Touches that reach the activity
 * close the fragment's dropdown and hide the soft keyboard. The INTERNET permission is requested
 * at creation if it is not already granted.
 */
package com.pelmetor.chenlovellbracelet.view.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.pelmetor.chenlovellbracelet.R;
import com.pelmetor.chenlovellbracelet.tool.AndroidTool;
import com.pelmetor.chenlovellbracelet.tool.function.MoveMonitor;
import com.pelmetor.chenlovellbracelet.tool.function.OnMoveMonitorListener;
import com.pelmetor.chenlovellbracelet.view.fragment.Fragment_register_fragment;

public class Activity_Register extends AppCompatActivity {
    View view;
    Fragment_register_fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view=getLayoutInflater().inflate(R.layout.activity_register,null,false);
        setContentView(view);
        fragment=new Fragment_register_fragment();
        // commitAllowingStateLoss lets the replace go through even after state has been saved;
        // fragment is assigned here before any touch can reach onTouchEvent, which calls
        // dismissDropDown on it.
        getSupportFragmentManager().beginTransaction().replace(R.id.act_register_fragment,fragment).commitAllowingStateLoss();
        initView();
        // Requests only when the check fails, using request code 0.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.INTERNET)!= PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.INTERNET},0);
        }
    }

    private void initView() {
        //返回按键

        findViewById(R.id.act_register_iv_back).setOnTouchListener(new MoveMonitor(new OnMoveMonitorListener() {
            @Override
            public void onUp() {
                super.onUp();
                // Opens the selection screen with the slide animation, then finishes this screen
                // explicitly, where onBackPressed leaves finishing to super.
                AndroidTool.startActivityAndAnim(Activity_Register.this,Activity_Select_LogAndReg.class,R.anim.push_right_in,R.anim.push_right_out);
                Activity_Register.this.finish();
            }
        }));
        //右滑返回
        view.setLongClickable(true);
        view.setOnTouchListener(new MoveMonitor(new OnMoveMonitorListener() {
            @Override
            public void onTouch(View v, MotionEvent event) {
                // The long-clickable root takes the touches that no child consumed, so they never
                // reach the activity's onTouchEvent; hand them on to it.
                onTouchEvent(event);
            }
            @Override
            public void onRightMove() {
                onBackPressed();
            }
        }));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent only gets touches that no child view consumed (the root view hands
        // them on), so tapping empty space closes the dropdown and hides the keyboard.
        fragment.dismissDropDown();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(),0);
        return super.onTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        // The selection screen is started before super.onBackPressed finishes this activity, so
        // the user lands there rather than on whatever came before.
        AndroidTool.startActivityAndAnim(Activity_Register.this,Activity_Select_LogAndReg.class,R.anim.push_right_in,R.anim.push_right_out);
        super.onBackPressed();
    }
}
