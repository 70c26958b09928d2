/*
 * Builds and shows a dialog from one inflated layout, with an optional title, HTML-formatted
 * message, custom view and up to three text buttons. Callers fill a Builder, which stores each
 * setting in AlertParams. build, buildBottomDialog or buildCenterDialog then constructs the
 * CommonDialog, lets AlertParams.apply set text, views and listeners, and finally calls
 * applyToDialog, which wires the buttons and checks which button combination was requested. The
 * constructor looks up every panel view once and sizes the window from the gravity, so each setter
 * relies on those ids existing in the given layout. A button click runs the caller's listener and
 * then dismisses the dialog; with no listener, the click cancels it.
 */
package com.baidu.appsearch.lib.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.appsearch.ac.R;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

public class CommonDialog extends Dialog implements DialogInterface, Showable {

    /**
     * Context used to inflate the layout and to look up button colors. It may differ from the
     * context the Dialog window itself was created on.
     */
    private Context context;

    private TextView cancelButton;

    private TextView okButton;

    private TextView midButton;

    private TextView titleView;

    /**
     * Parent of the cancel and ok buttons; either button setter makes it visible.
     */
    private LinearLayout buttonPanel;

    /**
     * Container that setMidButton makes visible; the neutral button sits inside it.
     */
    private View midLayout;

    /**
     * Vertical divider between side-by-side buttons. applyToDialog shows it only when there are
     * exactly two buttons.
     */
    private View midLineV;

    /**
     * Horizontal divider, shown only in the stacked three-button layout.
     */
    private View midLineH;

    public CommonDialog(Context context, Context otherContext, int theme, int layoutId,
            int gravity) {
        // The window uses otherContext when one is given, but the layout below is still inflated
        // from context, so the window theme and the view resources can come from two different
        // contexts.
        super(otherContext == null ? context : otherContext, theme);
        this.context = context;
        // Inflating with a null parent drops the root's layout params, so the window size is set
        // afterwards by applyWindowLayout.
        super.setContentView(LayoutInflater.from(context).inflate(layoutId, null));
        // The layout must contain each of these ids, because the setters use these fields without
        // null checks.
        buttonPanel = (LinearLayout) findViewById(R.id.libui_buttonPanel);
        midLayout = findViewById(R.id.mid_layout);
        okButton = (TextView) findViewById(R.id.libui_ok);
        cancelButton = (TextView) findViewById(R.id.libui_cancel);
        midButton = (TextView) findViewById(R.id.libui_mid);
        titleView = (TextView) findViewById(R.id.libui_title);
        midLineV = findViewById(R.id.mid_line_v);
        midLineH = findViewById(R.id.mid_line_h);
        getWindow().setGravity(gravity);
        // Bottom gravity selects the full-width branch. A non-null otherContext additionally turns
        // on dimming, but only in that full-width branch.
        applyWindowLayout(gravity == Gravity.BOTTOM, otherContext != null);
    }

    private void applyWindowLayout(boolean fillWindow, boolean needTranslucent) {

        Display display = getWindow().getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        WindowManager.LayoutParams lp = getWindow().getAttributes();

        // Bottom dialogs span the whole display width. The dim flag is set only when a separate
        // context was passed, which is also when the builders pick Theme_InputMethod.
        if (fillWindow) {
            lp.width = display.getWidth();
            if (needTranslucent) {
                lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                lp.dimAmount = 0.5f;
            }
            getWindow().setAttributes(lp);
        } else {
            // The metrics only decide the orientation; the width itself is read from Display
            // below.
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;
            if (height < width) {
                // landscape: size by the shorter side of the display
                lp.width = (int) (display.getHeight() * 0.95);
            } else {
                // In portrait, for example, a 1080 px wide display gives (int)(1080 * 0.95) = 1026
                // px, the same result as a 1920x1080 landscape display.
                lp.width = (int) (display.getWidth() * 0.95);
            }
            getWindow().setAttributes(lp);
        }

    }

    /**
     * Any exception thrown while showing is printed and swallowed, so a failed show leaves the
     * dialog hidden without reaching the caller.
     */
    @Override
    public void show() {

        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void setTitle(int res) {

        // Making both the top panel and the title view visible undoes an earlier hideTitle.
        findViewById(R.id.libui_topPanel).setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(res);

    }

    @Override
    public void setTitle(CharSequence title) {

        findViewById(R.id.libui_topPanel).setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);

    }

    /**
     * The builders call this last for bottom dialogs, so a title set through AlertParams is hidden
     * there.
     */
    public void hideTitle() {

        findViewById(R.id.libui_topPanel).setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);

    }

    /**
     * Resource text is set as-is, without HTML parsing.
     */
    public void setMessage(int res) {

        findViewById(R.id.libui_contentPanel).setVisibility(View.VISIBLE);
        TextView textView = (TextView) findViewById(R.id.libui_message);
        textView.setText(res);

    }

    public void setMessage(CharSequence msg) {

        findViewById(R.id.libui_contentPanel).setVisibility(View.VISIBLE);
        TextView textView = (TextView) findViewById(R.id.libui_message);
        // The text goes through toString and is then parsed as HTML, so any spans on a Spanned
        // argument are lost and only HTML markup is rendered. A null msg throws
        // NullPointerException.
        textView.setText(Html.fromHtml(msg.toString()));

    }

    /**
     * Changes the background of the outer panel, not of the window.
     */
    public void setBackgroundRes(int resid) {

        View parentPanel = findViewById(R.id.libui_parentPanel);
        parentPanel.setBackgroundResource(resid);

    }

    /**
     * Cancels the dialog when clicked.
     */
    @Instrumented
    private class CancelClickListener implements View.OnClickListener {

        public CancelClickListener() {
        }
        @Override
        public void onClick(View v) {
            XrayTraceInstrument.enterViewOnClick(this, v);

            // cancel goes through the Dialog cancel path, so the OnCancelListener installed by
            // AlertParams.apply runs and the dialog is then dismissed.
            cancel();

            XrayTraceInstrument.exitViewOnClick();
        }

    }

    /**
     * Calls the given listener and dismisses the dialog if it is showing.
     */
    @Instrumented
    private class ButtonClickListener implements View.OnClickListener {

        /**
         * The caller's callback, the dialog passed back to it and the which code, all fixed at
         * construction.
         */
        private OnClickListener listener;

        private DialogInterface dialog;

        private int which;

        public ButtonClickListener(OnClickListener listener, DialogInterface dialog, int which) {
            this.listener = listener;
            this.dialog = dialog;
            this.which = which;
        }

        @Override
        public void onClick(View v) {
            XrayTraceInstrument.enterViewOnClick(this, v);

            // Clicks that arrive after the dialog is gone are ignored. If the listener throws, the
            // exception is dropped and dismiss is skipped, so the dialog stays open.
            if (isShowing()) {
                try {
                    listener.onClick(dialog, which);
                    dismiss();
                } catch (Exception e) {
                }
            }

            XrayTraceInstrument.exitViewOnClick();
        }

    }

    public void setCustomView(View view) {

        // Keeps the custom panel's padding and margins.
        setCustomView(view, false);
    }

    public void setCustomView(View view, boolean removePadding) {

        // A null view hides the custom panel. Otherwise the view is added full-size to the inner
        // frame; each call adds another child, so repeated calls stack views.
        if (view != null) {
            FrameLayout custom = (FrameLayout) findViewById(R.id.libui_customPanel);
            if (removePadding) {
                // The custom panel's parent in the layout must be a LinearLayout, or this cast
                // throws ClassCastException.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) custom
                        .getLayoutParams();
                lp.setMargins(0, 0, 0, 0);
                custom.setPadding(0, 0, 0, 0);
            }
            custom.setVisibility(View.VISIBLE);
            FrameLayout custom_custom = (FrameLayout) findViewById(R.id.libui_custom);
            custom_custom.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            findViewById(R.id.libui_customPanel).setVisibility(View.GONE);
        }

    }

    /**
     * The builder passes the positive text here, so this button reports BUTTON_POSITIVE. A null
     * text keeps the layout's label, and a null listener makes the button simply cancel.
     */
    public void setCancelButton(CharSequence buttonText, OnClickListener listener) {

        buttonPanel.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        if (buttonText != null) {
            cancelButton.setText(buttonText);
        }
        if (listener != null) {
            cancelButton
                    .setOnClickListener(new ButtonClickListener(listener, this, DialogInterface.BUTTON_POSITIVE));
        } else {
            cancelButton.setOnClickListener(new CancelClickListener());
        }

    }

    // style: 1 = warning, 2 = info, 0 = normal
    public void setCancelButtonStyle(int style) {

        // Any other style value leaves the current text color unchanged. Colors are resolved
        // through the stored context.
        if (style == 1) {
            cancelButton.setTextColor(context.getResources().getColorStateList(
                    R.color.libui_color_dialog_btn_warning));
        } else if (style == 2) {
            cancelButton.setTextColor(context.getResources().getColorStateList(
                    R.color.libui_color_dialog_btn_info));
        } else if (style == 0) {
            cancelButton.setTextColor(context.getResources().getColorStateList(
                    R.color.libui_color_dialog_btn_normal));
        }

    }

    public void setCancelButtonEnabled(boolean enabled) {

        cancelButton.setEnabled(enabled);

    }

    /**
     * The builder passes the negative text here, so this button reports BUTTON_NEGATIVE. As with
     * setCancelButton, a null listener makes a click cancel.
     */
    public void setOkButton(CharSequence buttonText, OnClickListener listener) {

        buttonPanel.setVisibility(View.VISIBLE);
        okButton.setVisibility(View.VISIBLE);
        if (buttonText != null) {
            okButton.setText(buttonText);
        }
        if (listener != null) {
            okButton.setOnClickListener(new ButtonClickListener(listener, this, DialogInterface.BUTTON_NEGATIVE));
        } else {
            okButton.setOnClickListener(new CancelClickListener());
        }

    }

    /**
     * The wrapped listener runs only while the dialog is showing, after which the dialog is
     * dismissed. A listener that throws leaves it open, as in ButtonClickListener.
     */
    public void setMessageClickListener(final View.OnClickListener listener) {

        View msgView = findViewById(R.id.libui_message);
        msgView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);

                if (isShowing()) {
                    try {
                        listener.onClick(v);
                        dismiss();
                    } catch (Exception e) {
                    }
                }
                XrayTraceInstrument.exitViewOnClick();
            }
        });

    }

    /**
     * Uses the same style mapping as the cancel button: 1 warning, 2 info, 0 normal, any other
     * value ignored.
     */
    public void setOkButtonStyle(int style) {

        if (style == 1) {
            okButton.setTextColor(
                    context.getResources().getColorStateList(R.color.libui_color_dialog_btn_warning));
        } else if (style == 2) {
            okButton.setTextColor(
                    context.getResources().getColorStateList(R.color.libui_color_dialog_btn_info));
        } else if (style == 0) {
            okButton.setTextColor(
                    context.getResources().getColorStateList(R.color.libui_color_dialog_btn_normal));
        }

    }

    public void setOkButtonEnabled(boolean enabled) {

        okButton.setEnabled(enabled);

    }

    /**
     * Shows midLayout and reports BUTTON_NEUTRAL. It does not touch buttonPanel visibility.
     */
    public void setMidButton(CharSequence buttonText, OnClickListener listener) {

        midLayout.setVisibility(View.VISIBLE);
        midButton.setVisibility(View.VISIBLE);
        if (buttonText != null) {
            midButton.setText(buttonText);
        }
        if (listener != null) {
            midButton
                    .setOnClickListener(new ButtonClickListener(listener, this, DialogInterface.BUTTON_NEUTRAL));
        } else {
            midButton.setOnClickListener(new CancelClickListener());
        }
    }

    /**
     * Neutral-button counterpart of setOkButtonStyle.
     */
    public void setMidButtonStyle(int style) {

        if (style == 1) {
            midButton.setTextColor(
                    context.getResources().getColorStateList(R.color.libui_color_dialog_btn_warning));
        } else if (style == 2) {
            midButton.setTextColor(
                    context.getResources().getColorStateList(R.color.libui_color_dialog_btn_info));
        } else if (style == 0) {
            midButton.setTextColor(
                    context.getResources().getColorStateList(R.color.libui_color_dialog_btn_normal));
        }
    }

    public void setMidButtonEnabled(boolean enabled) {

        midButton.setEnabled(enabled);

    }

    public void setMidLineVVisible(boolean visible) {

        midLineV.setVisibility(visible ? View.VISIBLE : View.GONE);

    }

    public void setMidLineHVisible(boolean visible) {

        midLineH.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Looked up inside buttonPanel on each call. applyToDialog switches this layout to vertical
     * when there are three buttons.
     */
    public LinearLayout getLastLayout() {

        return (LinearLayout) buttonPanel.findViewById(R.id.last_layout);
    }

    /**
     * Clears the selected state of lastPressedView before each touch, then dispatches. Any
     * exception during dispatch reports the event as unhandled instead of propagating it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        try {
            if (lastPressedView != null) {
                lastPressedView.setSelected(false);
                lastPressedView = null;
            }
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consuming the search key here means neither the dialog's views nor its OnKeyListener see
        // it.
        if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Deselected and reset to null at the start of every touch dispatch.
     */
    private TextView lastPressedView;

    public void setTitleHighlight(boolean titleHighlight) {

        // Highlighting uses a fixed color. Otherwise the normal color resource is used, and if
        // that resource is missing the title keeps its current color.
        if (titleHighlight) {
            titleView.setTextColor(0xffc63c3c);
        } else {
            try {
                titleView.setTextColor(context.getResources()
                        .getColor(R.color.libui_dialog_title_normal_color));
            } catch (Resources.NotFoundException e) {
            }
        }
        titleView.setText(titleView.getText());

    }

    /**
     * Holds everything a Builder collects. apply copies the non-button settings onto a dialog, and
     * the builder wires the buttons afterwards.
     */
    public static class AlertParams {

        public final Context context;

        public final Context themeContext;

        public final LayoutInflater inflater;

        public CharSequence title;

        public CharSequence message;

        public View.OnClickListener messageClickListener;

        public CharSequence positiveText;

        public OnClickListener positiveListener;

        public int positiveStyle;

        public CharSequence negativeText;

        public OnClickListener negativeListener;

        public int negativeStyle;

        public CharSequence neutralText;

        public OnClickListener neutralListener;

        public int neutralStyle;

        /**
         * Defaults to true, so dialogs are cancelable unless a caller turns this off.
         */
        public boolean cancelable = true;

        /**
         * The enabled flags are always applied by applyToDialog, so with these defaults every
         * button starts enabled.
         */
        public boolean cancelButtonEnabled = true;

        public boolean okButtonEnabled = true;

        public boolean midButtonEnabled = true;

        public OnCancelListener cancelListener;

        public OnKeyListener keyListener;

        public OnDismissListener dismissListener;

        public View customView;

        public boolean customViewNoPadding;

        /**
         * Zero means keep the layout's own background.
         */
        public int backgroundRes;

        public boolean titleHighlight;

        public int gravity = 0;

        /**
         * Constructs the dialog parameters.
         *
         * @param context the context within which to create the dialog; must not be null.
         */
        public AlertParams(Context context) {

            this.context = context;
            themeContext = null;
            cancelable = true;
            // The inflater always comes from context, never from themeContext.
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * A non-null themeContext makes the builders use Theme_InputMethod and a dimmed window for
         * bottom dialogs.
         */
        public AlertParams(Context context, Context themeContext) {

            this.context = context;
            this.themeContext = themeContext;
            cancelable = true;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Applies the stored parameters to the given dialog.
         */
        public void apply(CommonDialog dialog) {

            // Only settings that were set are applied, except cancelable and the cancel listener,
            // which are always written. A null cancelListener therefore clears any earlier one.
            if (title != null) {
                dialog.setTitle(title);
            }

            // Only highlighting is applied here; false leaves the title's color as the layout
            // defines it.
            if (titleHighlight) {
                dialog.setTitleHighlight(titleHighlight);
            }

            if (message != null) {
                dialog.setMessage(message);
            }

            if (backgroundRes != 0) {
                dialog.setBackgroundRes(backgroundRes);
            }

            if (customView != null) {
                dialog.setCustomView(customView, customViewNoPadding);
            }
            dialog.setCancelable(cancelable);
            dialog.setOnCancelListener(cancelListener);
            // applyToDialog sets this listener again later, and that later call replaces this one.
            if (messageClickListener != null) {
                dialog.setMessageClickListener(messageClickListener);
            }

            if (keyListener != null) {
                dialog.setOnKeyListener(keyListener);
            }
            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener);
            }
        }
    }

    /**
     * Fluent builder. The with methods implement DialogBuilder by forwarding to the matching set
     * methods, and create returns a bottom dialog through build.
     */
    public static class Builder implements DialogBuilder {

        private final AlertParams params;

        @Override
        public DialogBuilder withOnCancelListener(OnCancelListener cancelListener) {
            return setOnCancelListener(cancelListener);
        }

        @Override
        public DialogBuilder withOnKeyListener(OnKeyListener keyListener) {
            return setOnKeyListener(keyListener);
        }

        @Override
        public DialogBuilder withCustomView(View view) {
            return setCustomView(view);
        }

        @Override
        public DialogBuilder withMessage(CharSequence message) {
            return setMessage(message);
        }

        @Override
        public DialogBuilder withNegativeButton(int textId, OnClickListener listener) {
            return setNegativeButton(textId, listener);
        }

        @Override
        public DialogBuilder withPositiveButton(int textId, OnClickListener listener) {
            return setPositiveButton(textId, listener);
        }

        @Override
        public CommonDialog create() {
            return build();
        }

        @Override
        public DialogBuilder withPositiveButtonStyle(int style) {
            return setPositiveButtonStyle(style);
        }

        @Override
        public DialogBuilder withMessageId(int messageId) {
            return setMessage(messageId);
        }

        @Override
        public DialogBuilder withTitleId(int textId) {
            return setTitle(textId);
        }

        /**
         * Constructs a new Builder with the given context.
         *
         * @param context the parent context
         */
        public Builder(Context context) {

            params = new AlertParams(context);
        }

        public Builder(Context context, Context themeContext) {

            params = new AlertParams(context, themeContext);
        }

        /**
         * Set the title using the given resource id.
         *
         * @param titleId the title's text resource identifier
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setTitle(int titleId) {

            // The text is resolved immediately from context, so the resource id must be valid when
            // this is called.
            params.title = params.context.getText(titleId);
            return this;
        }

        /**
         * Set the title displayed in the {@link Dialog}.
         *
         * @param title the title to be set
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setTitle(CharSequence title) {

            params.title = title;
            return this;
        }

        public Builder setMessage(int messageId) {

            params.message = params.context.getText(messageId);
            return this;
        }

        public Builder setMessage(CharSequence message) {

            params.message = message;
            return this;
        }

        public Builder setBackgroundRes(int res) {

            params.backgroundRes = res;
            return this;
        }

        public Builder setGravity(int gravity) {

            params.gravity = gravity;
            return this;
        }

        /**
         * Set a listener to be invoked when the positive button of the dialog is pressed.
         *
         * @param textId The resource id of the text to display in the positive button
         * @param listener The {@link DialogInterface.OnClickListener} to use.
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setPositiveButton(int textId, final OnClickListener listener) {

            // The positive text ends up on the layout's cancel button; see applyToDialog.
            params.positiveText = params.context.getText(textId);
            params.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButtonStyle(int style) {

            params.positiveStyle = style;
            return this;
        }

        public Builder setCancelButtonEnabled(boolean enable) {

            params.cancelButtonEnabled = enable;
            return this;
        }

        /**
         * Set a listener to be invoked when the positive button of the dialog is pressed.
         *
         * @param text The text to display in the positive button
         * @param listener The {@link DialogInterface.OnClickListener} to use.
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setPositiveButton(CharSequence text, final OnClickListener listener) {

            params.positiveText = text;
            params.positiveListener = listener;
            return this;
        }

        /**
         * Set a listener to be invoked when the negative button of the dialog is pressed.
         *
         * @param textId The resource id of the text to display in the negative button
         * @param listener The {@link DialogInterface.OnClickListener} to use.
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setNegativeButton(int textId, final OnClickListener listener) {

            // The negative text ends up on the layout's ok button.
            params.negativeText = params.context.getText(textId);
            params.negativeListener = listener;
            return this;
        }

        /**
         * Set a listener to be invoked when the negative button of the dialog is pressed.
         *
         * @param text The text to display in the negative button
         * @param listener The {@link DialogInterface.OnClickListener} to use.
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setNegativeButton(CharSequence text, final OnClickListener listener) {

            params.negativeText = text;
            params.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButtonStyle(int style) {

            params.negativeStyle = style;
            return this;
        }

        public Builder setOkButtonEnabled(boolean enable) {

            params.okButtonEnabled = enable;
            return this;
        }

        /**
         * Set a listener to be invoked when the neutral button of the dialog is pressed.
         *
         * @param textId The resource id of the text to display in the neutral button
         * @param listener The {@link DialogInterface.OnClickListener} to use.
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setNeutralButton(int textId, final OnClickListener listener) {

            params.neutralText = params.context.getText(textId);
            params.neutralListener = listener;
            return this;
        }

        @Override
        public DialogBuilder withOnClickListener(View.OnClickListener listener) {
            // Clicking the message then runs this listener and dismisses the dialog.
            params.messageClickListener = listener;
            return this;
        }

        public Builder setNeutralButtonStyle(int style) {

            params.neutralStyle = style;
            return this;
        }

        /**
         * Sets the callback that will be called if the dialog is canceled.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setOnCancelListener(OnCancelListener onCancelListener) {

            params.cancelListener = onCancelListener;
            return this;
        }

        /**
         * Sets the callback that will be called for key events sent to the dialog.
         *
         * @param onKeyListener The {@link DialogInterface.OnKeyListener} to use.
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setOnKeyListener(OnKeyListener onKeyListener) {

            params.keyListener = onKeyListener;
            return this;
        }

        /**
         * Set a custom view to be the contents of the Dialog.
         *
         * @param view The view to use as the contents of the Dialog.
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setCustomView(View view) {

            return setCustomView(view, false);
        }

        public Builder setCustomView(View view, boolean removePadding) {

            params.customView = view;
            params.customViewNoPadding = removePadding;
            return this;
        }

        public Builder setTitleHighlight(boolean highlight) {

            params.titleHighlight = highlight;
            return this;
        }

        public CommonDialog build() {

            // The default build produces the bottom-anchored variant.
            return buildBottomDialog();
        }

        /**
         * Centered variant: 95% of the display's shorter side wide, title kept, at most two
         * buttons.
         */
        public CommonDialog buildCenterDialog() {

            int resId = R.style.libui_BDTheme_Dialog_CenterDialog;
            // A separate theme context switches the window to the platform Theme_InputMethod
            // style.
            if (params.themeContext != null) {
                resId = android.R.style.Theme_InputMethod;
            }

            CommonDialog dialog = new CommonDialog(params.context, params.themeContext,
                    resId, R.layout.libui_custom_dialog, Gravity.CENTER);

            params.apply(dialog);
            dialog.setCancelable(params.cancelable);
            // Cancelable dialogs also cancel when the user touches outside them.
            if (params.cancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }

            applyToDialog(dialog, Gravity.CENTER);

            return dialog;
        }

        /**
         * Bottom variant: full display width, title always hidden afterwards, and up to three
         * buttons.
         */
        public CommonDialog buildBottomDialog() {

            int resId = R.style.libui_BDTheme_Dialog_BottomDialog;
            if (params.themeContext != null) {
                resId = android.R.style.Theme_InputMethod;
            }
            CommonDialog dialog = new CommonDialog(params.context, params.themeContext,
                    resId, R.layout.libui_custom_dialog, Gravity.BOTTOM);

            params.apply(dialog);
            dialog.setCancelable(params.cancelable);
            if (params.cancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }

            applyToDialog(dialog, Gravity.BOTTOM);

            return dialog;
        }

        /**
         * Runs after AlertParams.apply, so hideTitle here overrides any title apply set. Buttons
         * are wired only for non-null text; the non-empty labels are then counted to choose
         * dividers and to reject combinations the layout does not support.
         */
        private void applyToDialog(CommonDialog dialog, int gravity) {

            if (gravity == Gravity.BOTTOM) {
                dialog.hideTitle();
            }

            if (params.messageClickListener != null) {
                dialog.setMessageClickListener(params.messageClickListener);
            }

            if (params.positiveText != null) {
                // The positive text and listener go onto the cancel button, and the negative pair
                // onto the ok button.
                dialog.setCancelButton(params.positiveText, params.positiveListener);
                dialog.setCancelButtonStyle(params.positiveStyle);
            }

            if (params.negativeText != null) {
                dialog.setOkButton(params.negativeText, params.negativeListener);
                dialog.setOkButtonStyle(params.negativeStyle);
            }

            if (params.neutralText != null) {
                dialog.setMidButton(params.neutralText, params.neutralListener);
                dialog.setMidButtonStyle(params.neutralStyle);
            }

            // These flags are applied even to buttons that stay hidden.
            dialog.setCancelButtonEnabled(params.cancelButtonEnabled);
            dialog.setOkButtonEnabled(params.okButtonEnabled);
            dialog.setMidButtonEnabled(params.midButtonEnabled);

            // The count uses isEmpty, so an empty string still installs a button above but is not
            // counted. With no buttons the count is 0 and no divider changes.
            int count = (!TextUtils.isEmpty(params.negativeText)) ? 1 : 0;
            count += (!TextUtils.isEmpty(params.positiveText)) ? 1 : 0;
            count += (!TextUtils.isEmpty(params.neutralText)) ? 1 : 0;

            if (count == 1) {
                // With one button, it must be positive or negative, and the vertical divider is
                // hidden; a lone neutral button throws.
                if (!TextUtils.isEmpty(params.positiveText)
                        || !TextUtils.isEmpty(params.negativeText)) {
                    dialog.setMidLineVVisible(false);
                } else {
                    throw new RuntimeException("设置了一个按钮，应该给Positive或Negative设置");
                }
            } else if (count == 2) {
                // Two buttons must be positive and negative, shown side by side with the vertical
                // divider. For example, OK plus Cancel gives count 2, while positive plus neutral
                // throws.
                if (!TextUtils.isEmpty(params.positiveText)
                        && !TextUtils.isEmpty(params.negativeText)) {
                    dialog.setMidLineVVisible(true);
                } else {
                    throw new RuntimeException("设置了两个按钮，应该给Positive和Negative都设置");
                }
            } else if (count == 3) {
                // Centered dialogs reject three buttons. Bottom dialogs stack the last layout
                // vertically and swap the vertical divider for the horizontal one.
                if (gravity == Gravity.CENTER) {
                    throw new RuntimeException("中间弹框样式不允许使用3按钮");
                }
                if (TextUtils.isEmpty(params.positiveText)
                        || TextUtils.isEmpty(params.negativeText)
                        || TextUtils.isEmpty(params.neutralText)) {
                    throw new RuntimeException("设置了三个按钮，应该给Positive,Negative,MidButton都赋值；其中任何一个不能为空");
                }
                dialog.getLastLayout().setOrientation(LinearLayout.VERTICAL);
                dialog.setMidLineHVisible(true);
                dialog.setMidLineVVisible(false);
            }
        }

        /**
         * Builds the bottom variant and shows it. Any exception, including the RuntimeExceptions
         * from the button checks, is printed and null is returned, so callers must check for null.
         */
        public CommonDialog showDialog() {
            try {
                CommonDialog dialog = build();
                dialog.show();
                return dialog;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public Builder setOnDismissListener(OnDismissListener dismissListener) {

            // This listener also fires after button clicks, since ButtonClickListener dismisses
            // the dialog.
            params.dismissListener = dismissListener;
            return this;
        }
    }

}
