/*
 * Shows the tags held by PersonalTagManager as a three-column grid of toggleable items and lets
 * the user skip or confirm. TagAdapter records the checked tags and switches the confirm icon
 * through showConfirmChecked and showConfirmUnchecked, and confirm sends the checked tags to
 * PersonalTagManager.saveTags. Skip, confirm and back each route to the home page with page_key
 * set to recommend, and the screen closes at once when there are no tags to show.
 */
package com.baidu.appsearch.personaltag;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.pagejump.PageId;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.util.Utility;
import com.baidu.sowhat.plugin.AbsPluginBaseActivity;
import com.baidu.xray.agent.instrument.Instrumented;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class PersonalTagSelectActivity extends AbsPluginBaseActivity {
    private TextView skipButton;
    private RecyclerView tagsList;
    private ImageView confirmButton;

    private TagAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.Layout2.personal_tag_select_layout);
        skipButton = (TextView) findViewById(AppResources.Id.skip);
        tagsList = (RecyclerView) findViewById(AppResources.Id.tags_list);
        confirmButton = (ImageView) findViewById(AppResources.Id.confirm);

        PersonalTagManager manager = PersonalTagManager.getInstance(this);
        List<String> tags = manager.getTags();
        // With no tags (null before any successful read) there is nothing to choose, so the screen
        // finishes before any view or listener is set up.
        if (tags == null || tags.size() == 0) {
            finish();
            return;
        }
        adapter = new TagAdapter(tags, this);
        tagsList.setHasFixedSize(true);
        tagsList.setAdapter(adapter);
        tagsList.setLayoutManager(new GridLayoutManager(this, 3));
        tagsList.addItemDecoration(new ItemSpacingDecoration());
        // Skip routes home without saving anything, records its statistic key and finishes.
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoutInfo info = new RoutInfo(PageId.HOME_PAGE);
                Bundle bundle = new Bundle();
                bundle.putString("page_key", "recommend");
                info.setBundle(bundle);
                CoreInterface.getFactory().getPageRouter().routTo(PersonalTagSelectActivity.this, info);
                CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("062001");
                finish();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm does nothing until at least one tag is checked; the list handed to
                // saveTags is the adapter's live list, not a copy.
                if (!adapter.getCheckedTags().isEmpty()) {
                    PersonalTagManager.getInstance(PersonalTagSelectActivity.this).
                            saveTags(adapter.getCheckedTags());
                    RoutInfo info = new RoutInfo(PageId.HOME_PAGE);
                    Bundle bundle = new Bundle();
                    bundle.putString("page_key", "recommend");
                    info.setBundle(bundle);
                    CoreInterface.getFactory().getPageRouter().routTo(PersonalTagSelectActivity.this, info);
                    CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("062002");
                    finish();
                }
            }
        });
        // Recorded each time the screen is created with tags to show.
        CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("062003");
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity; the home route is then started so that back lands on the
        // home page as skip and confirm do.
        super.onBackPressed();
        RoutInfo info = new RoutInfo(PageId.HOME_PAGE);
        Bundle bundle = new Bundle();
        bundle.putString("page_key", "recommend");
        info.setBundle(bundle);
        CoreInterface.getFactory().getPageRouter().routTo(this, info);
    }

    /**
     * Binds each tag to a clickable text item and keeps the checked tags, in the order they were
     * checked, in checkedTags, keyed by tag text, so equal strings share one checked state.
     */
    private static class TagAdapter extends RecyclerView.Adapter {
        private List<String> tags;
        private List<String> checkedTags;
        private LayoutInflater inflater;
        private PersonalTagSelectActivity activity;

        TagAdapter(List<String> tags, PersonalTagSelectActivity activity) {
            this.tags = tags;
            this.inflater = LayoutInflater.from(activity);
            this.activity = activity;
            this.checkedTags = new ArrayList<>();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(AppResources.Layout2.personal_tag_select_item_layout,
                    parent, false);
            return new TagViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final TagViewHolder viewHolder = (TagViewHolder) holder;
            final String tag = tags.get(position);
            viewHolder.tagText.setText(tag);
            // Each click toggles the tag in checkedTags and sets the text colour, background and
            // check icon to match, then updates the confirm icon to show whether any tag remains
            // checked.
            viewHolder.tagText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checked state comes from checkedTags rather than from the view, so the
                    // list is the only record of what confirm will save.
                    if (checkedTags.contains(tag)) {
                        viewHolder.tagText.setTextColor(activity.getResources().
                                getColor(AppResources.Color2.personal_tag_select_item_text_unchecked));
                        viewHolder.tagText.setBackgroundResource(
                                AppResources.Drawable2.personal_tag_select_item_bg_unchecked);
                        viewHolder.checkedIcon.setVisibility(View.INVISIBLE);
                        checkedTags.remove(tag);
                    } else {
                        viewHolder.tagText.setTextColor(activity.getResources().
                                getColor(AppResources.Color2.personal_tag_select_item_text_checked));
                        viewHolder.tagText.setBackgroundResource(
                                AppResources.Drawable2.personal_tag_select_item_bg_checked);
                        viewHolder.checkedIcon.setVisibility(View.VISIBLE);
                        checkedTags.add(tag);
                    }
                    if (checkedTags.isEmpty()) {
                        activity.showConfirmUnchecked();
                    } else {
                        activity.showConfirmChecked();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return tags.size();
        }

        /**
         * Returns the adapter's own list, so later clicks change what a caller holds.
         */
        public List<String> getCheckedTags() {
            return checkedTags;
        }

        /**
         * Holds the tag text and check icon looked up once in each inflated item layout.
         */
        class TagViewHolder extends RecyclerView.ViewHolder {
            private TextView tagText;
            private ImageView checkedIcon;


            TagViewHolder(View itemView) {
                super(itemView);
                tagText = (TextView) itemView.findViewById(AppResources.Id.tag);
                checkedIcon = (ImageView) itemView.findViewById(AppResources.Id.checked);
            }
        }
    }

    /**
     * Adds 2dp left and right and 6dp top and bottom around every item, so neighbouring items end
     * up 4dp apart across the grid and 12dp apart down it.
     */
    private static class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                RecyclerView.State state) {
            outRect.left = Utility.DisplayUtility.dpToPx(view.getContext(),2);
            outRect.right = Utility.DisplayUtility.dpToPx(view.getContext(),2);
            outRect.bottom = Utility.DisplayUtility.dpToPx(view.getContext(),6);
            outRect.top = Utility.DisplayUtility.dpToPx(view.getContext(),6);
        }
    }

    /**
     * Called by the adapter when the last checked tag is cleared; no code here sets the icon
     * before the first click.
     */
    public void showConfirmUnchecked() {
        confirmButton.setImageResource(AppResources.Drawable2.personal_tag_select_confirm_unchecked);
    }

    /**
     * Switches the confirm icon to its checked image.
     */
    public void showConfirmChecked() {
        confirmButton.setImageResource(AppResources.Drawable2.personal_tag_select_confirm_checked);
    }
}
