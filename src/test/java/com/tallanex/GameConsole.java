/*
 * Boots the app under Robolectric and replays bridge calls against it. run builds SplashActivity,
 * then builds AppActivity from the intent the splash started. It then treats each
 * semicolon-separated entry of the calls property as one call. invoke matches a public static
 * AndroidCocos2dxBridge method by name and argument count and converts the text arguments to its
 * parameter types. The bridge's static script list is cleared before each call and printed after
 * the main looper drains, so each call shows only its own scripts, then its result.
 */
package com.tallanex;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * 在宿主（Robolectric）里启动游戏：打开启动页，进入游戏界面，再像 Cocos 的 JS 层那样
 * 依次调用输入中写出的桥接静态方法，打印每个返回值和发给 JS 的每段脚本。
 * mvn -q test -Dtest=GameConsole -Dcalls="getVersionName(); showVideoAd(shop)"
 */
@RunWith(RobolectricTestRunner.class)
public class GameConsole {

    @Test
    public void run() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(AppActivity.class, next).setup();
        // An unset property splits to one empty entry, which is skipped, so no entry or argument
        // may contain a semicolon.
        for (String call : System.getProperty("calls", "").split(";")) {
            call = call.trim();
            if (call.isEmpty()) {
                continue;
            }
            Cocos2dxJavascriptJavaBridge.scripts.clear();
            Object result;
            try {
                result = invoke(call);
            } catch (Exception e) {
                // Method.invoke wraps whatever the bridge method throws, so its cause is printed;
                // a failed lookup or parse has no cause and prints itself.
                result = "error: " + (e.getCause() != null ? e.getCause() : e);
            }
            // Runs the main-thread tasks the call posted, such as ATNative load results, so the
            // scripts they produce are captured too.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("> " + call);
            for (String script : Cocos2dxJavascriptJavaBridge.scripts) {
                System.out.println("js: " + script);
            }
            System.out.println("= " + result);
        }
    }

    // 形如 name(arg1, arg2)：按参数个数找桥接类的静态方法，参数按方法的参数类型转换
    private static Object invoke(String call) throws Exception {
        int open = call.indexOf('(');
        String name = open < 0 ? call : call.substring(0, open).trim();
        // For example, showVideoAd(shop) gives name showVideoAd and the single argument shop,
        // while a bare name or empty parentheses gives no arguments.
        String inner = open < 0 ? "" : call.substring(open + 1, call.lastIndexOf(')')).trim();
        String[] args = inner.isEmpty() ? new String[0] : inner.split(",");
        for (Method method : AndroidCocos2dxBridge.class.getMethods()) {
            if (!method.getName().equals(name) || !Modifier.isStatic(method.getModifiers())
                    || method.getParameterCount() != args.length) {
                continue;
            }
            Object[] values = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                // Strips one quote of either kind at each end, so 'shop', "shop" and shop all pass
                // shop.
                String arg = args[i].trim().replaceAll("^['\"]|['\"]$", "");
                Class<?> type = method.getParameterTypes()[i];
                values[i] = type == int.class ? (Object) Integer.parseInt(arg)
                        : type == boolean.class ? (Object) Boolean.parseBoolean(arg) : arg;
            }
            Object result = method.invoke(null, values);
            // Void methods yield null from invoke, and "(void)" tells them apart from a method
            // that returned null.
            return method.getReturnType() == void.class ? "(void)" : result;
        }
        throw new NoSuchMethodException(name + " with " + args.length + " argument(s)");
    }
}
