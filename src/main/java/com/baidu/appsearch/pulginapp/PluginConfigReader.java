/*
 * Fetches the plugin classpath configuration from the URL configured under "plugin_classpath" and
 * keeps it in a private file that loadClasspath later reads back. A request sends the user agent
 * and the ut value, and parseResult checks errno before handing "result" to parseData. parseData
 * writes only the "data" object into the file. loadClasspath reads that file if it exists.
 * Otherwise it reads the bundled raw resource and copies it into the file, so later loads go to
 * the file. Writing and reading both lock on the class object, so a load never sees a half-written
 * file.
 */
package com.baidu.appsearch.pulginapp;

import android.content.Context;

import com.baidu.appsearch.api.AppResources;
import com.baidu.appsearch.requestor.BaseRequestor;
import com.baidu.appsearch.util.AppPreferences;
import com.baidu.appsearch.util.ConfigUrlProvider;
import com.baidu.appsearch.util.uriext.UriHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginConfigReader extends BaseRequestor {
    /**
     * Kept because parseData needs a context to reach the files directory after the request
     * completes.
     */
    private Context context;

    public PluginConfigReader(Context context) {
        super(context, ConfigUrlProvider.getInstance(context).getUrl("plugin_classpath"));
        this.context=context;
    }

    @Override
    protected HashMap<String, String> getRequestParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        // Both values are URL-encoded through UriHelper before going into the parameter map.
        params.put("ua",UriHelper.encodeParameter(AppPreferences.getInstance(context).getUserAgent(context)));
        params.put("ut",UriHelper.encodeParameter(AppPreferences.getInstance(context).getUt()));
        return params;
    }

    @Override
    protected synchronized boolean parseResult(String result) throws JSONException, Exception {
        JSONObject json = new JSONObject(result);
        // A missing errno counts as 0, meaning success. The code and message are recorded before
        // the check, so callers can read them even when false is returned.
        setErrorCode(json.optInt("errno", 0));
        setErrorMessage(json.optString("message"));

        if (json.optInt("errno", 0) != 0)
            return false;

        // A successful response without "result" still returns true and leaves the cached file as
        // it was.
        if (json.has("result")) {
            parseData(json.getJSONObject("result"));
        }

        return true;
    }

    @Override
    protected void parseData(JSONObject json) {
        if(json==null)
            return;
        if (json.has("data")) {
            JSONObject result = json.optJSONObject("data");
            // The object is serialized with toString, so the file holds compact JSON with no line
            // breaks.
            saveClasspathToFile(context,result.toString());
        }
    }

    /**
     * FileOutputStream opens without append, so each call replaces the whole file. A null
     * classpath is ignored and write errors are swallowed. The second close in finally has no
     * effect on an already-closed PrintWriter.
     */
    private static void saveClasspathToFile(Context context,String classpath){
        if (classpath == null)
            return;
        synchronized (PluginConfigReader.class) {
            // Uses the application context's files directory, the same one loadClasspath reads, so
            // both refer to one file.
            Context ctx = context.getApplicationContext();
            PrintWriter writer = null;
            try {
                File classpathFile = new File(ctx.getFilesDir(), "plugin_classpath_file");
                writer = new PrintWriter(new FileOutputStream(classpathFile));
                writer.print(classpath);
                writer.close();
            } catch (Exception e) {
            } finally {
                if (null != writer)
                    try {
                        writer.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        }
    }

    /**
     * Read lines are joined with no separator, so a resource split as {"a": and 1} on two lines
     * comes back as {"a":1}.
     */
    public static String loadClasspath(Context context) {
        synchronized (PluginConfigReader.class) {
            Context ctx = context.getApplicationContext();
            BufferedReader reader = null;
            StringBuilder classpath = new StringBuilder();
            String lineString;
            File localClasspath = new File(ctx.getFilesDir(), "plugin_classpath_file");
            // Checked once, before reading. The flag picks the source and also decides whether the
            // result is written back afterwards.
            boolean isLocalClasspath = localClasspath.exists();
            try {
                if (isLocalClasspath) {
                    reader = new BufferedReader(new FileReader(localClasspath));
                } else {
                    InputStream in = ctx.getResources().openRawResource(AppResources.raw.plugin_classpath);
                    reader = new BufferedReader(new InputStreamReader(in, Charset.defaultCharset()));
                }

                while ((lineString = reader.readLine()) != null) {
                    classpath.append(lineString);
                }
                reader.close();
            } catch (Exception e) {
            } finally {
                if (null != reader)
                    try {
                        reader.close();
                    } catch (IOException e) {
                    }
            }
            // On the first load with no file, the resource text is copied to the file. Calling
            // saveClasspathToFile here is allowed because Java monitors are reentrant for the
            // thread already holding the class lock.
            if (!isLocalClasspath)
                saveClasspathToFile(ctx, classpath.toString());
            return classpath.toString();
        }
    }
}
