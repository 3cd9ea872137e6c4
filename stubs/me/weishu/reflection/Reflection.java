// 替身：FreeReflection 库的 Reflection.unseal（解除隐藏 API 限制）。宿主里没有这类限制，直接返回 0（成功）。
package me.weishu.reflection;

import android.content.Context;

public class Reflection {
    public static int unseal(Context context) {
        return 0;
    }
}
