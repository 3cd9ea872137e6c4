// 替身：libfangshua 模拟器检测的回调接口
package com.libfangshua.emulatorCheck;

public interface EmulatorCheckCallback {
    void findEmulator(String emulatorInfo);
}
