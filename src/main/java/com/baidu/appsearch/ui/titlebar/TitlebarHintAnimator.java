/*
 * Rotates hot words through the title bar's search text every seven seconds with a slide
 * animation. One process-wide instance, kept on the application context with a main-thread
 * Handler, is bound by each new SearchBoxController, and startHint and stopHint follow window
 * focus. Each tick fetches the top hot word and writes it through the search box. The new text
 * then slides in from above while a copy view holding the old text slides out below. The first
 * word appears without animation; after it, each new word is reported to the statistics processor
 * at most once.
 */
package com.baidu.appsearch.ui.titlebar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.hotword.HotWordInfo;
import com.baidu.appsearch.hotword.HotWordManager;
import com.baidu.appsearch.lib.ui.AbstractTitlebar;

public final class TitlebarHintAnimator {
    /**
     * Created lazily by getInstance and cleared by release, after which the next getInstance
     * builds a fresh one.
     */
    private static TitlebarHintAnimator instance;
    private Context appContext;
    private SearchBoxController searchBox;
    /**
     * True until the first main word has been shown; that first word only primes the copy view and
     * skips the animation.
     */
    private boolean firstMainHint = true;
    private boolean firstSubHint = true;
    private ObjectAnimator mainOutAnimator;
    private ObjectAnimator mainInAnimator;
    private TextView mainText;
    /**
     * Holds the previous word and is visible only while it slides out.
     */
    private TextView mainTextCopy;
    /**
     * Set while a show tick is posted or running, so repeated startHint calls do not stack ticks;
     * cleared by stopHint or when no hot word is available.
     */
    private boolean scheduled;
    private boolean dismissScheduled;
    private boolean attached;
    private HotWordInfo currentWord;
    private HotWordInfo secondWord;
    private TextView subText;
    private ObjectAnimator subOutAnimator;
    private ObjectAnimator subInAnimator;
    private TextView subTextCopy;
    private AbstractTitlebar titlebar;
    private Handler handler;
    private Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            showHint(1);
        }
    };

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {

        }
    };

    private TitlebarHintAnimator(Context context) {
        appContext = context;
        // Handler on the main looper, so ticks and the animations they start run on the UI thread
        // whatever thread called startHint.
        handler = new Handler(appContext.getMainLooper());
    }

    public static TitlebarHintAnimator getInstance(Context context) {
        if (instance == null) {
            instance = new TitlebarHintAnimator(context.getApplicationContext());
        }
        return instance;
    }

    public void bind(AbstractTitlebar titlebar, SearchBoxController searchBox) {
        this.titlebar = titlebar;
        this.searchBox = searchBox;
        this.mainText = searchBox.getSearchText();
        this.mainTextCopy = searchBox.getLastSearchText();
        // The main animators are dropped because they target the previous text views; they are
        // rebuilt for the new ones on next use.
        mainInAnimator = null;
        mainOutAnimator = null;
        attached = true;
    }

    public void startHint() {
        // Nothing starts before a bind, while a tick is already pending, or while the title bar is
        // not visible.
        if (scheduled || !attached) {
            return;
        }
        if (titlebar.getVisibility() != View.VISIBLE) {
            return;
        }

        scheduled = true;
        if (firstMainHint) {
            handler.postDelayed(showRunnable, 10);
        } else {
            handler.postDelayed(showRunnable, 10);
        }
    }

    public void stopHint() {
        if (scheduled) {
            handler.removeCallbacks(showRunnable);
            scheduled = false;
        }
    }

    public void stopDismiss() {
        if (dismissScheduled) {
            handler.removeCallbacks(hideRunnable);
            dismissScheduled = false;
        }
    }

    /**
     * 获取当前的应用热词信息
     *
     * @return 热词内容
     */
    public HotWordInfo getCurrentWord() {
        if (currentWord == null) {
            return null;
        }
        return currentWord;
    }


    /**
     * Stops pending callbacks and drops the singleton.
     */
    public void release() {
        stopHint();
        stopDismiss();
        instance = null;
    }

    // type 为 1 时更新主搜索框文字，否则更新副文字
    private void showHint(int type) {
        // With no hot word nothing changes and scheduled is cleared, so the next startHint can try
        // again; no further tick is posted.
        HotWordInfo hotWord = HotWordManager.getInstance(appContext).getTopHotWord();
        if (hotWord != null) {
            String word = hotWord.getWord();
            if (type == 1) {
                currentWord = hotWord;
                searchBox.setHotWord(currentWord, word);
                handler.removeCallbacks(showRunnable);
                // The tick reposts itself, so the word changes every 7000 ms until stopHint
                // removes it; removing first keeps only one tick pending.
                handler.postDelayed(showRunnable, 7000);
                if (firstMainHint) {
                    // On the first word the copy view takes the text just written, and the method
                    // returns before any statistics or animation.
                    mainTextCopy.setText(mainText.getText());
                    firstMainHint = false;
                    return;
                }
            } else {
                secondWord = hotWord;
                subText.setText(word);
                handler.removeCallbacks(hideRunnable);
                handler.postDelayed(hideRunnable, 7000);
                if (firstSubHint) {
                    subTextCopy.setText(subText.getText());
                    firstSubHint = false;
                    return;
                }
            }
            // The flag on the word object means each word is counted once, however often it comes
            // back.
            if (currentWord != null && !currentWord.isFlag()) {
                CoreInterface.getFactory().getUEStatisticProcesser()
                        .addValueListUEStatisticCache("0117947",
                                currentWord.getWord());
                currentWord.setFlag(true);
            }
            animateTransition(type);
        } else {
            scheduled = false;
            return;
        }
    }

    private void animateTransition(int type) {
        // Both animators start together: the new text falls in from one text height above while
        // the copy, still holding the old text, drops one height below; each lasts 300 ms.
        animateIn(type);
        animateOut(type);
    }

    private void animateIn(int type) {
        if (type == 1) {
            if (mainInAnimator == null) {
                // Animators are built once per bind with the height at first use; a later height change
                // keeps the old distance.
                mainInAnimator = ObjectAnimator.ofFloat(mainText, "translationY", -mainText.getHeight(), 0);
                mainInAnimator.setInterpolator(new DecelerateInterpolator());
                mainInAnimator.setDuration(300);
            }
            mainInAnimator.start();
        } else {
            if (subInAnimator == null) {
                subInAnimator = ObjectAnimator.ofFloat(subText, "translationY", -subText.getHeight(), 0);
                subInAnimator.setInterpolator(new DecelerateInterpolator());
                subInAnimator.setDuration(300);
            }
            subInAnimator.start();
        }
    }

    private void animateOut(int type) {
        if (type == 1) {
            if (mainOutAnimator == null) {
                mainOutAnimator = ObjectAnimator.ofFloat(mainTextCopy, "translationY", 0, mainTextCopy.getHeight());
                mainOutAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // At the end the copy takes the new text and hides, ready to play the old
                        // word on the next change.
                        mainTextCopy.setText(mainText.getText());
                        mainTextCopy.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        mainTextCopy.setVisibility(View.VISIBLE);
                    }
                });
                mainOutAnimator.setInterpolator(new DecelerateInterpolator());
                mainOutAnimator.setDuration(300);
            }
            mainOutAnimator.start();
        } else {
            if (subOutAnimator == null) {
                subOutAnimator = ObjectAnimator.ofFloat(subTextCopy, "translationY", 0, subTextCopy.getHeight());
                subOutAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        subTextCopy.setText(subText.getText());
                        subTextCopy.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        subTextCopy.setVisibility(View.VISIBLE);
                    }
                });
                subOutAnimator.setInterpolator(new DecelerateInterpolator());
                subOutAnimator.setDuration(300);
            }
            subOutAnimator.start();
        }
    }
}
