/*
 * Runs one HTTP request built by a RequestFactory on the shared OkHttp client and turns the
 * outcome into ResponseListener calls. execute() checks the factory and then picks a path. When
 * encoding is enabled, executeTimed adds a client_start timestamp and keeps the client's
 * interceptors; otherwise executeDirect runs. Both paths enqueue asynchronously with a network
 * interceptor that wraps the body in ProgressResponseBody. Results go through handleFailure or
 * handleResponse unless cancel() was called. The callback, request and call fields are replaced on
 * each execute and read later on the OkHttp callback thread.
 */
package com.baidu.appsearch.requestor.http;

import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.baidu.appsearch.requestor.ResponseListener;
import com.baidu.appsearch.requestor.WebRequestTask;
import com.baidu.appsearch.requestor.request.RequestFactory;
import com.baidu.appsearch.requestor.http.interceptor.ExceptionWrapInterceptor;
import com.baidu.appsearch.util.AppUtils;
import com.baidu.appsearch.util.PooledByteArrayOutputStream;
import com.baidu.appsearch.util.Utility;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayOkHttpInstrument;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * RequestExecutor
 * 用于执行网络请求及解析返回数据
 */
@Instrumented
public class RequestExecutor {

    /**
     * Set by execute(); handleFailure and handleResponse report only to this field, not to the
     * listener captured by the interceptors.
     */
    private ResponseListener callback;
    /**
     * The call in flight, kept so cancel() can reach it.
     */
    private okhttp3.Call call;
    /**
     * The last built request; applyDirtag reads its URL to find the f parameter.
     */
    private Request request;
    private RequestFactory requestFactory;

    /**
     * 构造函数
     */
    public RequestExecutor(RequestFactory requestBuilder)
    {
        this.requestFactory = requestBuilder;
    }

    /**
     * 取消进行中的请求，被取消的请求不再回调
     */
    public void cancel()
    {
        // Before any call is enqueued there is nothing to cancel; once cancelled, the isCanceled
        // checks in both callbacks drop the result.
        if (call != null)
        {
            call.cancel();
        }
    }

    /**
     * 执行请求
     *
     * @param listener 网络结果回调
     */
    public void execute(ResponseListener listener)
    {
        this.callback = listener;
        // Both validation failures report -1 and return before a request is built, so no new call
        // is made.
        if(requestFactory.requestor == null)
        {
            if(listener != null)
                listener.onError(-1, "HttpConfig 为空，请检查");
            return;
        }

        if(TextUtils.isEmpty(requestFactory.getUrl()))
        {
            if (listener != null)  listener.onError(-1, "请求地址不能为空");
            return;
        }

        // The same encode flag later decides whether handleResponse decrypts the body.
        if(requestFactory.requestor.isEncodeEnabled())
        {
            executeTimed(listener);
        }
        else
        {
            executeDirect(listener);
        }
    }

    /**
     * 在请求地址中附加 client_start 时间后发起请求
     */
    private void executeTimed(final ResponseListener listener)
    {
        request = requestFactory.execute(listener);
        // SystemClock.elapsedRealtime() counts milliseconds since boot, so client_start is a
        // monotonic value, not wall-clock time.
        HttpUrl url = request.url()
                .newBuilder().addQueryParameter("client_start", String.valueOf(SystemClock.elapsedRealtime()))
                .build();
        request = request.newBuilder().url(url).build();
        // newBuilder() copies the shared client's settings, so the extra network interceptor
        // applies to this call only.
        call = XrayOkHttpInstrument.newCall(
                com.baidu.appsearch.requestor.http.RequestFactory.getInstance().getClient()
                .newBuilder()
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Interceptor.Chain chain) throws IOException {
                        Response originalResponse = chain.proceed(chain.request());
                        return originalResponse.newBuilder()
                                .body(new ProgressResponseBody(originalResponse.body(), listener))
                                .build();
                    }
                }).build(),
                request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                // OkHttp reports a cancelled call as a failure; this check keeps cancel() silent.
                if(!call.isCanceled())
                {
                    handleFailure(call, e);
                }
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                if(!call.isCanceled())
                {
                    handleResponse(call, response);
                }
            }
        });
    }

    /**
     *
     * 直接请求
     *
     * @param listener result callback
     */
    public void executeDirect(final ResponseListener listener)
    {
        request = requestFactory.execute(listener);
        okhttp3.OkHttpClient.Builder clientBuilder = com.baidu.appsearch.requestor.http.RequestFactory.getInstance().getClient().newBuilder();
        // Clearing the copied builder's application interceptors leaves the shared client
        // untouched. This path then runs with ExceptionWrapInterceptor as its only application
        // interceptor, while network interceptors remain.
        clientBuilder.interceptors().clear();
        call = XrayOkHttpInstrument.newCall(
                clientBuilder.addInterceptor(new ExceptionWrapInterceptor())
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Interceptor.Chain chain) throws IOException {
                        Response originalResponse = chain.proceed(chain.request());
                        return originalResponse.newBuilder()
                                .body(new ProgressResponseBody(originalResponse.body(), listener))
                                .build();
                    }
                }).build(),
                request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {

                if(!call.isCanceled())
                {
                    handleFailure(call, e);
                }
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                if(!call.isCanceled())
                {
                    handleResponse(call, response);
                }
            }
        });
    }

    /**
     * Maps transport failures to codes. An SSLException whose text names the
     * ExtCertPathValidatorException class gives -7, and any other SSLException gives -6. A non-SSL
     * error such as a socket timeout gives -9. The code and request URL also go to reportError.
     */
    private void handleFailure(okhttp3.Call call, IOException e)
    {
        if(callback == null)
        {
            return;
        }

        int code;
        if (e instanceof SSLException)
        {
            String message = e.toString();
            if (!TextUtils.isEmpty(message)
                    && message.contains("com.android.org.bouncycastle.jce.exception.ExtCertPathValidatorException"))
            {
                // TLS 证书链验证不过
                code = -7;
            } else
            {
                // ssl exception
                code = -6;
            }
        }
        else
        {
            code = -9;
        }

        callback.onError(code, e.getMessage());
        callback.reportError(code, call.request().url().toString());
    }

    /**
     * Runs for every HTTP status, not only 2xx, so the listener receives response.code() and must
     * judge it itself.
     */
    private void handleResponse(okhttp3.Call call, Response response)
    {
        if(callback == null)
        {
            return;
        }

        InputStream in = null;
        ResponseBody resp = response.body();
        // A missing body reports -1 without reportError or onFinished.
        if (null == resp)
        {
            callback.onError(-1, "获取数据为空");
            return ;
        }

        try
        {
            in = resp.byteStream();
            // Decompression happens here only when the response still declares gzip in its
            // content-encoding header.
            if (isGzip(response.header("content-encoding")))
            {
                in = new GZIPInputStream(in);
            }
            // A true result means the listener consumed the stream itself, so reading, decryption
            // and onSuccess are skipped; onFinished runs in both cases.
            if (!callback.handleStream(in, resp.contentLength()))
            {
                // contentLength() is -1 when unknown; the int value is passed to readStream as the
                // size hint for its output buffer.
                String data = readStream(in, (int) resp.contentLength());
                if (requestFactory.requestor.isEncodeEnabled()) {
                    data = decryptJson(data);
                }
                callback.onSuccess(response.code(), data);
            }

            callback.onFinished(response.code(), response.message(), call.request().url().toString());
        } catch (Throwable e)
        {
            e.printStackTrace();
            callback.onError(-5, e.getMessage());
            callback.reportError(response.code(), call.request().url().toString());
        } finally{
            // The stream is closed whether or not the listener consumed it; closing a
            // GZIPInputStream also closes the body stream beneath it.
            if(in != null)
            {
                try
                {
                    in.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 解密接口返回json中result内容
     */
    private String decryptJson(String json)
    {
        if(TextUtils.isEmpty(json))
        {
            return json;
        }

        try
        {
            // When encrypted is true, result holds a string that the AppUtils helper turns into
            // bytes, which are then parsed as a JSON object. Encrypted is set to false so the
            // returned text describes a plain result.
            JSONObject response = new JSONObject(json);
            boolean isEncrypted = false;
            if (response.has("encrypted")) {
                isEncrypted = response.optBoolean("encrypted");
            }
            if(response.has("result"))
            {
                JSONObject result = null;
                if(isEncrypted)
                {
                    byte[] decryData = AppUtils.AesStringUtils.encryptToBytes(response
                            .optString("result"));
                    // If the helper returns null, result stays null and put("result", null)
                    // removes the key from the response.
                    if (null != decryData) {
                        String result_str = new String(decryData);
                        result = new JSONObject(result_str);
                    }
                    response.put("encrypted", false);
                }
                else
                {
                    result = response.getJSONObject("result");
                }

                // Both encrypted and plain results go through applyDirtag before being stored
                // back.
                applyDirtag(result);

                response.put("result", result);
            }
            // json is reassigned only after toString succeeds, so any parse or conversion failure
            // returns the original text unchanged.
            json = response.toString();
        } catch (Throwable e)
        {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * 按请求参数 f 与 dirtag 为结果添加标签前缀
     */
    private void applyDirtag(JSONObject result)
    {
        if (result == null)
        {
            return;
        }

        try
        {
            // dirtag defaults to empty. f comes from the URL of the last request this executor
            // built and is passed through URLDecoder. A prefix is added only when getTagPrefix
            // returns non-empty text, and any exception leaves result as it was.
            String dirtag = result.optString("dirtag", "");
            String url = request.url().toString();
            String f = Uri.parse(url).getQueryParameter("f");
            if (!TextUtils.isEmpty(f))
            {
                f = URLDecoder.decode(f, "UTF-8");
            }
            String prefix = Utility.XmlUtils.getTagPrefix(f, dirtag);
            if (!TextUtils.isEmpty(prefix))
            {
                Utility.XmlUtils.addTagPrefixToResponseJson(result, prefix);
            }
        } catch (Exception e)
        {
            // 前缀处理失败时保留原结果
        }

    }

    /**
     * A read error is thrown to handleResponse, which reports it as -5 instead of onSuccess.
     */
    private String readStream(InputStream is, int byteLength) throws IOException
    {
        // The 1024-byte read buffer is borrowed from the shared pool and returned in finally, even
        // when a read throws.
        ArrayPool pool = WebRequestTask.getBufferPool();
        PooledByteArrayOutputStream out = new PooledByteArrayOutputStream(pool, byteLength);
        byte[] data = null;
        try
        {
            data = pool.get(1024, byte[].class);
            while (true)
            {
                int readBytes = is.read(data);
                if (readBytes == -1)
                {
                    break;
                }
                out.write(data, 0, readBytes);
            }

            return out.toString();
        } finally
        {
            pool.put(data);
            out.close();
        }
    }

    private boolean isGzip(String contentEncoding)
    {
        // Substring match, so a value such as "gzip, deflate" counts; a missing header does not.
        return contentEncoding != null && contentEncoding.contains("gzip");
    }
}
