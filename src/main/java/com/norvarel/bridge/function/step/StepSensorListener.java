package com.norvarel.bridge.function.step;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.norvarel.framework.core.utils.PreferenceUtil;

import java.util.Calendar;

/**
 * Records the step counter value on the first sensor event of each day
 * and reports the steps counted since then
 *
 */
public class StepSensorListener implements SensorEventListener {

    private Context context;
    private long lastDate = 0;
    private int baseline = -1;
    private int steps;

    public StepSensorListener(Context context) {
        this.context = context;
    }

    /**
     * Only the day of the month is compared, not the month or the year.
     */
    public static int getDayOfMonth() {

        Calendar c = Calendar.getInstance();
        return c.get(Calendar.DAY_OF_MONTH);
    }

    public int getSteps() {
        return this.steps;
    }

    public int getBaseline() {
        return this.baseline;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // The sensor reports a float running total. The cast drops the fraction.
        int reading = (int) event.values[0];


        if (baseline == -1) {
            // baseline not loaded yet: read the saved counter value and its day from preferences
            baseline = PreferenceUtil.getInt(context, "key_record_step_counter", 0);
            lastDate = (Long) PreferenceUtil.getValue(context, "key_record_step_date", 0L);
        }

        // Without a saved day, lastDate is 0 and the first event takes the new-day branch, since no
        // day of the month is 0.
        long today = getDayOfMonth();
        if (lastDate == today) {
            // Example: baseline 5000 and a reading of 5300 give 300 steps.
            if (reading >= baseline) {
                steps = reading - baseline;
            } else {
                // A reading below the baseline means the running total has restarted. The new
                // reading itself counts as today's steps, and 0 becomes the baseline, saved as well.
                steps = reading;
                baseline = 0;
                PreferenceUtil.putValue(context, "key_record_step_counter", 0);
            }
        } else {
            // The first event of a day stores the date, the time and the reading. That reading
            // becomes the baseline, so the day starts at 0 steps.
            PreferenceUtil.putValue(context, "key_record_step_date", today);
            PreferenceUtil.putValue(context, "key_today_first_time", System.currentTimeMillis());
            PreferenceUtil.putValue(context, "key_record_step_counter", reading);
            lastDate = today;
            steps = 0;
            baseline = reading;
        }


    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        ;
    }
}
