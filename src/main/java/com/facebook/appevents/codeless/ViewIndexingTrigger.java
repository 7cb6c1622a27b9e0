/*
 * Turns sensor readings into a shake callback. Each reading's first three values are divided by
 * standard gravity, the length of that vector is taken in g, and the registered listener is called
 * when the length exceeds 2.3.
 */
package com.facebook.appevents.codeless;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ViewIndexingTrigger implements SensorEventListener {

    private OnShakeListener mListener;

    public interface OnShakeListener {
        void onShake();
    }


    public void setOnShakeListener(OnShakeListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // With no listener set, readings are dropped before any math is done.
        if (mListener == null) return;


        float gx = event.values[0];
        float gy = event.values[1];
        float gz = event.values[2];

        // 归一化
        gx = gx / SensorManager.GRAVITY_EARTH;
        gy = gy / SensorManager.GRAVITY_EARTH;
        gz = gz / SensorManager.GRAVITY_EARTH;

        // 得到加速度的模（以g为单位）
        double gForce = Math.sqrt((double) gx * gx + (double) gy * gy + (double) gz * gz);

        // 晃动的阈值
        final float ACCELERATION_THRESHOLD = 2.3f;
        // Example: a resting reading of (0, 0, 9.81) gives about 1 g, so no shake. About 22.6
        // along one axis is needed to pass 2.3 g. The callback fires once per reading above the
        // threshold, so a long shake can call it many times.
        if (gForce > ACCELERATION_THRESHOLD) {
            mListener.onShake();
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
