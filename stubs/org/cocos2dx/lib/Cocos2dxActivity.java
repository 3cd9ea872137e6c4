// 替身：Cocos2d-x 引擎的 Cocos2dxActivity。引擎（GL 线程、场景渲染）不在本项目内，
// 这里只是一个普通 Activity，runOnGLThread 直接运行传入的任务。
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
    public void runOnGLThread(Runnable runnable) {
        runnable.run();
    }
}
