/*
 * Robolectric tests that drive the MobMain singleton through its public calls. They cover init
 * checks, wdgv lookups by numeric type, storing and reading the id through wdss and r1, sensor
 * sampling through cc, and OAID retrieval from a content provider or a bound service. Results are
 * checked in the com.tallanex_prefs preferences and in dot-files under the public Android
 * directory.
 */
package com.reyun.mobdna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.Parcel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MobMainTest {

    private Context context;
    private MobMain mobMain;
    private final List<String> callbacks = new ArrayList<>();
    /**
     * Collects every value MobMain passes back, so a test can check both whether it reported and
     * what it reported.
     */
    private final RyInterface callback = callbacks::add;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        mobMain = MobMain.getInstance();
        // MobMain keeps one instance across tests, so samplers left by an earlier cc call are
        // dropped first.
        mobMain.sensorSamplers.clear();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("com.tallanex_prefs", 0);
    }

    private static File external(String name) {
        // Dot-files in the public Android directory hold MobMain's file copies: .wddata for the
        // stored id and .devdata for the OAID.
        return new File(Environment.getExternalStoragePublicDirectory("Android"), name);
    }

    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        // Polls up to 100 times at 50 ms, about five seconds in all. It then asserts once more, so
        // a timeout fails the test.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void initRefusesMissingFieldsAndCopiesCertificate() throws Exception {
        // Each required argument is left empty or null on its own; any one of them missing makes
        // init return false.
        assertFalse(mobMain.init(null, "app", "key", "ch", callback));
        assertFalse(mobMain.init(context, "", "key", "ch", callback));
        assertFalse(mobMain.init(context, "app", "", "ch", callback));
        assertFalse(mobMain.init(context, "app", "key", "", callback));
        assertFalse(mobMain.init(context, "app", "key", "ch", null));
        // The app id is refused at 13 characters and accepted at 12.
        assertFalse(mobMain.init(context, "abcdefghijklm", "key", "ch", callback));
        assertTrue(mobMain.init(context, "abcdefghijkl", "key", "ch", callback));
        // A successful init leaves a PEM certificate file named cacert.pem in the app's files
        // directory.
        String pem = new String(Files.readAllBytes(new File(context.getFilesDir(), "cacert.pem").toPath()));
        assertTrue(pem.startsWith("-----BEGIN CERTIFICATE-----"));
    }

    @Test
    public void wdgvAnswersEachType() {
        // Type 114 reports "0" while a shared_prefs directory exists at init. After that directory
        // is deleted and init runs again, it reports "1".
        File prefsDir = new File(context.getCacheDir().getParent(), "shared_prefs");
        prefsDir.mkdirs();
        mobMain.init(context, "app1", "key1", "ch1", callback);
        assertEquals("0", mobMain.wdgv(114));
        for (File file : prefsDir.listFiles()) {
            file.delete();
        }
        prefsDir.delete();
        mobMain.init(context, "app1", "key1", "ch1", callback);
        assertEquals("1", mobMain.wdgv(114));

        // Types 104, 108 and 113 echo the app id, key and channel given to init, and type 111 is
        // the fixed "android".
        assertEquals("app1", mobMain.wdgv(104));
        assertEquals("key1", mobMain.wdgv(108));
        assertEquals("ch1", mobMain.wdgv(113));
        assertEquals("android", mobMain.wdgv(111));
        System.setProperty("http.proxyHost", "proxy.local");
        System.setProperty("http.proxyPort", "8888");
        // Types 105 and 106 return the http.proxyHost and http.proxyPort system properties as set
        // just above.
        assertEquals("proxy.local", mobMain.wdgv(105));
        assertEquals("8888", mobMain.wdgv(106));
        // Type 112 is two digit runs joined by an underscore. An unknown type such as 999 gives ""
        // rather than null.
        assertTrue(((String) mobMain.wdgv(112)).matches("\\d+_\\d+"));
        assertEquals("", mobMain.wdgv(999));
    }

    @Test
    public void wdssStoresIdThatR1ReadsBack() {
        mobMain.init(context, "app1", "key1", "ch1", callback);
        assertEquals("", mobMain.r1());
        // wdss acts only on type 103. Type 104 fires no callback. Type 103 stores the id, reports
        // it once to the callback, and makes it readable through r1, wdgv(103) and the wdID
        // preference.
        mobMain.wdss(104, "ignored");
        assertTrue(callbacks.isEmpty());
        mobMain.wdss(103, "wd-1");
        assertEquals(List.of("wd-1"), callbacks);
        assertEquals("wd-1", mobMain.r1());
        assertEquals("wd-1", mobMain.wdgv(103));
        assertEquals("wd-1", prefs().getString("wdID", ""));
    }

    @Test
    public void storedIdKeepsFileAndPrefsInStepFileFirst() throws Exception {
        mobMain.init(context, "app1", "key1", "ch1", callback);
        // A value present only in .wddata is returned and copied into wdID.
        write(external(".wddata"), "f1");
        assertEquals("f1", mobMain.r1());
        assertEquals("f1", prefs().getString("wdID", ""));

        // With the file gone, the wdID value is returned and written back out to .wddata.
        external(".wddata").delete();
        prefs().edit().putString("wdID", "p1").commit();
        assertEquals("p1", mobMain.r1());
        assertEquals("p1", new String(Files.readAllBytes(external(".wddata").toPath())));

        // When both exist and differ, the file wins and overwrites the preference.
        write(external(".wddata"), "f2");
        prefs().edit().putString("wdID", "p2").commit();
        assertEquals("f2", mobMain.r1());
        assertEquals("f2", prefs().getString("wdID", ""));
    }

    @Test
    public void ccSamplesSensorsForASecond() throws Exception {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        ReflectionHelpers.setField(gyroscope, "mName", "gyro-1");
        shadowOf(sensorManager).addSensor(gyroscope);
        mobMain.init(context, "app1", "key1", "ch1", callback);
        // The test waits until the first sampler exists and is registered before sending its
        // event, because cc's registration is polled for rather than assumed.
        mobMain.cc();
        waitFor(() -> !mobMain.sensorSamplers.isEmpty()
                && shadowOf(sensorManager).hasListener(mobMain.sensorSamplers.get(0)));
        shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(gyroscope).setValues(new float[]{1f, 2f, 3f}).build());
        // Sampling stops on its own, which shows up as the listener being unregistered. wdgv(102)
        // then gives a JSON object mapping the reflected name "gyro-1" to its last comma-joined
        // reading.
        waitFor(() -> !shadowOf(sensorManager).hasListener(mobMain.sensorSamplers.get(0)));
        assertEquals("{\"gyro-1\":\"1.0,2.0,3.0\"}", mobMain.wdgv(102));
    }

    // 魅族的 OAID 由 ContentProvider 给出，值在第 0 列
    public static class MeizuProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"value", "code"});
            // Only a query whose first selection argument is "oaid" gets a row, holding "oaid-mz"
            // with code 0. Any other query, including one with null args, gets an empty cursor.
            if (args != null && "oaid".equals(args[0])) {
                cursor.addRow(new Object[]{"oaid-mz", 0});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void oaidFetchedFromProviderThenStored() throws Exception {
        // The manufacturer set here and the provider authority registered next lead init to this
        // provider. The OAID arrives later, so the test waits for devID and then finds the same
        // value in wdgv(101) and .devdata.
        ShadowBuild.setManufacturer("meizu");
        Robolectric.setupContentProvider(MeizuProvider.class, "com.meizu.flyme.openidsdk");
        mobMain.init(context, "app1", "key1", "ch1", callback);
        waitFor(() -> !prefs().getString("devID", "").isEmpty());
        assertEquals("oaid-mz", mobMain.wdgv(101));
        assertEquals("oaid-mz", new String(Files.readAllBytes(external(".devdata").toPath())));
    }

    @Test
    public void oaidFetchedFromBoundService() throws Exception {
        ShadowBuild.setManufacturer("HUAWEI");
        Binder service = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                // Acts as the identifier service: it checks the interface token, writes no
                // exception, and replies "oaid-hw" only for transaction code 1, so calling the
                // wrong code would surface as "wrong-code".
                data.enforceInterface("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                reply.writeNoException();
                reply.writeString(code == 1 ? "oaid-hw" : "wrong-code");
                return true;
            }
        };
        // Bind requests for this component receive the Binder above, and onServiceConnected runs
        // inside bindService rather than later on the looper.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.huawei.hwid", "OpenIdsService"), service);
        shadowOf(RuntimeEnvironment.getApplication()).setBindServiceCallsOnServiceConnectedDirectly(true);
        mobMain.init(context, "app1", "key1", "ch1", callback);
        waitFor(() -> !prefs().getString("devID", "").isEmpty());
        assertEquals("oaid-hw", mobMain.wdgv(101));
    }
}
