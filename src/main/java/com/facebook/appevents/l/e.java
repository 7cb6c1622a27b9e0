package com.facebook.appevents.l;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Shake detector that calls the listener whenever the acceleration magnitude, measured in g, is
 * above the threshold.
 */
public class e implements SensorEventListener {

    private a_2 a;

    public interface a_2 {
        void a();
    }


    public void a(a_2 listener) {
        this.a = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Readings are ignored until a listener is set.
        if (a == null) return;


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
        // Readings of about (9.8, 9.8, 9.8) give about 1.73 g, which is below 2.3 and does not
        // fire. The check runs on every sample, so one shake can fire several times.
        if (gForce > ACCELERATION_THRESHOLD) {
            a.a();
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
