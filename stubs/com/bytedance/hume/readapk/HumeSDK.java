// 替身：字节跳动分包 SDK（Hume）读渠道号。从安装包 APK 签名块里的渠道条目（id 0x71777777）读出渠道号，
// 没有签名块或条目时返回空串。
package com.bytedance.hume.readapk;

import android.content.Context;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class HumeSDK {
    private static final int CHANNEL_ID = 0x71777777;

    public static String getChannel(Context context) {
        try (RandomAccessFile apk = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            byte[] tail = new byte[(int) Math.min(apk.length(), 0xffff + 22)];
            apk.seek(apk.length() - tail.length);
            apk.readFully(tail);
            ByteBuffer buffer = ByteBuffer.wrap(tail).order(ByteOrder.LITTLE_ENDIAN);
            // 从后往前找中央目录结尾记录（EOCD），取中央目录的偏移
            for (int i = tail.length - 22; i >= 0; i--) {
                if (buffer.getInt(i) == 0x06054b50) {
                    return readChannel(apk, buffer.getInt(i + 16) & 0xffffffffL);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    // 签名块：[大小 8][id-值对...][大小 8]["APK Sig Block 42"]，紧挨在中央目录之前
    private static String readChannel(RandomAccessFile apk, long centralDirOffset) throws IOException {
        if (centralDirOffset < 32) {
            return "";
        }
        byte[] footer = new byte[24];
        apk.seek(centralDirOffset - 24);
        apk.readFully(footer);
        if (!"APK Sig Block 42".equals(new String(footer, 8, 16, StandardCharsets.US_ASCII))) {
            return "";
        }
        long size = ByteBuffer.wrap(footer).order(ByteOrder.LITTLE_ENDIAN).getLong(0);
        byte[] pairs = new byte[(int) (size - 24)];
        apk.seek(centralDirOffset - size);
        apk.readFully(pairs);
        ByteBuffer buffer = ByteBuffer.wrap(pairs).order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.remaining() >= 12) {
            int length = (int) buffer.getLong();
            int id = buffer.getInt();
            byte[] value = new byte[length - 4];
            buffer.get(value);
            if (id == CHANNEL_ID) {
                return new String(value, StandardCharsets.UTF_8);
            }
        }
        return "";
    }
}
