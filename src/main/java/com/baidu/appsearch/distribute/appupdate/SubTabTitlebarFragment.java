/*
 * Inflates a sub-tab title bar and configures it from the container's TitleBarInfo: an optional
 * back-icon jump, which icons to hide, and the title text and mode. It then calls refreshViews
 * once. In immersive mode the root's height includes the status bar, and top padding keeps the bar
 * below it. After creation, the fragment forwards focus changes to the titlebar and releases it on
 * destroy. titlebar and bottomDivider are null until onCreateView runs, so the focus, destroy and
 * position callbacks rely on it having run.
 */
package com.baidu.appsearch.distribute.appupdate;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.appsearch.cardstore.commoncontainers.DownloadCoverContainer;
import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.distribute.model.TitleBarInfo;
import com.baidu.appsearch.ui.SubTabTitlebar;
import com.baidu.appsearch.util.ActivityThemeHelper;
import com.baidu.appsearch.util.Utility.ThemeAttrHelper;

public class SubTabTitlebarFragment extends DownloadCoverContainer {

    private int titleBarHeight;

    private FrameLayout rootView;

    private SubTabTitlebar titlebar;

    private View bottomDivider;
    private Handler handler;

    @Override
    public View onCreateView(Bundle savedInstanceState) {
        animationEnabled = true;
        handler = new Handler();
        rootView = (FrameLayout)LayoutInflater.from(getContext()).inflate(CardStoreResources.Layout2.sub_tab_titlebar_layout,
                mParent, false);
        titlebar = (SubTabTitlebar) rootView.findViewById(CardStoreResources.Ids.titlebar);
        bottomDivider = rootView.findViewById(CardStoreResources.Ids.bottom_divider);
        final TitleBarInfo titleBarInfo = (TitleBarInfo) mInfo.getData();
        // The back-icon listener is set only when a jump target exists; otherwise the titlebar
        // keeps its own behaviour.
        if(titleBarInfo.getJump() != null) {
            titlebar.setBackIconOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CoreInterface.getFactory().getPageRouter().routTo(SubTabTitlebarFragment.this.getActivity(), titleBarInfo.getJump());
                }
            });
        }
        int topOffset = ThemeAttrHelper.getStatusBarHeight(getContext());
        // For example, a 48px sub-titlebar plus a 24px status bar gives 72 in immersive mode.
        titleBarHeight = (int) getContext().getResources().getDimension(CardStoreResources.Dimen.libui_subtitlebar_height);
        if (ActivityThemeHelper.isImmersiveMode(getActivity())) {
            titleBarHeight += topOffset;
        }
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        // The status bar padding is applied in immersive mode when its height is positive.
        if (topOffset > 0 && ActivityThemeHelper.isImmersiveMode(getActivity())) {
            rootView.setPadding(0, topOffset, 0, 0);
        }
        // The height is fixed and the padding sits inside it, so 72 minus 24 of padding leaves 48
        // for the bar itself.
        layoutParams.height = titleBarHeight;
        rootView.setLayoutParams(layoutParams);

        if(!titleBarInfo.isShowSearchIcon()) {
            titlebar.hideSearchIcon();
        }

        if(!titleBarInfo.showDownloadButton) {
            titlebar.hideDownloadButton();
        }

        if(!titleBarInfo.isShowSubscribeIcon()) {
            titlebar.hideSubscribeIcon();
        }

        // The title and its mode are applied only for a non-empty title. Mode 1 is used when the
        // search icon is shown, and 0 when it is hidden.
        if(!TextUtils.isEmpty(titleBarInfo.getTitle())) {
            titlebar.setTitleText(titleBarInfo.getTitle());
            int titleMode = titleBarInfo.isShowSearchIcon() ? 1 : 0;
            titlebar.setTitleMode(titleMode);
        }

        // refreshViews runs after every hide and set call so that all of them take effect
        // together.
        titlebar.refreshViews();
        return rootView;
    }

    @Override
    public void onGetFocus() {
        super.onGetFocus();
        // Focus state is passed down so the titlebar can react to the page gaining or losing
        // focus.
        titlebar.setWindowFocusChanged(true);
    }

    @Override
    public void onLostFocus() {
        super.onLostFocus();
        titlebar.setWindowFocusChanged(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The titlebar's resources are released after the superclass tears down the view.
        titlebar.release();
    }

    @Override
    public void setPosition(int position) {
        super.setPosition(position);
        bottomDivider.setVisibility(position);
    }

    public SubTabTitlebar getTitlebar() {
        return titlebar;
    }
}
