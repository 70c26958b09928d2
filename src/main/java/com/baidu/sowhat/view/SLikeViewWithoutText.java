/*
 * Draws the same like button as a square icon only, with no room reserved for text; the count is
 * pushed into a TextView handed in through setData. The unlike bitmap is chosen at construction
 * from the "theme" entry of the "settings_preference" settings, and updateUnlikeIcon later
 * replaces it with the default one. A click records a statistics event and goes through the
 * passport manager's login, and only the login callback runs toggleLike. toggleLike animates the
 * four percent fields through the @Keep setters, and onDraw paints either the static icon or the
 * animated layers according to mAnimating.
 */
package com.baidu.sowhat.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.baidu.appsearch.ab.AppResource;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.account.OnLoginListener;
import com.baidu.appsearch.coreservice.interfaces.account.PassportInfo;
import com.baidu.appsearch.util.Utility;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayBitmapInstrument;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.HashMap;

/**
 * Can not display like num
 */
@Instrumented
public class SLikeViewWithoutText extends View {
    /**
     * It's the constructor
     *
     * @param context
     */
    public SLikeViewWithoutText(Context context) {
        this(context, null);
    }

    /**
     * It's the constructor
     *
     * @param context
     * @param attrs
     */
    public SLikeViewWithoutText(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * It's the constructor
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public SLikeViewWithoutText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Defaults to 19dp in pixels and reads the override sizes from the same SLikeView
        // styleable attributes.
        iconWidth = dpToPx(context, 19);
        iconHeight = dpToPx(context, 19);

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, AppResource.styleable.SLikeView);
            iconWidth = ta.getDimensionPixelSize(AppResource.styleable.SLikeView_img_width, iconWidth);
            iconHeight = ta.getDimensionPixelSize(AppResource.styleable.SLikeView_img_height, iconHeight);
            ta.recycle();
        }

        // The controller is created after init; it is read only later, from the click path and
        // from drawing.
        init(context);

        mLikeState = new LikeController();
    }

    public void setTitles(String firsttitle, String secondtitle) {
        title = firsttitle;
        subtitle = secondtitle;
    }

    /**
     * Init
     *
     * @param context the context of the View
     */
    private void init(Context context) {
        this.context = context;
        mLikeBigBitmap = XrayBitmapInstrument.decodeResource(context.getResources(), AppResource.drawable.icon_like);
        // A missing "theme" key counts as "black"; "black" selects icon_unlike, and any other
        // value selects favor_btn_white.
        String theme = CoreInterface.getFactory().getAppSettings("settings_preference")
                .getString("theme", "black");
        if (TextUtils.equals(theme, "black")) {
            mUnLikeBigBitmap = XrayBitmapInstrument.decodeResource(context.getResources(), AppResource.drawable.icon_unlike);
        } else {
            mUnLikeBigBitmap = XrayBitmapInstrument.decodeResource(context.getResources(), AppResource.drawable.favor_btn_white);
        }

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(dpToPx(context, 8));
        int color = Utility.ThemeAttrHelper.getAttrResId(context, AppResource.attr.custom_attr_card_title_text_color);
        mTextPaint.setColor(getResources().getColor(color));

        mRedCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRedCirclePaint.setColor(Color.parseColor("#F0A500"));
        mRedCirclePaint.setStyle(Paint.Style.FILL);

        mWhiteCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The inner circle uses the app background color, so drawn over the gold circle it carves
        // the gold disc into a ring.
        int whiteColor = Utility.ThemeAttrHelper.getAttrResId(context, AppResource.attr.custom_attr_app_bg);
        mWhiteCirclePaint.setColor(getResources().getColor(whiteColor));
        mWhiteCirclePaint.setStyle(Paint.Style.FILL);

        mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBitmapPaint.setDither(true);
        // Filtering and dithering smooth the bitmaps, which are scaled into the icon and animation
        // rects.
        mBitmapPaint.setFilterBitmap(true);

        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                // The toggle happens only if login reports success; onFailed and logout leave the
                // state as it is.
                CoreInterface.getFactory().getPassportManager().login(
                        new OnLoginListener() {
                            @Override
                            public void onFailed() {
                                // Do Nothing;
                            }

                            @Override
                            public void login(PassportInfo userInfo) {
                                toggleLike();
                            }

                            @Override
                            public void logout(PassportInfo userInfo) {
                                // Do Nothing;
                            }
                        });
                //统计用户是否点击收藏
                HashMap<String, String> value = new HashMap<String, String>();
                // The statistic is recorded under a fixed event id with an empty map, right after
                // login is requested, so it is recorded whether or not the login callback later
                // toggles.
                CoreInterface.getFactory().getUEStatisticProcesser().addValueJsonUEStatisticCache("20091102", value);
                XrayTraceInstrument.exitViewOnClick();
            }
        });
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is 1.5 times the icon height, e.g. 57 for 38px.
        int height = (int) (iconHeight + iconHeight * 0.5);
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        mTextPaint.measureText(mMeasureText, 0, mMeasureText.length());
        // Width equals height, so the view is exactly the square that holds the icon area.
        int widthSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthSpec, heightSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewSize = h;
        // mIconRect is centred in the h-by-h square; with h = 57 and a 38px icon it is (9, 9, 47,
        // 47).
        mIconRect = new Rect((mViewSize - iconWidth) / 2, (mViewSize - iconHeight) / 2,
                (mViewSize + iconWidth) / 2, (mViewSize + iconHeight) / 2);
        // Both icons are drawn with the like bitmap's bounds as the source rect.
        mSrcRect = new Rect(0, 0, mLikeBigBitmap.getWidth(), mLikeBigBitmap.getHeight());
        mLikeRect = new Rect();
        mUnlikeRect = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // This pushes the formatted count into the external TextView each time the view draws, so
        // it follows the controller after any invalidate.
        drawCountText(canvas);

        if (!mAnimating) {
            canvas.save();
            canvas.drawBitmap(mLikeState.liked ? mLikeBigBitmap : mUnLikeBigBitmap, mSrcRect,
                    mIconRect, mBitmapPaint);
            canvas.restore();
            return;
        }

        drawUnlikeIcon(canvas);
        drawCircles(canvas);
        drawLikeIcon(canvas);
    }

    private void drawCountText(Canvas canvas) {
        // Nothing is shown before setData supplies a TextView, or while the count is negative.
        if (mLikeState.likeCount < 0 || countView == null) {
            return;
        }
        mCountText = Utility.Validator.formatCount(mLikeState.likeCount);
        countView.setText(mCountText);
    }

    private void drawLikeIcon(Canvas canvas) {
        if (mLikePercent == 0) {
            return;
        }
        // The rect is scaled around mViewSize / 2, which is also the horizontal centre because the
        // view is square. With 57px, a 38px icon and 1.6, the edges are -2 and 58, so the
        // overshoot exceeds the bounds.
        mLikeRect.top = (int) (mViewSize / 2 - iconHeight / 2 * mLikePercent);
        mLikeRect.bottom = (int) (mViewSize / 2 + iconHeight / 2 * mLikePercent);
        mLikeRect.left = (int) (mViewSize / 2 - iconWidth / 2 * mLikePercent);
        mLikeRect.right = (int) (mViewSize / 2 + iconWidth / 2 * mLikePercent);
        canvas.drawBitmap(mLikeBigBitmap, mSrcRect, mLikeRect, mBitmapPaint);
    }

    private void drawCircles(Canvas canvas) {
        // Only the like animation has circles, since they are skipped whenever the controller
        // reports unliked.
        if (!mLikeState.liked) {
            return;
        }

        if (mRedCirclePercent != 0) {
            canvas.drawCircle(mViewSize / 2, mViewSize / 2, mViewSize / 2 * mRedCirclePercent,
                    mRedCirclePaint);
        }

        // White is painted after gold and covers its middle, leaving only the gold band between
        // the two radii.
        if (mWhiteCirclePercent != 0) {
            canvas.drawCircle(mViewSize / 2, mViewSize / 2, mViewSize / 2 * mWhiteCirclePercent,
                    mWhiteCirclePaint);
        }
    }

    private void drawUnlikeIcon(Canvas canvas) {
        if (mUnlikePercent == 0) {
            return;
        }
        mUnlikeRect.top = (int) (mViewSize / 2 - iconHeight / 2 * mUnlikePercent);
        mUnlikeRect.bottom = (int) (mViewSize / 2 + iconHeight / 2 * mUnlikePercent);
        mUnlikeRect.left = (int) (mViewSize / 2 - iconWidth / 2 * mUnlikePercent);
        mUnlikeRect.right = (int) (mViewSize / 2 + iconWidth / 2 * mUnlikePercent);
        canvas.drawBitmap(mUnLikeBigBitmap, mSrcRect, mUnlikeRect, mBitmapPaint);
    }

    private void toggleLike() {
        // mAnimating blocks a second toggle until the running set ends or is cancelled.
        if (mAnimating) {
            return;
        }

        // The state is read before the controller changes: the like icon shrinks in 300ms, then
        // the unlike icon scales 0.2, 1.2, 1 over 500ms with overshoot.
        if (mLikeState.liked) {
            mAnimating = true;

            mLikeState.toggleLike(true);

            ObjectAnimator likeAnimator = ObjectAnimator.ofFloat(
                    this, "likePercent", 1, 0);
            likeAnimator.setDuration(300);

            ObjectAnimator unlikeAnimator = ObjectAnimator.ofFloat(
                    this, "unlikePercent", 0.2f, 1.2f, 1);
            unlikeAnimator.setDuration(500);
            unlikeAnimator.setInterpolator(new OvershootInterpolator());

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(likeAnimator).before(unlikeAnimator);
            animatorSet.start();

            // Either finishing or cancelling returns the view to its static single-icon drawing.
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mAnimating = false;
                    resetAnimationState();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    mAnimating = false;
                    resetAnimationState();
                }
            });
        } else {
            mAnimating = true;

            mLikeState.toggleLike(true);

            // To like, the unlike icon first shrinks away in 300ms, then the like icon grows past
            // full size, to 1.6, and settles at 1.
            ObjectAnimator unlikeAnimator = ObjectAnimator.ofFloat(
                    this, "unlikePercent", 1, 0);
            unlikeAnimator.setDuration(300);

            ObjectAnimator likeAnimator = ObjectAnimator.ofFloat(
                    this, "likePercent", 0.2f, 0.4f, 0.8f, 1.6f, 1);
            likeAnimator.setDuration(500);
            likeAnimator.setInterpolator(new OvershootInterpolator());

            ObjectAnimator redAnimator = ObjectAnimator.ofFloat(
                    this, "redCirclePercent", 0, 1);
            redAnimator.setDuration(500);
            redAnimator.setInterpolator(new DecelerateInterpolator());

            ObjectAnimator whiteAnimator = ObjectAnimator.ofFloat(
                    this, "whiteCirclePercent", 0, 1);
            whiteAnimator.setDuration(500);
            whiteAnimator.setInterpolator(new AccelerateInterpolator());

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(likeAnimator).after(unlikeAnimator);
            // The 300ms delay lines the two circles up with the like icon's start, so the burst
            // opens as the heart appears.
            animatorSet.play(redAnimator).with(whiteAnimator).after(300);
            animatorSet.start();

            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    mAnimating = false;
                    resetAnimationState();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mAnimating = false;
                    resetAnimationState();
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                }
            });
        }

        // The callback fires as soon as the animation begins, with the count cast to int.
        if (listener != null) {
            listener.onLikeChanged(mLikeState.liked, (int) mLikeState.likeCount);
        }
    }

    /**
     * Zeroing the percents makes every animated layer draw nothing until the next toggle.
     */
    private void resetAnimationState() {
        mLikePercent = 0;
        mUnlikePercent = 0;
        mRedCirclePercent = 0;
        mWhiteCirclePercent = 0;
    }

    /**
     * set the unlike percent
     *
     * @param unlikePercent
     */
    @Keep
    public void setUnlikePercent(float unlikePercent) {
        // Called through reflection by the "unlikePercent" ObjectAnimator; renaming it would break
        // that lookup, which @Keep protects from shrinking tools.
        mUnlikePercent = unlikePercent;
        invalidate();
    }

    @Keep
    public void setLikePercent(float likePercent) {
        mLikePercent = likePercent;
        invalidate();
    }

    @Keep
    public void setRedCirclePercent(float redCirclePercent) {
        mRedCirclePercent = redCirclePercent;
        invalidate();
    }

    @Keep
    public void setWhiteCirclePercent(float whiteCirclePercent) {
        mWhiteCirclePercent = whiteCirclePercent;
        invalidate();
    }

    /**
     * public set data function
     *
     * @param likeNum    :init like num
     * @param likeStatus :init like status
     */
    public void setData(TextView titleView, String type, String entityID, String action, long likeNum, boolean
            likeStatus) {

        // The TextView is stored before the controller is set up, so the next draw can write the
        // count into it.
        countView = titleView;
        mLikeState.setup(mActivity, type, entityID, action, likeNum, likeStatus);

        // For a liked entry with no positive count, the measuring text update and the redraw are
        // skipped.
        if (mLikeState.liked && mLikeState.likeCount <= 0) {
            return;
        }

        mCountText = Utility.Validator.formatCount(mLikeState.likeCount);
        // next is the count one toggle would produce, e.g. liked at 100 gives 99; the longer
        // formatted string is kept.
        long next = mLikeState.liked ? (mLikeState.likeCount - 1) : (mLikeState.likeCount + 1);
        String nextCountText = Utility.Validator.formatCount(next);

        mMeasureText = mCountText.length() >= nextCountText.length()
                ? mCountText : nextCountText;

        // A redraw is enough, since the size never depends on the text, and the redraw is what
        // writes the count into countView.
        invalidate();
    }

    public interface LikeListener {
        void onLikeChanged(boolean like, int likeCount);
    }

    public int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel, e.g. 8dp at density 1.5 gives (int)(12.5) = 12.
        return (int) (dp * density + 0.5f);
    }

    public boolean getLikeStatus() {
        return mLikeState.liked;
    }

    public long getLikeNum() {
        return mLikeState.likeCount;
    }

    /**
     * 除去点赞状态
     */
    public void resetLike() {
        mLikeState.toggleLike(false);
        // Requests a new layout pass after the controller changes.
        requestLayout();
    }

    private LikeListener listener;

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * The external label that receives the count; it stays null until setData runs.
     */
    private TextView countView;
    private int mViewSize;
    private int iconWidth = 19;
    private int iconHeight = 19;
    private float mUnlikePercent = 0;
    private float mLikePercent = 0;
    private float mRedCirclePercent = 0;
    private float mWhiteCirclePercent = 0;
    /**
     * Set only by toggleLike and cleared only by the animator callbacks; it also selects the
     * drawing path.
     */
    private boolean mAnimating = false;
    private String mCountText = "0";
    private String mMeasureText = mCountText;
    private Context context;

    private Bitmap mUnLikeBigBitmap;
    private Bitmap mLikeBigBitmap;
    private Paint mTextPaint;
    private Paint mRedCirclePaint;
    private Paint mWhiteCirclePaint;
    private Paint mBitmapPaint;
    private String title;
    private String subtitle;

    private Rect mIconRect;
    private Rect mSrcRect;
    private Rect mUnlikeRect;
    private Rect mLikeRect;

    private Activity mActivity;

    /**
     * Holds liked and likeCount, read by drawing, measuring and toggling.
     */
    private LikeController mLikeState;

    public void updateUnlikeIcon() {
        // Replaces the unlike bitmap with icon_unlike whatever the theme setting is; the change
        // shows on the next draw.
        mUnLikeBigBitmap = XrayBitmapInstrument.decodeResource(getContext().getResources(), AppResource.drawable.icon_unlike);
    }
}
