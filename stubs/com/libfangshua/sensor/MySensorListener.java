// 替身：libfangshua 的陀螺仪监听器，记下最近一次读数。
package com.libfangshua.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public class MySensorListener implements SensorEventListener {
    private volatile String sensorData = "";

    @Override
    public void onSensorChanged(SensorEvent event) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < event.values.length; i++) {
            builder.append(i == 0 ? "" : ",").append(event.values[i]);
        }
        sensorData = builder.toString();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public String getSensorData() {
        return sensorData;
    }
}
