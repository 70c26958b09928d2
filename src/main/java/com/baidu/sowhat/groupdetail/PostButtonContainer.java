/*
 * Shows the post button for a group. A tap checks login, opens the publisher with the group's id
 * and name, and on status 0 broadcasts the new post's data. It can also play a one-time attention
 * animation. If the last recorded click or prompt is at least three full days old, the current
 * list's scrolling is watched two seconds after init, and the animation plays once the last
 * visible row passes position 12. postClicked is static, so a click or prompt in one instance
 * stops later instances in the same process from prompting. onCreateView must run before
 * onInitData, which posts on rootView.
 */
package com.baidu.sowhat.groupdetail;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.appsearch.broadcast.EventManager;
import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.util.PublisherUtils;
import com.baidu.appsearch.core.container.base.BaseContainer;
import com.baidu.appsearch.core.container.base.Containerable;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.fork.api.ICallback;
import com.baidu.sowhat.community.LinkCard;
import com.baidu.sowhat.community.TopicItem;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PostButtonContainer extends BaseContainer {

    private GroupDetailHeaderContainer infoContainer;
    private MultiTabContainer tabContainer;
    private LinkCard groupData;
    private LottieAnimationView buttonAnimation;
    private LottieAnimationView loadingAnimation;
    private GroupDetailListContainer listContainer;
    private View rootView;
    /**
     * Static, so every instance in the process shares it; it is set by a click or by the prompt
     * and is never reset.
     */
    private static boolean postClicked;
    /**
     * True only when onInitData finds the stored time at least three full days old.
     */
    private boolean promptEligible;


    @Override
    public void setDependency(List<Containerable> dependencies) {
        super.setDependency(dependencies);
        // Containers of any other type are skipped; for each type, the last match is kept.
        for (Containerable container: dependencies) {
            if (container instanceof GroupDetailHeaderContainer) {
                infoContainer = (GroupDetailHeaderContainer) container;
            } else if (container instanceof MultiTabContainer) {
                tabContainer = (MultiTabContainer) container;
            }
        }
    }

    @Override
    public View onCreateView(Bundle savedInstanceState) {
        groupData = (LinkCard) mInfo.getData();
        View rootView = getActivity().getLayoutInflater().inflate(
                CardStoreResources.layout.layout_group_detail_componet, null);
        loadingAnimation = (LottieAnimationView) rootView.findViewById(
                CardStoreResources.id.group_detail_componet_lottie);
        buttonAnimation = (LottieAnimationView) rootView.findViewById(
                CardStoreResources.id.group_detail_componet_button);
        // The animation's images are loaded from the "images" assets folder.
        buttonAnimation.setImageAssetsFolder("images");
        // The setting "white" picks the white animation; any other value, or no value, picks the
        // black one.
        if (TextUtils.equals(CoreInterface.getFactory().getAppSettings("settings_preference")
                .getString("theme", ""), "white")) {
            buttonAnimation.setAnimation(CardStoreResources.raw.group_detail_post_btn_white);
        } else {
            buttonAnimation.setAnimation(CardStoreResources.raw.group_detail_post_btn_black);
        }
        // The local rootView hides the field, so the field is set here for onInitData to post on.
        PostButtonContainer.this.rootView = rootView;
        buttonAnimation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is recorded before the group info check, so even a tap with no group
                // info stops the prompt and saves the time.
                onPostClicked();
                if (infoContainer == null || infoContainer.getGroupInfo() == null) {
                    return;
                }
                // Final because the success callback reuses it for the created-post statistic.
                final HashMap<String, String> statParams = new HashMap<>();
                statParams.put("groupId", infoContainer.getGroupInfo().getId());
                CoreInterface.getFactory().getUEStatisticProcesser().
                        addValueJsonUEStatisticCache("20090104", statParams);
                TopicItem topic = infoContainer.getGroupInfo();
                HashMap<String,String> params = new HashMap<>();
                params.put("group_id", topic.getId());
                params.put("group_name", topic.getTitle());
                PublisherUtils.checkLoginAndPublish(params, new ICallback() {
                    @Override
                    public void onResult(String resultInfo) {
                        // Nothing is sent for an empty result or once the activity is destroyed.
                        if (TextUtils.isEmpty(resultInfo) || getActivity().isDestroyed()) {
                            return;
                        }
                        try {
                            JSONObject json = new JSONObject(resultInfo);
                            String data = json.optString("data");
                            int status = json.optInt("status");
                            // Only status 0 counts as created; a result that is not JSON is caught
                            // and ignored.
                            if(status == 0){
                                CoreInterface.getFactory().getUEStatisticProcesser().
                                        addValueJsonUEStatisticCache("20090101", statParams);
                                Bundle bundle = new Bundle();
                                bundle.putString("post_info", data);
                                EventManager.getInstance(getContext()).sendActionWithExtras(
                                        "action_group_list_post_created", bundle);
                            }
                        } catch (JSONException e) {
                            /*ignore*/
                        }
                    }
                });
            }
        });
        return rootView;
    }

    private void attachScrollListener() {
        if (postClicked || !promptEligible) {
            return;
        }
        // The listener goes on the recycler view current at this moment only; switching tabs later
        // does not attach another one.
        listContainer = tabContainer.getListContainer();
        if (listContainer == null || listContainer.getCurrentRecyclerView() == null) {
            return;
        }
        listContainer.getCurrentRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            RecyclerView.LayoutManager layoutManager;
            int lastVisiblePosition;
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (postClicked) {
                    return;
                }
                // Cached on the first scroll and reused afterwards.
                if (layoutManager == null) {
                    layoutManager = recyclerView.getLayoutManager();
                }
                if (layoutManager instanceof LinearLayoutManager) {
                    lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    // For example, rows 0 to 13 on screen give 13, which is over 12, so the prompt
                    // fires. triggerPrompt sets postClicked, so later scroll calls return early.
                    if (lastVisiblePosition > 12) {
                        triggerPrompt();
                    }
                }
            }
        });
    }

    private void playButtonAnimation() {
        loadingAnimation.playAnimation();
        // The button animation starts 4883 ms after the loading animation, through the view's
        // queue and then the activity's UI thread.
        buttonAnimation.postDelayed(new Runnable() {

            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        buttonAnimation.playAnimation();
                    }
                });
            }
        }, 4883);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onInitData() {
        super.onInitData();
        HashMap<String, String> statParams = new HashMap<>();
        if (infoContainer != null && infoContainer.getGroupInfo() != null) {
            statParams.put("groupId", infoContainer.getGroupInfo().getId());
        }
        CoreInterface.getFactory().getUEStatisticProcesser().
                addValueJsonUEStatisticCache("20090105", statParams);

        // With no stored time the default 0 gives a very large gap, so a first visit is eligible.
        long lastTriggerTime = CoreInterface.getFactory().
                getAppSettings("recommend_sharepreference").
                getLong("group_detail_post_btn_clicked", 0);
        // Example: 2.5 days elapsed gives 3, which is not eligible; exactly 3 days gives 4, which
        // is eligible.
        long days = daysBetween(lastTriggerTime, System.currentTimeMillis());
        if (days > 3) {
            promptEligible = true;
        }
        // Waits 2000 ms before attaching the scroll watcher; rootView must already exist from
        // onCreateView.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        attachScrollListener();
                    }
                });

            }
        }, 2000);
    }

    private void onPostClicked() {
        postClicked = true;
        recordPostClickTime();
    }

    /**
     * Uses the key that onInitData reads, so both clicks and prompts restart the three-day wait.
     */
    private void recordPostClickTime() {
        CoreInterface.getFactory().getAppSettings("recommend_sharepreference").
                putLong("group_detail_post_btn_clicked", System.currentTimeMillis());
    }

    private void triggerPrompt() {
        if (postClicked || !promptEligible) {
            return;
        }
        postClicked = true;
        playButtonAnimation();
        recordPostClickTime();
    }

    /**
     * Returns whole elapsed days plus one: equal times give 1 and 1.5 days give 2. A stored time
     * in the future gives -1, which never passes the check in onInitData.
     */
    private long daysBetween(long lastTriggerTime, long currentTimeMillis) {
        if (currentTimeMillis < lastTriggerTime) {
            return -1;
        }
        if (currentTimeMillis == lastTriggerTime) {
            return 1;
        }
        return (currentTimeMillis - lastTriggerTime) / (24 * 60 * 60 * 1000) + 1;
    }
}
