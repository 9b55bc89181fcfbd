/*
 * Checks step counting from the cumulative step-counter sensor. The first reading becomes the
 * offset and later readings count from it, a new listener continues from the saved offset, and a
 * reading below the offset restarts the count.
 */
package com.norvarel.bridge.function.step;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class StepCounterManagerTest {

    @Test
    public void stepCounterEventsGiveTodaysSteps() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        sensors.addSensor(counter);

        // init registers the manager's sensor listener, so the shadow sensor manager delivers both
        // events to it.
        StepCounterManager.getInstance().init(app);
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[]{5000}).build());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[]{5300}).build());

        assertEquals(300, StepCounterManager.getInstance().getStepCount());
        assertEquals(5000, StepCounterManager.getInstance().getStepOffset());

        // A new listener stands for a process restart; it picks up the saved offset 5000, so 5400
        // - 5000 = 400.
        StepSensorListener afterRestart = new StepSensorListener(app);
        afterRestart.onSensorChanged(SensorEventBuilder.newBuilder(counter, new float[]{5400}).build());
        assertEquals(400, afterRestart.getSteps());

        // 100 is below the 5000 offset, as after a reboot resets the counter, so the raw value
        // counts as the day's steps.
        afterRestart.onSensorChanged(SensorEventBuilder.newBuilder(counter, new float[]{100}).build());
        assertEquals(100, afterRestart.getSteps());
        // A further new listener reads 150 as 150, so the reset left an offset of 0 behind.
        StepSensorListener afterReboot = new StepSensorListener(app);
        afterReboot.onSensorChanged(SensorEventBuilder.newBuilder(counter, new float[]{150}).build());
        assertEquals(150, afterReboot.getSteps());
    }
}
