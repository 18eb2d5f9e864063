/*
 * Shows the guide layout. The start button opens the login-or-register screen with a slide-left
 * animation and then finishes this screen.
 */
package com.pelmetor.chenlovellbracelet.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.pelmetor.chenlovellbracelet.R;
import com.pelmetor.chenlovellbracelet.tool.AndroidTool;

/**
 * First-launch guide: a welcome text and a start button that goes on to log in or register.
 */
public class Activity_Guidepage extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guidepage);
		findViewById(R.id.act_guidepage_bt_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AndroidTool.startActivityAndAnim(Activity_Guidepage.this, Activity_Select_LogAndReg.class,
						R.anim.push_left_in, R.anim.push_left_out);
				// finish takes the guide off the back stack, so Back on the next screen does not
				// return here.
				finish();
			}
		});
	}

}
