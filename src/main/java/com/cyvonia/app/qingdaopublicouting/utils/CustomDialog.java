/*
 * Builds a Dialog whose content is assembled in code rather than from a layout file. Builder
 * collects a title, a message and up to two button labels with listeners. create() stacks only the
 * parts that were set into a vertical LinearLayout and returns the dialog without showing it. Each
 * button forwards its click to the caller's listener with the matching DialogInterface constant,
 * or dismisses the dialog when no listener was given. Setters can be called in any order before
 * create(), and a later call overwrites the earlier value.
 */
package com.cyvonia.app.qingdaopublicouting.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 自定义对话框：标题、内容、确认和取消按钮，由 Builder 创建
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    /**
     * Every field stays null until its setter runs, and null means that part is left out of the
     * layout rather than shown empty.
     */
    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * A null label leaves the positive button out entirely, while a null listener keeps the
         * button but makes it only dismiss the dialog.
         */
        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Each call builds a fresh dialog and fresh views from the current fields, so one Builder
         * can produce several independent dialogs.
         */
        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            // This must come before setContentView, because Android rejects a window feature
            // request once content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            // Padding values here and below are raw pixels, not dp.
            layout.setPadding(40, 30, 40, 30);
            if (title != null) {
                TextView tvTitle = new TextView(context);
                tvTitle.setText(title);
                tvTitle.setTextSize(18);
                tvTitle.setGravity(Gravity.CENTER);
                layout.addView(tvTitle);
            }
            if (message != null) {
                TextView tvMessage = new TextView(context);
                tvMessage.setText(message);
                tvMessage.setPadding(0, 20, 0, 20);
                tvMessage.setGravity(Gravity.CENTER);
                layout.addView(tvMessage);
            }
            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            // Positive is added first, so it sits on the left. If only one label is set, that
            // single button takes the whole row because of its weight.
            addButton(dialog, buttons, positiveButtonText, positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
            addButton(dialog, buttons, negativeButtonText, negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
            layout.addView(buttons);
            dialog.setContentView(layout);
            return dialog;
        }

        private void addButton(final CustomDialog dialog, LinearLayout parent, String text,
                               final DialogInterface.OnClickListener listener, final int which) {
            if (text == null) {
                return;
            }
            Button button = new Button(context);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When a listener is given, the dialog stays open unless that listener closes
                    // it.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            // Width 0 with weight 1 splits the row equally among the buttons present, so two
            // buttons get half each.
            parent.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
