/*
 * Builds an OkHttp POST that uploads the NetRequest's files together with the key/value pairs of
 * getQueryParams. Without files, the body is an empty or URL-encoded form, as in FormRequest. With
 * files, it is multipart/form-data: one part per pair, followed by one part per file. When a
 * ResponseListener is given, the body is wrapped so that upload progress is reported through
 * MainHandler's handler.
 */
package com.baidu.appsearch.requestor.request;

import com.baidu.appsearch.requestor.ResponseListener;
import com.baidu.appsearch.requestor.http.MainHandler;
import com.baidu.appsearch.requestor.http.NetRequest;
import com.baidu.appsearch.requestor.http.ProgressRequestBody;
import com.baidu.appsearch.requestor.http.RequestExecutor;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class MultipartRequest extends RequestFactory {

    private List<File> files;

    public MultipartRequest(NetRequest requestor, String url) {
        super(requestor, url);
        files = requestor.getFiles();
    }

    @Override
    protected RequestBody createBody() {

        // With a null or empty file list, this falls back to a plain form, or to a zero-length
        // body when there are no pairs either, since OkHttp's post needs a body.
        if (files == null || files.size() <= 0) {
            if (requestor.getQueryParams() == null || requestor.getQueryParams().size() == 0) {
                return RequestBody.create(null, new byte[0]);
            }

            FormBody.Builder formBuilder = new FormBody.Builder();

            for (String key : requestor.getQueryParams().keySet()) {
                formBuilder.add(key, requestor.getQueryParams().get(key));
            }
            return formBuilder.build();

        }

        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        if (requestor.getQueryParams() != null && requestor.getQueryParams().size() > 0) {
            for (String key : requestor.getQueryParams().keySet()) {
                // Each pair becomes a part with its own Content-Disposition header.
                // RequestBody.create with a null type encodes the value as UTF-8 and sets no
                // Content-Type on the part.
                builder.addPart(
                        Headers.of("Content-Disposition", "form-data; name=\"" + key + "\""),
                        RequestBody.create(null, requestor.getQueryParams().get(key)));
            }
        }

        for (File file : files) {
            RequestBody fileBody = RequestBody.create(MediaType.parse(guessMimeType(file.getName())), file);
            // Every file is sent under the same field name "mFile", with its own file name and
            // guessed MIME type.
            builder.addFormDataPart("mFile", file.getName(), fileBody);
        }

        return builder.build();
    }

    @Override
    protected RequestBody wrapBody(RequestBody body, final ResponseListener listener) {
        if (listener == null) {
            return body;
        }
        // Progress callbacks are posted to MainHandler's handler so the listener runs there. The
        // fraction is bytesWritten over contentLength as a float: 512 of 2048 bytes gives 0.25.
        return new ProgressRequestBody(body, new ProgressRequestBody.ProgressListener() {
            @Override
            public void onProgress(final long bytesWritten, final long contentLength) {
                MainHandler.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onProgress(1.0f * bytesWritten / contentLength, contentLength);
                    }
                });
            }
        });
    }

    /**
     * Looks up the MIME type by the URL-encoded file name in the JDK's file name map. A null
     * result falls back to application/octet-stream.
     */
    private String guessMimeType(String fileName) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String mimeType = null;
        try {
            mimeType = fileNameMap.getContentTypeFor(URLEncoder.encode(fileName, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (mimeType == null) {
            return "application/octet-stream";
        }
        return mimeType;
    }

    @Override
    protected Request createRequest(RequestBody body) {
        return requestBuilder.post(body).build();
    }

    public static class MultipartBuilder extends UrlRequestBase<MultipartBuilder> {
        @Override
        public RequestExecutor newCall() {
            return new MultipartRequest(requestor, url).newCall();
        }
    }
}
