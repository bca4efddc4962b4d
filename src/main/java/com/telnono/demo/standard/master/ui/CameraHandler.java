package com.telnono.demo.standard.master.ui;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Camera preview for CameraUtil: a SurfaceView that runs the camera's preview on its surface
 * once the surface exists. The camera is opened and released by CameraUtil.
 */
public class CameraHandler extends SurfaceView implements SurfaceHolder.Callback {
	public static final String TAG = "CameraHandler";

	private Camera camera;

	public CameraHandler(Context context, Camera camera) {
		super(context);
		this.camera = camera;
		getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		startPreview(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (holder.getSurface() == null) {
			return;
		}
		// The preview is restarted on the resized surface.
		try {
			camera.stopPreview();
		} catch (Exception e) {
			Log.d(TAG, "stopPreview: " + e.getMessage());
		}
		startPreview(holder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Nothing to do: CameraUtil releases the camera in onPause, which stops the preview.
	}

	private void startPreview(SurfaceHolder holder) {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			Log.d(TAG, "startPreview: " + e.getMessage());
		}
	}
}
