/*
 * Draws a like button as one custom View: a square icon area whose side is the view height, with a
 * formatted count drawn to its right. A click goes through the passport manager's login, and only
 * its login callback runs toggleLike. toggleLike picks an animation by the controller's current
 * liked state and drives four percent fields through the @Keep setters. Each setter invalidates,
 * and onDraw uses mAnimating to choose between the static icon and the animated layers. setData
 * feeds the controller and keeps the wider of the current and next count strings, so onMeasure can
 * reserve a width that stays fixed when the count moves by one.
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
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import com.baidu.appsearch.ab.AppResource;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.account.OnLoginListener;
import com.baidu.appsearch.coreservice.interfaces.account.PassportInfo;
import com.baidu.appsearch.util.Utility;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayBitmapInstrument;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

/**
 * 点赞控件
 */
@Instrumented
public class SLikeView extends View {
    /**
     * It's the constructor
     *
     * @param context
     */
    public SLikeView(Context context) {
        this(context, null);
    }

    /**
     * It's the constructor
     *
     * @param context
     * @param attrs
     */
    public SLikeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * It's the constructor
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public SLikeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Starts from 19dp converted to pixels, replacing the 19 field initializers, and lets XML
        // img_width and img_height override it; at density 2.0, 19dp gives (int)(38 + 0.5) = 38px.
        iconWidth = dpToPx(context, 19);
        iconHeight = dpToPx(context, 19);

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, AppResource.styleable.SLikeView);
            iconWidth = ta.getDimensionPixelSize(AppResource.styleable.SLikeView_img_width, iconWidth);
            iconHeight = ta.getDimensionPixelSize(AppResource.styleable.SLikeView_img_height, iconHeight);
            // The TypedArray is returned to the framework once both dimensions are read.
            ta.recycle();
        }

        // init runs before mLikeState exists; that works because the controller is only read
        // later, from the click path and from drawing.
        init(context);

        mLikeState = new LikeController();
    }

    /**
     * Init
     *
     * @param context the context of the View
     */
    private void init(Context context) {
        this.context = context;
        // Both bitmaps are decoded once here; onSizeChanged builds a single source rect from the
        // like bitmap's size and uses it for both.
        mLikeBigBitmap = XrayBitmapInstrument.decodeResource(context.getResources(), AppResource.drawable.icon_like);
        mUnLikeBigBitmap = XrayBitmapInstrument.decodeResource(context.getResources(), AppResource.drawable.icon_unlike);

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(dpToPx(context, 8));
        // The id returned for the theme attribute is used as a color resource for the count text.
        int color = Utility.ThemeAttrHelper.getAttrResId(context, AppResource.attr.custom_attr_card_title_text_color);
        mTextPaint.setColor(getResources().getColor(color));

        mRedCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRedCirclePaint.setColor(Color.parseColor("#F0A500"));
        mRedCirclePaint.setStyle(Paint.Style.FILL);

        mWhiteCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The inner circle is filled with the app background color and drawn over the gold one, so
        // as it grows it hollows the gold disc into a thinning ring.
        int whiteColor = Utility.ThemeAttrHelper.getAttrResId(context, AppResource.attr.custom_attr_app_bg);
        mWhiteCirclePaint.setColor(getResources().getColor(whiteColor));
        mWhiteCirclePaint.setStyle(Paint.Style.FILL);

        mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Filtering and dithering smooth the bitmaps, which are always drawn scaled into rects of
        // a different size.
        mBitmapPaint.setDither(true);
        mBitmapPaint.setFilterBitmap(true);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                // The toggle runs only in the login callback, and onFailed and logout do nothing,
                // so a click whose login does not succeed leaves the like state unchanged.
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
                XrayTraceInstrument.exitViewOnClick();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is 1.5 times the icon height, e.g. 38px gives 57. Width is that square plus the
        // widest count text, and both specs are EXACTLY, so parent limits are not applied.
        int height = (int) (iconHeight + iconHeight * 0.5);
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        // This measures mMeasureText rather than the current count, so the width already fits the
        // count that one toggle would show.
        int textLength = (int) mTextPaint.measureText(mMeasureText, 0, mMeasureText.length());
        int width = height + textLength;
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        super.onMeasure(widthSpec, heightSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The icon area is an h-by-h square at the left, and mIconRect is centred in it; with h =
        // 57 and a 38px icon this gives (9, 9, 47, 47).
        mViewSize = h;
        mIconRect = new Rect((mViewSize - iconWidth) / 2, (mViewSize - iconHeight) / 2,
                (mViewSize + iconWidth) / 2, (mViewSize + iconHeight) / 2);
        mSrcRect = new Rect(0, 0, mLikeBigBitmap.getWidth(), mLikeBigBitmap.getHeight());
        // These two rects are allocated once per size change and mutated on every animation frame,
        // so drawing allocates no rects.
        mLikeRect = new Rect();
        mUnlikeRect = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The count is painted first, so every icon layer painted later sits above it.
        drawCountText(canvas);

        if (!mAnimating) {
            canvas.save();
            // When idle, a single bitmap is drawn, chosen by the controller's liked flag.
            canvas.drawBitmap(mLikeState.liked ? mLikeBigBitmap : mUnLikeBigBitmap, mSrcRect,
                    mIconRect, mBitmapPaint);
            canvas.restore();
            return;
        }

        // The layer order puts the like icon above the circles, so the burst appears behind the
        // growing heart.
        drawUnlikeIcon(canvas);
        drawCircles(canvas);
        drawLikeIcon(canvas);
    }

    private void drawCountText(Canvas canvas) {
        // A negative count suppresses the text entirely.
        if (mLikeState.likeCount < 0) {
            return;
        }
        mCountText = Utility.Validator.formatCount(mLikeState.likeCount);
        Rect rect = new Rect();
        mTextPaint.getTextBounds(mCountText, 0, mCountText.length(), rect);
        // x = mViewSize starts the text just right of the icon square. The baseline is the icon
        // top plus the text bounds height, aligning the text top with the icon top; e.g. 9 + 12 =
        // 21.
        canvas.drawText(mCountText, 0, mCountText.length(), mViewSize,
                (mViewSize - iconHeight) / 2 + rect.height(), mTextPaint);
    }

    private void drawLikeIcon(Canvas canvas) {
        // A percent of 0 means the layer is hidden; resetAnimationState puts every percent back to
        // 0.
        if (mLikePercent == 0) {
            return;
        }
        // The rect is centred on mViewSize / 2 and scaled by the percent, with integer halving
        // done first. With a 57px view, a 38px icon and 1.6, top = 28 - 19 * 1.6 = -2.4, which
        // becomes -2, and bottom becomes 58, so the overshoot spills past the view.
        mLikeRect.top = (int) (mViewSize / 2 - iconHeight / 2 * mLikePercent);
        mLikeRect.bottom = (int) (mViewSize / 2 + iconHeight / 2 * mLikePercent);
        mLikeRect.left = (int) (mViewSize / 2 - iconWidth / 2 * mLikePercent);
        mLikeRect.right = (int) (mViewSize / 2 + iconWidth / 2 * mLikePercent);
        canvas.drawBitmap(mLikeBigBitmap, mSrcRect, mLikeRect, mBitmapPaint);
    }

    private void drawCircles(Canvas canvas) {
        // Circles appear only while the controller reports liked, which keeps them out of the
        // unlike animation.
        if (!mLikeState.liked) {
            return;
        }

        if (mRedCirclePercent != 0) {
            // The radius grows from 0 to half the view size, e.g. 28px for a 57px view at percent
            // 1.
            canvas.drawCircle(mViewSize / 2, mViewSize / 2, mViewSize / 2 * mRedCirclePercent,
                    mRedCirclePaint);
        }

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
        // Clicks during a running animation are dropped; mAnimating is set before the set starts
        // and cleared only in its end or cancel callback.
        if (mAnimating) {
            return;
        }

        // The branch is chosen from the state before toggleLike. Here the like icon shrinks from 1
        // to 0 in 300ms, then the unlike icon pops 0.2, 1.2, 1 in 500ms, 800ms in total.
        if (mLikeState.liked) {
            mAnimating = true;

            // The controller is updated before any frame is drawn, because drawCircles reads liked
            // on every frame.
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

            // End and cancel both clear mAnimating and zero the percents, returning onDraw to the
            // single static icon.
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

            // Here the unlike icon shrinks 1 to 0 in 300ms, then the like icon steps through 0.2,
            // 0.4, 0.8, 1.6, 1 over 500ms with overshoot.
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
            // The inner circle accelerates while the outer one decelerates, so the ring is thick
            // early and closes up near the end of the 500ms.
            whiteAnimator.setInterpolator(new AccelerateInterpolator());

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(likeAnimator).after(unlikeAnimator);
            // after(300) inserts a 300ms delay, so both circles start together with the like icon
            // once the unlike shrink ends.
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

        // The listener is told right after the animation starts, not when it ends, and the long
        // count is narrowed to int.
        if (listener != null) {
            listener.onLikeChanged(mLikeState.liked, (int) mLikeState.likeCount);
        }
    }

    /**
     * mAnimating is not touched here; both animator callbacks clear it before calling this.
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
        // ObjectAnimator finds this setter by reflection from the property name "unlikePercent".
        // @Keep stops it from being stripped or renamed, and the name must keep matching that
        // string.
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
    public void setData(String type, String entityID, String action, long likeNum, boolean
            likeStatus) {
        // mActivity is whatever setActivity stored before this call, or null if it was never
        // called.
        mLikeState.setup(mActivity, type, entityID, action, likeNum, likeStatus);

        // For a liked entry with a count of 0 or less, the old mMeasureText is kept and no
        // relayout is requested.
        if (mLikeState.liked && mLikeState.likeCount <= 0) {
            return;
        }

        mCountText = Utility.Validator.formatCount(mLikeState.likeCount);
        // next is the count one toggle would produce; e.g. unliked at 99 gives next = 100, and if
        // formatCount yields "99" and "100", the longer "100" is measured.
        long next = mLikeState.liked ? (mLikeState.likeCount - 1) : (mLikeState.likeCount + 1);
        String nextCountText = Utility.Validator.formatCount(next);

        // Character length is compared, not pixel width.
        mMeasureText = mCountText.length() >= nextCountText.length()
                ? mCountText : nextCountText;

        // A new layout pass is needed because the measured width depends on mMeasureText.
        requestLayout();
    }

    public interface LikeListener {
        void onLikeChanged(boolean like, int likeCount);
    }

    public int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // The 0.5 rounds to the nearest pixel before truncation.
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
        // A layout pass is requested so the size is measured again after the controller changes.
        requestLayout();
    }

    private LikeListener listener;

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    private int mViewSize;
    private int iconWidth = 19;
    private int iconHeight = 19;
    /**
     * Each percent is a scale factor for a layer: 0 hides it, 1 is its natural size, and values
     * above 1 are overshoot.
     */
    private float mUnlikePercent = 0;
    private float mLikePercent = 0;
    private float mRedCirclePercent = 0;
    private float mWhiteCirclePercent = 0;
    /**
     * Guards toggleLike against re-entry and selects the animated path in onDraw.
     */
    private boolean mAnimating = false;
    private String mCountText = "0";
    /**
     * Starts as "0", so measuring works before setData is ever called.
     */
    private String mMeasureText = mCountText;
    private Context context;

    private Bitmap mUnLikeBigBitmap;
    private Bitmap mLikeBigBitmap;
    private Paint mTextPaint;
    private Paint mRedCirclePaint;
    private Paint mWhiteCirclePaint;
    private Paint mBitmapPaint;

    private Rect mIconRect;
    private Rect mSrcRect;
    private Rect mUnlikeRect;
    private Rect mLikeRect;

    private Activity mActivity;

    /**
     * Holds liked and likeCount, the state the drawing and toggling code read.
     */
    private LikeController mLikeState;
}
