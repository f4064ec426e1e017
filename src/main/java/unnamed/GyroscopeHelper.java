/*
 * Integrates gyroscope readings into three running angles: register resets the state and
 * subscribes, each sensor event adds rate times elapsed time, and the callback fires only when a
 * whole-degree value changes. A null context or a device with no gyroscope leaves register and
 * unregister doing nothing.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Watches the gyroscope while a reward video plays and hands the callback the angles (degrees)
 * turned since register, whenever one of them changes.
 */
public class GyroscopeHelper implements SensorEventListener {
    public final SensorManager sensorManager;
    public final ValuesCallback callback;
    public final float[] angles = new float[3];
    /**
     * The whole-degree angles last reported, compared against on each event to decide whether to
     * call back.
     */
    public final int[] reported = new int[3];
    public long lastTimestamp;

    public GyroscopeHelper(Context context, ValuesCallback callback) {
        this.sensorManager = context == null ? null : (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.callback = callback;
    }

    public static GyroscopeHelper create(Context context, ValuesCallback callback) {
        return new GyroscopeHelper(context, callback);
    }

    public void register() {
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        if (sensor != null) {
            lastTimestamp = 0;
            angles[0] = angles[1] = angles[2] = 0;
            reported[0] = reported[1] = reported[2] = 0;
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void unregister() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The first event after register only records its timestamp, since there is no earlier one
        // to measure elapsed time from.
        if (lastTimestamp != 0) {
            // Event timestamps are in nanoseconds. Example: 0.5 rad/s over 20 ms adds 0.01 rad,
            // about 0.57 degrees, which the int cast truncates to 0, so no callback comes until a
            // full degree is reached.
            float seconds = (event.timestamp - lastTimestamp) / 1e9f;
            boolean changed = false;
            for (int i = 0; i < 3; i++) {
                angles[i] += event.values[i] * seconds;
                int degrees = (int) Math.toDegrees(angles[i]);
                changed |= degrees != reported[i];
                reported[i] = degrees;
            }
            if (changed) {
                callback.onValues(reported[0], reported[1], reported[2]);
            }
        }
        lastTimestamp = event.timestamp;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
