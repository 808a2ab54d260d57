/*
 * A framed dialog built from one layout. It has a title row, a close control, a content frame and
 * two text buttons. Content is set either as any view or as a message wrapped in a TextView. Both
 * buttons run their listener and then always dismiss, while the close control cancels.
 * DialogBuilder collects settings and applies them in a fixed order to a new dialog on each
 * create, and show is create followed by showing the dialog.
 */
package com.tordefen.screenrecorder.screen.recorder.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import smart.screen.recoder.screenshot.sound.R;

/**
 * The app's dialog: a title with a close button, a custom content view, and up to two buttons.
 * A button's click calls its listener and dismisses the dialog.
 */
public class CustomDialog extends Dialog {
    private final TextView titleView;
    private final View closeView;
    private final FrameLayout contentView;
    private final TextView positiveButton;
    private final TextView negativeButton;

    public CustomDialog(Context context) {
        super(context, R.style.DurecTheme_CustomDialog);
        // The title feature must be removed before setContentView. Android rejects
        // requestWindowFeature once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.durec_custom_dialog);
        // These lookups require the layout to contain all five ids. A missing id leaves a null
        // field, which fails on first use.
        titleView = (TextView) findViewById(R.id.durec_dialog_title);
        closeView = findViewById(R.id.durec_dialog_close);
        contentView = (FrameLayout) findViewById(R.id.durec_dialog_content);
        positiveButton = (TextView) findViewById(R.id.durec_dialog_positive);
        negativeButton = (TextView) findViewById(R.id.durec_dialog_negative);
        // Using cancel rather than dismiss means the cancel listener runs before the dismiss
        // listener, which the two buttons never trigger.
        closeView.setOnClickListener(v -> cancel());
    }

    @Override
    public void setTitle(CharSequence title) {
        // Routed through setDialogTitle so that a null or empty title also hides the row.
        setDialogTitle(title == null ? null : title.toString());
    }

    @Override
    public void setTitle(int titleId) {
        setDialogTitle(getContext().getString(titleId));
    }

    /** A null or empty title hides the title row. */
    public void setDialogTitle(String title) {
        titleView.setText(title);
        setTitleVisible(!TextUtils.isEmpty(title));
    }

    public void setTitleVisible(boolean visible) {
        titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setCloseVisible(boolean visible) {
        closeView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Old content is always removed first, so passing null leaves the frame empty. A view that
     * already has a parent is detached first, because Android does not allow a view to have two
     * parents.
     */
    public void setCustomView(View view) {
        contentView.removeAllViews();
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            contentView.addView(view);
        }
    }

    public void setMessage(CharSequence message) {
        // A new TextView is built on each call and replaces any earlier content or custom view.
        TextView text = new TextView(getContext());
        text.setText(message);
        text.setTextColor(getContext().getResources().getColor(R.color.durec_dialog_text));
        setCustomView(text);
    }

    public void setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        bindButton(positiveButton, textId, listener, DialogInterface.BUTTON_POSITIVE);
    }

    public void setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        bindButton(negativeButton, textId, listener, DialogInterface.BUTTON_NEGATIVE);
    }

    /**
     * The button becomes visible only here, and its label comes from a string resource. On a
     * click, the listener receives this dialog and the BUTTON_POSITIVE or BUTTON_NEGATIVE
     * constant, and the dialog is then dismissed even when there is no listener. A listener
     * therefore cannot keep the dialog open.
     */
    private void bindButton(TextView button, int textId, DialogInterface.OnClickListener listener, int which) {
        button.setText(textId);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(this, which);
            }
            dismiss();
        });
    }

    /** Width in pixels, or a ViewGroup.LayoutParams constant such as MATCH_PARENT (-1). */
    public void setDialogWidth(int width) {
        // Only the width is set. Height always wraps the content, so a width of MATCH_PARENT gives
        // a full-width dialog with its natural height.
        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Stores settings until create, which builds a new CustomDialog on each call, so one builder
     * can produce several dialogs.
     */
    public static class DialogBuilder {
        private final Context context;
        private String title;
        private CharSequence message;
        private View view;
        /**
         * Both default to true, so a dialog built without these setters can be cancelled by the
         * back key and by an outside touch.
         */
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        /**
         * A value of 0 means "no button": create skips binding, and the button keeps the layout's
         * own visibility.
         */
        private int positiveTextId;
        private int negativeTextId;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnDismissListener dismissListener;
        private DialogInterface.OnCancelListener cancelListener;

        public DialogBuilder(Context context) {
            this.context = context;
        }

        public DialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public DialogBuilder setTitle(int titleId) {
            return setTitle(context.getString(titleId));
        }

        public DialogBuilder setMessage(int messageId) {
            // The string resource is resolved at once on the builder's context, not on the context
            // later passed to create.
            this.message = context.getString(messageId);
            return this;
        }

        public DialogBuilder setView(View view) {
            this.view = view;
            return this;
        }

        public DialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public DialogBuilder setCanceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return this;
        }

        public DialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            this.positiveTextId = textId;
            this.positiveListener = listener;
            return this;
        }

        public DialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            this.negativeTextId = textId;
            this.negativeListener = listener;
            return this;
        }

        public DialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public DialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public CustomDialog create() {
            return create(context);
        }

        /** Builds the dialog on the given context, e.g. an activity other than the builder's. */
        public CustomDialog create(Context dialogContext) {
            CustomDialog dialog = new CustomDialog(dialogContext);
            dialog.setDialogTitle(title);
            // A message takes priority. When both a message and a view are set, the view is
            // ignored.
            if (message != null) {
                dialog.setMessage(message);
            } else {
                dialog.setCustomView(view);
            }
            if (positiveTextId != 0) {
                dialog.setPositiveButton(positiveTextId, positiveListener);
            }
            if (negativeTextId != 0) {
                dialog.setNegativeButton(negativeTextId, negativeListener);
            }
            dialog.setCancelable(cancelable);
            // A dialog that cannot be cancelled also never cancels on an outside touch. For
            // example, cancelable false with canceledOnTouchOutside true gives false.
            dialog.setCanceledOnTouchOutside(cancelable && canceledOnTouchOutside);
            // Null listeners are passed through, which leaves the dialog without those listeners.
            dialog.setOnDismissListener(dismissListener);
            dialog.setOnCancelListener(cancelListener);
            return dialog;
        }

        /**
         * Always builds on the builder's own context, so use create(Context) and show the result
         * yourself to target another context.
         */
        public CustomDialog show() {
            CustomDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
