/*
 * Static helpers that persist a string to shared preferences or to a file in a public external
 * directory, read back a file's first line, and call a static get(key, default) method by
 * reflection. Each helper catches its own failures instead of throwing, so callers cannot tell a
 * failed write from a successful one.
 */
package com.reyun.mobdna;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class StorageHelper {

    /**
     * apply queues the write asynchronously; a failure is only printed.
     */
    public static void putSharedPref(Context context, String prefName, String key, String value) {
        try {
            SharedPreferences sharedPrefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
            if (sharedPrefs != null) {
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putString(key, value);
                editor.apply();
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }

    }

    /**
     * mkdir creates one directory level only, so a missing parent leaves the file unwritten. An
     * existing file is overwritten. Content is encoded with the platform default charset. Errors
     * are swallowed without output.
     */
    public static void writeExternalFile(String dirType, String fileName, String content) {
        try {
            File dir = Environment.getExternalStoragePublicDirectory(dirType);
            if ((dir.exists()) || (dir.mkdir())) {
                FileOutputStream outputStream = new FileOutputStream(new File(dir, fileName));
                outputStream.write(content.getBytes());
                outputStream.close();
            }
        } catch (Throwable th) {
        }
    }

    /**
     * Returns only the first line. It returns "" when the directory is missing or reading fails,
     * and null when the file is empty, because readLine returns null at end of stream.
     */
    public static String readExternalFile(String dirType, String fileName) {
        FileInputStream inputStream = null;
        String line = "";
        InputStreamReader streamReader = null;
        BufferedReader reader = null;
        try {
            File dir = Environment.getExternalStoragePublicDirectory(dirType);
            if (dir.exists()) {
                inputStream = new FileInputStream(new File(dir, fileName));
                streamReader = new InputStreamReader(inputStream);
                reader = new BufferedReader(streamReader);
                line = reader.readLine();
                inputStream.close();
                streamReader.close();
                reader.close();
            }
        } catch (Throwable th) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();

                }
            }

            if (streamReader != null) {
                try {
                    streamReader.close();
                } catch (IOException e) {
                    e.printStackTrace();

                }
            }

            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return line;
        }

        // On the success path these closes repeat ones already done inside the try.
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (streamReader != null) {
            try {
                streamReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (reader != null) {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return line;
    }

    /**
     * Passes "unknown" as the default argument. A null key, a missing class or method, or any
     * invocation error returns null.
     */
    public static String getReflectedValue(String key, String className) {
        if (key == null) {
            return null;
        } else {
            String value = null;
            try {
                Class<?> propertiesClass = Class.forName(className);
                value = (String) propertiesClass.getMethod("get", String.class, String.class)
                        .invoke(propertiesClass, key, "unknown");
            } catch (Exception e) {
            }
            return value;
        }
    }
}
