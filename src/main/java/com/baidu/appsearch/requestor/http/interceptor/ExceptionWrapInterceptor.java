/*
 * Lets IOExceptions through and wraps any other throwable from the rest of the chain in an
 * IOException. The async Callback then receives it through onFailure, which RequestExecutor maps
 * to -9.
 */
package com.baidu.appsearch.requestor.http.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 *
 * <p>A Interceptor to change all exception to IOException</p>
 * 用于异常处理
 */
public class ExceptionWrapInterceptor implements Interceptor
{

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException
    {
        try
        {
            return chain.proceed(chain.request());
        } catch (Throwable e)
        {
            if (e instanceof IOException)
            {
                throw e;
            }
            throw new IOException(e);
        }
    }

}
