/*
 * Registers the detector with Robolectric's sensor manager, sends equal readings on all three axes
 * and counts onShake calls. It checks that a reading sent before the listener is set is dropped,
 * that 1.73 g does not fire and that 2.65 g fires exactly once.
 */
package com.facebook.appevents.codeless;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** The shake detector, registered with the sensor manager, fires above 2.3 g only. */
@RunWith(RobolectricTestRunner.class)
public class ViewIndexingTriggerTest {
    private final int[] shakes = new int[1];

    @Test
    public void firesAboveThresholdOnceListenerIsSet() {
        SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(manager).addSensor(sensor);
        ViewIndexingTrigger detector = new ViewIndexingTrigger();
        manager.registerListener(detector, sensor, SensorManager.SENSOR_DELAY_UI);

        // 20 on each axis is about 3.53 g, above the threshold, yet it must not count because no
        // listener is set yet.
        send(manager, sensor, 20f);
        detector.setOnShakeListener(() -> shakes[0]++);
        // Checked after setting the listener, so it also proves the earlier reading was dropped,
        // not held back.
        assertEquals(0, shakes[0]);
        send(manager, sensor, 9.8f);
        assertEquals(0, shakes[0]);
        send(manager, sensor, 15f);
        // One event above the threshold gives exactly one call.
        assertEquals(1, shakes[0]);
    }

    /** A reading of v on each axis: 9.8 gives about 1.73 g, 15 about 2.65 g. */
    private static void send(SensorManager manager, Sensor sensor, float v) {
        shadowOf(manager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(sensor, new float[]{v, v, v}).build());
    }
}
