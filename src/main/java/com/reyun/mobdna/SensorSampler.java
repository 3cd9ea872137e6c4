/*
 * A SensorEventListener that keeps only the latest reading. Each onSensorChanged call overwrites
 * sensorName and sensorData, so a reader sees the last event, and both fields stay empty strings
 * until the first event arrives.
 */
package com.reyun.mobdna;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

// cc() 为每个传感器注册一个采样器，记下传感器名和最近一次读数
public class SensorSampler implements SensorEventListener {
    public Context context;
    public SensorManager sensorManager;
    public String sensorName = "";
    public String sensorData = "";

    public SensorSampler(Context context, SensorManager sensorManager) {
        this.context = context;
        this.sensorManager = sensorManager;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < event.values.length; i++) {
            // Joins every value with commas and no trailing separator: values {1f, 2f, 3f} give
            // "1.0,2.0,3.0", and an empty values array gives "".
            builder.append(i == 0 ? "" : ",").append(event.values[i]);
        }
        this.sensorName = event.sensor.getName();
        this.sensorData = builder.toString();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
