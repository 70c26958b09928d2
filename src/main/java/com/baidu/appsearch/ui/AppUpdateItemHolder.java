/*
 * Binds one row of an update list: it shows the icon, title, sizes, version date, update count and
 * change log for an installed app with a pending update, and it wires that row's download button,
 * cancel-ignore action and expand arrow. The constructor takes the app and server data from the
 * install state and looks up every child view at once, so every setter and bind method after it
 * assumes those views exist. Expansion of the change log is kept in the card's shared
 * ignoredPackages set rather than in the holder, so a rebind restores it. Reading the change log,
 * building the icon and the statistics calls all go through installedInfo.
 */
package com.baidu.appsearch.ui;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.InstalledAppInfo;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadAppInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadInfo;
import com.baidu.appsearch.download.AppDownloadController2;
import com.baidu.appsearch.download.EllipseDownloadView;
import com.baidu.appsearch.downloadbutton.DefaultDownloadButton;
import com.baidu.appsearch.imageloaderframework.options.NoopLoadCallback;
import com.baidu.appsearch.imageloaderframework.loader.ImageLoader2;
import com.baidu.appsearch.imageloaderframework.loader.ImageSource;
import com.baidu.appsearch.myapp.card.UpdateAppCard;
import com.baidu.appsearch.myapp.model.AppInstallState;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUpdateItemHolder {

    private View bottomView;

    private ImageView appIcon;

    private TextView titleView;

    private TextView sizeView;

    private TextView patchSizeView;

    private TextView updateDateView;

    private TextView updateNumView;

    private View detailActionView;

    private View smartUpdateView;

    private UpdateAppCard card;

    private InstalledAppInfo installedInfo = null;

    private AppDownloadController2 downloadController;

    private ExpandableTextView changeLogView;

    private View changeLogLayout;

    private TextView changeLogTitleView;

    private TextView specialTextView;

    private String changeLog;

    private String recWord;

    private SrvAppInfo srvAppInfo;

    private View view;

    private Context context;

    private ImageView arrowView;

    private TextView cancelIgnoreView;

    // Change log with <br>, <p> and </p> tags removed
    private String cleanChangeLog;

    /**
     * The view must already hold every child id that initViews looks up, and
     * installState.installedInfo must have update info, because its change log is read at once.
     */
    public AppUpdateItemHolder(Context context, View view, AppInstallState installState, Handler handler,String recWord, final UpdateAppCard card) {
        this.context = context;
        this.view = view;
        this.installedInfo = installState.installedInfo;
        this.srvAppInfo = installState.srvAppInfo;
        this.changeLog = installedInfo.getUpdateInfo().getChangeLog();
        // The stripped copy is only built when there is a change log, so cleanChangeLog stays null
        // otherwise.
        if (changeLog != null && !TextUtils.isEmpty(changeLog)) {
            cleanChangeLog = changeLog.replace("<br>", "");
            cleanChangeLog = cleanChangeLog.replace("<p>", "");
            cleanChangeLog = cleanChangeLog.replace("</p>", "");
        }
        this.recWord = recWord;
        this.card = card;
        initViews();
    }

    /**
     * Finds each child view once, sets the download button's source page, hooks up the
     * cancel-ignore click, and sets the smart-update badge and the strike-through on the size to
     * match the update data.
     */
    private void initViews() {

        appIcon = (ImageView) view.findViewById(AppResources.Id.appitem_icon);
        EllipseDownloadView actionView = (EllipseDownloadView) view.findViewById(AppResources.Id.app_action);
        // The button wraps the action view and is then set back on it as its controller, so both
        // sides point at each other before any status is bound.
        downloadController = new DefaultDownloadButton(actionView);
        actionView.setDownloadController(downloadController);
        downloadController.setShowSizeInfo(false);
        downloadController.setFromPage("updatelist");
        // The second setFromPage call replaces the first, so a row with a recommendation word
        // reports a different source page.
        if (!TextUtils.isEmpty(recWord)) {
            downloadController.setFromPage("updatelist_special_rec");

        }
        titleView = (TextView) view.findViewById(AppResources.Id.appitem_title);
        sizeView = (TextView) view.findViewById(AppResources.Id.appitem_appsize);
        cancelIgnoreView = (TextView) view.findViewById(AppResources.Id.app_cancel_ignore_text);

        cancelIgnoreView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                // Clearing the ignore flag happens first, then the shared tools are reset and a
                // statistics event is recorded with the app key and update type.
                CoreInterface.getFactory().getAppManager()
                        .changeUpdateableAppIgnoreState(installedInfo,
                                false);

                CoreInterface.getFactory().getCommonTools().reset();
                CoreInterface.getFactory().getUEStatisticProcesser()
                        .addValueListUEStatisticCache
                                ("011445", installedInfo.getKey(),installedInfo.getUpdateInfo().getUpdateType()+"");
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        patchSizeView = (TextView) view
                .findViewById(AppResources.Id.appitem_patch_size);
        updateDateView = (TextView) view
                .findViewById(AppResources.Id.appitem_update_date);
        updateNumView = (TextView) view
                .findViewById(AppResources.Id.appitem_update_num);
        bottomView = view.findViewById(AppResources.Id.btm_view);
        changeLogView = (ExpandableTextView) view.findViewById(AppResources.Id.update_text);
        arrowView = (ImageView) view.findViewById(AppResources.Id.arrow_down);
        detailActionView = (TextView) view.findViewById(AppResources.Id.detail_action);
        changeLogTitleView = (TextView)view.findViewById(AppResources.Id.update_text_title);

        specialTextView = (TextView)view.findViewById(AppResources.Id.special_txt_for_rec);
        // The extra text view is shown only when there is a recommendation word; bindChangeLog
        // writes the change log into it in that case.
        if (TextUtils.isEmpty(recWord)) {
            specialTextView.setVisibility(View.GONE);
        } else {
            specialTextView.setVisibility(View.VISIBLE);
        }

        changeLogView.setAppItem(installedInfo);
        changeLogView.setMaxLines(ExpandableTextView.sCollapseLine);

        loadIcon();
        changeLogLayout = view
                .findViewById(AppResources.Id.update_text_layout);
        // The change log panel starts hidden; bindInstalledInfo opens it later if the package is
        // in the card's expanded set.
        changeLogLayout.setVisibility(View.GONE);

        smartUpdateView = view.findViewById(AppResources.Id.smart_update);
        // A positive patch size means a patch download exists, so the smart-update badge is shown;
        // zero or no update info hides it.
        if (installedInfo.getUpdateInfo() != null && installedInfo.getUpdateInfo().getPatchSize() > 0l) {
            smartUpdateView.setVisibility(View.VISIBLE);
        } else {
            smartUpdateView.setVisibility(View.GONE);
        }

        // When a smart update is possible, the full size is struck through because the patch size
        // is the one that applies. setFlags replaces every paint flag, so the else branch also
        // turns off anti-aliasing.
        if (InstalledAppInfo.canSmartUpdate(installedInfo)) {
            sizeView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            sizeView.getPaint().setFlags(0);
        }
    }

    public View getSizeView() {
        return sizeView;
    }

    public void setPatchSize(CharSequence text) {
        patchSizeView.setText(text);
    }

    /**
     * The format string gets the installed version name and the given text, and its output is
     * parsed as HTML so markup in the resource is styled.
     */
    public void setUpdateDate(CharSequence text) {
        updateDateView.setText(Html.fromHtml(context
                .getString(AppResources.Strings.update_versionname_format,
                        installedInfo.getVersionName(), text)));
    }

    /**
     * An empty or null size hides the view, so it takes up no room.
     */
    public void setSize(String size) {
        if (!TextUtils.isEmpty(size)) {
            sizeView.setText(size);
            sizeView.setVisibility(View.VISIBLE);
        } else {
            sizeView.setVisibility(View.GONE);
        }

    }

    /**
     * Both sizes are first made INVISIBLE, which keeps their space, and shown again only when the
     * update has no download record or its download has not finished, so a finished download hides
     * the sizes while the row keeps its layout.
     */
    public void refreshSizeVisibility() {
        sizeView.setVisibility(View.INVISIBLE);
        patchSizeView.setVisibility(View.INVISIBLE);
        // The download map is looked up by the update's key, not the installed app's key.
        final DownloadAppInfo downloadAppInfo = CoreInterface
                .getFactory().getAppManager().getAllDownloadAppMap().get(
                        installedInfo.getUpdateInfo().getKey());
        if (null == downloadAppInfo
                || (downloadAppInfo.getState() != DownloadInfo.DownloadState.DOWNLOAD_FINISH)) {
            sizeView.setVisibility(View.VISIBLE);
            patchSizeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns without change when the app, its update info or the update count is null, so the
     * view keeps its old text.
     */
    public void bindUpdateNum() {

        if (null == installedInfo || null == installedInfo.getUpdateInfo() || null == installedInfo.getUpdateInfo().getUpdateNum()) {
            return;
        }
        // Both branches set the same formatted text.
        if (installedInfo.getUpdateInfo().getUpdateType() == 1
                && (!TextUtils.isEmpty(installedInfo.getUpdateInfo().getMustUpdateReasonIcon0())
                || !TextUtils.isEmpty(installedInfo.getUpdateInfo().getMustUpdateReasonIcon1())
                || !TextUtils.isEmpty(installedInfo.getUpdateInfo().getMustUpdateReasonIcon2()))) {
            updateNumView.setText(Html.fromHtml(formatUpdateNum(installedInfo.getUpdateInfo()
                    .getUpdateNum())));
        } else {
            updateNumView.setText(Html.fromHtml(formatUpdateNum(installedInfo.getUpdateInfo()
                    .getUpdateNum())));
        }
    }

    /**
     * Puts a percent sign after the first run of digits in the place of the character that follows
     * it. For example "up 30 x" gives before "up ", number "30", then after starts at 3+2+1 = 6,
     * so the result is "up 30%x". When the digits end the string, substring is past the end and
     * throws, and the catch returns the source unchanged, as it does when there is no digit.
     */
    private String formatUpdateNum(String source) {
        try {
            StringBuilder sb = new StringBuilder();
            String numPattern = "\\d+";
            Pattern pattern = Pattern.compile(numPattern);
            Matcher matcher = pattern.matcher(source);
            if (matcher.find()) {
                String number = matcher.group();
                String before = source.substring(0, source.indexOf(number));
                String after = source.substring(source.indexOf(number) + number.length() + 1);
                return sb.append(before).append(number).append("%").append(after).toString();
            } else {
                return source;
            }
        } catch (Exception e) {
            return source;
        }
    }

    public void setPatchSizeVisibility(int visibility) {
        patchSizeView.setVisibility(visibility);
    }

    /**
     * Always sets the placeholder icon first, so a null app or an empty key leaves the placeholder
     * in place.
     */
    public void loadIcon() {
        appIcon.setImageResource(AppResources.Drawable.tempicon);
        if (installedInfo == null) {
            return;
        }
        String key = installedInfo.getKey();
        if (TextUtils.isEmpty("")) {
            if (!TextUtils.isEmpty(key)) {
                // When the row is for this app itself, its own icon resource is used and no load
                // starts.
                if (TextUtils.equals(installedInfo.getPackageName(), context.getPackageName())) {
                    appIcon.setImageResource(AppResources.Drawable.libui_icon);
                    return;
                }
                // The icon is loaded from the installed APK named by the key, and the placeholder
                // is set again when the load starts.
                ImageLoader2.getInstance().load(ImageSource.UriScheme.APK.wrap(key), appIcon, new NoopLoadCallback() {
                    @Override
                    public void onLoadStarted() {
                        appIcon.setImageResource(AppResources.Drawable.tempicon);
                    }

                });
            }
        } else {
            ImageLoader2.getInstance().load("", appIcon, new NoopLoadCallback() {
                @Override
                public void onLoadFailed() {
                    appIcon.setImageResource(AppResources.Drawable.tempicon);
                }

                @Override
                public void onLoadStarted() {
                    appIcon.setImageResource(AppResources.Drawable.tempicon);
                }

            });
        }
    }

    public void setTitle(CharSequence text) {
        titleView.setText(text);
    }

    /**
     * Records an expand statistics event with the app key and update type, then rewrites the
     * change log text.
     */
    private void reportExpandAndRefresh() {
        CoreInterface.getFactory().getUEStatisticProcesser()
                .addValueListUEStatisticCache("011410", installedInfo
                        .getKey(), "" + installedInfo.getUpdateInfo().getUpdateType());

        bindChangeLog();
    }

    /**
     * Runs the statistics and change-log bind at once, then restores the expanded or collapsed
     * state of the panel from the card's ignoredPackages set, which is used here as the set of
     * packages whose panel is open.
     */
    public void bindInstalledInfo(final InstalledAppInfo installedApp) {
        reportExpandAndRefresh();
        // Each bind resets the log view to the collapsed line count.
        changeLogView.setMaxLine(ExpandableTextView.sCollapseLine);

        if (null != arrowView) {
            // Arrow rotation follows the panel: 180 when open, 0 when closed.
            if (card.ignoredPackages.contains(installedApp.getPackageName())) {
                changeLogLayout.setVisibility(View.VISIBLE);
                arrowView.setRotation(180);
            } else {
                arrowView.setRotation(0);
                changeLogLayout.setVisibility(View.GONE);
            }

            arrowView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    // A click flips the panel and adds or removes the package from the card's set,
                    // so the state still holds after the row is bound again.
                    if (changeLogLayout.getVisibility() == View.GONE) {
                        changeLogLayout.setVisibility(View.VISIBLE);
                        card.ignoredPackages.add(installedApp
                                .getPackageName());
                        arrowView.setRotation(180);
                    } else {
                        changeLogLayout.setVisibility(View.GONE);
                        arrowView.setRotation(0);
                        card.ignoredPackages.remove(installedApp
                                .getPackageName());
                    }
                    // Every toggle, open or close, records the statistics event and binds the
                    // change log again.
                    reportExpandAndRefresh();
                    XrayTraceInstrument.exitViewOnClick();
                }
            });

        }
        // The title takes the update date from installedInfo, not from the installedApp argument.
        String updateDate = installedInfo.getUpdateInfo().getupdatebleDate();
        changeLogTitleView.setText(String.format(context.getString(AppResources.Strings.update_des), updateDate));
    }

    /**
     * 绑定升级日志
     */
    private void bindChangeLog() {
        // With no recommendation word, the log view shows the publish heading and then the change
        // log or a "no details" string. Html.fromHtml is joined with a String by +, so the tags
        // are removed but any styling is lost.
        if (TextUtils.isEmpty(recWord)) {
            String pub_des = context.getString(AppResources.Strings.update_pub_des);
            if (changeLog != null && !TextUtils.isEmpty(changeLog)) {
                changeLogView.setText(pub_des + "\n" + Html.fromHtml(changeLog));
            } else {
                changeLogView.setText(pub_des + "\n" + context.getResources().getString(AppResources.Strings.update_detail_none));
            }
        } else {
            // With a recommendation word, the log view shows the styled word and the heading plus
            // change log move into the extra text view, which is shown again here.
            changeLogView.setText(Html.fromHtml(context.getResources().getString(AppResources.Strings.update_rec_word_color, recWord)));
            specialTextView.setVisibility(View.VISIBLE);
            String pub_des = context.getString(AppResources.Strings.update_pub_des);
            if (changeLog != null && !TextUtils.isEmpty(changeLog)) {
                specialTextView.setText(pub_des + "\n" + Html.fromHtml(changeLog));
            } else {
                specialTextView.setText(pub_des + "\n" + context.getResources().getString(AppResources.Strings.update_detail_none));
            }
        }


    }

    public void setDetailActionVisibility(int visibility) {
        if (null != detailActionView) {
            detailActionView.setVisibility(visibility);
        }
    }

    /**
     * Old listeners are removed before the status is bound to the server app info, so listeners
     * from an earlier bind do not build up.
     */
    public void resetDownloadStatus() {
        downloadController.removeAllDownloadButtonListener();
        downloadController.setDownloadStatus(srvAppInfo);
    }

    /**
     * Sets the full size and the patch size to the same visibility together.
     */
    public void setSizeVisibility(int visibility) {
        sizeView.setVisibility(visibility);
        patchSizeView.setVisibility(visibility);
    }

    /**
     * Ignored mode hides the download button, details action and smart-update badge and shows the
     * cancel-ignore text; the other mode shows the button and details again and hides
     * cancel-ignore, but leaves the badge as it was.
     */
    public void setIgnoredMode(boolean ignored) {
        if (ignored) {
            downloadController.getDownloadView().setVisibility(View.GONE);
            cancelIgnoreView.setVisibility(View.VISIBLE);
            detailActionView.setVisibility(View.GONE);
            smartUpdateView.setVisibility(View.GONE);
        } else {
            downloadController.getDownloadView().setVisibility(View.VISIBLE);
            cancelIgnoreView.setVisibility(View.GONE);
            detailActionView.setVisibility(View.VISIBLE);
        }
    }
}
