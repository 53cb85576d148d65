package cn.norrovia.reflecter;

import java.lang.reflect.Method;

public class NorroViaReflecter {
    /**
     * Calls a method by name; target is null for a static one.
     */
    public static Object invokeMethod(String className, String methodName, Object target,
                                      Class<?>[] parmTypes, Object[] parms) throws Exception {
        Class<?> aClass = Class.forName(className);
        // Finds public methods only, inherited ones included. An exception thrown by the method
        // arrives wrapped in InvocationTargetException.
        Method method = aClass.getMethod(methodName, parmTypes);
        return method.invoke(target, parms);
    }
}
