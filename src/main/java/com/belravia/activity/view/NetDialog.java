/*
 * Builds a rounded white dialog from plain views: an optional title, an optional message, and a
 * row of up to two buttons. The Builder setters only store text and listeners. create assembles
 * the views, leaving out a title or message that is null or empty, and leaving out the whole
 * button area when neither button text is set. Each button forwards its click with the dialog and
 * the matching DialogInterface constant, or dismisses the dialog when no listener was given.
 */
package com.belravia.activity.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提醒对话框：标题、内容和一到两个按钮，由 Builder 按 AlertDialog 的方式链式设置。
 * 按钮点击只把事件交给调用方的监听（由调用方决定是否 dismiss），没有监听的按钮点击后关闭对话框。
 */
public class NetDialog extends android.app.Dialog {

    public NetDialog(Context context) {
        super(context);
    }

    /**
     * Each setter returns the builder for chaining; a setter called twice keeps only the last
     * values.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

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
         * Every call to create builds a new dialog and new views from the stored values.
         */
        public NetDialog create() {
            final NetDialog dialog = new NetDialog(context);
            // This must come before setContentView, because window features cannot be requested
            // after content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (dialog.getWindow() != null) {
                // Clears the default window background so that only the rounded white shape of the
                // layout shows.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setCornerRadius(dp(8));
            layout.setBackground(bg);
            // Keeps the dialog at least 270dp wide even when the text is short.
            layout.setMinimumWidth(dp(270));

            if (!TextUtils.isEmpty(title)) {
                TextView tvTitle = new TextView(context);
                tvTitle.setText(title);
                tvTitle.setTextColor(Color.parseColor("#333333"));
                tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                tvTitle.setGravity(Gravity.CENTER);
                tvTitle.setPadding(dp(16), dp(18), dp(16), 0);
                layout.addView(tvTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            if (!TextUtils.isEmpty(message)) {
                TextView tvMessage = new TextView(context);
                tvMessage.setText(message);
                tvMessage.setTextColor(Color.parseColor("#666666"));
                tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tvMessage.setGravity(Gravity.CENTER);
                tvMessage.setLineSpacing(dp(3), 1f);
                tvMessage.setPadding(dp(20), dp(14), dp(20), dp(18));
                layout.addView(tvMessage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            // Button texts are tested for null only, so an empty string still produces a blank
            // button.
            if (positiveButtonText != null || negativeButtonText != null) {
                View line = new View(context);
                line.setBackgroundColor(Color.parseColor("#dddddd"));
                // A one-pixel line separates the text from the buttons.
                layout.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

                LinearLayout buttons = new LinearLayout(context);
                buttons.setOrientation(LinearLayout.HORIZONTAL);
                // The negative button goes on the left and the positive button on the right.
                if (negativeButtonText != null) {
                    buttons.addView(button(dialog, negativeButtonText, Color.parseColor("#999999"),
                            negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE));
                }
                // A vertical divider appears only when both buttons exist.
                if (positiveButtonText != null && negativeButtonText != null) {
                    View divider = new View(context);
                    divider.setBackgroundColor(Color.parseColor("#dddddd"));
                    buttons.addView(divider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                if (positiveButtonText != null) {
                    buttons.addView(button(dialog, positiveButtonText, Color.parseColor("#30b282"),
                            positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE));
                }
                // The button row is fixed at 46dp tall.
                layout.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(46)));
            }

            dialog.setContentView(layout);
            return dialog;
        }

        private TextView button(final NetDialog dialog, String text, int color,
                                final DialogInterface.OnClickListener listener, final int which) {
            TextView button = new TextView(context);
            button.setText(text);
            button.setTextColor(color);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            button.setGravity(Gravity.CENTER);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a listener the dialog stays open unless the listener dismisses it.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            // Zero width with weight 1 makes two buttons share the row equally, or lets a single
            // button fill it.
            button.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            return button;
        }

        /**
         * Converts density-independent pixels to pixels, truncating toward zero.
         */
        private int dp(float value) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
        }
    }
}
