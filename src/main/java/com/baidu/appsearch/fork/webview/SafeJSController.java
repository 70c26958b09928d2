/*
 * Lets page JavaScript call registered Java objects through prompt() instead of WebView's own
 * bridge. Objects are kept by alias in a map. When the page logs a console message starting with
 * "app_init:", a script is built and run that defines, for each alias, a window object whose
 * functions send an "appclient:" JSON payload through prompt(). handleJsPrompt parses that payload
 * and finds the method by name and argument types through reflection. It invokes the method only
 * if it carries @JavascriptInterface, and answers the prompt with the result's toString. Objects
 * must be added before the app_init message, because injection reads the map at that moment.
 */
package com.baidu.appsearch.fork.webview;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.baidu.appsearch.fork.manager.DebugConfig;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解决webview addjavascriptinterface安全隐患
 */
public final class SafeJSController {
    /**
     * Marker type: handleJsPrompt only dispatches prompts coming from WebViews that implement it.
     */
    public interface JsBridge {

    }

    public static final String logTag = "b";
    /**
     * Turns on logging, and on the Error and SecurityException that are thrown to warn developers.
     */
    public static final boolean debug = DebugConfig.debug;

    private JsSecurityWebWiew webView;
    /**
     * Alias to object map; invokeInterfaceMethod also resolves the payload's "obj" here, and
     * adding an alias again replaces the earlier object.
     */
    private HashMap<String, Object> interfaces = new HashMap<String, Object>();

    public SafeJSController(JsSecurityWebWiew webView) {
        this.webView = webView;
    }

    // WebView有这个以"app_init:"开头的，则内部通过初始化JSObject
    public boolean handleConsoleMessage(ConsoleMessage consoleMessage) {
        String message = consoleMessage.message();
        // Returning true marks the message as consumed; the text after the prefix is run as JS
        // after injection, e.g. "app_init:init()" appends "init()".
        if (message != null && message.startsWith("app_init:")) {
            injectJavascriptInterfaces(message
                    .substring("app_init:".length()));
            return true;
        }
        return false;
    }

    // 用于处理JS中的prompt调用
    public boolean handleJsPrompt(WebView view, String url,
            String message, String defaultValue, JsPromptResult result) {
        // Prompts from other WebViews return false and keep their default handling; in debug an
        // Error is thrown instead.
        if (view instanceof JsBridge) {
            if (handleAppClientPrompt(url, message, defaultValue, result)) {
                return true;
            }
        } else {
            if (debug) {
                // 抛出异常提醒开发人员
                throw new Error("请查看源码输出异常位置，上面if判断中instanceof是否添加指定WebView子类？");
            }
        }
        return false;
    }

    /**
     * 添加Objects供JS对象使用
     *
     * @param object Object
     * @param name String object映射到JS中的别名
     */
    public void addJavascriptInterface(Object object, String name) {
        // Only objects present when injectInterfaces next runs get a JS wrapper; adding later has
        // no page effect until another app_init message.
        interfaces.put(name, object);
    }

    /**
     * 由于webview无直接回调，采用console做回调注入
     *
     * @param appInit 注入后追加执行的JS代码
     */
    public void injectJavascriptInterfaces(String appInit) {
        // HashMap order, so the order of the generated wrappers is not fixed.
        Iterator<String> iter = interfaces.keySet().iterator();

        StringBuilder code = new StringBuilder();
        code.append("(function JsAddJavascriptInterface_(){");

        // A failure stops adding further interfaces, but the code built so far plus appInit is
        // still executed.
        try {
            while (iter.hasNext()) {
                String name = iter.next();
                appendInterfaceObject(code, interfaces.get(name), name);
            }
        } catch (JSONException e) {
            if (debug) {
                e.printStackTrace();
            }
        } catch (NoClassDefFoundError e) {
            if (debug) {
                Log.e(logTag, "看下工程里面的android.webkit.JavascriptInterface是否存在");
                e.printStackTrace();
            }
        } catch (Exception e) {
            if (debug) {
                e.printStackTrace();
            }
        }

        // Closes the immediately invoked function, e.g. "(function
        // JsAddJavascriptInterface_(){...init()})()".
        code.append(appInit).append("}").append(")()");
        executeJavascript(code.toString());
    }

    /**
     * 为对象中带@JavascriptInterface的function生成JS包装, 完成后可以以对象方式执行function
     * Object.function_name.call() Object需要declare if undef
     *
     * @param code StringBuilder
     * @param object Object
     * @param interfaceName String
     * @throws JSONException
     */
    @SuppressLint("NewApi")
    private void appendInterfaceObject(StringBuilder code, Object object,
            String interfaceName) throws JSONException {
        // A null object or empty alias contributes no JS at all.
        if (code == null || object == null || TextUtils.isEmpty(interfaceName)) {
            return;
        }

        Class clazz = object.getClass();

        // 定义为Window对象
        code.append("if(typeof(window." + interfaceName + ")=='undefined'){");
        code.append("window.").append(interfaceName).append("={");

        // getMethods yields public methods, inherited ones included; only annotated ones get
        // wrappers below.
        Method[] methods = clazz.getMethods();

        Set<String> methodNames = new HashSet<String>();

        for (Method method : methods) {
            JavascriptInterface jsInterface = method
                    .getAnnotation(JavascriptInterface.class);
            if (jsInterface == null) {
                continue;
            }
            String methodName = method.getName();
            // 一样的名字定义过的跳过
            if (methodNames.contains(methodName)) {
                continue;
            }

            methodNames.add(methodName);

            code.append(methodName).append(":function(){");
            // Non-void methods return the prompt's string to the JS caller; void ones discard it.
            if (method.getReturnType() != Void.TYPE) {
                code.append("return ");
            }
            // For alias "app" and method "getInfo" this emits getInfo:function(){return
            // prompt('appclient:'+JSON.stringify({obj:'app',func:'getInfo',args:Array.prototype.slice.call(arguments)}));},
            code.append("prompt('").append("appclient:").append("'+")
                    .append("JSON.stringify({").append("obj")
                    .append(":'").append(interfaceName).append("',")
                    .append("func").append(":'").append(methodName)
                    .append("',").append("args")
                    .append(":Array.prototype.slice.call(arguments)")
                    .append("})").append(");").append("},");

        }
        // Drops the comma after the last wrapper; with no annotated methods the last char is '{'
        // and the object stays empty.
        int len = code.length() - 1;
        if (code.charAt(len) == ',') {
            code.deleteCharAt(len);
        }
        code.append("};").append("}");
    }

    // 执行JS代码
    private void executeJavascript(String script) {
        if (debug) {
            Log.e(logTag, "executeJsScript:" + script);
        }
        // The javascript: scheme runs the script in the page currently loaded.
        webView.loadUrl("javascript:" + script);
    }

    private boolean handleAppClientPrompt(String url, String message,
            String defaultValue, JsPromptResult result) {
        // Non-bridge prompts return false so the caller leaves them to normal prompt handling.
        if (TextUtils.isEmpty(message)) {
            return false;
        }
        if (!message.startsWith("appclient:")) {
            return false;
        }

        String json = message.substring("appclient:".length());
        JSONObject data = null;
        String interfaceName = null;
        String methodName = null;
        JSONArray args = null;
        Object[] params = null;
        int paramsLength = 0;
        try {
            data = new JSONObject(json);
            // "obj" is required (getString throws, leading to cancel); "func" and "args" are
            // optional.
            interfaceName = data.getString("obj");
            methodName = data.optString("func", null);
            args = data.optJSONArray("args");
            if (args != null) {
                paramsLength = args.length();
                params = new Object[paramsLength];
                for (int i = 0; i < paramsLength; i++) {
                    // JSON values come out as Integer, Boolean, String and similar, which
                    // classOfArgument turns into lookup types.
                    params[i] = args.get(i);
                }
                logCall(interfaceName, methodName, params, paramsLength);
            }

        } catch (JSONException e) {
            // Malformed payload: the prompt is cancelled but still reported as handled.
            result.cancel();
            return true;
        }

        return invokeInterfaceMethod(result, true,
                interfaceName, methodName, params);
    }

    /**
     * Debug-only trace in the form app.getInfo("1","x").
     */
    private void logCall(String interfaceName, String methodName,
            Object[] params, int paramsLength) {
        if (debug) {
            StringBuilder log = new StringBuilder();
            log.append(interfaceName).append(".").append(methodName)
                    .append("(");
            if (paramsLength > 0) {
                log.append("\"").append(params[0]).append("\"");
                for (int i = 1; i < paramsLength; i++) {
                    log.append(",\"").append(params[i]).append("\"");
                }
            }
            log.append(")");
            Log.d(logTag, "call: " + log.toString());
        }
    }

    // 执行JS对象方法
    @SuppressLint("NewApi")
    private boolean invokeInterfaceMethod(JsPromptResult result,
            boolean pureJSBridge,
            String interfaceName, String func, Object[] args) {
        String msg = null;
        // An unknown alias is answered with null rather than an error.
        Object objImpl = interfaces.get(interfaceName);
        if (objImpl == null) {
            if (debug) {
                Log.d(logTag, "not exist js interface:" + interfaceName);
            }

            sendResult(result, pureJSBridge, null);
            return true;
        }
        // Without "func" and "args" the payload is an existence query answered "true"; generated
        // wrappers always send an args array, so they never take this path.
        if (args == null && func == null) {
            if (debug) {
                Log.d(logTag, "interface query: found for " + interfaceName);
            }
            sendResult(result, pureJSBridge, Boolean.TRUE.toString());
            return true;
        }
        Class objClass = objImpl.getClass();

        // Stays null for zero arguments, which getMethod treats as an empty parameter list.
        Class[] paramsClass = null;
        int nParams = 0;
        if (args != null) {
            nParams = args.length;
        }
        if (nParams > 0) {
            paramsClass = new Class[nParams];
            for (int i = 0; i < nParams; i++) {
                paramsClass[i] = classOfArgument(args[i]);
                if (debug) {
                    Log.d(logTag, "type:" + paramsClass[i].getName());
                }
            }
        }

        String jsonResult = "";
        try {
            // Needs an exact parameter match: JS foo(1,"a") gives Integer and String, so foo(int,
            // String) is looked up.
            Method method = objClass.getMethod(func, paramsClass);

            JavascriptInterface jsInterface = method
                    .getAnnotation(JavascriptInterface.class);
            // Unannotated public methods are never invoked; outside debug the caller just gets
            // null.
            if (jsInterface == null) {
                if (debug) {
                    Log.e(logTag,
                            "function has no @JavascriptInterface");
                    throw new SecurityException(
                            "function has no @JavascriptInterface");
                }

                sendResult(result, pureJSBridge, null);
                return true;
            }

            Object ret = method.invoke(objImpl, args);
            // A null return leaves "" as the answer; otherwise the value's toString is sent.
            if (ret != null && ret.getClass() != Void.TYPE) {
                // 执行成功，返回执行结果
                jsonResult = ret.toString();
            }
            if (debug) {
                Log.i(logTag, "called ok: " + jsonResult);
            }
            if (pureJSBridge) {
                result.confirm(jsonResult);
            } else {
                result.confirm(jsonResult);
            }
            return true;
        } catch (NoSuchMethodException e) {
            if (debug) {
                StringBuilder msgBuilder = new StringBuilder(func).append("(");
                if (nParams > 0) {
                    msgBuilder.append("'").append(args[0]).append("'");
                    for (int i = 1; i < nParams; i++) {
                        msgBuilder.append(",'").append(args[i]).append("'");
                    }
                }
                msgBuilder.append(")");
                msg = msgBuilder.toString();
                Log.e(logTag, "obj has no function:" + msg);
            }
            sendResult(result, pureJSBridge, null);
            return true;
        } catch (IllegalArgumentException e) {
            // In debug, reflection failures return false and leave the prompt unhandled; otherwise
            // control reaches the null answer below.
            if (debug) {
                Log.e(logTag, logTag, e);
                return false;
            }
        } catch (IllegalAccessException e) {
            if (debug) {
                Log.e(logTag, logTag, e);
                return false;
            }
        } catch (InvocationTargetException e) {
            if (debug) {
                Log.e(logTag, logTag, e);
                return false;
            }
        }

        sendResult(result, pureJSBridge, null);
        return true;
    }

    private void sendResult(JsPromptResult result, boolean pureJSBridge,
            String jsonResult) {
        // Status -1 and a null message are passed on to sendResultWithCode.
        sendResultWithCode(result, pureJSBridge, -1, null, jsonResult);
    }

    private void sendResultWithCode(JsPromptResult result, boolean pureBridge,
            int status, String msg, String json) {

        if (pureBridge) {
            result.confirm(json);
            result.cancel();
        } else {
            result.cancel();
        }
    }

    /**
     * Integer maps to int and Boolean to boolean; anything else maps to String, so only methods
     * taking int, boolean or String can be matched.
     */
    private Class classOfArgument(Object arg) {
        Class clazz = arg.getClass();
        if (clazz == Integer.class) {
            // 输出为 int 时，使用数字会拆箱
            return Integer.TYPE;
        }
        if (clazz == Boolean.class) {
            return Boolean.TYPE;
        }
        return String.class;
    }

}
