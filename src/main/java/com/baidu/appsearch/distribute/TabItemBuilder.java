/*
 * Builds one bottom tab as a RelativeLayout holding a title, a Lottie icon and an unread badge,
 * then keeps that tab's selection, theme and badge state. build must run first: it reads the theme
 * setting and text colors, creates the views and decides how the icon is shown. The icon is either
 * a Lottie composition, which plays on selection and goes back to progress 0 on deselection, or a
 * pair of normal and pressed images. The images are loaded on demand, kept, and swapped on
 * selection. setSelected and setBadgeCount also record usage statistics.
 */
package com.baidu.appsearch.distribute;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.MainTabIconCache;
import com.baidu.appsearch.cardstore.util.DensityUtils2;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.imageloaderframework.options.NoopLoadCallback;
import com.baidu.appsearch.imageloaderframework.loader.ImageLoader2;
import com.baidu.appsearch.imageloaderframework.loader.ImageSource;
import com.baidu.appsearch.requestor.HomeTabInfo;
import com.baidu.appsearch.util.Utility;

import java.util.HashMap;

/**
 * 构造tab组件, 处理tab的选中/未选中状态
 */
public class TabItemBuilder {

	private TabViews views;

	private Context context;
	private boolean hasUnread = false;
	/**
	 * True when the icon uses the normal and pressed images instead of Lottie. It decides which
	 * path setSelected and applyTheme take.
	 */
	private boolean isLoadedFromLottie;
	private HomeTabInfo item;
	public String tabName;

	private boolean isInitialized = false;
	/**
	 * Starts false, so a first setSelected(false) returns early and the icon state set by
	 * updateIconState stays.
	 */
	private boolean isSelected = false;

	private boolean isDarkTheme;

	private Animation fadeInAnimation;
	private Animation fadeOutAnimation;

	private Drawable normalDrawable;
	private Drawable selectedDrawable;

	private int normalTextColor;
	private int selectedTextColor;

	/**
	 * Any theme setting other than "white", even an empty one, is treated as dark. A null info
	 * returns null and creates no views.
	 */
	public View build(Context context, HomeTabInfo info, int count) {
		this.context = context;
		this.item = info;
		String theme = CoreInterface.getFactory().getAppSettings("settings_preference").getString("theme", "");

		if (TextUtils.equals(theme, "white")) {
			isDarkTheme = false;
		} else {
			isDarkTheme = true;
		}

		normalTextColor = Utility.themeAttrHelper.getThemeColorRes(context, AppResources.Attr.custom_attr_foot_tab_normal_text_color);
		selectedTextColor = Utility.themeAttrHelper.getThemeColorRes(context, AppResources.Attr.custom_attr_foot_tab_select_text_color);

		if (item == null) {
			return null;
		}
		tabName = item.key;

		views = new TabViews();
		View view = buildLayout(context, count);
		views.titleView.setText(item.name);
		prepareAnimations();
		updateIconState();

		return view;
	}

	/**
	 * 容器样式
	 * @param context
	 * @param count
	 * @return
	 */
	private View buildLayout(Context context, int count) {
		RelativeLayout layout = new RelativeLayout(context);

		// Each tab gets an equal share of the screen width: with a 1080 px screen and 5 tabs, each
		// is 216 px wide. A count of 0 throws on the division.
		int width = Utility.themeAttrHelper.getScreenWidth(context) / count;
		LayoutParams parentParams = new LayoutParams(width,
				context.getResources().getDimensionPixelSize(AppResources.Dimen.main_tab_height));
		parentParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		views.titleView = createTitle(context, layout);
		views.iconView = createIcon(context, layout);
		views.iconView.useHardwareAcceleration(true);
		views.badgeView = createBadge(context, layout, width);
		layout.setLayoutParams(parentParams);

		return layout;
	}

	/**
	 * TextView 样式
	 * @param context
	 * @param parent
	 * @return
	 */
	private TextView createTitle(Context context, RelativeLayout parent) {
		TextView view = new TextView(context);
		LayoutParams params = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.setMargins(0, 0, 0, Utility.themeAttrHelper.dipToPx(context, 5));

		// normalTextColor holds a color resource id, so it is resolved through the resources here.
		view.setTextColor(context.getResources().getColor(normalTextColor));
		view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		view.setGravity(Gravity.CENTER_HORIZONTAL);
		view.setMaxLines(1);

		parent.addView(view, params);
		return view;
	}

	/**
	 * ImageView 样式
	 * @param context
	 * @param parent
	 * @return
	 */
	private LottieAnimationView createIcon(Context context, RelativeLayout parent) {
		LottieAnimationView view = new LottieAnimationView(context);
		int iconSize = Utility.themeAttrHelper.dipToPx(context, 27);
		LayoutParams params = new LayoutParams(iconSize, iconSize);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.setMargins(0, Utility.themeAttrHelper.dipToPx(context, 3), 0, 0);
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		parent.addView(view, params);
		return view;
	}
	/**
	 * messageView 样式
	 * @param context
	 * @param parent
	 * @param width
	 * @return
	 */
	private TextView createBadge(Context context, RelativeLayout parent, int width) {
		TextView view = new TextView(context);
		LayoutParams params = new LayoutParams(Utility.themeAttrHelper.dipToPx(context, 15),
				Utility.themeAttrHelper.dipToPx(context, 15));
		// The badge starts hidden. Its left margin of half the tab width puts its left edge at the
		// tab's center, for example 108 px into a 216 px tab.
		params.addRule(RelativeLayout.ALIGN_TOP);
		params.setMargins(width / 2, 0, 0, 0);
		view.setVisibility(View.GONE);
		view.setTextColor(Color.WHITE);
		view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		view.setGravity(Gravity.CENTER);
		view.setIncludeFontPadding(false);
		view.setBackgroundResource(AppResources.Drawable2.personal_center_msg_bg);
		parent.addView(view, params);
		return view;
	}

	/**
	 * Ignored before build. The badge width grows with the number of digits: 15 dp for 1 to 9, 20
	 * dp for 10 to 99, and 28 dp with the text "99+" for 100 or more. A positive count also
	 * records a statistic and sets hasUnread, which setSelected reports. Zero or a negative count
	 * hides the badge.
	 */
	public void setBadgeCount(int unreadCount) {
		if (views == null || views.badgeView == null) {
			return;
		}
		if (unreadCount > 0) {
			views.badgeView.setVisibility(View.VISIBLE);
			if (unreadCount < 10) {
				views.badgeView.getLayoutParams().width = DensityUtils2.dipToPx(this.context, 15);
				views.badgeView.setText(String.valueOf(unreadCount));
			} else if (unreadCount > 9 && unreadCount < 100) {
				views.badgeView.getLayoutParams().width = DensityUtils2.dipToPx(this.context, 20);
				views.badgeView.setText(String.valueOf(unreadCount));
			} else if (unreadCount >= 100) {
				views.badgeView.setText("99+");
				views.badgeView.getLayoutParams().width = DensityUtils2.dipToPx(this.context, 28);
			}
			CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("20070102");
			hasUnread = true;
		} else {
			views.badgeView.setVisibility(View.GONE);
			hasUnread = false;
		}
	}

	/**
	 * Builds each 500 ms fade only once; fill-after keeps the end alpha.
	 */
	private void prepareAnimations() {
		if (fadeInAnimation == null) {
			fadeInAnimation = new AlphaAnimation(0, 1);
			fadeInAnimation.setDuration(500);
			fadeInAnimation.setFillAfter(true);
		}
		if (fadeOutAnimation == null) {
			fadeOutAnimation = new AlphaAnimation(1, 0);
			fadeOutAnimation.setDuration(500);
			fadeOutAnimation.setFillAfter(true);
		}
	}

	/**
	 * When Lottie is available, a preloaded composition is used directly, otherwise the resource
	 * for the current theme is loaded. When Lottie is not available and the normal image is empty,
	 * the theme's resource is loaded anyway. Only a non-empty normal image switches the tab to
	 * image mode. In the Lottie cases the recommend tab starts at progress 1, the end of the
	 * animation, and every other tab starts at 0.
	 */
	private void updateIconState() {
		if (item.lottieAvailable) {
			isLoadedFromLottie = false;
			if (item.lottieComposition != null) {
				setComposition(views.iconView, item.lottieComposition);
			} else {
				loadLottie(views.iconView, isDarkTheme ? item.selectedBlackThemeRes : item.selectedWhiteThemeRes);
			}
			if (TextUtils.equals(item.key, "recommend")) {
				views.iconView.setProgress(1);
			} else {
				views.iconView.setProgress(0);
			}
		} else {
			if (TextUtils.isEmpty(item.normalImage)) {
				loadLottie(views.iconView, isDarkTheme ? item.selectedBlackThemeRes : item.selectedWhiteThemeRes);
				if (TextUtils.equals(item.key, "recommend")) {
					views.iconView.setProgress(1);
				} else {
					views.iconView.setProgress(0);
				}
				isLoadedFromLottie = false;
			} else {
				isLoadedFromLottie = true;
				// The recommend tab starts with its pressed image.
				loadIcon(TextUtils.equals(item.key, "recommend"));
			}
		}
	}

	/**
	 * tab状态更新为参数
	 * @param selected false 未选中状态
	 * 	true 选中状态
	 */
	private void loadIcon(boolean selected) {
		if (selected) {
			if (selectedDrawable != null) {
				views.iconView.setImageDrawable(selectedDrawable);
			} else {
				loadImage(item.pressedImage, new NoopLoadCallback() {
					@Override
					public void onLoadCompleted(String key, Drawable d) {
						selectedDrawable = d;
						views.iconView.setImageDrawable(selectedDrawable);
					}
				});
				if (normalDrawable == null) {
					loadImage(item.normalImage, new NoopLoadCallback() {
						@Override
						public void onLoadCompleted(String key, Drawable d) {
							normalDrawable = d;
						}
					});
				}
			}
		} else {
			if (normalDrawable != null) {
				views.iconView.setImageDrawable(normalDrawable);
			} else {
				loadImage(item.normalImage, new NoopLoadCallback() {
					@Override
					public void onLoadCompleted(String key, Drawable d) {
						normalDrawable = d;
						views.iconView.setImageDrawable(normalDrawable);
					}
				});
				if (selectedDrawable == null) {
					loadImage(item.pressedImage, new NoopLoadCallback() {
						@Override
						public void onLoadCompleted(String key, Drawable d) {
							selectedDrawable = d;
						}
					});
				}
			}
		}
	}

	/**
	 *加载图片
	 * @param url 图片路径
	 * @param callback 加载完成回调
	 */
	private void loadImage(String url, final NoopLoadCallback callback) {
		// A non-empty cached path is loaded as a file URI; otherwise the URL itself goes to the
		// image loader. Either way the caller's callback, if given, receives the result.
		String path = MainTabIconCache.getInstance(context).getCachedIconPath(url);
		if (TextUtils.isEmpty(path)) {
			ImageLoader2.getInstance()
					.load(context, url, new NoopLoadCallback() {
				@Override
				public void onLoadCompleted(String key, Drawable d) {
					if (callback != null) {
						callback.onLoadCompleted(key, d);
					}
				}
			});
		} else {
			ImageLoader2.getInstance().load(context, ImageSource.UriScheme.FILE.wrap(path),
					new NoopLoadCallback() {
						@Override
						public void onLoadCompleted(String key, Drawable d) {
							if (callback != null) {
								callback.onLoadCompleted(key, d);
							}
						}
					});
		}
	}

	private void setComposition(LottieAnimationView view, com.airbnb.lottie.LottieComposition composition) {
		if (view == null) {
			return;
		}
		view.setComposition(composition);
		// Plays once instead of looping; loadLottie does the same.
		view.loop(false);
	}

	/**
	 * 加载 LottieAnimationView 动画
	 * @param view
	 * @param lottieRres
	 */
	private void loadLottie(final LottieAnimationView view, int lottieRres) {
		// A null view skips loading. The composition is applied when the listener receives it, and
		// a null result leaves the view unchanged. Exceptions thrown while starting the load are
		// swallowed.
		if (view == null) {
			return;
		}
		try {
			com.airbnb.lottie.LottieComposition.Factory.fromRawFile(context, lottieRres, new OnCompositionLoadedListener() {
				@Override
				public void onCompositionLoaded(@Nullable com.airbnb.lottie.LottieComposition e) {
					if (e != null) {
						view.setComposition(e);
						view.loop(false);
					}
				}
			});
		} catch (Exception e) {

		}
	}

	/**
	 * Calls with the current state return early. Selecting either shows the pressed image or plays
	 * the Lottie animation, then sets the selected text color. It also records a statistic with
	 * the tab name and a status of "1" if the badge showed unread items, or "2" otherwise.
	 * Deselecting either shows the normal image or stops the animation at progress 0, then
	 * restores the normal color.
	 */
	public void setSelected(boolean selected) {
		if (this.isSelected == selected) {
			return;
		}
		this.isSelected = selected;
		if (selected) {
			if (isLoadedFromLottie) {
				loadIcon(true);
			} else {
				try {
					views.iconView.playAnimation();
				} catch (Throwable err) {
				}
			}
			views.titleView.setTextColor(context.getResources().getColor(selectedTextColor));
			HashMap<String, String> valueJson = new HashMap<>();
			valueJson.put("status", hasUnread ? "1" : "2");
			valueJson.put("name", item.name);
			CoreInterface.getFactory().getUEStatisticProcesser()
					.addValueJsonUEStatisticCache("20070101", valueJson);
		} else {
			if (isLoadedFromLottie) {
				loadIcon(false);
			} else {
				try {
					views.iconView.cancelAnimation();
					views.iconView.setProgress(0);
				} catch (Exception e) {

				}
			}
			views.titleView.setTextColor(context.getResources().getColor(normalTextColor));
		}
	}

	/**
	 * The flag is updated before the early return, so image tabs and preloaded-composition tabs
	 * still record the new theme but keep their visuals. Other tabs re-resolve their text colors
	 * and reload the theme's animation, with images read from an assets folder named "lottie_"
	 * plus the tab key. They then restore the progress and text color that match the current
	 * selection.
	 */
	public void applyTheme(boolean isDarkTheme) {
		if (this.isDarkTheme == isDarkTheme) {
			return;
		}
		this.isDarkTheme = isDarkTheme;
		if (isLoadedFromLottie || item.lottieComposition != null) {
			return;
		}
		normalTextColor = Utility.themeAttrHelper.getThemeColorRes(context, AppResources.Attr
				.custom_attr_foot_tab_normal_text_color);
		selectedTextColor = Utility.themeAttrHelper.getThemeColorRes(context, AppResources.Attr.custom_attr_foot_tab_select_text_color);
		views.iconView.setImageAssetsFolder("lottie_" + item.key);
		int lottieRres = this.isDarkTheme ? item.selectedBlackThemeRes : item.selectedWhiteThemeRes;
		views.iconView.setAnimation(lottieRres);
		if (isSelected) {
			views.iconView.setProgress(1);
			views.titleView.setTextColor(context.getApplicationContext().getResources().getColor(selectedTextColor));
		} else {
			views.iconView.setProgress(0);
			views.titleView.setTextColor(context.getApplicationContext().getResources().getColor(normalTextColor));
		}
	}

	/**
	 * Holds the three child views created by buildLayout.
	 */
	private class TabViews {
		public LottieAnimationView iconView;
		public TextView titleView;
		public TextView badgeView;
	}
}
