package com.baidu.appsearch.communication;

import com.baidu.appsearch.annotation.communication.Caller;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.WeakHashMap;

/**
 * 模块间通信：调用方按@Caller声明的接口调用，由同名@Provider的模块实现，按方法名与参数个数转发。
 * 回调接口的参数按同样的规则转接到提供方声明的回调接口上。
 */
public final class CommunicationInterPreter {

    /** @Provider的名字与实现类 */
    private static final HashMap<String, String> PROVIDERS = new HashMap<String, String>();

    static {
        // Keys must equal the @Caller value; the class is created reflectively, so it needs a
        // public no-arg constructor.
        PROVIDERS.put("login", "com.baidu.appsearch.provider.Login");
        PROVIDERS.put("appdistribute", "com.baidu.sowhat.provider.AppDistributeProvider");
    }

    private static final CommunicationInterPreter INSTANCE = new CommunicationInterPreter();

    /** 已转接过的回调，同一个回调每次得到同一个代理，提供方才能按它注销 */
    private static final WeakHashMap<Object, WeakReference<Object>> ADAPTED =
            new WeakHashMap<Object, WeakReference<Object>>();

    private final ProtocolInterpreter interpreter = new ProtocolInterpreter();

    private CommunicationInterPreter() {
    }

    public static CommunicationInterPreter getInstance() {
        return INSTANCE;
    }

    public ProtocolInterpreter getProtocolInterpreter() {
        return interpreter;
    }

    /**
     * 生成调用方接口的实现
     */
    public static final class ProtocolInterpreter {

        private final HashMap<String, Object> providers = new HashMap<String, Object>();

        /**
         * @return 调用方接口的代理；没有对应的提供方时为null
         */
        public synchronized <T> T create(Class<T> callerClass) {
            Caller caller = callerClass.getAnnotation(Caller.class);
            if (caller == null) {
                return null;
            }
            // One provider instance per name, cached for the life of this interpreter.
            Object provider = providers.get(caller.value());
            if (provider == null) {
                String className = PROVIDERS.get(caller.value());
                if (className == null) {
                    return null;
                }
                try {
                    // A failed instantiation is not cached, so the next create call tries again.
                    provider = Class.forName(className).newInstance();
                } catch (Exception e) {
                    return null;
                }
                providers.put(caller.value(), provider);
            }
            return adapt(provider, callerClass);
        }
    }

    /**
     * Matches by name and parameter count only. With overloads of equal count, whichever
     * getMethods lists first is used.
     */
    private static Method findMethod(Class<?> clazz, String name, int paramCount) {
        for (Method method : clazz.getMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == paramCount) {
                return method;
            }
        }
        return null;
    }

    /**
     * 把target转成type类型：已是该类型直接返回，type为接口时生成按方法名转发的代理
     */
    @SuppressWarnings("unchecked")
    private static <T> T adapt(final Object target, Class<T> type) {
        if (target == null || type.isInstance(target)) {
            return (T) target;
        }
        if (!type.isInterface()) {
            return null;
        }
        // A target seen before gets the same proxy again; a cached proxy of another interface is
        // replaced by the new one.
        synchronized (ADAPTED) {
            WeakReference<Object> ref = ADAPTED.get(target);
            Object cached = ref == null ? null : ref.get();
            if (type.isInstance(cached)) {
                return (T) cached;
            }
        }
        T proxyObject = (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        // Reflection passes null args for no-arg methods.
                        int count = args == null ? 0 : args.length;
                        // equals, hashCode and toString go straight to the target, so the proxy
                        // compares and prints as the target does.
                        if (method.getDeclaringClass() == Object.class) {
                            return method.invoke(target, args);
                        }
                        Method targetMethod = findMethod(target.getClass(), method.getName(), count);
                        if (targetMethod == null) {
                            // A method the provider lacks returns zero, false or null, so unboxing
                            // a primitive return never meets null.
                            return defaultValue(method.getReturnType());
                        }
                        Class<?>[] paramTypes = targetMethod.getParameterTypes();
                        Object[] targetArgs = new Object[count];
                        for (int i = 0; i < count; i++) {
                            // Primitive values pass through boxed. Other args, e.g. callbacks, are
                            // adapted to the provider's own parameter types.
                            targetArgs[i] = paramTypes[i].isPrimitive() ? args[i] : adapt(args[i], paramTypes[i]);
                        }
                        // Lets provider methods on non-public classes be called.
                        targetMethod.setAccessible(true);
                        try {
                            Object result = targetMethod.invoke(target, targetArgs);
                            return method.getReturnType().isPrimitive() || method.getReturnType() == void.class
                                    ? result : adapt(result, method.getReturnType());
                        } catch (InvocationTargetException e) {
                            // Rethrows the provider's own exception rather than the reflection
                            // wrapper.
                            throw e.getCause();
                        }
                    }
                });
        synchronized (ADAPTED) {
            ADAPTED.put(target, new WeakReference<Object>(proxyObject));
        }
        return proxyObject;
    }

    /**
     * The zero value for each primitive type, null for anything else.
     */
    private static Object defaultValue(Class<?> type) {
        if (type == boolean.class) {
            return false;
        } else if (type == int.class) {
            return 0;
        } else if (type == long.class) {
            return 0L;
        } else if (type == float.class) {
            return 0f;
        } else if (type == double.class) {
            return 0d;
        } else if (type == short.class) {
            return (short) 0;
        } else if (type == byte.class) {
            return (byte) 0;
        } else if (type == char.class) {
            return '\0';
        }
        return null;
    }
}
