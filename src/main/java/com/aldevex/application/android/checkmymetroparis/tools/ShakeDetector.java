package com.aldevex.application.android.checkmymetroparis.tools;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * A class that handles shake detection.
 */
public class ShakeDetector implements SensorEventListener {
	  private OnShakeListener mShakeListener;
	  /**
	   * Compared with the largest signed axis value. A strong negative acceleration alone does not
	   * count.
	   */
	  private static final int MIN_SHAKE_ACCELERATION = 5;
	  private static final int MIN_MOVEMENTS = 2;
	  private static final int MAX_SHAKE_DURATION = 500;

	  private static final int X = 0;
	  private static final int Y = 1;
	  private static final int Z = 2;

	  private float[] mGravity = null;
	  private float[] mLinearAcceleration = { 0, 0, 0 };
	  long startTime = 0;
	  int moveCount = 0;
	  
	  public ShakeDetector(OnShakeListener listener) {
	    mShakeListener = listener;
	  }

	  public interface OnShakeListener {
	    public void onShake();
	  }
	  
	  @Override
	  public void onAccuracyChanged(Sensor sensor, int accuracy) { }

	  /**
	   * A shake is more than MIN_MOVEMENTS, so three, readings above the threshold within 500 ms
	   * of the first one. A reading after that window resets the count without counting itself.
	   */
	  public void onSensorChanged(SensorEvent event) {
	    // Cache the acceleration values returned by the sensor.
	    setCurrentAcceleration(event);

	    // If the acceleration exceeds a threshold, track the movement.
	    if (getMaxCurrentLinearAcceleration() > MIN_SHAKE_ACCELERATION) {
	      long now = System.currentTimeMillis();

	      // A startTime of 0 means no shake is being tracked.
	      if (startTime == 0) startTime = now;

	      long elapsedTime = now - startTime;

	      if (elapsedTime > MAX_SHAKE_DURATION) {
	        resetShakeDetection();
	      } else {
	        moveCount++;

	        if (moveCount > MIN_MOVEMENTS) {
	          mShakeListener.onShake();
	          resetShakeDetection();
	        }
	      }
	    }
	  }
	  private void setCurrentAcceleration(SensorEvent event) {
	    // Low-pass filter isolates gravity; the remainder is the linear acceleration.
	    final float alpha = 0.8f;

	    // Each reading moves the gravity estimate 20% toward it. The first reading is taken as
	    // gravity, so a phone at rest starts with no linear acceleration.
	    if (mGravity == null) mGravity = event.values.clone();
	    mGravity[X] = alpha * mGravity[X] + (1 - alpha) * event.values[X];
	    mGravity[Y] = alpha * mGravity[Y] + (1 - alpha) * event.values[Y];
	    mGravity[Z] = alpha * mGravity[Z] + (1 - alpha) * event.values[Z];

	    mLinearAcceleration[X] = event.values[X] - mGravity[X];
	    mLinearAcceleration[Y] = event.values[Y] - mGravity[Y];
	    mLinearAcceleration[Z] = event.values[Z] - mGravity[Z];
	  }
	  private float getMaxCurrentLinearAcceleration() {
	    float maxLinearAcceleration = mLinearAcceleration[X];

	    if (mLinearAcceleration[Y] > maxLinearAcceleration) {
	      maxLinearAcceleration = mLinearAcceleration[Y];
	    }

	    if (mLinearAcceleration[Z] > maxLinearAcceleration) {
	      maxLinearAcceleration = mLinearAcceleration[Z];
	    }

	    return maxLinearAcceleration;
	  }

	  private void resetShakeDetection() {
	    startTime = 0;
	    moveCount = 0;
	  }
}
