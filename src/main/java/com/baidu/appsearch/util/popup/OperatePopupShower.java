/*
 * Popup callback that shows the saved operational popup. It parses the stored JSON, marks the
 * operate popup as displayed with PopupManager, then hands the data to OperatePopupManager; if the
 * stored text is not valid JSON, the operate popup is cleared instead.
 */
package com.baidu.appsearch.util.popup;

import android.content.Context;

import com.baidu.appsearch.operate.OperatePopupManager;
import com.baidu.appsearch.popup.PopupCallback;
import com.baidu.appsearch.popup.PopupManager;

import org.json.JSONException;
import org.json.JSONObject;

public class OperatePopupShower implements PopupCallback {
    
    private Context context;

    public OperatePopupShower(Context context) {
        this.context = context;
    }
    
    @Override
    public void show() {
        try {
            // Parsing first means that invalid stored data never marks the popup as displayed.
            JSONObject popupData = new JSONObject(OperatePopupManager.getSaveData(context));
            PopupManager.getInstance().requestPopup(PopupManager.PopupType.POPUP_TYPE_OPERATE,PopupManager.PopupState.POPUP_STATE_HAVEDISPLAYED);
            OperatePopupManager.getInstance(context.getApplicationContext()).parseData(popupData);
        } catch (JSONException e) {
            PopupManager.getInstance().clearPopup(PopupManager.PopupType.POPUP_TYPE_OPERATE);
        }
    }
}
