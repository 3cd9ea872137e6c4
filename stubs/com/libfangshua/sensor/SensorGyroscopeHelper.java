// 替身：libfangshua 的陀螺仪工具，向 SensorManager 注册、注销陀螺仪监听器。
package com.libfangshua.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

public class SensorGyroscopeHelper {
    private static final SensorGyroscopeHelper INSTANCE = new SensorGyroscopeHelper();

    private SensorManager sensorManager;
    private MySensorListener listener;

    public static SensorGyroscopeHelper getInstance() {
        return INSTANCE;
    }

    public void registerListener(Context context, MySensorListener listener) {
        unRegisterListener();
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        if (gyroscope != null) {
            this.listener = listener;
            sensorManager.registerListener(listener, gyroscope, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void unRegisterListener() {
        if (sensorManager != null && listener != null) {
            sensorManager.unregisterListener(listener);
        }
        listener = null;
    }
}
