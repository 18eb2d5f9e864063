/*
 * Ties the camera's lifetime to onResume and onPause, and its preview to the surface callbacks.
 * The preview starts only when both the Camera and the SurfaceHolder exist, so whichever arrives
 * last starts it. Each bracelet event calls takePicture, and the jpeg callback writes the image
 * and restarts the preview. onPause stops the events before it sends the exit status and releases
 * the camera.
 */
package com.customcamera;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.callemex.framework.bracelet.Bracelet;
import com.callemex.framework.bracelet.model.Command_Notify_EventControl;
import com.callemex.framework.bracelet.model.Command_SetCameraControl;
import com.callemex.framework.bracelet.myinterface.BaseBack_Command;
import com.pelmetor.chenlovellbracelet.MyApplication;
import com.pelmetor.chenlovellbracelet.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;

/**
 * The camera screen (the "photograph" item of the equipment tab), the bracelet's camera
 * remote: it shows the back camera's preview, tells the bracelet the camera screen is open, and
 * takes a picture on each of the bracelet's button events, saved as a JPEG in the app's pictures
 * folder. Leaving ends the event listening and tells the bracelet.
 */
public class Activity_MyCamera extends Activity implements SurfaceHolder.Callback {
	private Camera camera;
	private SurfaceHolder surface;

	/** Saves the JPEG and lets the preview, which a picture stops, run again. */
	private final Camera.PictureCallback jpeg = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
			try {
				// createTempFile gives each picture a unique name. The app's internal files folder
				// is used when the external pictures folder is unavailable (a null dir).
				FileOutputStream out = new FileOutputStream(File.createTempFile("IMG_", ".jpg", dir != null ? dir : getFilesDir()));
				try {
					out.write(data);
				} finally {
					out.close();
				}
			} catch (IOException e) {
				Log.d("Activity_MyCamera", "picture not saved", e);
			}
			// Runs even when saving failed, so the next event still finds a live preview.
			camera.startPreview();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_camera);
		((SurfaceView) findViewById(R.id.act_camera_surface)).getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Camera.open gives the first back-facing camera, or null when there is none. preview and
		// the event listener both check for null.
		camera = Camera.open();
		preview();
		control(Command_SetCameraControl.STATUS_ENTER);
		MyApplication.bracelet.formToExecutiveClass(new Command_Notify_EventControl(), Bracelet.TYPE_EVENT_DATA, Bracelet.SIZE_ONE, new BaseBack_Command() {
			@Override
			public void onBackNotifybyte16String(LinkedHashMap<String, String> map) {
				// Guards against events that arrive after the camera has been released and set to
				// null.
				if (camera != null)
					camera.takePicture(null, null, jpeg);
			}
		});
	}

	@Override
	protected void onPause() {
		MyApplication.bracelet.stopEvent();
		control(Command_SetCameraControl.STATUS_EXIT);
		if (camera != null) {
			camera.release();
			// Cleared so that preview, surfaceDestroyed and the event callback all see that no
			// camera is held.
			camera = null;
		}
		super.onPause();
	}

	private void control(int status) {
		Command_SetCameraControl cb = new Command_SetCameraControl();
		cb.setData(status);
		MyApplication.bracelet.formToExecutiveClass(cb, Bracelet.TYPE_NORMAL_DATA, Bracelet.SIZE_ONE, null);
	}

	/** Starts the preview once both the camera and the surface are there. */
	private void preview() {
		// Called from both onResume and surfaceCreated; only the second of the two to arrive gets
		// past this check.
		if (camera == null || surface == null)
			return;
		try {
			camera.setPreviewDisplay(surface);
			camera.startPreview();
		} catch (IOException e) {
			Log.d("Activity_MyCamera", "no preview", e);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surface = holder;
		preview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Dropped so that a later onResume does not use a destroyed surface. The preview then
		// waits for the next surfaceCreated.
		surface = null;
		if (camera != null)
			camera.stopPreview();
	}
}
