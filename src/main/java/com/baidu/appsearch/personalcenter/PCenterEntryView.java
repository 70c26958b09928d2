package com.baidu.appsearch.personalcenter;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.appsearch.login.LoginManager2;
import com.baidu.appsearch.provider.PortraitCallBack;
import com.baidu.appsearch.ui.CircleImageView;
import com.baidu.sumeru.sso.plus.ResourceIds;

/**
 * 标题栏上的个人中心入口：显示登录用户的头像，未登录时显示默认头像；点击未登录时发起登录，已登录时打开账号中心
 */
public class PCenterEntryView extends CircleImageView implements View.OnClickListener {

    private boolean isBlackStyle;
    private String from = "";

    public PCenterEntryView(Context context) {
        this(context, null);
    }

    public PCenterEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setIsBlackStyle(boolean isBlackStyle) {
        this.isBlackStyle = isBlackStyle;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The default portrait is set on every attach. It stays when the user is logged out or the
        // portrait request fails.
        setImageResource(ResourceIds.Drawable2.user_default_portrait);
        if (PersonalInfoManager.getInstance(getContext()).isLoggedIn()) {
            PersonalInfoManager.getInstance(getContext()).requestPortrait(new PortraitCallBack() {
                @Override
                public void onSuccess(String path) {
                    setImageUrl(path, null);
                }

                @Override
                public void onFailed(String errrorMsg, Integer errorNo, Bundle ext) {
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Logged in opens the account center. Otherwise logout4 is called, which starts a login.
        if (PersonalInfoManager.getInstance(getContext()).isLoggedIn()) {
            LoginManager2.getInstance(getContext()).loadAccountCenter();
        } else {
            PersonalInfoManager.getInstance(getContext()).logout4();
        }
    }
}
