/*
 * Turns accelerometer and magnetometer readings into a compass heading in degrees and pushes it to
 * an OrientationListener. The constructor looks up both default sensors, start registers this
 * object for both at UI rate, and stop unregisters it. Each sensor callback stores the latest
 * reading of its type. Once both kinds have arrived, every later event rebuilds a rotation matrix
 * and reports the azimuth.
 */
package crc.oneapp.interfaces;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class OrientationProvider implements SensorEventListener {
  private Sensor accelerometer;
    private Sensor magnetometer;
    /**
     * Latest accelerometer values; these stay null until the first accelerometer event, and until
     * then no heading is reported.
     */
    private float[] gravity;
    private float[] geomagnetic;
    private SensorManager sensorManager;
    private OrientationListener listener;

    public interface OrientationListener {
        void onOrientationChanged(float azimuth);
    }

    public OrientationProvider(Context context, OrientationListener listener) {
    this.listener = listener;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
      accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
      magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
  }

    public void start() {
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_UI);
    }

    public void stop() {
        // Removes this listener from both sensors at once. The stored readings are kept, so after
        // a restart the first event from either sensor can produce a heading combined with the
        // other sensor's older values.
        sensorManager.unregisterListener(this);
  }

    @Override
    public void onSensorChanged(SensorEvent event) {
    if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
          gravity = event.values;
    } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
          geomagnetic = event.values;
    }

    // No heading is produced until each sensor has delivered at least one event.
    if (gravity != null && geomagnetic != null) {
      float[] rotationMatrix = new float[9];
          float[] inclinationMatrix = new float[9];

          // getRotationMatrix returns false when the two readings cannot give a rotation, for
          // example during free fall, and then nothing is reported for that event.
          if (SensorManager.getRotationMatrix(rotationMatrix, inclinationMatrix, gravity, geomagnetic)) {
        float[] orientation = new float[3];
            // getOrientation gives the azimuth in radians between -π and π, so in degrees it lies
            // between -180 and 180. Adding 360 and taking the remainder maps -90 to 270 and leaves
            // 45 as 45.
            SensorManager.getOrientation(rotationMatrix, orientation);

            // orientation array contains azimuth, pitch and roll. azimuth is the angle around the z-axis
            float azimuth = (float) Math.toDegrees(orientation[0]);

            // Convert azimuth to a range of 0 to 360 degrees
            azimuth = (azimuth + 360) % 360;

            // A null listener is tolerated: the heading is still computed and then dropped.
            if (listener != null) {
              listener.onOrientationChanged(azimuth);
        }
      }
    }
  }

    /**
     * Accuracy changes are ignored; readings are used whatever accuracy the sensors report.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
