package com.baidu.pass.ndid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public class CuidStore {

    private Context context;

    private static CuidStore instance;

    private SharedPreferences prefs;


    private CuidStore(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("bd_pass_cuid_system", Context.MODE_PRIVATE);
    }

    public static CuidStore getInstance(Context context) {
        synchronized (CuidStore.class) {
            if (instance == null) {
                instance = new CuidStore(context);
            }
        }
        return instance;
    }


    private void saveString(String key, String value) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            prefs.edit().putString(key, value).apply();
        } else {
            prefs.edit().putString(key, value).commit();
        }
    }

    private String loadString(String key) {

        return prefs.getString(key, "");
    }

    public void setCuid(String cuid) {
        saveString("baidu_cuid", cuid);
    }


    public String getCuid() {

        return loadString("baidu_cuid");
    }



}
