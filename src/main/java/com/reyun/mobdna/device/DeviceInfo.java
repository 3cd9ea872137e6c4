/*
 * Gathers device identifiers and traits: a stored id and an OAID, each kept both in an external
 * file and in private shared preferences, a DRM device id read through reflection, the enabled
 * accessibility services and the physical screen size. The two stored-value getters reconcile the
 * file copy with the preference copy on every call, and the OAID getter starts an OaidFetcher
 * thread when neither copy exists. Storage names and keys come from EncodedStrings through decode,
 * which falls back to a fixed string of zeros if MobMain.d1 throws. Failures inside the try blocks
 * are caught and give an empty string or null.
 */
package com.reyun.mobdna.device;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;

import com.reyun.mobdna.MobMain;
import com.reyun.mobdna.StorageHelper;

import java.util.List;
import java.util.UUID;

public class DeviceInfo
{
    public Context context;

    public DeviceInfo(Context context)
    {
        this.context = context;
    }

    // Keeps the external file and the shared preferences in sync; the file value wins.
    public String getStoredDeviceId()
    {
        String value = "";
        // A missing or empty file reads as no value, since TextUtils.isEmpty treats null and ""
        // alike.
        String fileValue = StorageHelper.readExternalFile(decode(EncodedStrings.storageDirType), decode(EncodedStrings.storedIdFileName));
        String prefsName = this.context.getPackageName() + decode(EncodedStrings.prefsNameSuffix);
        String prefsKey = decode(EncodedStrings.storedIdPrefKey);
        String prefValue;
        try
        {
            SharedPreferences preferences = this.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            // A null preferences object or a read failure leaves prefValue empty, so the file copy
            // alone decides the result.
            if (preferences != null)
                prefValue = preferences.getString(prefsKey, "");
            else
                prefValue = "";
        }
        catch (Throwable throwable)
        {
            throwable.printStackTrace();
            prefValue = "";
        }
        // Cases: file empty and prefs "abc" rewrites the file with "abc" and returns it; file
        // "xyz" and prefs "abc" overwrites the preference with "xyz" and returns "xyz"; both empty
        // returns "" and writes nothing.
        if (TextUtils.isEmpty(fileValue))
        {
            if (!TextUtils.isEmpty(prefValue))
            {
                StorageHelper.writeExternalFile(decode(EncodedStrings.storageDirType), decode(EncodedStrings.storedIdFileName), prefValue);
                value = prefValue;
            }
        }
        else
        {
            if (!TextUtils.equals(fileValue, prefValue))
                StorageHelper.putSharedPref(this.context, this.context.getPackageName() + decode(EncodedStrings.prefsNameSuffix), decode(EncodedStrings.storedIdPrefKey), fileValue);
            value = fileValue;
        }
        return value;
    }

    public byte[] getDrmDeviceId()
    {
        byte[] deviceId = null;
        // MediaDrm is used only on API 18 and later, through reflection; older versions return
        // null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            try
            {
                Class<?> drmClass = Class.forName("android.media.MediaDrm");
                // Widevine scheme UUID
                Object drm = drmClass.getDeclaredConstructor(UUID.class).newInstance(new UUID(-1301668207276963122L, -6645017420763422227L));
                deviceId = (byte[])drmClass.getDeclaredMethod("getPropertyByteArray", String.class).invoke(drm, "deviceUniqueId");
                // Any exception before the cast leaves deviceId null; if only release throws, the
                // id already read is still returned.
                drmClass.getDeclaredMethod("release").invoke(drm);
            }
            catch (Throwable throwable)
            {
            }
        }
        return deviceId;
    }

    // Same sync as getStoredDeviceId; when neither source has a value, a background fetch is started.
    public String getStoredOaid()
    {
        String value = "";
        String fileValue = StorageHelper.readExternalFile(decode(EncodedStrings.storageDirType), decode(EncodedStrings.oaidFileName));
        String prefsName = this.context.getPackageName() + decode(EncodedStrings.prefsNameSuffix);
        String prefsKey = decode(EncodedStrings.oaidPrefKey);
        String prefValue;
        try
        {
            SharedPreferences preferences = this.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            if (preferences != null)
                prefValue = preferences.getString(prefsKey, "");
            else
                prefValue = "";
        }
        catch (Throwable throwable)
        {
            throwable.printStackTrace();
            prefValue = "";
        }
        if (TextUtils.isEmpty(fileValue))
        {
            if (!TextUtils.isEmpty(prefValue))
            {
                StorageHelper.writeExternalFile(decode(EncodedStrings.storageDirType), decode(EncodedStrings.oaidFileName), prefValue);
                value = prefValue;
            }
            else
            {
                // This call still returns an empty string; each call that finds both copies empty
                // starts another fetch thread and passes it this instance.
                new Thread(new OaidFetcher(this)).start();
            }
        }
        else
        {
            if (!TextUtils.equals(fileValue, prefValue))
                StorageHelper.putSharedPref(this.context, this.context.getPackageName() + decode(EncodedStrings.prefsNameSuffix), decode(EncodedStrings.oaidPrefKey), fileValue);
            value = fileValue;
        }
        return value;
    }

    public static String decode(int[] encoded)
    {
        try
        {
            return MobMain.d1(encoded);
        }
        catch (Throwable throwable)
        {
            throwable.printStackTrace();
        }
        // Callers then use this constant as a file name or key instead of failing.
        return "00000000000000000";
    }

    public String getEnabledAccessibilityServices()
    {
        StringBuffer buffer = new StringBuffer();
        try
        {
            AccessibilityManager manager = (AccessibilityManager)this.context.getSystemService(Context.ACCESSIBILITY_SERVICE);
            if ((manager != null) && manager.isEnabled())
            {
                // FEEDBACK_ALL_MASK requests enabled services of every feedback type.
                List<AccessibilityServiceInfo> services = manager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
                for (int i = 0; i < services.size(); i++)
                {
                    AccessibilityServiceInfo info = services.get(i);
                    String id = info.getId();
                    // A service without an id is listed by its resolve info's toString, or by its
                    // own toString when that is also null.
                    if (id == null)
                    {
                        ResolveInfo resolveInfo = info.getResolveInfo();
                        id = resolveInfo == null ? info.toString() : resolveInfo.toString();
                    }
                    buffer.append(id);
                    buffer.append(", ");
                }
            }
        }
        catch (Throwable throwable)
        {
            throwable.printStackTrace();
        }
        // Trims the final ", " separator: two services build "a, b, ", which becomes "a, b"; a
        // disabled manager or no services gives "".
        return buffer.length() > 2 ? buffer.substring(0, buffer.length() - 2) : buffer.toString();
    }

    public String getScreenSize()
    {
        String size = "";
        try
        {
            Display display = ((WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point point = new Point();
            // getRealSize on API 19 and later reports the full display, getSize the app-usable
            // area; 1080 by 2340 gives "1080_2340".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                display.getRealSize(point);
            else
                display.getSize(point);
            size = point.x + "_" + point.y;
        }
        catch (Throwable throwable)
        {
        }
        return size;
    }
}
