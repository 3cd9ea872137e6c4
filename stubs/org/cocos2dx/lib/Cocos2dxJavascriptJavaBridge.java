// 替身：Cocos2d-x 引擎的 JS 桥。没有 JS 引擎，evalString 只记下收到的脚本，供运行时打印。
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {
    public static final List<String> scripts = new ArrayList<>();

    public static synchronized void evalString(String value) {
        scripts.add(value);
    }
}
