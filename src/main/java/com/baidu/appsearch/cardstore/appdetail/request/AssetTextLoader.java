/*
 * Reads a named entry from an AssetManager into a String, returning null when no AssetManager was
 * given or reading fails.
 */
package com.baidu.appsearch.cardstore.appdetail.request;

import android.content.res.AssetManager;

import com.baidu.appsearch.util.Utility;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class AssetTextLoader {
    File file;
    String assetName;
    private AssetManager assets;
    private boolean loaded = false;
    private boolean rawMode;

    /**
     * Derives a file under cacheDir from the name; with rawMode the name gets a .raw suffix, so
     * "managepage" becomes cacheDir/managepage.raw, otherwise cacheDir/managepage.
     */
    public AssetTextLoader(String assetName, File cacheDir, AssetManager assets, boolean rawMode) {
        this.assetName = assetName;
        if (rawMode) {
            file = new File(cacheDir, assetName + ".raw");
        } else {
            file = new File(cacheDir, assetName);
        }
        this.assets = assets;
        this.rawMode = rawMode;
    }

    public static final String EMPTY = "";

    /**
     * Opens the asset by name, not the derived file. Any Throwable while opening or reading is
     * swallowed and leaves null, and the stream is closed in finally whenever it was opened.
     */
    public String readText() {
        String buffer = null;
        InputStream ipstream = null;
        if (assets != null) {
            try {
                ipstream = assets.open(assetName);
                buffer = Utility.streamReader.read(ipstream);
            } catch (Throwable e) {
            } finally {
                if (ipstream != null) {
                    try {
                        ipstream.close();
                    } catch (IOException e) {
                    }
                }

            }
        }
        return buffer;
    }
}
