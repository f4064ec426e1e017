/*
 * Calls methods by reflection. invokeStaticMethod calls a one-argument static method found by
 * class name, method name and parameter type. invokeMethod calls an instance method on an object,
 * matched by the runtime classes of the arguments.
 */
package unnamed;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectionUtils {
    public static String TAG = "QMOSDK::ReflectionUtils";

    public static Object invokeStaticMethod(String className, String method, Class<?> cls, Object arg) {
        Object res = null;
        try {
            Method mObject = Class.forName(className)
                    .getDeclaredMethod(method, cls);
            // Any failure, such as a missing class or method or an exception thrown by the target,
            // is logged and null is returned. A null result can therefore mean either failure or a
            // method that returned null.
            res = mObject.invoke(null, arg);

        } catch (Exception e) {
            Log.e(TAG, "invokeStaticMethod,className:" + className + "\n" + e.getMessage());
            e.printStackTrace();
        }
        return res;
    }

    public static Object invokeMethod(Object o, String methodName, Object... argv)
            throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        Class<?>[] argCls = null;
        if (argv != null) {
            final int LEN = argv.length;
            argCls = new Class<?>[LEN];
            for (int i = 0; i < LEN; i++) {
                if (argv[i] == null) {
                    argCls[i] = null;
                } else {
                    // Uses each argument's runtime class, so the match must be exact: an Integer
                    // argument will not find a method declared with int or Number.
                    argCls[i] = argv[i].getClass();
                }
            }
        }
        // getDeclaredMethod looks only at methods declared on the object's own class, not
        // inherited ones.
        Method m = o.getClass().getDeclaredMethod(methodName, argCls);
        // Allows private methods to be invoked.
        m.setAccessible(true);
        return m.invoke(o, argv);
    }
}
