package com.shidian.SDK.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Stand-in for the maker's SDK shake detector, listening to the accelerometer through
 * SensorManager. A shake is a change of the acceleration vector between two readings of more
 * than SHAKE_THRESHOLD (m/s²); after a shake, others are ignored for interval ms.
 */
public class ShakeTools implements SensorEventListener {
	/** Change of acceleration between two readings that counts as a shake, in m/s². */
	public static final float SHAKE_THRESHOLD = 15f;

	public interface OnShakeListener {
		void OnShake();
	}

	private SensorManager sensorManager;
	private int interval;
	private OnShakeListener listener;
	private boolean started;
	private boolean hasLast;
	private float lastX, lastY, lastZ;
	private long lastShakeTime = -1;

	/**
	 * @param interval the quiet time after a shake, in ms
	 * @param vibrate  not used: the only caller passes false
	 */
	public ShakeTools(Context context, int interval, boolean vibrate) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.interval = interval;
		sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
	}

	public void setOnShakeListener(OnShakeListener listener) {
		this.listener = listener;
	}

	/** Starts listening (the quiet time starts afresh); calling it again while started does nothing. */
	public void start() {
		if (started) {
			return;
		}
		started = true;
		hasLast = false;
		lastShakeTime = -1;
		if (sensorManager != null) {
			Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			if (sensor != null) {
				sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
			}
		}
	}

	/** Stops listening; shakes are then ignored until start(). */
	public void stop() {
		if (!started) {
			return;
		}
		started = false;
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.values != null && event.values.length >= 3) {
			onAcceleration(event.values[0], event.values[1], event.values[2]);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * One accelerometer reading (m/s²); the sensor events come here. Calls the listener when the
	 * change from the previous reading is a shake, while started and outside the quiet time.
	 */
	public void onAcceleration(float x, float y, float z) {
		if (!started) {
			return;
		}
		if (!hasLast) {
			hasLast = true;
			lastX = x; lastY = y; lastZ = z;
			return;
		}
		float dx = x - lastX, dy = y - lastY, dz = z - lastZ;
		lastX = x; lastY = y; lastZ = z;
		if (Math.sqrt(dx * dx + dy * dy + dz * dz) <= SHAKE_THRESHOLD) {
			return;
		}
		long now = SystemClock.elapsedRealtime();
		if (lastShakeTime >= 0 && now - lastShakeTime < interval) {
			return;
		}
		lastShakeTime = now;
		if (listener != null) {
			listener.OnShake();
		}
	}
}
