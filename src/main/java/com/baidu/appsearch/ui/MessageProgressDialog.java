package com.baidu.appsearch.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.appsearch.ab.AppResource;

/**
 * This dialog displays a {@link ProgressBar} to indicate progress with a
 * message associated to it. Optionally a "( progress/max )" text is shown.
 */
public class MessageProgressDialog extends Dialog {

    /**
     * Visibility applied to the progress bar in onCreate.
     */
    private int visibility = View.VISIBLE;

    /**
     * True between onStart and onStop. setProgress only refreshes text while the dialog is shown.
     */
    private boolean shown;

    private TextView progressMessageView;

    private TextView messageView;

    private ProgressBar progressBar;

    /**
     * progress and max may be set before onCreate. They are reapplied there once the views exist.
     */
    private int progress;

    private int max;

    private Handler handler;

    private Drawable progressDrawable;

    private Drawable indeterminateDrawable;

    private CharSequence message;

    private String progressFormat;

    private boolean showProgressText;

    /**
     * Creates a MessageProgressDialog with the default frameless theme.
     * 
     * @param context the parent context
     */
    public MessageProgressDialog(Context context) {
        this(context, AppResource.Style.libui_BDTheme_Dialog_Noframe);
    }

    /**
     * Creates a {@link MessageProgressDialog}.
     * 
     * @param context the parent context
     * @param theme the style resource for theme of this dialog
     */
    public MessageProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Shortcut to show a {@link MessageProgressDialog}.
     * 
     * @param context the parent context
     * @param title the title of the {@link MessageProgressDialog}
     * @param message the message of the {@link MessageProgressDialog}
     * @param cancelable false, back key can not dismiss the MessageProgressDialog, true, else.
     * @return the shown dialog
     */
    public static MessageProgressDialog show(Context context, CharSequence title,
            CharSequence message, boolean cancelable) {
        return show(context, title, message, cancelable, null, false);
    }

    /**
     * Shortcut to show a {@link MessageProgressDialog}.
     * 
     * @param context the parent context
     * @param title the title of the {@link MessageProgressDialog}
     * @param message the message of the {@link MessageProgressDialog}
     * @param cancelable false, back key can not dismiss the MessageProgressDialog, true, else.
     * @param cancelListener listener called when the dialog is cancelled
     * @param showProgressText whether to show the progress text
     * @return the shown dialog
     */
    public static MessageProgressDialog show(Context context, CharSequence title,
            CharSequence message, boolean cancelable, DialogInterface.OnCancelListener cancelListener,
            boolean showProgressText) {

        // Every option is set before show(), so onCreate applies them when it builds the views.
        MessageProgressDialog dialog = new MessageProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.setShowProgressText(showProgressText);
        dialog.show();

        return dialog;
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The handler is built even while progress text is off, since it may be enabled later;
        // updateProgressText only sends to it while the text is enabled.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                super.handleMessage(msg);
                int progress = getProgress();
                int max = getMax();
                // The text is built from the current fields at delivery time. For example,
                // progress 3 and max 10 show "( 3/10 )". Several queued messages all show the
                // latest values.
                progressMessageView.setText(String.format(progressFormat, progress, max));
                progressMessageView.setVisibility(View.VISIBLE);
            }

        };
        // Drawables and the message set before creation are stored in fields and applied once the
        // views are found below.
        View view = inflater.inflate(AppResource.Layout.bd_progress_dialog, null);
        progressBar = (ProgressBar)view.findViewById(AppResource.Id.progress);
        progressBar.setVisibility(visibility);
        progressMessageView = (TextView)view.findViewById(AppResource.Id.txt_progress_message);
        progressFormat = "( %d/%d )";
        messageView = (TextView) view.findViewById(AppResource.Id.txt_message);
        setContentView(view);
        if (max > 0)
            setMax(max);
        if (progress > 0)
            setProgress(progress);
        if (progressDrawable != null)
            setProgressDrawable(progressDrawable);
        if (indeterminateDrawable != null)
            setIndeterminateDrawable(indeterminateDrawable);
        if (message != null)
            setMessage(message);
        updateProgressText();
        // The base onCreate is called last, after the content view is set.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        shown = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        shown = false;
    }

    /**
     * Sets the current progress.
     * 
     * @see #getProgress()
     */
    public void setProgress(int value) {
        progress = value;
        if (shown) {
            updateProgressText();
        }
    }

    /**
     * Gets the current progress.
     * 
     * @return int
     * @see #setProgress(int)
     */
    public int getProgress() {
        return progress;
    }

    /**
     * Gets the max.
     * 
     * @return int
     * @see #setMax(int)
     */
    public int getMax() {
        return max;
    }

    /**
     * Sets the maximum allowed progress value.
     * 
     * @see #getMax()
     */
    public void setMax(int max) {
        // updateProgressText is called once progressBar exists, even before the dialog is shown.
        this.max = max;
        if (progressBar != null) {
            updateProgressText();
        }
    }

    /**
     * Sets the drawable to be used to display the progress value.
     * 
     * @param d drawable for the ProgressBar
     * @see android.widget.ProgressBar#setProgressDrawable
     * @see android.widget.ProgressBar#getProgressDrawable
     */
    public void setProgressDrawable(Drawable d) {
        // Before onCreate, the drawable is stored and applied later. After it, the drawable goes
        // straight to the bar.
        if (progressBar != null) {
            progressBar.setProgressDrawable(d);
        } else {
            progressDrawable = d;
        }
    }

    /**
     * Sets the drawable to be used to display the indeterminate progress value.
     * 
     * @param d drawable for the ProgressBar
     * @see android.widget.ProgressBar#setIndeterminateDrawable
     * @see android.widget.ProgressBar#getIndeterminateDrawable
     */
    public void setIndeterminateDrawable(Drawable d) {
        if (progressBar != null) {
            progressBar.setIndeterminateDrawable(d);
        } else {
            indeterminateDrawable = d;
        }
    }

    /**
     * Sets the message to be displayed in the MessageProgressDialog.
     * 
     * @param message the message for the MessageProgressDialog
     */
    public void setMessage(CharSequence message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
            // A null message hides the view entirely instead of leaving an empty line.
            if (message == null) {
                messageView.setVisibility(View.GONE);
            } else {
                messageView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateProgressText() {
        if (!showProgressText) {
            return;
        }
        handler.sendEmptyMessage(0);

    }

    public void setShowProgressText(boolean show) {
        showProgressText = show;
    }

    /**
     * Exceptions from cancel, for example when the window is already gone, are printed instead of
     * propagated.
     */
    @Override
    public void cancel() {
        try {
            super.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
