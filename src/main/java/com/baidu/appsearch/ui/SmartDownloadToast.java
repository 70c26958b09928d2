/*
 * Toast that tells the user how much a smart (patch) update saves. The saving is the new package
 * size minus the patch size, and the toast is shown only when that is positive, with the size part
 * of the message colored and enlarged.
 */
package com.baidu.appsearch.ui;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.Formatter;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.coreservice.interfaces.app.AppUpdateInfo;
import com.baidu.appsearch.downloadmodule.ApplicationModule;

public class SmartDownloadToast extends Toast {
    private Context context = null;

    public SmartDownloadToast(Context context) {
        super(context);
        this.context = context;
    }

    public void showFor(AppUpdateInfo info) {
        // For example a 20,000,000-byte package with a 5,000,000-byte patch saves 15,000,000
        // bytes; a patch as large as the package or larger shows nothing.
        long savedSize = info.getNewPackageSize() - info.getPatchSize();
        if (savedSize > 0) {
            // Resources and the inflater come from the application context, not from the context
            // passed to the constructor.
            final String text = ApplicationModule.getAppContext().getResources().getString(
                    AppResources.Strings.update_toast_smart, Formatter.formatFileSize(ApplicationModule.getAppContext(), savedSize));
            final LayoutInflater inflater = (LayoutInflater) ApplicationModule.getAppContext().getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            final View view = inflater.inflate(AppResources.Layout.smart_download_toast_view, null);
            final TextView notifyText = (TextView)view.findViewById(AppResources.Id.smart_download_start_toast);
            SpannableString ss = new SpannableString(text);
            // Color and size spans cover index 7 up to length minus 2, so they depend on the
            // resource string having a prefix and suffix of those fixed lengths around the
            // formatted size.
            ss.setSpan(new ForegroundColorSpan(ApplicationModule.getAppContext().getResources().
                    getColor(AppResources.Color.speed_download_finish_toast_time)), 7, text.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new AbsoluteSizeSpan(36), 7, text.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            notifyText.setText(ss);
            setDuration(Toast.LENGTH_LONG);
            setView(view);
            show();
        }
    }

    /**
     * Only builds the toast; showFor must be called to show it.
     */
    public static SmartDownloadToast create(Context context) {
        return new SmartDownloadToast(context);
    }
}
