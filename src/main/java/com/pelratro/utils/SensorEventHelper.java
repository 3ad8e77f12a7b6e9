/*
 * Turns a map Marker to follow the device heading. Call setCurrentMarker and
 * registerSensorListener to start and unRegisterSensorListener to stop. Events are ignored until a
 * marker is set, and each event adds the current display rotation to the sensor heading.
 */
package com.pelratro.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;
import android.view.WindowManager;

import com.amap.api.maps2d.model.Marker;

/**
 * 方向传感器：让定位标记随手机朝向转动
 */
public class SensorEventHelper implements SensorEventListener {

	private SensorManager mSensorManager;
	private Sensor mSensor;
	private Context mContext;
	private Marker mMarker;

	public SensorEventHelper(Context context) {
		mContext = context;
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
	}

	public void registerSensorListener() {
		mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
	}

	public void unRegisterSensorListener() {
		mSensorManager.unregisterListener(this, mSensor);
	}

	public void setCurrentMarker(Marker marker) {
		mMarker = marker;
	}

	/**
	 * Example: heading 30 with the screen at 90 gives angle 120 and marker rotation 240; heading
	 * 300 with 90 gives 390 % 360 = 30 and rotation 330.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		// Events from other sensor types are dropped, and no marker is touched before
		// setCurrentMarker has been called.
		if (event.sensor.getType() != Sensor.TYPE_ORIENTATION || mMarker == null) {
			return;
		}
		// values[0] 为手机朝向（正北为 0，顺时针）；加上屏幕旋转角得到界面上的朝向
		float angle = (event.values[0] + getScreenRotation()) % 360;
		// 地图标记的旋转角按逆时针计
		mMarker.setRotateAngle(360 - angle);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Converts the Surface rotation constant into degrees; ROTATION_0 and any other value give 0.
	 */
	private int getScreenRotation() {
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		switch (wm.getDefaultDisplay().getRotation()) {
			case Surface.ROTATION_90:
				return 90;
			case Surface.ROTATION_180:
				return 180;
			case Surface.ROTATION_270:
				return 270;
			default:
				return 0;
		}
	}
}
