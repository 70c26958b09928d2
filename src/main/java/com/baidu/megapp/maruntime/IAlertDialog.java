/*
 * Builds alert dialogs from a parameter object: a Builder fills a DialogParams through chained
 * setters, resolving resource ids with the params' Context at the time each setter runs. On
 * create, the params go first to MARTImplsFactory.createDialog, and only when that returns null
 * does createSystemDialog build a platform AlertDialog from the same params. The params are public
 * mutable fields, so both dialog paths read one shared snapshot of what the Builder set.
 */
package com.baidu.megapp.maruntime;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

public final class IAlertDialog {

    /**
     * The class is final with a private constructor, so it is used only through its static method
     * and nested classes.
     */
    private IAlertDialog() {
    }

    /**
     * Copies only the fields that are non-null onto a fresh AlertDialog, so unset parts keep the
     * framework defaults; the warning flag is not read here.
     */
    public static Dialog createSystemDialog(Context context, IAlertDialog.DialogParams params) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        if(params.mTitle != null) {
            dialog.setTitle(params.mTitle);
        }

        if(params.mIcon != null) {
            dialog.setIcon(params.mIcon);
        }

        if(params.mMessage != null) {
            dialog.setMessage(params.mMessage);
        }

        if(params.mPositiveButtonText != null) {
            // -1, -2 and -3 are the values of DialogInterface.BUTTON_POSITIVE, BUTTON_NEGATIVE and
            // BUTTON_NEUTRAL, so each text and listener pair goes to its matching slot.
            dialog.setButton(-1, params.mPositiveButtonText, params.mPositiveButtonListener);
        }

        if(params.mNegativeButtonText != null) {
            dialog.setButton(-2, params.mNegativeButtonText, params.mNegativeButtonListener);
        }

        if(params.mNeutralButtonText != null) {
            dialog.setButton(-3, params.mNeutralButtonText, params.mNeutralButtonListener);
        }

        if(params.mView != null) {
            dialog.setView(params.mView);
        }

        dialog.setCancelable(params.mCancelable);
        dialog.setOnCancelListener(params.mOnCancelListener);
        if(params.mOnKeyListener != null) {
            dialog.setOnKeyListener(params.mOnKeyListener);
        }

        dialog.setCancelable(params.mCancelable);
        // Touching outside dismisses only a cancelable dialog; for a non-cancelable one the
        // outside-touch setting is left as the framework sets it.
        if(params.mCancelable) {
            dialog.setCanceledOnTouchOutside(true);
        }

        return dialog;
    }

    public static class Builder {
        /**
         * The one params object this Builder fills; create hands it on as is, so setters called
         * after create still change it.
         */
        private final IAlertDialog.DialogParams P;

        public Builder(Context context) {
            this.P = new IAlertDialog.DialogParams(context);
        }

        public Context getContext() {
            return this.P.mContext;
        }

        public IAlertDialog.Builder setTitle(int titleId) {
            this.P.mTitle = this.P.mContext.getText(titleId);
            return this;
        }

        public IAlertDialog.Builder setTitle(CharSequence title) {
            this.P.mTitle = title;
            return this;
        }

        public IAlertDialog.Builder setMessage(int messageId) {
            this.P.mMessage = this.P.mContext.getText(messageId);
            return this;
        }

        public IAlertDialog.Builder setMessage(CharSequence message) {
            this.P.mMessage = message;
            return this;
        }

        public IAlertDialog.Builder setIcon(int iconId) {
            this.P.mIcon = this.P.mContext.getResources().getDrawable(iconId);
            return this;
        }

        public IAlertDialog.Builder setIcon(Drawable icon) {
            this.P.mIcon = icon;
            return this;
        }

        /**
         * Looks up the theme attribute with references resolved, then loads the drawable named by
         * the resulting resource id.
         */
        public IAlertDialog.Builder setIconAttribute(int attrId) {
            TypedValue out = new TypedValue();
            this.P.mContext.getTheme().resolveAttribute(attrId, out, true);
            this.P.mIcon = this.P.mContext.getResources().getDrawable(out.resourceId);
            return this;
        }

        public IAlertDialog.Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            this.P.mPositiveButtonText = this.P.mContext.getText(textId);
            this.P.mPositiveButtonListener = listener;
            return this;
        }

        public IAlertDialog.Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.P.mPositiveButtonText = text;
            this.P.mPositiveButtonListener = listener;
            return this;
        }

        public IAlertDialog.Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            this.P.mNegativeButtonText = this.P.mContext.getText(textId);
            this.P.mNegativeButtonListener = listener;
            return this;
        }

        public IAlertDialog.Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.P.mNegativeButtonText = text;
            this.P.mNegativeButtonListener = listener;
            return this;
        }

        public IAlertDialog.Builder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
            this.P.mNeutralButtonText = this.P.mContext.getText(textId);
            this.P.mNeutralButtonListener = listener;
            return this;
        }

        public IAlertDialog.Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.P.mNeutralButtonText = text;
            this.P.mNeutralButtonListener = listener;
            return this;
        }

        public IAlertDialog.Builder setCancelable(boolean cancelable) {
            this.P.mCancelable = cancelable;
            return this;
        }

        public IAlertDialog.Builder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
            this.P.mOnCancelListener = onCancelListener;
            return this;
        }

        public IAlertDialog.Builder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
            this.P.mOnKeyListener = onKeyListener;
            return this;
        }

        public IAlertDialog.Builder setView(View view) {
            this.P.mView = view;
            return this;
        }

        /**
         * Stored only for the factory path; the platform fallback ignores it.
         */
        public IAlertDialog.Builder setWarning(boolean isWarning) {
            this.P.warning = isWarning;
            return this;
        }

        /**
         * Prefers the factory's dialog and uses the platform AlertDialog only when the factory
         * returns null, so a caller always gets a Dialog from one of the two.
         */
        public Dialog create() {
            Dialog dialog = MARTImplsFactory.createDialog(this.P.mContext, this.P);
            if(dialog == null) {
                return IAlertDialog.createSystemDialog(this.P.mContext, this.P);
            }
            return dialog;
        }

        /**
         * Builds and shows in one step, returning the dialog so the caller can dismiss it later.
         */
        public Dialog show() {
            Dialog dialog = this.create();
            dialog.show();
            return dialog;
        }
    }

    /**
     * Plain holder of everything a dialog needs. Fields left null are skipped by
     * createSystemDialog.
     */
    public static class DialogParams {
        public final Context mContext;
        public CharSequence mTitle;
        public CharSequence mMessage;
        public CharSequence mPositiveButtonText;
        public CharSequence mNegativeButtonText;
        public CharSequence mNeutralButtonText;
        public boolean mCancelable;
        public DialogInterface.OnCancelListener mOnCancelListener;
        public DialogInterface.OnKeyListener mOnKeyListener;
        public Drawable mIcon;
        public View mView;
        public DialogInterface.OnClickListener mPositiveButtonListener;
        public DialogInterface.OnClickListener mNegativeButtonListener;
        public DialogInterface.OnClickListener mNeutralButtonListener;
        public boolean warning;

        public DialogParams(Context context) {
            this.mContext = context;
            // Dialogs are cancelable unless setCancelable(false) is called.
            this.mCancelable = true;
        }
    }
}
