/*
 * Shows a gift-pack detail sheet inside a parallax half-screen header that the user drags away to
 * close. Launch goes through startWithExtras, which debounces taps and packs the gift, type and id
 * into the intent. onCreate then wires the header, looks up views and runs initData, which renders
 * the intent's GiftInfo at once and asks GiftDetailRequestor for the full detail. The giftInfo
 * field is shared state: the request callback replaces it while keeping any claimed code, local
 * broadcasts replace it when the same gift changes, and fillViews, bindGiftItem and
 * refreshDownloadState read it. Back presses, the arrow and outside touches call hide, and the
 * scroll listener finishes the activity once the header passes its range.
 */
package com.baidu.appsearch.gift;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.appcontent.ParallaxHeaderWidgetForHalfScreen;
import com.baidu.appsearch.appcontent.adapter.KeyedList;
import com.baidu.appsearch.cardstore.model.AppItemInfo;
import com.baidu.appsearch.core.card.base.BaseCardCreator;
import com.baidu.appsearch.core.card.base.CardFactoryWrapper;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.InstalledAppInfo;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadAppInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadInfo;
import com.baidu.appsearch.coreservice.interfaces.pagejump.PageId;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.distribute.container.AppDetailLauncher;
import com.baidu.appsearch.download.AppDownloadController2;
import com.baidu.appsearch.download.EllipseDownloadView;
import com.baidu.appsearch.download.RoundDownloadView;
import com.baidu.appsearch.downloadbutton.DownloadButtonFactory;
import com.baidu.appsearch.downloadbutton.GiftDownloadButton;
import com.baidu.appsearch.imageloaderframework.loader.ImageLoader2;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.module.TopHotInfo;
import com.baidu.appsearch.requestor.AbstractRequestor;
import com.baidu.appsearch.ui.ActivityStatisticsHelper;
import com.baidu.appsearch.util.Utility;
import com.baidu.sowhat.plugin.AbsPluginBaseActivity;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

/**
 * 礼包详情页.
 */
@Instrumented
public class GiftDetailActivity extends AbsPluginBaseActivity implements AbstractRequestor.OnRequestListener {
    /**
     * Static, so the 500 ms debounce in isClickAllowed spans every launch in the process rather
     * than one instance.
     */
    private static long lastClickTime = 0;
    private GiftInfo giftInfo;
    /**
     * Defaults to 2, the same fallback initData uses when the intent has no detail_type; it is
     * passed on to GiftDetailRequestor.
     */
    private int detailType = 2;
    private TextView introView;

    private TextView usageView;

    private TextView expiredTimeView;

    private TextView fromView;

    private ImageView appIconView;

    private TextView appNameView;

    private TextView appCategoryView;

    private View appContainerView;

    private AppDownloadController2 downloadButton;

    private LinearLayout recommendContainer;

    private GiftDownloadButton giftDownloadButton;

    private TextView itemTitleView;

    private TextView itemStatusView;

    private ImageView fromIconView;

    private ImageView itemIconView;

    private ImageView hotTagView;

    private ImageLoader2 imageLoader;

    /**
     * Holds the bottom-bar app under a key built from its package name and version code; fillViews
     * clears it before each render.
     */
    private KeyedList<SrvAppInfo> appInfoCache = new KeyedList<>();

    /**
     * Created and registered in initData and unregistered in onDestroy.
     */
    private BroadcastReceiver resultReceiver;

    /**
     * Stays false until the header reports its first scroll, and dispatchTouchEvent drops every
     * touch until then.
     */
    private boolean headerScrolled = false;

    private ParallaxHeaderWidgetForHalfScreen parallaxHeader;
    private View parallaxContent; // 含arrow和heart的完整高度view
    private ScrollView contentScrollView;
    private ImageView arrowImage;
    private GiftDetailRequestor detailRequestor;

    /**
     * Set once an outside touch starts hiding the header, so later touches are dropped while it
     * closes.
     */
    private boolean touchLocked = false;

    /**
     * Guards the one-time slide-in of the bottom app bar.
     */
    private boolean bottomBarShown;
    private int bottomBarHeight;

    /**
     * Lets the header check whether the inner scroll view sits at its top (scrollY 0).
     */
    private ParallaxHeaderWidgetForHalfScreen.ContentScrollDetector scrollDetector =
            new ParallaxHeaderWidgetForHalfScreen.ContentScrollDetector() {
        @Override
        public boolean isContentAtTop() {
            return contentScrollView.getScrollY() == 0;
        }
    };

    private ParallaxHeaderWidgetForHalfScreen.ScrollListener headerListener =
            new ParallaxHeaderWidgetForHalfScreen.ScrollListener() {
        // scrollPosition runs from 0 toward range; reaching range means the sheet has been dragged
        // away.
        @Override
        public void onScrollChangedWithRange(int scrollPosition, int range) {
            // 显示appContainer
            if (!bottomBarShown) {
                // Only on the first callback: shows the bar, slides its y from the content's
                // bottom up by bottomBarHeight over 300 ms, and records a statistic key.
                bottomBarShown = true;
                appContainerView.setVisibility(View.VISIBLE);
                ObjectAnimator animator = ObjectAnimator.ofFloat(appContainerView, "y",
                        parallaxContent.getBottom(), parallaxContent.getBottom() - bottomBarHeight);
                animator.setDuration(300);
                animator.start();
                CoreInterface.getFactory().getUEStatisticProcesser()
                        .addOnlyKeyUEStatisticCache("0112507");
            }
            // 显示arrow
            float alpha = (float) (range - scrollPosition) / range;
            // alpha is the share of range not yet scrolled: range 1000 and scrollPosition 50 give
            // 0.95, so the arrow shows only in the first tenth of travel. It is tested before the
            // clamp below.
            arrowImage.setVisibility(alpha > 0.9f ? View.VISIBLE : View.GONE);
            // 修改背景颜色的透明度
            alpha = Math.min(Math.max(0f, alpha), 1f); // 固定在0-1区间
            // Starts at 0, so the else branch yields black with alpha 255*alpha; alpha 0.5 gives
            // 0x7F000000.
            int bgColor = 0;
            // From 0.9 up, blendColor mixes 0xE5000000 (alpha (int)(255*0.9) = 229) and opaque
            // white by (alpha-0.9)/0.1; alpha 0.95 gives a ratio of 0.5.
            if (alpha >= 0.9f) { // 0.9前透明度按比例增加, 后10%线性过渡到白色
                bgColor = Utility.ThemeAttrHelper.blendColor((alpha - 0.9f) / (1f - 0.9f),
                        0xFFFFFFFF & (((int) (255 * 0.9f)) << 24), 0xFFFFFFFF);
            } else {
                bgColor = (((int) (255 * alpha)) << 24) | (0x00FFFFFF & bgColor);
            }
            parallaxHeader.setBackgroundColor(bgColor);
            // 判断关闭
            if (scrollPosition >= range) {
                // A scrollPosition at or beyond range closes the activity directly.
                finish();
            }
        }

        @Override
        public void onScrollChanged(int scrollPosition) {
            // The first scroll unlocks touch handling in dispatchTouchEvent.
            headerScrolled = true;
            // Once the scroll reaches the header's height, finish is posted, so it runs after this
            // callback returns.
            if (scrollPosition >= parallaxHeader.getHeight()) {
                parallaxHeader.post(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        }
    };

    /**
     * Launches without a separate gift id or extra bundle.
     */
    public static void start(Context context, GiftInfo giftInfo, int detailType) {
        startWithExtras(context, giftInfo, detailType, null, null);
    }

    public static void startWithExtras(Context context, GiftInfo giftInfo,
            int detailType, String giftId, Bundle extras) {
        // Drops the launch when the previous allowed one was at most 500 ms ago.
        if (!isClickAllowed()) {
            return;
        }
        Intent it = new Intent(context, GiftDetailActivity.class);
        it.putExtra("gift_info", giftInfo);
        it.putExtra("detail_type", detailType);
        it.putExtra("gift_id", giftId);
        // Added after the three named extras, so matching keys in extras override them.
        if (extras != null) {
            it.putExtras(extras);
        }
        // NEW_TASK lets a non-Activity context, such as an application context, start the
        // activity.
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From an Activity the launch uses request code 1, so the caller can receive a result.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(it, 1);
        } else {
            context.startActivity(it);
        }
    }

    private static boolean isClickAllowed() {
        // With lastClickTime 1000 and now 1400 the gap is 400, not above 500, so the result is
        // false and lastClickTime stays 1000; at 1600 the launch is allowed and the time updates.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > 500) {
            lastClickTime = currentTime;
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");

        // If the base onCreate throws, the activity finishes and leaves the trace before
        // returning, so enter and exit stay paired and no view setup runs.
        try {
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            finish();
            XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
            return;
        }

        setContentView(AppResources.Layout2.giftdetail);
        // Order matters: initHeader sets the header fields the scroll listener uses, initViews
        // finds the views fillViews fills, and initData renders and requests last.
        initHeader();
        initViews();
        initData();
        ActivityStatisticsHelper.getInstance(this).scheduleShow();
        CoreInterface.getFactory().getUEStatisticProcesser()
                .addOnlyKeyUEStatisticCache("0112506");

        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    /**
     * Looks up the detail views and wraps two button views through DownloadButtonFactory: an
     * ellipse download button for the app bar and a gift button for the claim action.
     */
    public void initViews() {
        introView = (TextView) findViewById(AppResources.Id.gift_detail_intro);
        usageView = (TextView) findViewById(AppResources.Id.gift_detail_usage);
        expiredTimeView = (TextView) findViewById(AppResources.Id.gift_detail_expiredtime);
        fromView = (TextView) findViewById(AppResources.Id.gift_from);
        appIconView = (ImageView) findViewById(AppResources.Id.gift_detail_app_icon);
        appNameView = (TextView) findViewById(AppResources.Id.gift_detail_app_name);
        appCategoryView = (TextView) findViewById(AppResources.Id.gift_detail_app_cate);
        appContainerView = findViewById(AppResources.Id.gift_detail_app_container);
        final EllipseDownloadView appDownloadBtn = (EllipseDownloadView) findViewById(AppResources.Id.gift_detail_app_btn);
        downloadButton = (AppDownloadController2) DownloadButtonFactory.getInstance().createDownloadButton(
                DownloadButtonFactory.DownloadButtonType.BlueEllipseDownloadButton,
                appDownloadBtn);

        recommendContainer = (LinearLayout) findViewById(AppResources.Id.gift_recommend_container);
        fromIconView = (ImageView) findViewById(AppResources.Id.gift_fromicon);
        itemIconView = (ImageView) findViewById(AppResources.Id.gift_item_icon);
        final RoundDownloadView giftDownloadBtn = (RoundDownloadView) findViewById(AppResources.Id.gift_item_action);
        giftDownloadButton = (GiftDownloadButton) DownloadButtonFactory.getInstance().createDownloadButton(
                DownloadButtonFactory.DownloadButtonType.GiftGetDownloadButton,
                giftDownloadBtn);
        itemTitleView = (TextView) findViewById(AppResources.Id.gift_item_title);
        itemStatusView = (TextView) findViewById(AppResources.Id.gift_item_status);
        hotTagView = (ImageView) findViewById(AppResources.Id.gift_item_hot_tag);
    }

    private void initHeader() {
        // Reset so touches stay ignored until this header reports a scroll.
        headerScrolled = false;
        parallaxHeader = (ParallaxHeaderWidgetForHalfScreen) findViewById(
                AppResources.Id.gift_parrallax_header_widget);
        parallaxContent = parallaxHeader.findViewById(AppResources.Id.parallax_content);
        contentScrollView = (ScrollView) parallaxHeader.findViewById(
                AppResources.Id.gift_content);
        parallaxHeader.setContentScrollDetector(scrollDetector);
        parallaxHeader.addScrollListener(headerListener);

        // The arrow starts hidden; headerListener shows it while alpha exceeds 0.9.
        arrowImage = (ImageView) parallaxHeader.findViewById(AppResources.Id.img_arrow);
        arrowImage.setVisibility(View.GONE);
        // Tapping the arrow area hides the header, the same call that back presses make.
        parallaxHeader.findViewById(AppResources.Id.container_arrow)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        XrayTraceInstrument.enterViewOnClick(this, v);
                        parallaxHeader.hide();
                        XrayTraceInstrument.exitViewOnClick();
                    }
                });
        // The distance the bottom bar slides up in headerListener.
        bottomBarHeight = getResources().getDimensionPixelSize(
                AppResources.Dimen.gift_detail_bottom_height);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false drops the event before any view sees it.
        if (touchLocked || !headerScrolled) { // 未滚动或正在关闭时，不响应事件
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs only for touches no view consumed. The content's hit rect is shifted down by the
        // header's content scroll offset to match the event's coordinates: a rect top of 600 with
        // offset 200 is tested from y 800.
        Rect rect = new Rect();
        parallaxContent.getHitRect(rect); // 加上滚动偏移
        rect.top += parallaxHeader.getContentScrollY();
        rect.bottom += parallaxHeader.getContentScrollY();
        if (rect.contains((int) event.getX(), (int) event.getY())) {
            return false; // 触点不影响上层
        }
        // A touch outside the content hides the header and locks out further touches.
        parallaxHeader.hide();
        touchLocked = true;
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back hides the header instead of finishing at once.
        parallaxHeader.hide();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // When a statistics helper instance exists, back key-up dismisses it and is consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK && ActivityStatisticsHelper.peekInstance() != null) {
            ActivityStatisticsHelper.peekInstance().dismiss();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onDestroy");

        // Matches the registration in initData.
        if (resultReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(resultReceiver);
        }
        CoreInterface.getFactory().getUEStatisticProcesser()
                .addOnlyKeyUEStatisticCache("0112508");
        super.onDestroy();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onDestroy");
    }

    /**
     * Sets up the image loader and the code-result receiver, reads the launch extras, renders what
     * the intent carried and then asks for the full detail.
     */
    public void initData() {
        imageLoader = ImageLoader2.getInstance();
        resultReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 接收领码广播，更新列表
                if (giftInfo == null) {
                    return;
                }
                // Replaces giftInfo and rebinds only the gift row when the broadcast's giftId
                // matches the shown gift.
                GiftInfo temp = (GiftInfo) intent.getSerializableExtra("result_giftinfo");
                // 如果是当前item的广播，则更新giftinfo对象
                if (temp.giftId.equals(giftInfo.giftId)) {
                    giftInfo = temp;
                    bindGiftItem();
                }

            }
        };

        // One receiver listens for both actions.
        LocalBroadcastManager.getInstance(this).registerReceiver(resultReceiver,
                new IntentFilter("request.getcode"));
        LocalBroadcastManager.getInstance(this).registerReceiver(resultReceiver,
                new IntentFilter("request.order"));
        Intent intent = this.getIntent();
        giftInfo = (GiftInfo) intent.getSerializableExtra("gift_info");
        // A missing detail_type falls back to 2.
        detailType = intent.getIntExtra("detail_type", 2);
        // Draws whatever the intent carried before the network detail arrives; a null gift_info
        // leaves the views untouched.
        fillViews();

        requestDetail();
    }

    private void requestDetail() {
        // An explicit gift_id extra wins; otherwise the id of the intent's GiftInfo is used; with
        // neither, no request is sent.
        String giftId = getIntent().getStringExtra("gift_id");
        if (TextUtils.isEmpty(giftId) && giftInfo != null) {
            giftId = giftInfo.giftId;
        }
        if (TextUtils.isEmpty(giftId)) {
            return;
        }
        // 发请求获取完整信息
        prepareRequest();
        // Created once and reused for later calls, so the fromPage parameter is set only at
        // creation.
        if (detailRequestor == null) {
            detailRequestor = new GiftDetailRequestor(this, giftId, detailType);
            if (giftInfo != null) {
                detailRequestor.setRequestParamFromPage(giftInfo.fromPage);
            }
        }
        // Results come back through onSuccess or onFailed on this activity.
        detailRequestor.request(GiftDetailActivity.this);
    }

    /**
     * Renders giftInfo into the page; it runs from initData and again after each successful detail
     * load.
     */
    public void fillViews() {
        if (giftInfo == null) {
            return;
        }
        // Emptied before each render so only the app of the current GiftInfo stays cached.
        appInfoCache.clear();
        bindGiftItem();
        introView.setText(giftInfo.intro);
        usageView.setText(giftInfo.usage);
        expiredTimeView.setText(giftInfo.expiredTime);
        fromView.setText(giftInfo.from);
        imageLoader.load(giftInfo.fromIcon, fromIconView);

        if (giftInfo.appInfo != null && giftInfo.appInfo.getAppInfo() != null) {
            final SrvAppInfo appInfo = giftInfo.appInfo.getAppInfo();
            // The key from package name and version code is stored on the app info;
            // refreshDownloadState later compares download records against it.
            String key = Utility.OpenAppUtil.buildAppKey(appInfo.getPackageName(), appInfo.getVersionCode());
            appInfo.setKey(key);
            appInfoCache.putItem(key, appInfo);
            imageLoader.load(appInfo.getIconUrl(), appIconView);
            appNameView.setText(appInfo.getSname());
            appCategoryView.setText(appInfo.getCategoryName());
            appContainerView.setVisibility(View.VISIBLE); // 详情返回的应用：恢复先前无应用时隐藏的栏
            appContainerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    AppDetailLauncher.launchFromApp(GiftDetailActivity.this, appInfo);
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
            downloadButton.setDownloadStatus(appInfo);
        } else {
            // A gift without an app hides the whole bottom bar.
            appContainerView.setVisibility(View.GONE);
        }
        // 推荐内容区域
        if (giftInfo instanceof GiftRecommendInfo) {
            // The recommendation area exists only for GiftRecommendInfo. Its own detailType field,
            // not the activity's, picks the layout: 1 shows a title and a look-more link to the
            // home page, 2 hides the title and adds a recommendation card.
            GiftRecommendInfo rinfo = (GiftRecommendInfo) giftInfo;
            if (rinfo.detailType == 1) {
                View titleView = findViewById(AppResources.Id.recommend_title);
                titleView.setVisibility(View.VISIBLE);
                TextView titleText = (TextView) titleView.findViewById(
                        AppResources.Id.column_title);
                titleText.setText(AppResources.String.gift_detail_recommend_text);
                View lookmore = findViewById(AppResources.Id.gift_detail_look_more);
                lookmore.setVisibility(View.VISIBLE);
                lookmore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        XrayTraceInstrument.enterViewOnClick(this, v);
                        CoreInterface.getFactory().getUEStatisticProcesser()
                                .addOnlyKeyUEStatisticCache("0112503");
                        // Routes to the home page with page_key "soft" in its bundle.
                        RoutInfo info = new RoutInfo(PageId.HOME_PAGE);
                        Bundle bundle = new Bundle();
                        bundle.putString("page_key", "soft");
                        info.setBundle(bundle);
                        CoreInterface.getFactory().getPageRouter()
                                .routTo(GiftDetailActivity.this, info);
                        XrayTraceInstrument.exitViewOnClick();
                    }
                });
            } else if (rinfo.detailType == 2) {
                findViewById(AppResources.Id.recommend_title).setVisibility(View.GONE);
                if (rinfo.recommendItem != null && rinfo.recommendItem.getItemData() != null) {
                    ((TopHotInfo) rinfo.recommendItem.getItemData()).expanded = true; // 修改原始数据为展开状态
                }
                // The card is inserted at child index 1 of recommendContainer, so the container
                // must already hold at least one child; a null item is skipped.
                addRecommendCard(rinfo.recommendItem, 1);
            }
        }
    }

    /**
     * Needs a non-null giftInfo. Binds the gift row: a placeholder icon replaced by the gift icon
     * when one is set, the title, the claim button, the hot tag and a status text.
     */
    private void bindGiftItem() {
        itemIconView.setImageResource(AppResources.Drawable2.tempicon);
        if (!TextUtils.isEmpty(giftInfo.icon)) {
            imageLoader.load(giftInfo.icon, itemIconView);
        }
        itemTitleView.setText(giftInfo.title);
        giftDownloadButton.bindGift(this, giftInfo);
        giftDownloadButton.setFromPage("125");
        // The hot tag shows only when a VIP app, an app item and its tag URL all exist; INVISIBLE
        // keeps its space in the row.
        if (giftInfo.vipAppInfo != null && giftInfo.appInfo != null && giftInfo.appInfo.getYunyingTagUrl() != null) {
            hotTagView.setVisibility(View.VISIBLE);
            imageLoader.load(giftInfo.appInfo.getYunyingTagUrl(), hotTagView);
        } else {
            hotTagView.setVisibility(View.INVISIBLE);
        }
        // Unclaimed non-VIP shows the remaining count, plus the price when set; unclaimed VIP
        // shows vipDesc, plus the price when set; claimed non-VIP shows the code through the
        // taken-code string; claimed VIP shows the raw code.
        CharSequence status;
        if (TextUtils.isEmpty(giftInfo.code)) { // 未领取
            if (giftInfo.vipAppInfo == null) {
                if (TextUtils.isEmpty(giftInfo.price)) {
                    status = Html
                            .fromHtml(getString(AppResources.String.gift_remain_num, giftInfo.remainNum));
                } else {
                    status = Html
                            .fromHtml(getString(AppResources.String.gift_remain_num, giftInfo.remainNum)
                                    + " " + getString(AppResources.String.gift_price, giftInfo.price));
                }
            } else {
                if (TextUtils.isEmpty(giftInfo.price)) {
                    status = giftInfo.vipDesc;
                } else {
                    status = Html.fromHtml(giftInfo.vipDesc + " "
                            + getString(AppResources.String.gift_price, giftInfo.price));
                }
            }
        } else { // 已领取
            if (giftInfo.vipAppInfo == null) {
                status = Html
                        .fromHtml(getString(AppResources.String.gift_taken_code, giftInfo.code));
            } else {
                status = giftInfo.code;
            }
        }
        itemStatusView.setText(status);
        // The GiftInfo on display rides on the status view as its tag.
        itemStatusView.setTag(giftInfo);
    }

    // 加入卡片布局
    private void addRecommendCard(CommonItemInfo recommendInfo, int groupId) {
        if (recommendInfo == null) {
            return;
        }
        // Builds the card view from the creator matched to the item's type, binds the item with
        // groupId, then adds the view at index groupId.
        BaseCardCreator creator = CardFactoryWrapper.getInstance().getCreatorByViewType(
                recommendInfo.getType());
        creator.setContext(this);
        creator.setActivity(this);
        View view = creator.createView(this, LayoutInflater.from(this), null, null, null);
        creator.onBindView(recommendInfo, groupId);
        recommendContainer.addView(view, groupId);
    }

    @Override
    public void onSuccess(AbstractRequestor abstractRequestor) {
        if (abstractRequestor != detailRequestor) { // 丢弃失效结果
            return;
        }
        onLoadSuccess();
        // Keeps the current code, such as one claimed through a broadcast before the reply came
        // in. It is put back into the new detail when that is non-null and the old code is
        // non-empty.
        String code = null;
        if (giftInfo != null) { // 如果领了码，则保留领码信息
            code = giftInfo.code;
        }
        // A null detail leaves giftInfo null, and fillViews then returns without touching the
        // views.
        giftInfo = detailRequestor.getDetail();
        if (giftInfo != null && !TextUtils.isEmpty(code)) {
            giftInfo.code = code; // 保留领码信息
        }
        fillViews();
    }

    @Override
    public void onFailed(AbstractRequestor abstractRequestor, int errcode) {
        // Failure only calls the empty hook, so the page keeps the data from the intent.
        onLoadFailed();
    }

    private void onLoadSuccess() {

    }

    private void onLoadFailed() {

    }

    private void prepareRequest() {
    }

    @Override
    protected String getFpram() {
        return null;
    }

    @Override
    protected void onStop() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onStop");
        super.onStop();
        // Dismisses the statistics helper that onCreate scheduled with scheduleShow.
        ActivityStatisticsHelper.getInstance(this).dismiss();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onStop");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);

        super.onWindowFocusChanged(hasFocus);

        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }

    @Override
    protected void onResume() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onResume");

        super.onResume();

        // A null state means the download record's state is re-read, not overwritten.
        refreshDownloadState((DownloadInfo.DownloadState) null);

        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onResume");
    }

    /**
     * Syncs the app bar's download button with the download manager; a non-null state is written
     * into the record first.
     */
    private void refreshDownloadState(DownloadInfo.DownloadState state) {

        if (giftInfo == null || giftInfo.appInfo == null || downloadButton == null) {
            return;
        }

        AppItemInfo itemInfo = giftInfo.appInfo;

        DownloadAppInfo downloadInfo = CoreInterface.getFactory().getDownloadManager()
                .getDownloadAppInfoByKey(itemInfo.getAppInfo().getKey());

        // With no download record, the button takes its status straight from the app info.
        if (downloadInfo == null) {
            downloadButton.setDownloadStatus(itemInfo.getAppInfo());
            return;
        }
        if (state != null) {
            downloadInfo.setState(state);
        }
        String key = downloadInfo.getAppInfo().getKey();
        // Looks up the installed copy by package name. An installed app with an update builds the
        // key from the update's new version code; otherwise the key uses the record's version
        // code.
        InstalledAppInfo ia = CoreInterface.getFactory().getAppManager()
                .getInstalledPnamesList().get(downloadInfo.getAppInfo().getPackageName());
        if (ia != null && ia.getUpdateInfo() != null) { // 已安装且有更新
            key = Utility.OpenAppUtil.buildAppKey(downloadInfo.getAppInfo().getPackageName(),
                    ia.getUpdateInfo().getNewVersionCode());
        } else {
            key = Utility.OpenAppUtil.buildAppKey(downloadInfo.getAppInfo().getPackageName(),
                    downloadInfo.getAppInfo().getVersionCode());
        }

        // The button is refreshed only when that key equals the key stored in fillViews: an
        // installed app with an update to version 12 matches only if the shown app was keyed with
        // version 12.
        if (key != null && key.equals(itemInfo.getAppInfo().getKey())) {
            downloadButton.setDownloadStatus(itemInfo.getAppInfo());
        }

    }

}
