// 替身：RTA（实时 API 投放）工具。RDID 取 ANDROID_ID，OID 取本项目设备标识 SDK（MobMain）的 OAID，
// Bundle id 取应用包名；应用由 ActivityThread.currentApplication 取得。
package lib.rta;

import android.app.Application;
import android.provider.Settings;

import com.reyun.mobdna.MobMain;

public class RtaHelper {
    private static final RtaHelper INSTANCE = new RtaHelper();

    public static RtaHelper getInstance() {
        return INSTANCE;
    }

    private static Application application() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    public String getRDID() {
        Application app = application();
        return app == null ? "" : Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getOID() {
        return MobMain.getInstance().initialized ? (String) MobMain.getInstance().wdgv(101) : "";
    }

    public String getBundleID() {
        Application app = application();
        return app == null ? "" : app.getPackageName();
    }
}
