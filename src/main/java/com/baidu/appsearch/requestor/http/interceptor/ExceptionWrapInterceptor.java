package com.baidu.appsearch.requestor.http.interceptor;

import java.io.IOException;

import okhttp3.ac;
import okhttp3.u;

/**
 *
 * <p>A Interceptor to change all exception to IOException</p>
 * 用于异常处理
 */
public class ExceptionWrapInterceptor implements u
{

    @Override
    public ac intercept(u.a_2 chain) throws IOException
    {
        try
        {
            return chain.a(chain.a());
        } catch (Throwable e)
        {
            // IOExceptions pass through unchanged; anything else, including runtime errors, is
            // wrapped so OkHttp delivers it to onFailure instead of crashing the dispatcher
            // thread.
            if (e instanceof IOException)
            {
                throw e;
            }
            throw new IOException(e);
        }
    }

}
