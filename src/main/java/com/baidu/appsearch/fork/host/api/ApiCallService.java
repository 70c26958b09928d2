/*
 * Older service that offers the API calls through ApiCallerBinder, taking URIs and JSON parameter
 * strings instead of Bundles. Each binder method turns its arguments into a Bundle with "uri",
 * "action" and, where needed, "params" or "callbackId". It then passes the Bundle to an
 * ApiCallHandler, which routes by URI host. Callbacks from the caller are wrapped as Callback2, so
 * a Bundle result is reduced to its "result" string. Failures in callDirect and callWithCallback
 * come back as a JSON error string with err_code -2 instead of an exception.
 */
package com.baidu.appsearch.fork.host.api;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.baidu.appsearch.fork.aidl.Callback2;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Apps call service
 */
@Deprecated
public class ApiCallService extends Service {


    @Override
    public IBinder onBind(Intent intent) {
        // Each bind creates a new binder, and with it a new handler for this service's context.
        return new ApiCallBinder(this);
    }

    /**
     * Adapter from the string-based ApiCallerBinder calls to the Bundle-based ApiCallHandler.
     */
    class ApiCallBinder extends ApiCallerBinder.ApiCallerBinderStub {
        private ApiCallHandler delegate;

        public ApiCallBinder(Context context) {
            delegate = new ApiCallHandler(context);
        }

        @Override
        public String callDirect(String apiUri, String jsonParams) throws RemoteException {

            try {
                // parse the params
                Bundle clientData = new Bundle();
                // toBundle throws JSONException on malformed or null JSON, which lands in the
                // catch and is returned as an error string.
                clientData.putBundle("params", toBundle(jsonParams));
                clientData.putString("uri", apiUri);
                clientData.putString("action", "callDirect");

                // dispatch
                Bundle ret = delegate.sendBundle(clientData, null);
                // Only the "result" entry reaches the caller; other keys in the returned Bundle
                // are dropped.
                return ret.getString("result");
            } catch (Exception e) {
                e.printStackTrace();
                // For bad JSON input the caller gets a string like
                // {"err_code":-2,"err_msg":"org.json.JSONException: ..."}.
                return buildErrorResult(-2, e.toString());
            }
        }


        @Override
        public void callWithCallback(String apiUri, String jsonParams, final ApiCallResultCallback callback) throws RemoteException {
            // With no callback there is nowhere to send a result, so nothing is dispatched.
            if (callback == null) {
                return;
            }

            // wrap the callback
            Callback2.Stub wrappedCallback = new Callback2.Stub() {
                @Override
                public void onResult(Bundle result) throws RemoteException {
                    // Forwards just the "result" string, so the caller sees the same shape that
                    // callDirect returns.
                    callback.onResult(result.getString("result"));
                }
            };

            // The result arrives later through wrappedCallback; the Bundle that sendBundle returns
            // is not used.
            try {
                // parse the params
                Bundle clientContent = new Bundle();
                clientContent.putBundle("params", toBundle(jsonParams));
                clientContent.putString("uri", apiUri);
                clientContent.putString("action", "callWithCallback");

                // dispatch
                delegate.sendBundle(clientContent, wrappedCallback);

            } catch (Exception e) {
                // Errors go back through the same callback rather than being thrown, so a failed
                // dispatch still answers the caller.
                callback.onResult(buildErrorResult(-2, e.toString()));
            }

        }

        /**
         * Synchronized with unregisterApiListener, so register and unregister calls on this binder
         * do not interleave.
         */
        @Override
        public synchronized void registerApiListener(String apiUri, String eventName, final ApiCallResultCallback callback) throws RemoteException {

            if (callback == null) {
                return;
            }

            // wrap the callback
            Callback2.Stub wrappedCallback = new Callback2.Stub() {
                @Override
                public void onResult(Bundle result) throws RemoteException {
                    callback.onResult(result.getString("result"));
                }
            };

            try {
                Bundle clientContent = new Bundle();
                clientContent.putString("uri", apiUri);
                clientContent.putString("action", "registerApiListener");
                // Concatenating with "" turns a null eventName into the string "null" rather than
                // a null entry.
                clientContent.putString("callbackId", eventName + "");

                // dispatch
                delegate.sendBundle(clientContent, wrappedCallback);
            } catch (Exception e) {
                // Errors here are only logged; the caller gets no signal.
                e.printStackTrace();
            }

        }


        /**
         * No params entry is sent; the listener is identified only by uri and callbackId, which
         * must match what registerApiListener sent.
         */
        @Override
        public synchronized void unregisterApiListener(String apiUri, String eventName) {


            try {
                Bundle clientContent = new Bundle();
                clientContent.putString("action", "unregisterApiListener");
                clientContent.putString("uri", apiUri);
                clientContent.putString("callbackId", eventName + "");


                // dispatch
                Bundle ret = delegate.sendBundle(clientContent, null);
                String result = ret.getString("result");

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public boolean hasApi(String apiUri) throws RemoteException {


            try {
                Bundle clientContent = new Bundle();
                clientContent.putString("uri", apiUri);
                clientContent.putString("action", "hasApi");

                // dispatch
                Bundle ret = delegate.sendBundle(clientContent, null);
                // The handler's "result" is itself JSON: {"result":true} gives true, and a missing
                // or non-boolean key gives false.
                return new JSONObject(ret.getString("result")).optBoolean("result");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Any failure, including a null result string, reports the API as absent.
            return false;
        }

        /**
         * Flattens one level of a JSON object into String entries; getString turns the number 5
         * into "5" and a nested object into its JSON text.
         */
        private Bundle toBundle(String jsonParams) throws JSONException {
            JSONObject jObject = new JSONObject(jsonParams);

            Bundle clientData = new Bundle();


            Iterator<String> keyIterator = jObject.keys();
            while (keyIterator.hasNext()) {
                String key = keyIterator.next();
                String val = jObject.getString(key);
                clientData.putString(key, val);
            }
            return clientData;
        }

        private String buildErrorResult(int errCode, String errMsg) {
            JSONObject errObj = new JSONObject();

            try {
                errObj.put("err_code", errCode);
                errObj.put("err_msg", errMsg);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If a put fails, the object is returned with whatever keys were already set.
            return errObj.toString();
        }
    }

}
