/*
 * Builds four tab fragments in one transaction, reusing any the FragmentManager restored under the
 * tags "tab0" to "tab3", then shows only the selected one. Buttons and fragments share indices:
 * onClick finds the clicked button's index, and changeTab shows that fragment, hides the rest and
 * recolours the buttons. Image results meant for the me tab come in through onActivityResult and
 * are handed to fragments[3].
 */
package com.pelmetor.chenlovellbracelet.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.pelmetor.chenlovellbracelet.MyApplication;
import com.pelmetor.chenlovellbracelet.R;
import com.pelmetor.chenlovellbracelet.model.User;
import com.pelmetor.chenlovellbracelet.view.fragment.Fragment_main_data;
import com.pelmetor.chenlovellbracelet.view.fragment.Fragment_main_equipment;
import com.pelmetor.chenlovellbracelet.view.fragment.Fragment_main_home;
import com.pelmetor.chenlovellbracelet.view.fragment.Fragment_main_me;

/**
 * Main screen: the home, data, equipment and me tabs, each added once to act_main_fragment and
 * switched with hide/show by the bottom buttons.
 */
public class Activity_Main extends AppCompatActivity implements View.OnClickListener {
	/**
	 * Index i is the same tab in both arrays: 0 home, 1 data, 2 equipment, 3 me.
	 */
	private final Fragment[] fragments = new Fragment[4];
	private final Button[] buttons = new Button[4];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication app = (MyApplication) getApplicationContext();
		// Browsing without an account: a blank user, not saved, so the tabs can read it.
		if (app.getUser_2() == null) {
			User user = new User();
			user.setUser("");
			app.setUser(user);
		}
		setContentView(R.layout.activity_main);
		buttons[0] = (Button) findViewById(R.id.act_main_bt_home);
		buttons[1] = (Button) findViewById(R.id.act_main_bt_data);
		buttons[2] = (Button) findViewById(R.id.act_main_bt_equipment);
		buttons[3] = (Button) findViewById(R.id.act_main_bt_me);
		for (Button bt : buttons) {
			bt.setOnClickListener(this);
		}

		// After a restore the manager already holds the tabs; they are looked up by tag.
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (int i = 0; i < 4; i++) {
			// Without this lookup, a recreated activity would add a second copy of each tab on top
			// of the restored one.
			fragments[i] = fm.findFragmentByTag("tab" + i);
			if (fragments[i] == null) {
				fragments[i] = newTab(i);
				ft.add(R.id.act_main_fragment, fragments[i], "tab" + i);
			}
		}
		// commitAllowingStateLoss does not throw if the state has already been saved; the commit
		// may then be lost on restore.
		ft.commitAllowingStateLoss();
		// Always opens on home, even after a restore that was showing another tab.
		changeTab(0);
	}

	private Fragment newTab(int i) {
		switch (i) {
			case 0:
				return new Fragment_main_home();
			case 1:
				return new Fragment_main_data();
			case 2:
				return new Fragment_main_equipment();
			default:
				return new Fragment_main_me();
		}
	}

	private void changeTab(int index) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < 4; i++) {
			if (i == index) {
				ft.show(fragments[i]);
				buttons[i].setTextColor(Color.parseColor("#408fc6"));
			} else {
				ft.hide(fragments[i]);
				buttons[i].setTextColor(Color.parseColor("#b4b4b6"));
			}
		}
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
		// Compares by identity against the four stored buttons, so a click from any other view
		// changes nothing.
		for (int i = 0; i < 4; i++) {
			if (v == buttons[i]) {
				changeTab(i);
			}
		}
	}

	/**
	 * Fragment_main_me starts the gallery and camera but does not take the result; the avatar
	 * arrives here. The mask drops the fragment index the support library puts in the high bits.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For example, a request code of 0x20003 becomes 3 and matches the fragment's constant.
		int code = requestCode & 0xffff;
		if (resultCode == RESULT_OK && (code == Fragment_main_me.SELECT_PICTURE || code == Fragment_main_me.SELECT_CAMER)) {
			Bitmap bitmap = Fragment_main_me.getBitmap(this, data);
			// A null bitmap leaves the avatar as it was. The cast relies on index 3 holding a
			// Fragment_main_me, which newTab guarantees.
			if (bitmap != null) {
				((Fragment_main_me) fragments[3]).setImg(bitmap);
			}
		}
	}
}
