/*
 * Keeps one shared set of SDK state for the process and serves it through numeric type codes. init
 * checks its arguments and stores the app id, key, channel and callback. It builds a DeviceInfo,
 * records whether this is a first launch and copies a bundled certificate into the files
 * directory. cc later samples every available sensor for about one second on a background thread,
 * and wdgv returns stored values, sensor readings or device properties by code. wdss stores a
 * device id and reports it to the callback. Call init on the shared instance first: cc does
 * nothing until then, and codes that need deviceInfo return "".
 */
package com.reyun.mobdna;

import android.content.Context;
import android.content.res.AssetManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.reyun.mobdna.device.DeviceInfo;
import com.reyun.mobdna.device.EncodedStrings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.weishu.reflection.Reflection;

import org.json.JSONObject;

public class MobMain {

    /**
     * Set by init and read by code that has no Context of its own: the cc background task and wdgv
     * code 110.
     */
    public static Context appContext;

    /**
     * Created eagerly and returned by getInstance; cl always works on this object, not on
     * whichever MobMain called it.
     */
    public static MobMain instance = new MobMain();
    public boolean initialized = false;
    /**
     * 1 when the shared_prefs directory was missing at init, otherwise 0; wdgv 114 returns it as
     * "1" or "0".
     */
    public int firstLaunch = 0;
    public String deviceId = "";
    public String oaid = "";
    /**
     * Copy-on-write so cl and wdgv 102 can iterate while the sampling thread appends. Nothing here
     * removes samplers, so each cc call adds a new set next to the old ones.
     */
    public List<SensorSampler> sensorSamplers = new CopyOnWriteArrayList<>();
    public DeviceInfo deviceInfo;
    public String appId;
    public String appKey;
    public String channel = "";
    public RyInterface callback;

    // 原为 libmobdna 的本地方法，现由 Java 实现
    public static void a1(Context context) {
    }

    // 结束 cc() 开始的采样：注销各个 SensorSampler
    public static void cl() {
        // Also visits samplers already unregistered by earlier rounds, because they stay in the
        // list.
        for (SensorSampler sampler : instance.sensorSamplers) {
            sampler.sensorManager.unregisterListener(sampler);
        }
    }

    // 每个值异或 (数组长度 + 20) 得到一个字符
    public static String d1(int[] encoded) {
        // The key depends only on the array length: a 3-element array uses 3 + 20 = 23, so 88 ^ 23
        // = 79 becomes char 79.
        StringBuilder builder = new StringBuilder();
        for (int value : encoded) {
            builder.append((char) (value ^ (encoded.length + 20)));
        }
        return builder.toString();
    }

    public static MobMain getInstance() {
        return instance;
    }

    public MobMain() {
    }

    /**
     * The sampler joins the list before registration, so it stays listed even if registerListener
     * fails or throws.
     */
    public final void registerSensor(Context context, SensorManager sensorManager, Sensor sensor) {
        try {
            SensorSampler sampler = new SensorSampler(context, sensorManager);
            sensorSamplers.add(sampler);
            sensorManager.registerListener(sampler, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Tries nine sensor types in a fixed order and skips any the device lacks. A Throwable, such
     * as a missing sensor service, silently stops the remaining registrations.
     */
    public static void registerAllSensors(MobMain mobMain, Context context) {
        try {
            SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
            if (sensor != null) {
                mobMain.registerSensor(context, sensorManager, sensor);
            }
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            if (sensor != null) {
                mobMain.registerSensor(context, sensorManager, sensor);
            }
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
            if (sensor != null) {
                mobMain.registerSensor(context, sensorManager, sensor);
            }
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
            if (sensor != null) {
                mobMain.registerSensor(context, sensorManager, sensor);
            }
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
            if (sensor != null) {
                mobMain.registerSensor(context, sensorManager, sensor);
            }
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor != null) {
                mobMain.registerSensor(context, sensorManager, sensor);
            }
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            if (sensor != null) {
                mobMain.registerSensor(context, sensorManager, sensor);
            }
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            if (sensor != null) {
                mobMain.registerSensor(context, sensorManager, sensor);
            }
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            if (sensor != null) {
                mobMain.registerSensor(context, sensorManager, sensor);
            }
        } catch (Throwable th) {
        }
    }

    /**
     * Returns false without changing any state when an argument is null or empty, or when appId
     * has more than 12 characters; a 13-character id is rejected.
     */
    public boolean init(Context context, String appId, String appKey, String channel, RyInterface callback) {
        if (!(context == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) ||
                TextUtils.isEmpty(channel) || callback == null)) {
            if (appId.length() > 12) {
                return false;
            }
            this.initialized = true;
            MobMain.appContext = context;
            this.appId = appId;
            this.appKey = appKey;
            this.deviceInfo = new DeviceInfo(context);
            try {
                // The parent of the cache directory is the app's data directory; any error while
                // checking counts as not first launch.
                File file = new File(context.getCacheDir().getParent(), "shared_prefs");
                if (!file.exists()) {
                    this.firstLaunch = 1;
                } else {
                    this.firstLaunch = 0;
                }
            } catch (Throwable th) {
                this.firstLaunch = 0;
            }
            this.oaid = this.deviceInfo.getStoredOaid();
            this.deviceId = this.deviceInfo.getStoredDeviceId();
            this.channel = channel;
            this.callback = callback;
            // Lift the hidden API restrictions so non-SDK interfaces can be accessed
            Reflection.unseal(context);
            AssetManager assetManager = context.getApplicationContext().getAssets();
            // Copy the bundled CA certificate from the assets into the files directory
            try {
                // Runs on every init and overwrites the copy (append false) in 1 KB chunks; a
                // failure is only printed and init still returns true.
                InputStream is = assetManager.open("cacert.pem");
                byte[] buffer = new byte[1024];
                int n;
                File file1 = new File(context.getApplicationContext().getFilesDir(), "cacert.pem");
                OutputStream os = new FileOutputStream(file1,false);
                while ((n = is.read(buffer)) != -1) {
                    os.write(buffer, 0, n);
                }
                is.close();
                os.flush();
                os.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs last, once every field has been set.
            a1(context);
            return true;
        }
        return false;

    }

    /**
     * Unknown codes and any Throwable give "". For codes 101 and 103 a non-empty cached value is
     * returned as is; otherwise DeviceInfo is read again and cached, even if the result is empty.
     */
    public Object wdgv(int type) {
        try {
            if (type == 101) {
                if (!TextUtils.isEmpty(this.oaid)) {
                    return this.oaid;
                } else {
                    this.oaid = this.deviceInfo.getStoredOaid();
                    return this.oaid;
                }
            } else if (type == 102) {
                // Keys are sensor names and unnamed samplers are skipped; when two samplers share
                // a name, the later one in the list wins, because put replaces the value.
                JSONObject json = new JSONObject();
                for (SensorSampler sampler : this.sensorSamplers) {
                    if (!TextUtils.isEmpty(sampler.sensorName)) {
                        json.put(sampler.sensorName, sampler.sensorData);
                    }
                }
                return json.toString();
            } else if (type == 103) {
                if (!TextUtils.isEmpty(this.deviceId)) {
                    return this.deviceId;
                } else {
                    this.deviceId = this.deviceInfo.getStoredDeviceId();
                    return this.deviceId;
                }
            } else if (type == 104) {
                return this.appId;
            } else if (type == 105) {
                // System.getProperty returns null when the decoded key is not set.
                return System.getProperty(DeviceInfo.decode(EncodedStrings.firstPropertyKey));
            } else if (type == 106) {
                return System.getProperty(DeviceInfo.decode(EncodedStrings.secondPropertyKey));
            } else if (type == 107) {
                return this.deviceInfo.getEnabledAccessibilityServices();
            } else if (type == 108) {
                return this.appKey;
            } else if (type == 109) {
                return this.deviceInfo.getDrmDeviceId();
            } else if (type == 110) {
                return WebSettings.getDefaultUserAgent(MobMain.appContext);
            } else if (type == 111) {
                try {
                    // getOsBrand is invoked as a static method; any failure, including an absent
                    // class, returns "android".
                    Class<?> buildEx = Class.forName("com.huawei.system.BuildEx");
                    return (String) buildEx.getMethod("getOsBrand").invoke(buildEx);
                } catch (Throwable th) {
                    return "android";
                }
            } else if (type == 112) {
                return this.deviceInfo.getScreenSize();
            } else if (type == 113) {
                return this.channel;
            } else if (type == 114) {
                return "" + this.firstLaunch;
            } else {
                return "";
            }
        } catch (Throwable th) {
            th.printStackTrace();
            return "";
        }
    }

    /**
     * Only code 103 does anything. The value goes to a public external file and to the prefs named
     * by the package plus a suffix. The deviceId field is not updated, so wdgv 103 keeps returning
     * an earlier non-empty cached value.
     */
    public void wdss(int type, String value) {
        if (type == 103) {
            StorageHelper.writeExternalFile(DeviceInfo.decode(EncodedStrings.storageDirType),
                    DeviceInfo.decode(EncodedStrings.storedIdFileName), value);
            StorageHelper.putSharedPref(this.deviceInfo.context,
                    this.deviceInfo.context.getPackageName() + DeviceInfo.decode(EncodedStrings.prefsNameSuffix),
                    DeviceInfo.decode(EncodedStrings.storedIdPrefKey), value);
            if (this.callback != null) {
                this.callback.callbak(value);
            }
        }

    }

    public void cc() {
        if (this.initialized) {
            // One new executor per call; shutdown after submitting lets the queued task finish and
            // then ends the thread.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Readings can arrive only during the one-second sleep between registering
                        // and unregistering.
                        MobMain.registerAllSensors(MobMain.this, MobMain.appContext);
                        Thread.sleep(1000L);
                        MobMain.cl();
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }
            });
            executor.shutdown();
        }

    }

    /**
     * Reads the stored id directly and ignores the deviceId cache.
     */
    public String r1() {
        return this.deviceInfo.getStoredDeviceId();
    }
}
