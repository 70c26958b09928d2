/*
 * Declares host-side actions on scanned barcode and URL strings: opening detail, category, search
 * or download-dialog activities, boolean checks that classify a code or URL, and starting
 * searches. An implementation comes from MARTImplsFactory.createBarcodeManager.
 */
package com.baidu.megapp.maruntime;

import android.app.Activity;

import java.util.List;

public interface IBarcodeManager {
    final static int BARCODE_START_DETAIL_REQUEST = 2000;
    final static String EXTRA_APP = "extra_app";

    /**
     * Interface constants are implicitly public static final, so callers and implementers share
     * one fixed value for each key.
     */
    final static String KEY_SCAN_RESULT = "scan_result";

    final static String KEY_FROM_TITLE_BAR = "from_title_bar";
    final static String KEY_FROM_FLOAT_VIEW = "from_floatview_shortcut";

    void barcodeScannerStartAppContentActivity(Activity context, String s, String barcode);

    void startBarcodeScannerDownloadDialogActivity(Activity activity, String data, boolean fromFloatView);

    void connectPcBy91Assistant(String code);

    void showAppDetail(Activity activity, String data);

    void showAppDetailForResult(Activity activity, String data);

    void showAppCategoryActivity(Activity activity, String url);

    void showSearchActivity(Activity context);

    boolean isDeamonCode(String code);

    void startAppSearch(String barcode);

    boolean isCateUrl(String url);

    boolean isContenUrl(String url);

    String getServerAddress();

    void startSearch(List<String> list);

    boolean isAppsearch();
}
