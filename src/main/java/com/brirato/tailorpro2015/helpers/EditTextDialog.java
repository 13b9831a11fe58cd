package com.brirato.tailorpro2015.helpers;

import android.content.Context;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

/**
 * A dialog that asks for one line of text. The setters can be chained, and show builds the dialog
 * with what was set. The listener gets the text as entered, empty or not, only when OK is tapped.
 */
public class EditTextDialog {
    private String title;
    private String subtitle;
    private String hint;
    private String defaultValue;
    private OnDialogCompleteListener listener;

    public EditTextDialog() {
    }

    public EditTextDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Shown as the dialog's message, under the title.
     */
    public EditTextDialog setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public EditTextDialog setHint(String hint) {
        this.hint = hint;
        return this;
    }

    /**
     * The text the field starts with.
     */
    public EditTextDialog setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
        return this;
    }

    public EditTextDialog setOnDialogCompleteListener(OnDialogCompleteListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * context must have an AppCompat theme, as every activity of the app has.
     */
    public void show(Context context) {
        EditText editText = new EditText(context);
        editText.setHint(hint);
        if (defaultValue != null) {
            editText.setText(defaultValue);
            editText.setSelection(defaultValue.length());
        }

        // The padding lines the field up with the title.
        int padding = Math.round(20 * context.getResources().getDisplayMetrics().density);
        FrameLayout container = new FrameLayout(context);
        container.setPadding(padding, 0, padding, 0);
        container.addView(editText);

        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(subtitle)
                .setView(container)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (listener != null) {
                        listener.onDialogComplete(editText.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public interface OnDialogCompleteListener {
        void onDialogComplete(String text);
    }
}
