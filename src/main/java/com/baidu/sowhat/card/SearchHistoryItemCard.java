/*
 * Binds one history entry as a chip whose behavior depends on the TopicState's enabled flag, which
 * the parent card sets. When enabled, the chip shows a delete button that removes the entry, marks
 * it, shrinks the chip to nothing and then tells the parent through an event. Otherwise tapping
 * the text runs the search again and closes the activity.
 */
package com.baidu.sowhat.card;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.TextView;

import com.baidu.appsearch.R;
import com.baidu.appsearch.core.card.base.BaseCardCreator;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.broadcast.EventManager;
import com.baidu.appsearch.hotword.HotWordJumper;
import com.baidu.appsearch.hotword.history.SearchHistoryStore;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.sowhat.community.TopicState;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.HashMap;

public class SearchHistoryItemCard extends BaseCardCreator{

    private TextView suggestText;
    private View deleteButton;

    private View rootView;

    @Override
    protected int layout() {
        return R.layout.search_history_item_layout;
    }

    @Override
    protected void onCreateView(View rootView) {
        this.rootView = rootView;
        suggestText = (TextView) rootView.findViewById(R.id.sug_txt);
        deleteButton = rootView.findViewById(R.id.clear_btn);
    }

    @Override
    public void onBindView(CommonItemInfo commonItemInfo, int position) {
        TopicState state = (TopicState) commonItemInfo.getItemData();
        bindItem(state);
    }

    public void bindItem(TopicState item) {
        final TopicState item1 = item;
        suggestText.setText(item.getContent().sug);
        // In edit mode the text is disabled and not clickable, so tapping it cannot start a
        // search.
        if (item.isEnabled()) {
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    XrayTraceInstrument.enterViewOnClick(this, view);
                    SearchHistoryStore.getInstance(getContext()).removeHistory(item.getContent());
                    // Setting visible marks the entry as deleted; the parent's event listener
                    // drops items with this flag set.
                    item.setVisible(true);
                    HashMap<String, String> value = new HashMap<>();
                    value.put("sug", item.getContent().getSug());
                    CoreInterface.getFactory().getUEStatisticProcesser().addValueJsonUEStatisticCache("20000212", value);
                    // 缩放至0，结束后通知列表刷新
                    ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(rootView, "scaleX", 1.0f, 0f);
                    ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(rootView, "scaleY", 1.0f, 0f);
                    // Both animators run for 200ms, so the listener on the Y animator alone fires
                    // when the whole shrink ends.
                    scaleXAnimator.setDuration(200);
                    scaleYAnimator.setDuration(200);
                    scaleYAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // The event goes out only after the shrink ends, so the parent
                            // rebuilds the chips after the animation; this view is then hidden.
                            EventManager.getInstance(getContext()).sendAction("com.baidu.sowhat.search.history.record.button.clicked");
                            rootView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
                    scaleYAnimator.start();
                    scaleXAnimator.start();
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
            suggestText.setEnabled(false);
            suggestText.setClickable(false);
        } else {
            deleteButton.setVisibility(View.GONE);
            suggestText.setEnabled(true);
            suggestText.setClickable(true);
            suggestText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    XrayTraceInstrument.enterViewOnClick(this, view);
                    // A stored route opens its page directly. Without one, the word is searched
                    // again through HotWordJumper with the APP_BOX_TXT source.
                    if (item1.getContent().routInfo != null) {
                        CoreInterface.getFactory().getPageRouter().routTo(getContext(), item1.getContent().routInfo);
                    }
                    else {
                        HotWordJumper.jumpBySource(getContext(), item1.getContent().getSug(), HotWordJumper.JumpSource.APP_BOX_TXT, "search", "", null);
                    }
                    HashMap<String, String> value = new HashMap<>();
                    value.put("sug", item1.getContent().getSug());
                    CoreInterface.getFactory().getUEStatisticProcesser().addValueJsonUEStatisticCache("20000210", value);
                    // The host activity is finished after every history tap, whichever path ran.
                    getActivity().finish();
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
        }
    }

    @Override
    protected int type() {
        // Returns 0; the parent card creates this card directly in populateFlow rather than
        // looking it up by type.
        return 0;
    }
}
