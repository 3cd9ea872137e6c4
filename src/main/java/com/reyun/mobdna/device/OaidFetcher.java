package com.reyun.mobdna.device;

import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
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

public class OaidFetcher implements Runnable {

    public final DeviceInfo deviceInfo;

    public OaidFetcher(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    // Runs the lookup that matches the device manufacturer and stores any identifier it returns
    @Override
    public void run() {
        ServiceCaller caller = new ServiceCaller(this.deviceInfo.context);
        String manufacturer = Build.MANUFACTURER.toUpperCase();
        boolean isBinderManufacturer = DeviceInfo.decodeString(EncodedStrings.binderManufacturer).equals(manufacturer);
        String id = null;
        lookup:
        {
            if (isBinderManufacturer) {
                DeviceInfo.decodeString(EncodedStrings.binderParams[0]);
                String action = DeviceInfo.decodeString(EncodedStrings.binderParams[1]);
                String servicePackage = DeviceInfo.decodeString(EncodedStrings.binderParams[2]);
                String serviceClass = DeviceInfo.decodeString(EncodedStrings.binderParams[3]);
                String descriptor = DeviceInfo.decodeString(EncodedStrings.binderParams[4]);
                try {
                    Intent intent = new Intent();
                    intent.setAction(action);
                    intent.setComponent(new ComponentName(servicePackage, serviceClass));
                    if (caller.context.bindService(intent, caller.connection, 1)) {
                        IBinder binder = caller.connection.getBinder();
                        if (binder != null) {
                            Parcel data = Parcel.obtain();
                            Parcel reply = Parcel.obtain();
                            try {
                                if (descriptor != null) {
                                    data.writeInterfaceToken(descriptor);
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
                    }
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            } else if (DeviceInfo.decodeString(EncodedStrings.actionServiceManufacturer).equals(manufacturer)) {
                DeviceInfo.decodeString(EncodedStrings.actionServiceParams[0]);
                caller.callServiceByAction(DeviceInfo.decodeString(EncodedStrings.actionServiceParams[1]),
                        DeviceInfo.decodeString(EncodedStrings.actionServiceParams[0]),
                        DeviceInfo.decodeString(EncodedStrings.actionServiceParams[2]), 1);
            } else if (!DeviceInfo.decodeString(EncodedStrings.classServiceManufacturer).equals(manufacturer)
                    && !DeviceInfo.decodeString(EncodedStrings.classServiceManufacturerAlt).equals(manufacturer)) {
                if (DeviceInfo.decodeString(EncodedStrings.providerManufacturer).equals(manufacturer)) {
                    DeviceInfo.decodeString(EncodedStrings.providerParams[0]);
                    caller.queryProviderValue(DeviceInfo.decodeString(EncodedStrings.providerParams[1]),
                            DeviceInfo.decodeString(EncodedStrings.providerParams[2]));
                } else if (DeviceInfo.decodeString(EncodedStrings.providerCallManufacturer).equals(manufacturer)) {
                    String uriString = DeviceInfo.decodeString(EncodedStrings.providerCallParams[0]);
                    String method = DeviceInfo.decodeString(EncodedStrings.providerCallParams[1]);
                    String resultKey = DeviceInfo.decodeString(EncodedStrings.providerCallParams[2]);
                    Uri uri = Uri.parse(uriString);
                    try {
                        int sdkInt = Build.VERSION.SDK_INT;
                        Bundle bundle;
                        if (sdkInt > 17) {
                            ContentProviderClient client = caller.context.getContentResolver().acquireContentProviderClient(uri);
                            bundle = client.call(method, null, null);
                            if (sdkInt >= 24) {
                                client.close();
                            } else {
                                client.release();
                            }
                        } else {
                            bundle = caller.context.getContentResolver().call(uri, method, null, null);
                        }
                        if (bundle.getInt("code", -1) == 0) {
                            caller.result = bundle.getString(resultKey);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (!DeviceInfo.decodeString(EncodedStrings.signedBinderManufacturer).equals(manufacturer)
                        && !DeviceInfo.decodeString(EncodedStrings.signedBinderManufacturerAlt).equals(manufacturer)
                        && !DeviceInfo.decodeString(EncodedStrings.signedBinderManufacturerOther).equals(manufacturer)) {
                    if (DeviceInfo.decodeString(EncodedStrings.secondClassServiceManufacturer).equals(manufacturer)) {
                        caller.callServiceByClass(DeviceInfo.decodeString(EncodedStrings.secondClassServiceParams[0]),
                                DeviceInfo.decodeString(EncodedStrings.secondClassServiceParams[1]),
                                DeviceInfo.decodeString(EncodedStrings.secondClassServiceParams[2]), 1);
                    } else if (DeviceInfo.decodeString(EncodedStrings.secondProviderManufacturer).equals(manufacturer)) {
                        caller.queryProviderValue(DeviceInfo.decodeString(EncodedStrings.secondProviderParams[0]), "");
                    } else if (!DeviceInfo.decodeString(EncodedStrings.reflectionManufacturer).equals(manufacturer)
                            && !DeviceInfo.decodeString(EncodedStrings.reflectionManufacturerAlt).equals(manufacturer)) {
                        if (!DeviceInfo.decodeString(EncodedStrings.packageBinderManufacturer).equals(manufacturer)
                                && !DeviceInfo.decodeString(EncodedStrings.packageBinderManufacturerAlt).equals(manufacturer)) {
                            // Detect the vendor system through its system properties
                            String firstProperty = DeviceInfo.decodeString(EncodedStrings.systemPropertyParams[0]);
                            String firstExpected = DeviceInfo.decodeString(EncodedStrings.systemPropertyParams[1]);
                            String secondProperty = DeviceInfo.decodeString(EncodedStrings.systemPropertyParams[2]);
                            String secondExcluded = DeviceInfo.decodeString(EncodedStrings.systemPropertyParams[3]);
                            String propertiesClass = DeviceInfo.decodeString(EncodedStrings.systemPropertyParams[4]);
                            String firstValue = StorageHelper.getReflectedValue(firstProperty, propertiesClass);
                            boolean matched;
                            if (TextUtils.isEmpty(firstValue) || !firstValue.equalsIgnoreCase(firstExpected)) {
                                String secondValue = StorageHelper.getReflectedValue(secondProperty, propertiesClass);
                                matched = !TextUtils.isEmpty(secondValue) && !secondValue.equalsIgnoreCase(secondExcluded);
                            } else {
                                matched = true;
                            }
                            if (!matched) {
                                if (DeviceInfo.decodeString(EncodedStrings.fallbackManufacturer).equals(manufacturer)) {
                                    String fallbackValue = DeviceInfo.decodeString(EncodedStrings.fallbackParams[3]);
                                    DeviceInfo.decodeString(EncodedStrings.fallbackParams[0]);
                                    caller.callServiceByAction(DeviceInfo.decodeString(EncodedStrings.fallbackParams[1]),
                                            DeviceInfo.decodeString(EncodedStrings.fallbackParams[2]), fallbackValue, 1);
                                }
                                break lookup;
                            }
                        }
                        String servicePackage = DeviceInfo.decodeString(EncodedStrings.packageBinderParams[0]);
                        String serviceClass = DeviceInfo.decodeString(EncodedStrings.packageBinderParams[1]);
                        String action = DeviceInfo.decodeString(EncodedStrings.packageBinderParams[2]);
                        String extraKey = DeviceInfo.decodeString(EncodedStrings.packageBinderParams[3]);
                        String packageName = caller.context.getPackageName();
                        String descriptor = DeviceInfo.decodeString(EncodedStrings.packageBinderParams[4]);
                        try {
                            Intent intent = new Intent();
                            intent.setClassName(servicePackage, serviceClass);
                            intent.setAction(action);
                            intent.putExtra(extraKey, packageName);
                            if (caller.context.bindService(intent, caller.connection, 1)) {
                                IBinder binder = caller.connection.getBinder();
                                if (binder != null) {
                                    Parcel data = Parcel.obtain();
                                    Parcel reply = Parcel.obtain();
                                    try {
                                        if (descriptor != null) {
                                            data.writeInterfaceToken(descriptor);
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
                            }
                        } catch (Throwable th) {
                            th.printStackTrace();
                        }
                    } else {
                        String className = DeviceInfo.decodeString(EncodedStrings.reflectionParams[0]);
                        String methodName = DeviceInfo.decodeString(EncodedStrings.reflectionParams[1]);
                        Context context = caller.context;
                        try {
                            Class<?> targetClass = Class.forName(className);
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
                    String signatureHash = "";
                    Signature[] signatures;
                    try {
                        signatures = context.getPackageManager().getPackageInfo(packageName, 64).signatures;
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
                                    builder.append(Integer.toHexString(value & 0xff | 0x100).substring(1, 3));
                                }
                                signatureHash = builder.toString();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    DeviceInfo.decodeString(EncodedStrings.signedBinderParams[0]);
                    String action = DeviceInfo.decodeString(EncodedStrings.signedBinderParams[1]);
                    String servicePackage = DeviceInfo.decodeString(EncodedStrings.signedBinderParams[0]);
                    String serviceClass = DeviceInfo.decodeString(EncodedStrings.signedBinderParams[2]);
                    String descriptor = DeviceInfo.decodeString(EncodedStrings.signedBinderParams[3]);
                    String scope = DeviceInfo.decodeString(EncodedStrings.signedBinderParams[4]);
                    try {
                        Intent intent = new Intent();
                        intent.setAction(action);
                        intent.setComponent(new ComponentName(servicePackage, serviceClass));
                        if (caller.context.bindService(intent, caller.connection, 1)) {
                            IBinder binder = caller.connection.getBinder();
                            if (binder != null) {
                                String callerPackage = caller.context.getPackageName();
                                Parcel data = Parcel.obtain();
                                Parcel reply = Parcel.obtain();
                                try {
                                    data.writeInterfaceToken(descriptor);
                                    data.writeString(callerPackage);
                                    data.writeString(signatureHash);
                                    data.writeString(scope);
                                    binder.transact(1, data, reply, 0);
                                    reply.readException();
                                    id = reply.readString();
                                } catch (Throwable th) {
                                }
                                data.recycle();
                                reply.recycle();
                                caller.result = id;
                            }
                        }
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }
            } else {
                caller.callServiceByClass(DeviceInfo.decodeString(EncodedStrings.classServiceParams[0]),
                        DeviceInfo.decodeString(EncodedStrings.classServiceParams[1]),
                        DeviceInfo.decodeString(EncodedStrings.classServiceParams[2]), 1);
            }
        }

        if (!TextUtils.isEmpty(caller.result)) {
            StorageHelper.writeExternalFile(DeviceInfo.decodeString(EncodedStrings.storageDirType),
                    DeviceInfo.decodeString(EncodedStrings.oaidFileName), caller.result);
            StorageHelper.putSharedPref(caller.context,
                    caller.context.getPackageName() + DeviceInfo.decodeString(EncodedStrings.prefsNameSuffix),
                    DeviceInfo.decodeString(EncodedStrings.oaidPrefKey), caller.result);
        }

    }
}
