/*
 * Lazily creates one shared instance that, once init is called, registers a single
 * StepSensorListener with the default step-counter sensor and passes on its step count and
 * baseline. Before init, or on a device without that sensor, both getters return 0. Sensor
 * presence is checked separately through the package manager's step-counter feature flag, which
 * needs init to have stored a context first.
 */
package com.norvarel.bridge.function.step;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

/**
 * 系统提供的计步器管理类
 *
 */
public class StepCounterManager {

    private Context context;
    private static StepCounterManager instance;
    private StepSensorListener stepListener;

    private StepCounterManager() {

    }

    /**
     * 单例模式
     */
    public static synchronized StepCounterManager getInstance() {
        if (instance == null)
            instance = new StepCounterManager();
        return instance;
    }

    /**
     * Keeps the app context and registers a step listener with the step-counter sensor, once.
     */
    public synchronized void init(Context context) {
        // The application context is kept, so this long-lived singleton does not hold on to the
        // caller's activity.
        this.context = context.getApplicationContext();
        SensorManager sensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        // The listener check makes repeated init calls register only once; without a step-counter
        // sensor nothing is registered and the listener stays null.
        if (sensor != null && stepListener == null) {
            stepListener = new StepSensorListener(this.context);
            sensorManager.registerListener(stepListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /**
     * 获取步数
     */
    public int getStepCount() {
        return stepListener == null ? 0 : stepListener.getSteps();
    }

    /**
     * 获取基线步数
     */
    public int getStepOffset() {
        return stepListener == null ? 0 : stepListener.getBaseline();
    }

    /**
     * 设备是否存在计步器
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public boolean hasStepSensor() {
        return context == null ? false : context.getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER);
    }

    public String getStepSensorFlag() {
        // Gives "0" when the feature is present and "1" when it is absent or init has not run yet.
        return this.hasStepSensor() ? "0" : "1";
    }
}
