package com.customcamera;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stands for the maker's custom camera module (its camera screen, opened from the "photograph"
 * item of the equipment tab). Empty for now.
 */
public class Activity_MyCamera extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
