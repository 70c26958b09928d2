package com.baidu.appsearch.appcontent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.appsearch.R;
import com.baidu.appsearch.appdistribute.caller.LoginHelper;
import com.baidu.appsearch.cardstore.appdetail.infos.comment.CommentData;
import com.baidu.appsearch.cardstore.appdetail.infos.comment.CommentJsonHelper;
import com.baidu.appsearch.cardstore.appdetail.infos.comment.CommentResponse;
import com.baidu.appsearch.cardstore.config.CardStoreConfigUrl;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.e.TransferCallback;
import com.baidu.appsearch.downloadmodule.ApplicationModule;
import com.baidu.appsearch.lib.ui.CommonDialog;
import com.baidu.appsearch.requestor.AbstractRequestor;
import com.baidu.appsearch.requestor.BaseCommentRequestor;
import com.baidu.appsearch.requestor.CommentRequestor;
import com.baidu.appsearch.requestor.ReplyCommentRequestor;
import com.baidu.appsearch.requestor.http.NetRequest;
import com.baidu.appsearch.ui.StarRatingBar;
import com.baidu.appsearch.util.Utility;
import com.baidu.sowhat.comment.TrendComment;
import com.baidu.sowhat.comment.CommentPluginHelper;
import com.baidu.xray.agent.instrument.Instrumented;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论输入对话框，支持应用点评、回复和话题评论。
 *
 */
@Instrumented
public class CommentDialogActivity extends Activity implements View.OnClickListener,
        StarRatingBar.OnRatingChangeListener {
    private StarRatingBar ratingBar;
    private LinearLayout ratingBarRoot;
    private TextView ratingInfo = null;
    private TextView countText = null;
    private EditText commentInput = null;
    private View commitButton = null;
    private TextView commitText = null;
    private View progressView = null;

    private BaseCommentRequestor requestor;
    // userinput stat flag
    private static boolean inputStatReported = false;

    private int remainingCount = 256;

    private int minLength = 5;

    private boolean limitHintShown = false;

    private boolean requesting = false;

    /**
     * Static, so an unsent draft outlives this activity instance and reappears the next time the
     * dialog opens for the same target.
     */
    private static CommentData draftComment = null;

    private CommentData originalComment = null;

    private boolean isReply = false;

    private boolean isEdit = false;

    private int position = -1;
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window format, flags and finish-on-touch-outside are set before super.onCreate, so
        // the dialog window is set up before the content view is attached.
        Window win = getWindow();
        win.setFormat(PixelFormat.TRANSLUCENT);
        win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.setFinishOnTouchOutside(true);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_reply_window);
        commitText = (TextView) findViewById(R.id.commit);
        ratingBarRoot = (LinearLayout) findViewById(R.id.comment_rating_bar_root);
        ratingBar = new StarRatingBar();
        progressView = findViewById(R.id.comment_progress);
        commitButton = findViewById(R.id.comment_btn);
        commitButton.setOnClickListener(this);
        ratingInfo = (TextView) findViewById(R.id.rating_info);
        countText = (TextView) findViewById(R.id.comment_dialog_count);
        commentInput = (EditText) findViewById(R.id.comment_dialog_input);
        commentType = this.getIntent().getIntExtra("comment_type", 0);

        commentInput.setFilters(new InputFilter[] { new MaxLengthFilter(256) });

        commentInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (!inputStatReported && s.length() > 0) {
                    if (draftComment != null) {
                        CoreInterface.getFactory().getUEStatisticProcesser()
                                .addValueListUEStatisticCache("011205", draftComment.docId);
                    }
                    inputStatReported = true;
                }
                // The remaining count is derived from the length, which the filter caps at 256, so
                // it ranges from 0 to 256.
                remainingCount = 256 - s.length();
                updateCountText();
                updateSubmitState();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        // 1: trend comment, otherwise app comment / reply
        if (commentType == 1) {
            initTrendMode();
        } else {
            initCommentMode();
        }
        CharSequence text = commentInput.getText();
        if (text != null) {
            // EditText text is always Spannable, so this cast holds. The cursor is placed after
            // any restored draft text.
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
        refreshState();
    }

    private TrendComment trendComment;
    private int commentType;

    private void initTrendMode() {
        trendComment = (TrendComment) this.getIntent().getSerializableExtra(
                "trend_comment_info");
        ratingBarRoot.setVisibility(View.GONE);
        ratingInfo.setVisibility(View.GONE);
    }

    private void initCommentMode() {
        if (this.getIntent().hasExtra("comment_data")
                && this.getIntent().getStringExtra("comment_data") != null) {
            originalComment = CommentData
                    .fromJson(this.getIntent().getStringExtra("comment_data"));
        }
        // App comments need no minimum text; the rating alone is enough. A reply is refused on
        // submit while empty. Trend comments keep the minimum of 5.
        minLength = 0;
        isReply = this.getIntent()
                .getBooleanExtra("comment_reply", false);
        isEdit = this.getIntent()
                .getBooleanExtra("comment_edit", false);
        position = this.getIntent().getIntExtra("comment_position", -1);

        // The static draft is replaced when there is none yet. It is also replaced when an app
        // comment targets a different appId than the draft, or when a reply has no commentId or a
        // different one. Otherwise the unsent text and score from an earlier dialog for the same
        // target are reused.
        if (draftComment == null
                || (originalComment != null && !this.isReply && !draftComment.docId
                        .equals(originalComment.docId))
                || (this.isReply && (TextUtils.isEmpty(draftComment.commentId) || !TextUtils
                        .equals(draftComment.commentId, originalComment.commentId)))) {
            draftComment = new CommentData(originalComment);
        }
        // This runs after the draft has been copied from it. A comment without a commentId is
        // treated as no existing comment, so submitting creates a new one instead of editing.
        if (originalComment != null && TextUtils.isEmpty(originalComment.commentId)) {
            originalComment = null;
        }

        if (isReply) {
            ratingInfo.setVisibility(View.GONE);
            commentInput.setHint(R.string.comment_hint_reply);
        } else {
            ratingBarRoot.setVisibility(View.VISIBLE);
            ratingInfo.setVisibility(View.VISIBLE);
            commentInput.setHint(R.string.comment_hint);
            ratingBar.init(this, ratingBarRoot, 0.5f);
            ratingBar.setOnRatingChangeListener(this);
            int curScore = this.getIntent().getIntExtra("comment_current_score",
                    -1);
            if (curScore > 0) {
                programmaticRating = true;
                // The intent score is shifted down by one and applied after a 600 ms delay.
                ratingBar.setRatingDelayed(curScore - 1, 600);
            } else if (draftComment != null) {
                programmaticRating = true;
                // The draft stores the score doubled, because saveDraft writes rating * 2, so it
                // is halved back into stars here. Example: a stored 8 gives 4 stars.
                ratingBar.setRating(draftComment.score / 2);
            } else if (originalComment != null) {
                programmaticRating = true;
                ratingBar.setRating(originalComment.score / 2);
            }
        }
        if (draftComment != null && !TextUtils.isEmpty(draftComment.content)) {
            commentInput.setText(draftComment.content);
        }
        // Snapshot of "installed or logged in" taken when the dialog opens. isRatingChanged
        // compares later calls against it.
        appAvailable = isAppAvailable();
    }

    private boolean appAvailable = false;

    /**
     * True if the draft's package is installed or the user is logged in. Any exception, including
     * a missing draft, counts as false.
     */
    private boolean isAppAvailable() {
        try {
            if (CoreInterface.getFactory().getAppManager().getInstalledPnamesList()
                    .containsKey(draftComment.packageName)
                    || LoginHelper.isLogin()) {
                return true;
            } else {
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Only app comments and replies keep a draft; trend comments never write one.
     */
    private void saveDraft() {
        if (commentType == 0
                && draftComment != null) {
            draftComment.content = commentInput.getText().toString();
            // Stored doubled. For example, 3 stars is saved as 6.
            draftComment.score = ratingBar.getRating() * 2;
        }
    }

    private void updateSubmitState() {
        // At 0 remaining, meaning 256 characters, the button keeps whatever state it last had.
        if (remainingCount > 0) {
            if ((commentType == 0
                    && !isReply && ratingBar.getRating() <= 0)
                    || remainingCount > 256 - minLength) {
                commitButton.setClickable(false);
                commitButton.setEnabled(false);
                commitText.setTextColor(getResources().getColor(
                        R.color.comment_input_hint_color));
            } else {
                commitButton.setClickable(true);
                commitButton.setEnabled(true);
                commitText.setTextColor(getResources().getColor(
                        R.color.comment_bt_text_color));
            }
        }
        if (requesting) {
            progressView.setVisibility(View.VISIBLE);
            commitText.setText(R.string.comment_requesting);
            commentInput.setEnabled(false);
        } else {
            progressView.setVisibility(View.GONE);
            commitText.setText(R.string.detail_comment_commit);
            commentInput.setEnabled(true);
        }
    }

    private void updateCountText() {
        if (remainingCount > 0
                && remainingCount <= 256 - minLength) {
            countText.setTextColor(getResources().getColor(
                    R.color.comment_input_hint_color));
            countText.setText(getString(R.string.comment_dialog_count,
                    remainingCount));
        } else if (remainingCount > 256 - minLength) {
            if (limitHintShown) {
                countText.setTextColor(getResources().getColor(
                        R.color.comment_input_hint_color));
                countText.setText(Html.fromHtml(getString(
                        R.string.comment_input_lack, 5)));
            } else {
                countText.setTextColor(getResources().getColor(
                        R.color.comment_input_hint_color));
                countText.setText(R.string.comment_input_text_hint);
            }
        } else {
            countText.setTextColor(getResources().getColor(
                    R.color.comment_input_warn_color));
            countText.setText(R.string.comment_limited_hint);
        }
        // Set after the first call, so the very first display shows the plain input hint, and
        // later empty states show the "too short" message.
        limitHintShown = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The draft is saved whenever the dialog leaves the foreground, so text survives leaving
        // it or closing it with back.
        saveDraft();
    }

    private boolean isRatingChanged() {
        // Reports a change in the installed or login state since the dialog opened. A change
        // forces the submission to go out as a new comment rather than an edit.
        if (appAvailable != isAppAvailable()) {
            return true;
        } else {
            return false;
        }
    }

    public void onClick(View v) {
        if (v.getId() == R.id.comment_btn) {
            if (this.commentType == 0
                    && draftComment != null) {
                submitComment();
                if (isEdit) {
                    CoreInterface.getFactory()
                            .getUEStatisticProcesser()
                            .addValueListUEStatisticCache(
                                    "0111544", draftComment.docId);
                }else if (isReply) {
                    CoreInterface.getFactory()
                            .getUEStatisticProcesser()
                            .addValueListUEStatisticCache(
                                    "0111543", draftComment.docId);
                } else {
                    CoreInterface.getFactory()
                            .getUEStatisticProcesser()
                            .addValueListUEStatisticCache(
                                    "0111542", draftComment.docId);
                }
            } else {
                trySubmit();
            }
        }
    }

    private void trySubmit() {
        if (remainingCount > 256 - minLength) {
            countText.setTextColor(getResources().getColor(
                    R.color.comment_input_warn_color));
            countText.setText(getString(R.string.comment_input_lack, 5));
        } else {
            Utility.UIUtility.hideSoftInput(getApplicationContext(),
                    commentInput);
            submitTrendComment(commentInput.getText().toString());
            requesting = true;
            updateSubmitState();
        }
    }

    private boolean trendSubmitted = false;

    /**
     * 提交话题的评论
     *
     * @param comment 评论内容
     */
    public void submitTrendComment(String comment) {
        // Marked before validation, so even a submit that fails immediately suppresses the abandon
        // statistic in finish().
        trendSubmitted = true;
        if (trendComment == null || TextUtils.isEmpty(comment)) {
            Utility.UIUtility.showToast(getApplicationContext(),
                    getString(R.string.comment_submit_fail), true);
            return;
        }
        trendComment.content = comment;
        String bduss = CommentPluginHelper.getInstance(this).getBduss();

        String url = CardStoreConfigUrl.getInstance(this).getUrl(
                "add_trend_comment_url");
        url = Utility.UrlUtility.appendParam(url, "thread_id=" + trendComment.trendId);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("text", comment);
        } catch (JSONException e) {
        }
        if (jsonObject == null) {// 报错
            Utility.UIUtility.showToast(getApplicationContext(),
                    getString(R.string.comment_submit_fail), true);
            return;
        }
        NetRequest request = new NetRequest.HttpRequestBuilder().setUrl(url)
                .addQueryParam("bdussid", bduss).addQueryParam("content", jsonObject.toString())
                .build();
        CoreInterface.getFactory().getNetManager()
                .sendRequest(request, new TransferCallback() {

                    @Override
                    public void onStatus(int statusCode, String content) {
                        requesting = false;
                        showTrendResult(false,
                                trendComment);
                        updateSubmitState();
                        // The dialog closes after any trend submission result, unlike app
                        // comments, which stay open on failure so the user can retry.
                        CommentDialogActivity.this.finish();
                    }

                    @Override
                    public void onError(int statusCode, String content) {
                        requesting = false;
                        if (statusCode == 200
                                && CommentPluginHelper.getInstance(CommentDialogActivity.this
                                        .getApplicationContext()).isResultOk(
                                        content)) {
                            String commentId = "";
                            try {
                                JSONObject jsonObject = new JSONObject(
                                        content);
                                JSONObject resultObject = jsonObject
                                        .optJSONObject("result");
                                commentId = resultObject
                                        .getString("comment_id");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Success is only reported when the response carries a comment_id. A
                            // 200 with OK status but no id is shown as a failure.
                            if (!TextUtils.isEmpty(commentId)) {
                                trendComment.commentId = commentId;
                                showTrendResult(true,
                                        trendComment);
                                CommentPluginHelper.getInstance(CommentDialogActivity.this
                                        .getApplicationContext()).addComment(
                                        trendComment);
                            } else {
                                showTrendResult(false,
                                        trendComment);
                            }
                        } else {
                            showTrendResult(false,
                                    trendComment);
                        }
                        updateSubmitState();
                        CommentDialogActivity.this.finish();
                    }

                });
    }

    /**
     * 显示提交话题评论结果
     *
     * @param success 是否成功
     */
    private void showTrendResult(boolean success, TrendComment trendComment) {
        HashMap<String, String> statMap = new HashMap<String, String>();
        statMap.put("trends_id", trendComment.trendId);
        statMap.put("f", trendComment.fromParam);
        if (success) {
            Utility.UIUtility.showToastById(getApplicationContext(),
                    R.string.comment_submit_success, true);
            statMap.put("send_status", "0");
            CoreInterface.getFactory().getUEStatisticProcesser()
                    .addValueJsonUEStatisticCache("20000308", statMap);
        } else {
            Utility.UIUtility.showToastById(getApplicationContext(),
                    R.string.comment_submit_fail, true);
            statMap.put("send_status", "1");
            CoreInterface.getFactory().getUEStatisticProcesser()
                    .addValueJsonUEStatisticCache("20000308", statMap);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and search both close the dialog directly. onPause still saves the draft.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void refreshState() {
        updateSubmitState();
        updateCountText();
    }

    private void submitComment() {
        if ((isReply || ratingBar.getRating() > 0 || draftComment != null)) {
            if (remainingCount > 256 - minLength) {
                countText.setTextColor(getResources().getColor(
                        R.color.comment_input_warn_color));
                countText.setText(getString(R.string.comment_input_lack, 5));
            } else {
                Utility.UIUtility.hideSoftInput(getApplicationContext(),
                        commentInput);
                // The input is saved first so the copy below carries the current text and score.
                saveDraft();
                CommentData data = new CommentData(
                        draftComment);
                if (TextUtils.isEmpty(data.content)) {
                    if (isReply) {
                        countText.setTextColor(getResources().getColor(
                                R.color.comment_input_warn_color));
                        countText.setText(getString(R.string.comment_input_lack, 1));
                        return;
                    }
                    // For an app comment, an empty text is replaced by the label of the chosen
                    // star count, so a rating can be sent without any words.
                    data.content = getRatingHint(data.score / 2);
                }
                if (isReply) {
                    requestor = new ReplyCommentRequestor(
                            this.getApplicationContext(), data);
                } else if (originalComment != null && !isRatingChanged()) {
                    requestor = new CommentRequestor(
                            this.getApplicationContext(), data, originalComment);
                } else {
                    // Clearing the id makes the requestor create a new comment instead of updating
                    // one.
                    data.commentId = "";
                    requestor = new CommentRequestor(
                            this.getApplicationContext(), data);
                }
                requestor.setFromParam(getIntent().getStringExtra("extra_fpram"));
                requesting = true;
                updateSubmitState();
                requestor.request(new AbstractRequestor.OnRequestListener() {

                    @Override
                    public void onSuccess(AbstractRequestor requestor) {
                        requesting = false;
                        CoreInterface.getFactory().getUEStatisticProcesser()
                                .addValueListUEStatisticCache("011208", draftComment.docId);
                        // Result codes 0 and 10 both count as success; anything else shows the
                        // server message or a generic failure.
                        if (CommentDialogActivity.this.requestor.getResult().resultCode == 0
                                || CommentDialogActivity.this.requestor.getResult().resultCode == 10) {
                            CoreInterface.getFactory().getUEStatisticProcesser()
                                    .addValueListUEStatisticCache("0111523", draftComment.docId);
                            if (isReply) {
                                Utility.UIUtility.showToast(getApplicationContext(),
                                        getString(R.string.comment_reply_success), true);
                            } else {
                                Utility.UIUtility.showToast(getApplicationContext(),
                                        getString(R.string.comment_submit_success), true);
                            }
                            Intent data = new Intent();
                            CommentResponse response = new CommentResponse();
                            response.copyFrom(CommentDialogActivity.this.requestor.getResult());
                            if (TextUtils.isEmpty(response.selfContent)) {
                                response.selfContent = commentInput.getText().toString();
                            }
                            response.selfScore = draftComment.score;
                            // An id already known from the draft takes precedence over the one the
                            // requestor returns.
                            if (!TextUtils.isEmpty(draftComment.commentId)) {
                                response.commentId = draftComment.commentId;
                            } else {
                                response.commentId = CommentDialogActivity.this.requestor.commentId;
                            }
                            data.putExtra("comment_response",
                                    CommentJsonHelper.toJson(response));
                            // The position is returned shifted by one, so the default of -1 comes
                            // back as 0.
                            data.putExtra("comment_position", position + 1);
                            if (originalComment != null) {
                                data.putExtra("comment_old_score",
                                        originalComment.score);
                            }
                            setResult(Activity.RESULT_OK, data);
                            finish();
                        } else {
                            String msg = CommentDialogActivity.this.requestor
                                    .getResult().errorMessage;
                            if (TextUtils.isEmpty(msg)) {
                                msg = getString(R.string.comment_submit_fail);
                            }
                            if (CommentDialogActivity.this.requestor.getResult().errorNo != 0) {
                                CoreInterface.getFactory().getUEStatisticProcesser()
                                        .addValueListUEStatisticCache("011209", draftComment.docId);
                            }
                            Utility.UIUtility.showToast(getApplicationContext(), msg, true);
                        }
                        updateSubmitState();
                    }

                    @Override
                    public void onFailed(AbstractRequestor requestor,
                                         int errorCode) {
                        requesting = false;
                        CoreInterface.getFactory().getUEStatisticProcesser()
                                .addValueListUEStatisticCache("011210", draftComment.docId);
                        if (isReply) {
                            Utility.UIUtility.showToast(getApplicationContext(),
                                    getString(R.string.comment_reply_fail), true);
                        } else {
                            Utility.UIUtility.showToast(getApplicationContext(),
                                    getString(R.string.comment_submit_fail), true);
                        }
                        updateSubmitState();
                    }

                });
            }

        }

    }

    private void showMaxCountToast() {
        Utility.UIUtility.showToastById(getApplicationContext(),
                R.string.comment_max_count_toast, true);
    }

    /**
     * A rating of 0 yields the generic prompt. Ratings past the end of the array yield an empty
     * string.
     */
    private String getRatingHint(int rating) {
        if (rating == 0) {
            return getResources().getString(R.string.comment_rating_hint);
        }
        int index = rating - 1;
        String[] texts = getResources().getStringArray(R.array.comment_rating_text);
        index = index >= 0 ? index : 0;
        return index < texts.length ? texts[index] : "";
    }

    public static void startTrendComment(Activity context, Bundle arguments) {
        if (LoginHelper.isLogin()) {
            Intent intent = new Intent(context, CommentDialogActivity.class);
            intent.putExtra("comment_type", 1);
            intent.putExtra("trend_comment_info",
                    arguments.getSerializable("trend_comment_info"));
            intent.setPackage(context.getPackageName());
            context.startActivity(intent);
        } else {
            showLoginDialog(context);
        }
    }

    /**
     * The presence of comment_data decides the mode. Without it the dialog opens as a trend
     * comment; with it the comment_reply flag chooses between reply and edit.
     */
    public static void startComment(Activity context, Bundle arguments) {
        String comment_data = arguments.getString("comment_data");
        if (comment_data == null) {
            startTrendComment(context, arguments);
        } else if (arguments.getBoolean(
                "comment_reply")) {
            startReply(context, comment_data,
                    arguments.getInt("comment_current_score"),
                    arguments.getInt("comment_position"),
                    arguments.getString("extra_fpram"));
        } else {
            startEdit(context, comment_data,
                    arguments.getInt("comment_current_score"),
                    arguments.getBoolean(
                    "comment_edit"),
                    arguments.getString("extra_fpram"));
        }
    }

    public static void startEdit(Activity context, String comment_data, int curScore,
            boolean isEdit, String fparam) {
        if (LoginHelper.isLogin()) {
            Intent intent = new Intent(context,
                    CommentDialogActivity.class);
            intent.putExtra("comment_data", comment_data);
            intent.putExtra("comment_reply", false);
            intent.putExtra("comment_edit", isEdit);
            intent.putExtra("extra_fpram", fparam);
            intent.putExtra("comment_current_score", curScore);
            intent.setPackage(context.getPackageName());
            // Edit and reply both use request code 64523, so the caller tells them apart only by
            // the result extras.
            context.startActivityForResult(intent,
                    64523);
        } else {
            showLoginDialog(context);
        }
    }

    public static void startReply(Activity context, String comment_data, int curScore,
            int position, String fparam) {
        if (LoginHelper.isLogin()) {
            Intent intent = new Intent(context,
                    CommentDialogActivity.class);
            intent.putExtra("comment_data", comment_data);
            intent.putExtra("comment_reply", true);
            intent.putExtra("comment_position", position);
            intent.putExtra("extra_fpram", fparam);
            intent.putExtra("comment_current_score", curScore);
            intent.setPackage(context.getPackageName());
            context.startActivityForResult(intent,
                    64523);
        } else {
            showLoginDialog(context);
        }
    }

    private static void showLoginDialog(Activity activity) {
        Context context = ApplicationModule.getAppContext();
        CommonDialog dlg = new CommonDialog.Builder(ApplicationModule.getAppContext(), activity)
                .setTitle(R.string.login)
                .setMessage(R.string.detail_comment_login_tip)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(context.getString(R.string.login), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // Skip starting a second login flow while one is already in progress.
                        if (!LoginHelper.isLogin()) {
                            LoginHelper.setLoginFromType(9);
                            LoginHelper.loginOrLoginOut(true);
                        }
                        dialog.dismiss();
                    }
                }).setPositiveButtonStyle(2).build();
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
    }

    /**
     * Static flag set right before the code sets the rating itself. The next rating callback then
     * skips the user-rating statistic and clears the flag.
     */
    private static boolean programmaticRating = false;

    @Override
    public void onRatingChanged(int starCount) {
        if (!programmaticRating) {
            CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("011204", String.valueOf(starCount), draftComment.docId);
        }
        programmaticRating = false;
        String hint = getRatingHint(starCount);
        ratingInfo.setText(hint);
        updateSubmitState();
    }
    
    @Override
    public void setTheme(int resid) {
        // The requested theme is ignored; the dialog always uses the frameless dialog style.
        super.setTheme(R.style.libui_BDTheme_Dialog_Noframe);
    }

    @Override
    public void finish() {
        // Records that a trend dialog was closed without ever submitting.
        if (trendComment != null && !trendSubmitted) {
            HashMap<String, String> statMap = new HashMap<String, String>();
            statMap.put("trends_id", trendComment.trendId);
            statMap.put("f", trendComment.fromParam);
            CoreInterface.getFactory().getUEStatisticProcesser()
                    .addValueJsonUEStatisticCache("20000309", statMap);

        }
        super.finish();
    }


    /**
     * Caps the input at a character count. It trims an insertion to whatever still fits and shows
     * a toast whenever it cuts or rejects input.
     */
    public class MaxLengthFilter implements InputFilter {

        private int maxLength;

        public MaxLengthFilter(int maxLength) {
            this.maxLength = maxLength;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                Spanned dest, int dstart, int dend) {
            // Counts how many source characters still fit: the limit, minus the existing length,
            // plus whatever the edit replaces. Example: limit 256, field holds 250, two of them
            // selected and replaced, gives 256 - (250 - 2) = 8.
            int keep = maxLength - (dest.length() - (dend - dstart));
            if (keep <= 0) {
                showMaxCountToast();
                // The field is already full, so the whole insertion is rejected.
                return "";
            } else if (keep >= end - start) {
                // Returning null tells the framework to accept the source unchanged, because it
                // fits completely.
                return null;
            } else {
                int realEnd = start + keep;
                // do not cut a surrogate pair in half
                if (Character.isHighSurrogate(source.charAt(realEnd - 1))) {
                    realEnd--;
                    if (realEnd == start) {
                        return "";
                    }
                }
                showMaxCountToast();
                return source.subSequence(start, realEnd);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
