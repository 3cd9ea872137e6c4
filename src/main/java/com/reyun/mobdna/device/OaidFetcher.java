/*
 * Looks up a device identifier through whichever vendor mechanism matches the upper-cased
 * manufacturer name, then stores any non-empty result. All comparison strings and parameters come
 * from DeviceInfo.decode. Depending on the branch, the lookup binds a service and runs a raw
 * Binder transaction, delegates to a ServiceCaller helper, calls or queries a content provider, or
 * invokes a method by reflection. Every branch leaves its answer in caller.result, which the final
 * step writes to a public external file and to the same prefs file MobMain.wdss uses. Run it off
 * the main thread when a branch blocks in waitForBinder.
 */
package com.reyun.mobdna.device;

import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.text.TextUtils;

import com.reyun.mobdna.StorageHelper;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.Locale;

public class OaidFetcher implements Runnable {

    /**
     * Used here only for its context.
     */
    public final DeviceInfo deviceInfo;

    public OaidFetcher(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    // Runs the lookup that matches the device manufacturer and stores any identifier it returns
    @Override
    public void run() {
        // Shared by every branch: context and connection for binding, and result as the single
        // output read at the end.
        ServiceCaller caller = new ServiceCaller(this.deviceInfo.context);
        // Locale.ENGLISH keeps the upper-casing independent of the device's default locale, so
        // comparisons behave the same everywhere.
        String manufacturer = Build.MANUFACTURER.toUpperCase(Locale.ENGLISH);
        boolean isBinderManufacturer = DeviceInfo.decode(EncodedStrings.binderManufacturer).equals(manufacturer);
        String id = null;
        // A labeled block, so the system-property check can break straight to the storing step and
        // skip the package binder lookup.
        lookup:
        {
            if (isBinderManufacturer) {
                String action = DeviceInfo.decode(EncodedStrings.binderParams[1]);
                String servicePackage = DeviceInfo.decode(EncodedStrings.binderParams[2]);
                String serviceClass = DeviceInfo.decode(EncodedStrings.binderParams[3]);
                String descriptor = DeviceInfo.decode(EncodedStrings.binderParams[4]);
                try {
                    Intent intent = new Intent();
                    intent.setAction(action);
                    intent.setComponent(new ComponentName(servicePackage, serviceClass));
                    // Unbinds only when bindService returned true; if no binder arrives, result is
                    // left unchanged but the service is still unbound.
                    if (caller.context.bindService(intent, caller.connection, Context.BIND_AUTO_CREATE)) {
                        IBinder binder = caller.connection.waitForBinder();
                        if (binder != null) {
                            Parcel data = Parcel.obtain();
                            Parcel reply = Parcel.obtain();
                            try {
                                if (descriptor != null) {
                                    data.writeInterfaceToken(descriptor);
                                    // Code 3 with flags 0 is a synchronous call. readException
                                    // rethrows a remote failure, which is printed and leaves id
                                    // null.
                                    binder.transact(3, data, reply, 0);
                                    reply.readException();
                                    id = reply.readString();
                                }
                            } catch (Throwable th) {
                                th.printStackTrace();
                            } finally {
                                // Recycled in finally, so the parcels are released even when
                                // transact throws.
                                data.recycle();
                                reply.recycle();
                            }
                            // Overwrites result even when id is still null.
                            caller.result = id;
                        }
                        caller.context.unbindService(caller.connection);
                    }
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            } else if (DeviceInfo.decode(EncodedStrings.actionServiceManufacturer).equals(manufacturer)) {
                caller.callServiceByAction(DeviceInfo.decode(EncodedStrings.actionServiceParams[1]),
                        DeviceInfo.decode(EncodedStrings.actionServiceParams[0]),
                        DeviceInfo.decode(EncodedStrings.actionServiceParams[2]), 1);
            } else if (!DeviceInfo.decode(EncodedStrings.classServiceManufacturer).equals(manufacturer)
                    && !DeviceInfo.decode(EncodedStrings.classServiceManufacturerAlt).equals(manufacturer)) {
                if (DeviceInfo.decode(EncodedStrings.providerManufacturer).equals(manufacturer)) {
                    caller.queryProviderValue(DeviceInfo.decode(EncodedStrings.providerParams[1]),
                            DeviceInfo.decode(EncodedStrings.providerParams[2]));
                } else if (DeviceInfo.decode(EncodedStrings.providerCallManufacturer).equals(manufacturer)) {
                    String uriString = DeviceInfo.decode(EncodedStrings.providerCallParams[0]);
                    String method = DeviceInfo.decode(EncodedStrings.providerCallParams[1]);
                    String resultKey = DeviceInfo.decode(EncodedStrings.providerCallParams[2]);
                    Uri uri = Uri.parse(uriString);
                    try {
                        int sdkInt = Build.VERSION.SDK_INT;
                        Bundle bundle;
                        // Above API 17 a ContentProviderClient is used, closed on API 24+ and
                        // released before that. A missing provider or a null bundle throws and is
                        // caught below.
                        if (sdkInt > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            ContentProviderClient client = caller.context.getContentResolver().acquireContentProviderClient(uri);
                            bundle = client.call(method, null, null);
                            if (sdkInt >= Build.VERSION_CODES.N) {
                                client.close();
                            } else {
                                client.release();
                            }
                        } else {
                            bundle = caller.context.getContentResolver().call(uri, method, null, null);
                        }
                        // Only code 0 is accepted; a bundle without a code reads as -1 and is
                        // ignored.
                        if (bundle.getInt("code", -1) == 0) {
                            caller.result = bundle.getString(resultKey);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (!DeviceInfo.decode(EncodedStrings.signedBinderManufacturer).equals(manufacturer)
                        && !DeviceInfo.decode(EncodedStrings.signedBinderManufacturerAlt).equals(manufacturer)
                        && !DeviceInfo.decode(EncodedStrings.signedBinderManufacturerOther).equals(manufacturer)) {
                    if (DeviceInfo.decode(EncodedStrings.secondClassServiceManufacturer).equals(manufacturer)) {
                        caller.callServiceByClass(DeviceInfo.decode(EncodedStrings.secondClassServiceParams[0]),
                                DeviceInfo.decode(EncodedStrings.secondClassServiceParams[1]),
                                DeviceInfo.decode(EncodedStrings.secondClassServiceParams[2]), 1);
                    } else if (DeviceInfo.decode(EncodedStrings.secondProviderManufacturer).equals(manufacturer)) {
                        caller.queryProviderValue(DeviceInfo.decode(EncodedStrings.secondProviderParams[0]), "");
                    } else if (!DeviceInfo.decode(EncodedStrings.reflectionManufacturer).equals(manufacturer)
                            && !DeviceInfo.decode(EncodedStrings.reflectionManufacturerAlt).equals(manufacturer)) {
                        // The two package-binder manufacturers skip the property test and go
                        // straight to the binder lookup below; all others must pass the test
                        // first.
                        if (!DeviceInfo.decode(EncodedStrings.packageBinderManufacturer).equals(manufacturer)
                                && !DeviceInfo.decode(EncodedStrings.packageBinderManufacturerAlt).equals(manufacturer)) {
                            // Detect the vendor system through its system properties
                            String firstProperty = DeviceInfo.decode(EncodedStrings.systemPropertyParams[0]);
                            String firstExpected = DeviceInfo.decode(EncodedStrings.systemPropertyParams[1]);
                            String secondProperty = DeviceInfo.decode(EncodedStrings.systemPropertyParams[2]);
                            String secondExcluded = DeviceInfo.decode(EncodedStrings.systemPropertyParams[3]);
                            String propertiesClass = DeviceInfo.decode(EncodedStrings.systemPropertyParams[4]);
                            String firstValue = StorageHelper.getReflectedValue(firstProperty, propertiesClass);
                            boolean matched;
                            // Matches when the first property equals the expected value, ignoring
                            // case. Otherwise it matches when the second property is non-empty and
                            // differs from the excluded value. For example, an empty first value
                            // with a second value of "x" counts as a match. A failed reflective
                            // read returns null, which counts as empty.
                            if (TextUtils.isEmpty(firstValue) || !firstValue.equalsIgnoreCase(firstExpected)) {
                                String secondValue = StorageHelper.getReflectedValue(secondProperty, propertiesClass);
                                matched = !TextUtils.isEmpty(secondValue) && !secondValue.equalsIgnoreCase(secondExcluded);
                            } else {
                                matched = true;
                            }
                            // Without a match, only the fallback manufacturer tries one more
                            // service call. Every other manufacturer leaves the block with no
                            // result.
                            if (!matched) {
                                if (DeviceInfo.decode(EncodedStrings.fallbackManufacturer).equals(manufacturer)) {
                                    String fallbackValue = DeviceInfo.decode(EncodedStrings.fallbackParams[3]);
                                    caller.callServiceByAction(DeviceInfo.decode(EncodedStrings.fallbackParams[1]),
                                            DeviceInfo.decode(EncodedStrings.fallbackParams[2]), fallbackValue, 1);
                                }
                                break lookup;
                            }
                        }
                        String servicePackage = DeviceInfo.decode(EncodedStrings.packageBinderParams[0]);
                        String serviceClass = DeviceInfo.decode(EncodedStrings.packageBinderParams[1]);
                        String action = DeviceInfo.decode(EncodedStrings.packageBinderParams[2]);
                        String extraKey = DeviceInfo.decode(EncodedStrings.packageBinderParams[3]);
                        String packageName = caller.context.getPackageName();
                        String descriptor = DeviceInfo.decode(EncodedStrings.packageBinderParams[4]);
                        try {
                            Intent intent = new Intent();
                            intent.setClassName(servicePackage, serviceClass);
                            intent.setAction(action);
                            // Sends this app's package name as an extra on the bind intent.
                            intent.putExtra(extraKey, packageName);
                            if (caller.context.bindService(intent, caller.connection, Context.BIND_AUTO_CREATE)) {
                                IBinder binder = caller.connection.waitForBinder();
                                if (binder != null) {
                                    Parcel data = Parcel.obtain();
                                    Parcel reply = Parcel.obtain();
                                    try {
                                        if (descriptor != null) {
                                            data.writeInterfaceToken(descriptor);
                                            // Same transaction shape as the first binder branch:
                                            // code 3 and one string read back.
                                            binder.transact(3, data, reply, 0);
                                            reply.readException();
                                            id = reply.readString();
                                        }
                                    } catch (Throwable th) {
                                        th.printStackTrace();
                                    } finally {
                                        data.recycle();
                                        reply.recycle();
                                    }
                                    caller.result = id;
                                }
                                caller.context.unbindService(caller.connection);
                            }
                        } catch (Throwable th) {
                            th.printStackTrace();
                        }
                    } else {
                        String className = DeviceInfo.decode(EncodedStrings.reflectionParams[0]);
                        String methodName = DeviceInfo.decode(EncodedStrings.reflectionParams[1]);
                        Context context = caller.context;
                        try {
                            Class<?> targetClass = Class.forName(className);
                            // Needs a public no-argument constructor and a method taking a
                            // Context; the return value is cast to String.
                            Object target = targetClass.newInstance();
                            Method method = targetClass.getMethod(methodName, Context.class);
                            if (target != null && method != null) {
                                caller.result = (String) method.invoke(target, context);
                            }
                        } catch (Throwable th) {
                            th.printStackTrace();
                        }
                    }
                } else {
                    Context context = caller.context;
                    String packageName = context.getPackageName();
                    // Stays "" when no signature is available or hashing fails, and is still sent
                    // in the transaction.
                    String signatureHash = "";
                    Signature[] signatures;
                    try {
                        // Only the first signature is hashed.
                        signatures = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        signatures = null;
                    }
                    if (signatures != null && signatures.length > 0) {
                        byte[] certificate = signatures[0].toByteArray();
                        try {
                            MessageDigest digest = MessageDigest.getInstance("SHA1");
                            if (digest != null) {
                                byte[] hash = digest.digest(certificate);
                                StringBuilder builder = new StringBuilder();
                                for (byte value : hash) {
                                    // The & is applied before the |, so each byte becomes a value
                                    // from 0x100 to 0x1ff with three hex digits; substring(1, 3)
                                    // keeps the last two with a leading zero. Byte 0x0a gives
                                    // "10a", which becomes "0a"; byte -1 gives 511, "1ff", which
                                    // becomes "ff".
                                    builder.append(Integer.toHexString(value & 0xff | 0x100).substring(1, 3));
                                }
                                signatureHash = builder.toString();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    String action = DeviceInfo.decode(EncodedStrings.signedBinderParams[1]);
                    String servicePackage = DeviceInfo.decode(EncodedStrings.signedBinderParams[0]);
                    String serviceClass = DeviceInfo.decode(EncodedStrings.signedBinderParams[2]);
                    String descriptor = DeviceInfo.decode(EncodedStrings.signedBinderParams[3]);
                    String scope = DeviceInfo.decode(EncodedStrings.signedBinderParams[4]);
                    try {
                        Intent intent = new Intent();
                        intent.setAction(action);
                        intent.setComponent(new ComponentName(servicePackage, serviceClass));
                        if (caller.context.bindService(intent, caller.connection, Context.BIND_AUTO_CREATE)) {
                            IBinder binder = caller.connection.waitForBinder();
                            if (binder != null) {
                                String callerPackage = caller.context.getPackageName();
                                Parcel data = Parcel.obtain();
                                Parcel reply = Parcel.obtain();
                                try {
                                    data.writeInterfaceToken(descriptor);
                                    data.writeString(callerPackage);
                                    data.writeString(signatureHash);
                                    data.writeString(scope);
                                    // Writes the token, caller package, signature hash and scope
                                    // in that order, then uses transaction code 1. Any failure is
                                    // swallowed silently and leaves id null.
                                    binder.transact(1, data, reply, 0);
                                    reply.readException();
                                    id = reply.readString();
                                } catch (Throwable th) {
                                }
                                // Reached even after a failure, because the catch above handles
                                // every Throwable.
                                data.recycle();
                                reply.recycle();
                                caller.result = id;
                            }
                            caller.context.unbindService(caller.connection);
                        }
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }
            } else {
                // Branch for the two class-service manufacturers excluded above.
                caller.callServiceByClass(DeviceInfo.decode(EncodedStrings.classServiceParams[0]),
                        DeviceInfo.decode(EncodedStrings.classServiceParams[1]),
                        DeviceInfo.decode(EncodedStrings.classServiceParams[2]), 1);
            }
        }

        // Stores only a non-empty result; an empty or null result leaves earlier stored values
        // untouched.
        if (!TextUtils.isEmpty(caller.result)) {
            StorageHelper.writeExternalFile(DeviceInfo.decode(EncodedStrings.storageDirType),
                    DeviceInfo.decode(EncodedStrings.oaidFileName), caller.result);
            StorageHelper.putSharedPref(caller.context,
                    caller.context.getPackageName() + DeviceInfo.decode(EncodedStrings.prefsNameSuffix),
                    DeviceInfo.decode(EncodedStrings.oaidPrefKey), caller.result);
        }

    }
}
