package com.baidu.appsearch.personalcenter.container;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.appsearch.ThemeManager;
import com.baidu.appsearch.cardstore.util.DensityUtils2;
import com.baidu.appsearch.core.container.base.BaseContainer;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.account.OnLoginListener;
import com.baidu.appsearch.coreservice.interfaces.account.PassportInfo;
import com.baidu.appsearch.coreservice.interfaces.e.TransferCallback;
import com.baidu.appsearch.coreservice.interfaces.pagejump.PageId;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.messagecenter.MessageNotifier;
import com.baidu.appsearch.messagecenter2.MessageCenterUrls;
import com.baidu.appsearch.messagecenter2.MessageServerSettings;
import com.baidu.appsearch.personalcenter.AccountInfo;
import com.baidu.appsearch.personalcenter.PersonalInfoManager;
import com.baidu.appsearch.provider.PortraitCallBack;
import com.baidu.appsearch.requestor.http.NetRequest;
import com.baidu.appsearch.ui.CheckableRelativeLayout;
import com.baidu.appsearch.ui.CircleImageView;
import com.baidu.appsearch.util.Utility;
import com.baidu.sumeru.sso.plus.ResourceIds;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Top card of the personal center: avatar, counters, an unread-message badge, theme switch and
 * entry rows that route to other pages. Counters and portrait are refreshed on focus and throttled
 * to one refresh per 500 ms.
 */
@Instrumented
public class PersonalCenterContainer extends BaseContainer implements View.OnClickListener {


    private View containerView;

    private CircleImageView avatar;
    private TextView title;
    private TextView nickName;
    private TextView personalSetting;
    private TextView attentionNum;
    private TextView favorCount;
    private RecyclerView miniGameList;
    private LinearLayout attentionLayout;
    private ImageView messageIcon;
    private View miniGameDivider;
    private CheckableRelativeLayout themeSwitch;
    private View rootLayout;
    private TextView helpFeedback;
    private TextView downloadManage;
    private TextView dynamicLayout;
    private View favorLayout;
    private TextView miniGameTitle;
    private TextView subscribeLayout;
    private CheckBox themeCheckBox;

    private TextView themeSetting;

    private TextView downloadTips;

    private long lastLoadTime;
    private String defaultId = "-1";

    /**
     * Static, so every instance shares it. The duration logged on focus loss is measured from the
     * most recent onGetFocus of any instance.
     */
    private static long lastFocusTime;

    @Override
    public View onCreateView(Bundle bundle) {
        containerView = LayoutInflater.from(getContext()).inflate(ResourceIds.Layout2.personal_container_center, null);
        initView();
        return containerView;
    }

    private void initView() {
        rootLayout = containerView.findViewById(ResourceIds.ViewIds.person_center_root);
        avatar = (CircleImageView) containerView.findViewById(ResourceIds.ViewIds.iv_icon);
        title = (TextView) containerView.findViewById(ResourceIds.ViewIds.personal_title);
        nickName = (TextView) containerView.findViewById(ResourceIds.ViewIds.display_name);
        personalSetting = (TextView) containerView.findViewById(ResourceIds.ViewIds.personal_setting);
        attentionNum = (TextView) containerView.findViewById(ResourceIds.ViewIds.my_attention_num);
        miniGameList = (RecyclerView) containerView.findViewById(ResourceIds.ViewIds.my_mini_game_recycleview);
        attentionLayout = (LinearLayout) containerView.findViewById(ResourceIds.ViewIds.rl_my_attention);
        messageIcon = (ImageView) containerView.findViewById(ResourceIds.ViewIds.personal_top_message);
        miniGameDivider = containerView.findViewById(ResourceIds.ViewIds.my_mini_game_divider);
        themeSwitch = (CheckableRelativeLayout) containerView.findViewById(ResourceIds.ViewIds.app_theme_setting);
        helpFeedback = (TextView) containerView.findViewById(ResourceIds.ViewIds.help_feedback);
        downloadManage = (TextView) containerView.findViewById(ResourceIds.ViewIds.download_manage);
        favorCount = (TextView) containerView.findViewById(ResourceIds.ViewIds.favor_count);
        dynamicLayout = (TextView) containerView.findViewById(ResourceIds.ViewIds.dynamic_layout);
        favorLayout = containerView.findViewById(ResourceIds.ViewIds.favor_layout);
        miniGameTitle = (TextView) containerView.findViewById(ResourceIds.ViewIds.my_mini_game_title);
        subscribeLayout = (TextView) containerView.findViewById(ResourceIds.ViewIds.my_subscribe_layout);
        // The mini game title, divider and list start hidden, and nothing in this class shows them
        // again.
        miniGameTitle.setVisibility(View.GONE);
        downloadTips = (TextView) containerView.findViewById(ResourceIds.ViewIds.download_tips);
        themeCheckBox = (CheckBox) containerView.findViewById(ResourceIds.ViewIds.checkbox);
        themeSetting = (TextView) containerView.findViewById(ResourceIds.ViewIds.theme_setting);

        miniGameDivider.setVisibility(View.GONE);
        miniGameList.setVisibility(View.GONE);

        attentionLayout.setOnClickListener(this);
        personalSetting.setOnClickListener(this);
        // The message icon only gets a click listener when message notices are enabled. When they
        // are off, the icon and the badge are both hidden.
        if (MessageServerSettings.getInstance(getContext()).isMessageNoticeEnabled()) {
            messageIcon.setVisibility(View.VISIBLE);
            messageIcon.setOnClickListener(this);
        } else {
            messageIcon.setVisibility(View.GONE);
            downloadTips.setVisibility(View.GONE);
        }
        helpFeedback.setOnClickListener(this);
        downloadManage.setOnClickListener(this);
        avatar.setOnClickListener(this);
        title.setOnClickListener(this);
        nickName.setOnClickListener(this);
        dynamicLayout.setOnClickListener(this);
        favorLayout.setOnClickListener(this);
        subscribeLayout.setOnClickListener(this);

        setArrow(personalSetting);
        setArrow(dynamicLayout);
        setArrow(downloadManage);
        setArrow(helpFeedback);
        setArrow(subscribeLayout);

        // The theme switch stays in its layout default state below Lollipop. It is shown and wired
        // only on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            themeSwitch.setVisibility(View.VISIBLE);
            // Only a stored "white" turns the switch off. A missing value reads as "" and shows as
            // checked (black), which matches the "black" default read in onThemeChanged.
            if (TextUtils.equals(CoreInterface.getFactory().getAppSettings("settings_preference").getString("theme", ""), "white")) {
                themeSwitch.setChecked(false);
                themeCheckBox.setBackgroundResource(ResourceIds.Drawable2.personal_tab_setting_off);
            } else {
                themeSwitch.setChecked(true);
                themeCheckBox.setBackgroundResource(ResourceIds.Drawable2.personal_tab_setting_on);
            }
            // The inner checkbox is only a visual indicator. It is kept from taking focus or
            // clicks so that taps reach the CheckableRelativeLayout and its listener.
            themeCheckBox.setFocusable(false);
            themeCheckBox.setClickable(false);
            themeSwitch.setOnCheckedChangeListener(new CheckableRelativeLayout.OnCheckedChangeListener() {
                @Override
                public boolean onCheckedChanged(CheckableRelativeLayout checkView,
                                                final boolean isChecked) {
                    final String themeName;
                    if (isChecked) {
                        themeName = "black";
                    } else {
                        themeName = "white";
                    }
                    Bundle bundle = new Bundle();
                    HashMap<String, String> valuesMap = new HashMap<String, String>();
                    bundle.putString("theme", themeName);
                    // The preference is written before the theme change is posted. Anything that
                    // reads "theme" afterwards, such as onThemeChanged, sees the new value.
                    CoreInterface.getFactory().getAppSettings("settings_preference").putString("theme", themeName);
                    if (!isChecked) {
                        valuesMap.put("style", "2");
                        // The theme is set on both the context's application and the activity's
                        // application so that both report the same style.
                        getContext().getApplicationContext().setTheme(ResourceIds.Style.transparent_style_white);
                        getActivity().getApplication().setTheme(ResourceIds.Style.transparent_style_white);
                    } else {
                        valuesMap.put("style", "1");
                        getContext().getApplicationContext().setTheme(ResourceIds.Style.transparent_style_black);
                        getActivity().getApplication().setTheme(ResourceIds.Style.transparent_style_black);
                    }
                    // ThemeManager is updated in a posted runnable, after the current check-change
                    // dispatch has finished, not inside the listener.
                    checkView.post(new Runnable() {
                        @Override
                        public void run() {
                            ThemeManager.setCurrentTheme(themeName);
                        }
                    });

                    CoreInterface.getFactory().getUEStatisticProcesser()
                            .addValueJsonUEStatisticCache("20070602", valuesMap);
                    return true;
                }
            });
        }
        // Records a key-only statistic each time the view is built while logged out.
        if (!PersonalInfoManager.getInstance(getContext()).isLoggedIn()) {
            CoreInterface.getFactory().getUEStatisticProcesser()
                    .addOnlyKeyUEStatisticCache("20070201");
        }

    }

    /**
     * Puts the "more" arrow at the right end of a row. setCompoundDrawables draws with the
     * drawable's own bounds, so the explicit 7 x 12 dp bounds are what make it visible.
     */
    private void setArrow(TextView tip) {
        Drawable arrow =
                getContext().getResources().getDrawable(ResourceIds.Drawable2.personcenter_more);
        arrow.setBounds(0, 0, DensityUtils2.dip2px(getContext(), 7.0f),
                DensityUtils2.dip2px(getContext(), 12.0f));
        tip.setCompoundDrawables(null, null, arrow, null);

    }

    /**
     * Logged out: resets the texts, both counters to "0", hides the badge and shows the default
     * portrait. Logged in: the title is set at once, but the counters load only after the portrait
     * request answers.
     */
    private void updateUserInfo() {
        if (!PersonalInfoManager.getInstance(getContext()).isLoggedIn()) {
            title.setText(ResourceIds.String.user_login);
            nickName.setText(ResourceIds.String.user_login_hint);
            favorCount.setText("0");
            attentionNum.setText("0");
            downloadTips.setVisibility(View.GONE);
            avatar.setImageResource(ResourceIds.Drawable2.user_default_portrait);
        } else {
            // Asks for fresh unread counts. The result comes back through messageCountListener
            // while this container has focus.
            MessageNotifier.getInstance(getContext()).requestUnreadCounts();
            final AccountInfo accountInfo = PersonalInfoManager.getInstance(getContext()).getPersonalInfo();
            // A logged-in state with no account info leaves every view showing its previous
            // content.
            if (accountInfo != null) {

                PersonalInfoManager.getInstance(getContext()).requestPortrait(new PortraitCallBack() {
                    @Override
                    public void onSuccess(String path) {

                        // The default portrait is shown while the image loads.
                        avatar.loadImage(ResourceIds.Drawable2.user_default_portrait, path, null);
                        // Counters are requested from both portrait callbacks, so one portrait
                        // response always leads to exactly one counter request.
                        loadAmount();
                    }

                    @Override
                    public void onFailed(String errorMsg, Integer errorNo, Bundle bundle) {
                        avatar.setImageResource(ResourceIds.Drawable2.user_default_portrait);
                        loadAmount();
                    }


                });

                title.setText(accountInfo.displayName);
                nickName.setText(getContext().getString(ResourceIds.String.user_nick_name));

            }

        }
    }

    /**
     * Fetches the follow and favourite counts with the session credential sent in the "bdussid"
     * header. Missing fields fall back to 0.
     */
    private void loadAmount() {
        final NetRequest.HttpRequestBuilder builder = new NetRequest.HttpRequestBuilder()
                .addHeader("bdussid", PersonalInfoManager.getInstance(getContext()).getPersonalInfo().bduss)
                .setUrl(MessageCenterUrls.getInstance(getContext()).getUrl("interactive_amount_url"));
        CoreInterface.getFactory().getNetManager().sendRequest(builder.build(), new TransferCallback() {
            @Override
            public void onStatus(int status, String message) {
            }

            @Override
            public void onError(int code, String message) {

                try {
                    JSONObject jsonObject = new JSONObject(message);
                    if (jsonObject != null) {
                        JSONObject resultObj = jsonObject.optJSONObject("result");
                        if (resultObj != null) {
                            JSONObject jsonData = resultObj.optJSONObject("data");
                            if (jsonData != null) {
                                // A response without "result" or "data" leaves the counters
                                // unchanged.
                                attentionNum.setText(String.valueOf(jsonData.optInt("focus_count", 0)));
                                favorCount.setText(String.valueOf(jsonData.optInt("favor_count", 0)));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }


    @Override
    public void onGetFocus() {
        super.onGetFocus();
        MessageNotifier.getInstance(getContext()).addListener(messageCountListener);
        // Marks when focus started, for the duration statistic in onLostFocus.
        lastFocusTime = System.currentTimeMillis();
        // Refresh the user info at most once every 500 ms
        if (System.currentTimeMillis() - lastLoadTime > 500) {
            updateUserInfo();
            lastLoadTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onLostFocus() {
        super.onLostFocus();
        // Mirrors the addListener in onGetFocus. The badge only reacts to count changes while this
        // container has focus.
        MessageNotifier.getInstance(getContext()).removeListener(messageCountListener);
        long durationTime = System.currentTimeMillis() - lastFocusTime;
        // A zero-length focus period is not reported.
        if (durationTime != 0) {
            HashMap<String, String> values = new HashMap<String, String>();
            values.put("f", "personalcenter");
            values.put("duration", String.valueOf(durationTime));
            CoreInterface.getFactory().getUEStatisticProcesser().addValueJsonUEStatisticCache("0113136", values);
        }

    }

    // Shows the unread message count as a badge
    private MessageNotifier.CountListener messageCountListener = new MessageNotifier.CountListener() {

        @Override
        public void onCountChanged(int count) {
            if (downloadTips != null) {
                // A count of 0 hides the badge. Any other count records a statistic each time it
                // is delivered.
                if (count == 0) {
                    downloadTips.setVisibility(View.GONE);
                } else {
                    CoreInterface.getFactory().getUEStatisticProcesser()
                            .addOnlyKeyUEStatisticCache("20070502");
                    downloadTips.setVisibility(View.VISIBLE);

                    if (count < 10) {
                        downloadTips.getLayoutParams().width = DensityUtils2.dip2px(getContext(), 15.0f);
                        downloadTips.setText(String.valueOf(count));
                    } else if (count > 9 && count < 100) {
                        downloadTips.getLayoutParams().width = DensityUtils2.dip2px(getContext(), 20.0f);
                        downloadTips.setText(String.valueOf(count));
                    } else if (count > 99) {
                        downloadTips.setText("99+");
                        downloadTips.getLayoutParams().width = DensityUtils2.dip2px(getContext(), 28.0f);
                    }


                }


            }
        }

    };

    @Override
    public void onClick(View v) {
        // Every branch falls through to exitViewOnClick at the end. An early return would leave
        // the trace opened by this call without a matching exit.
        XrayTraceInstrument.enterViewOnClick(this, v);


        if (v == attentionLayout) {
            // Follows, dynamics and favourites need a login. When logged out, the page opens only
            // from the login success callback, and a failed login does nothing.
            if (CoreInterface.getFactory().getPassportManager().isLogin()) {
                openAttentionPage();
            } else {
                CoreInterface.getFactory().getPassportManager().login(new OnLoginListener() {
                    @Override
                    public void logout(PassportInfo passportInfo) {
                    }

                    @Override
                    public void onFailed() {
                    }

                    @Override
                    public void login(PassportInfo passportInfo) {
                        openAttentionPage();
                    }

                });
            }
        } else if (v == messageIcon) {
            CoreInterface.getFactory().getUEStatisticProcesser()
                    .addOnlyKeyUEStatisticCache("20070501");
            RoutInfo routInfo = new RoutInfo(PageId.COMMON_TAB_ACTIVITY);
            routInfo.setBundleJsonStr(getMessagePageJson());
            CoreInterface.getFactory().getPageRouter().routTo(getActivity(), routInfo);
        } else if (v == personalSetting) {
            CoreInterface.getFactory().getUEStatisticProcesser()
                    .addOnlyKeyUEStatisticCache("20070601");
            CoreInterface.getFactory().getPageRouter().routTo(getActivity(), new RoutInfo(PageId.SETTING));
        } else if (v == helpFeedback) {
            RoutInfo info = new RoutInfo(PageId.FEEDBACK);
            Bundle bundle = new Bundle();
            // These request code, channel and flag values go to the feedback page as they are.
            bundle.putInt("plugin_requestcode_key", 0x101);
            bundle.putInt("ufo_cheannel_key", 127);
            bundle.putBoolean("ufo_is_myfeedback_key", false);
            info.setBundle(bundle);
            CoreInterface.getFactory().getPageRouter().routTo(getContext(), info);
            CoreInterface.getFactory().getUEStatisticProcesser()
                    .addOnlyKeyUEStatisticCache("20070603");
        } else if (v == downloadManage) {
            CoreInterface.getFactory().getUEStatisticProcesser()
                    .addOnlyKeyUEStatisticCache("20070901");
            CoreInterface.getFactory().getPageRouter().routTo(getActivity(), new RoutInfo(PageId.DOWNLOAD_MANAGER));
        } else if (v == avatar || v == title || v == nickName) {
            HashMap<String, String> valuesMap = new HashMap<String, String>();
            if (PersonalInfoManager.getInstance(getContext()).isLoggedIn()) {
                valuesMap.put("islogin", "1");
                com.baidu.appsearch.login.LoginManager2.getInstance(getContext()).loadAccountCenter();
            } else {
                valuesMap.put("islogin", "0");
                PersonalInfoManager.getInstance(getContext()).logout4();

            }
            CoreInterface.getFactory().getUEStatisticProcesser()
                    .addValueJsonUEStatisticCache("20070202", valuesMap);

        } else if (v == dynamicLayout) {
            if (CoreInterface.getFactory().getPassportManager().isLogin()) {
                openDynamicPage();
            } else {
                CoreInterface.getFactory().getPassportManager().login(new OnLoginListener() {
                    @Override
                    public void logout(PassportInfo passportInfo) {
                    }

                    @Override
                    public void onFailed() {
                    }

                    @Override
                    public void login(PassportInfo passportInfo) {
                        openDynamicPage();
                    }

                });
            }

        } else if (v == favorLayout) {

            if (CoreInterface.getFactory().getPassportManager().isLogin()) {
                openFavorPage();
            } else {
                CoreInterface.getFactory().getPassportManager().login(new OnLoginListener() {
                    @Override
                    public void logout(PassportInfo passportInfo) {
                    }

                    @Override
                    public void onFailed() {
                    }

                    @Override
                    public void login(PassportInfo passportInfo) {
                        openFavorPage();
                    }

                });
            }

        } else if (v == miniGameTitle) {


            // The mini program is opened by this fixed id string.
            CoreInterface.getFactory().getPluginManager().openMiniProgram("jYQGEGU9Xu0B3iM7aSbrfFnLsyRcKWxv", false);

        } else if (v == subscribeLayout) {
            RoutInfo jumpTo = new RoutInfo(PageId.MY_ORDER_GAME);
            // The f parameter tags where the order page was opened from.
            jumpTo.setFParam("personalcenter@userallgameorder");
            CoreInterface.getFactory().getPageRouter().routTo(getContext(), jumpTo);

            HashMap<String, String> values = new HashMap<String, String>();
            values.put("from", "personalCenter");
            CoreInterface.getFactory().getUEStatisticProcesser()
                    .addValueJsonUEStatisticCache("061401", values);
        }
        XrayTraceInstrument.exitViewOnClick();
    }


    private void openAttentionPage() {
        CoreInterface.getFactory().getUEStatisticProcesser()
                .addOnlyKeyUEStatisticCache("20070301");
        RoutInfo routInfo = new RoutInfo(PageId.COMMON_TAB_ACTIVITY);
        routInfo.setBundleJsonStr(getAttentionPageJson());
        CoreInterface.getFactory().getPageRouter().routTo(getActivity(), routInfo);
    }

    private void openFavorPage() {
        RoutInfo routInfo = new RoutInfo(PageId.COMMON_TAB_ACTIVITY);
        routInfo.setBundleJsonStr(getFavorPageJson());
        CoreInterface.getFactory().getPageRouter().routTo(getActivity(), routInfo);
        CoreInterface.getFactory().getUEStatisticProcesser()
                .addOnlyKeyUEStatisticCache("20070302");
    }

    private void openDynamicPage() {

        RoutInfo routInfo = new RoutInfo(PageId.COMMON_TAB_ACTIVITY);
        routInfo.setBundleJsonStr(getDynamicPageJson());
        CoreInterface.getFactory().getPageRouter().routTo(getActivity(), routInfo);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // Any value other than "white", including a missing one, gives the "on" switch background
        // and the gray message icon.
        String theme = CoreInterface.getFactory().getAppSettings("settings_preference").getString("theme", "black");
        // Colours are resolved from theme attributes at call time, so they follow whichever theme
        // the context has when this runs.
        int rootBg = Utility.ThemeAttrHelper.getAttrResId(getContext(), ResourceIds.AttrIds.custom_attr_app_bg);
        rootLayout.setBackgroundColor(getContext().getResources().getColor(rootBg));
        if (TextUtils.equals(theme, "white")) {
            themeCheckBox.setBackgroundResource(ResourceIds.Drawable2.personal_tab_setting_off);
            messageIcon.setImageResource(ResourceIds.Drawable2.icon_comment_black);
        } else {
            themeCheckBox.setBackgroundResource(ResourceIds.Drawable2.personal_tab_setting_on);
            messageIcon.setImageResource(ResourceIds.Drawable2.icon_comment_gray);
        }
        int color = getContext().getResources().getColor(Utility.ThemeAttrHelper.getAttrResId(getContext(), ResourceIds.AttrIds.custom_attr_card_title_text_color));
        helpFeedback.setTextColor(color);
        miniGameTitle.setTextColor(color);
        dynamicLayout.setTextColor(color);
        downloadManage.setTextColor(color);
        personalSetting.setTextColor(color);
        themeSetting.setTextColor(color);

        title.setTextColor(color);
        subscribeLayout.setTextColor(color);
        int nickNameColor = getContext().getResources().getColor(Utility.ThemeAttrHelper.getAttrResId(getContext(), ResourceIds.AttrIds.custom_attr_card_action_text_color));
        nickName.setTextColor(nickNameColor);

    }

    // Page configurations for the pages opened from the personal center
    private String getAttentionPageJson() {
        String json = "{\"page\":{\"type\":1003,\"data\" :{\"key\" :\"userdatafocus\","
                + "\"list\":[{\"type\":2004,\"data\":{\"title\":\"我的关注\",\"show_search_icon\":false,\"show_download_button\":false}}," + "{\"type\":27001,\"data\":{\"dataurl\":\"/naserver/usercenter/focus?item_type=game\","
                + "\"first_position_divider\":false,\"page_type\":2,\"f\":\"personalcenter\"}}]}}}";


        return json;
    }

    private String getFavorPageJson() {
        // A type 1002 block holding two 27001 lists, articles and posts, under one favourites
        // title.
        String json = "{\"page\":{\"type\":1003,\"data\":{\"key\":\"userdatafocus\","
                + "\"list\":[{\"type\":2004,\"data\":{\"title\":\"我的收藏\",\"show_download_button\":false,"
                + "\"show_search_icon\":false,\"show_subscribe_icon\":false}},{\"type\":1002,"
                + "\"data\":{\"index\":0,\"title\":\"我的收藏\",\"is_adjust_mode\":false,\"list\":[{\"type\":27001,"
                + "\"data\":{\"title\":\"资讯\",\"dataurl\":\"/naserver/usercenter/focuslist?item_type=article&api_ver=1\"}},{\"type\":27001,"
                + "\"data\":{\"title\":\"帖子\",\"dataurl\":\"/naserver/usercenter/focuslist?item_type=post&api_ver=1\"}}]}}]}}}";


        return json;
    }

    private String getDynamicPageJson() {
        String json = "{\"page\":{\"type\":1003,\"data\" :{\"key\" :\"userdatafocus\","
                + "\"list\":[{\"type\":2004,\"data\":{\"title\":\"我的动态\",\"show_search_icon\":false,\"show_download_button\":false}},"
                + "{\"type\":22000,\"data\":{\"dataurl\":\"/naserver/usercenter/TopicList\",\"background_color\":\"#F9F9FB\",\"first_position_divider\":false,"
                + "\"page_type\":2,\"f\":\"personalcenter\"}}]}}}";


        return json;
    }

    private String getMessagePageJson() {
        String json = "{\"page\":{\"type\":1003,\"data\":{\"list\":[{\"type\":2004,\"data\":{\"title\":\"消息中心\",\"show_search_icon\":false,"
                + "\"show_download_button\":false}},{\"type\":27002,\"data\":{\"title\":\"消息\",\"dataurl\":\"/naserver/usercenter/message?api_ver=1\","
                + "\"f\":\"usercenter_message\"}}]}}}";

        return json;


    }
}
