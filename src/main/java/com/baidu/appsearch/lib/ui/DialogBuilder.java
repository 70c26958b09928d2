/*
 * Declares a chainable dialog builder: each with method stores one setting and returns the
 * builder, and create produces a Showable. CommonDialog.Builder implements it by forwarding to its
 * set methods.
 */
package com.baidu.appsearch.lib.ui;

import android.content.DialogInterface;
import android.view.View;

public interface DialogBuilder {
    DialogBuilder withOnClickListener(View.OnClickListener clickListener);

    DialogBuilder withOnCancelListener(DialogInterface.OnCancelListener cancelListener);

    DialogBuilder withOnKeyListener(DialogInterface.OnKeyListener keyListener);

    DialogBuilder withPositiveButton(int textId, DialogInterface.OnClickListener listener);

    DialogBuilder withNegativeButton(int textId, DialogInterface.OnClickListener listener);

    DialogBuilder withCustomView(View view);

    DialogBuilder withMessage(CharSequence message);

    /**
     * CommonDialog.Builder returns a CommonDialog, the bottom variant.
     */
    Showable create();

    DialogBuilder withPositiveButtonStyle(int style);

    DialogBuilder withMessageId(int messageId);

    DialogBuilder withTitleId(int textId);
}
