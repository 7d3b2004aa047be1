/*
 * Builds an AlertDialog whose title and message are shown in an inflated custom layout instead of
 * the builder's own title area, with a bold title font and restyled positive and negative buttons.
 * setTitle and setMessage only store text; show() inflates the layout, passes it to setView, then
 * create() builds the dialog once and caches it. The cached dialog gets internal show and dismiss
 * listeners: on show they register a receiver through FoldScreenUtil, on dismiss they unregister
 * it and remove the lifecycle helper, and each then forwards to the caller's own listener. The
 * builder owns the Activity, the cached dialog, the receiver and a DDAlertDialogContextLifeCycle,
 * which show() starts only after the dialog is on screen.
 */
package com.alibaba.android.dingtalkbase.dialog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.dingtalkbase.R;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDAlertDialogContextLifeCycle;
import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.fold.FoldScreenUtil;

public class StDialog {

    public static class Builder extends AlertDialog.Builder {
        /**
         * When AndroidInstantRuntime.support accepts this field and a method's id, that method
         * passes its arguments to ipc$dispatch and returns that result without running its own
         * body; the same guard opens every method here.
         */
        private static transient IpChange $ipChange;
        /**
         * The caller's show listener, called from the internal OnShowListener after the receiver
         * is registered, so it sees that setup already done.
         */
        private DialogInterface.OnShowListener showListener;
        /**
         * Null until the first create(); after that every create() and show() returns this same
         * instance, so the internal listeners are attached only once.
         */
        private AlertDialog dialog;

        /**
         * Created in the constructor, started in show() after the dialog appears, removed in the
         * internal onDismiss and stopped by dismiss().
         */
        private DDAlertDialogContextLifeCycle lifeCycle;

        /**
         * The caller's dismiss listener, kept here instead of on the dialog so the internal
         * cleanup runs before it.
         */
        private DialogInterface.OnDismissListener dismissListener;

        /**
         * Non-null only while the dialog is shown; clearing it on dismiss lets a later show
         * register a fresh one.
         */
        private BroadcastReceiver receiver;

        /**
         * The constructor's context after the cast; used for inflation, string lookup, the safety
         * check, receiver removal and starting the lifecycle.
         */
        private Activity activity;

        /**
         * Kept on the builder instead of being passed to super, so the text lands in the custom
         * layout and the standard title area stays empty.
         */
        private CharSequence title;
        private CharSequence message;

        /**
         * Uses the library's alert dialog theme.
         */
        public Builder(Context context) {
            this(context, R.style.DtTheme_Widget_Dialog_Alert);
        }

        public Builder(Context context, int themeResId) {
            super(context, themeResId);
            showListener =  null;
            dialog = null;
            lifeCycle = null;
            dismissListener =  null;
            activity =  null;
            // The cast throws ClassCastException if the context is not an Activity, so callers
            // must pass an Activity.
            activity = (Activity) context;
            lifeCycle = new DDAlertDialogContextLifeCycle();

        }


        /**
         * Called from show() right after dialog.show(); only the positive and negative buttons are
         * restyled, the neutral one keeps its theme style.
         */
        private void styleButtons(AlertDialog dialog) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "31901")) {
                change.ipc$dispatch("31901", new Object[] { this, dialog });
                return;
            }
            if (dialog != null) {
                Button posButton  = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button negButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                styleButton(posButton);
                styleButton(negButton);
            }
        }

        /**
         * Runs on every show(); the layout is inflated without a parent, and a null title or
         * message leaves its TextView empty.
         */
        private void setupCustomView() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "31906")) {
                change.ipc$dispatch("31906", new Object[] { this });
                return ;
            }
            View titleView = LayoutInflater.from(activity).inflate(R.layout.dialog_my_content, null);

            TextView tvTitle = (TextView) titleView.findViewById(R.id.tv_title);
            TextView tvMessage = (TextView) titleView.findViewById(R.id.tv_message);
            TypefaceManager.setTextViewDefaultFont(tvMessage);

            // If this lookup returns null, the title keeps the typeface declared in the layout.
            Typeface tf  = TypefaceManager.getSysTypeface("DEFAULT_BOLD");


            if(tf != null){
                tvTitle.setTypeface(tf);
            }
            tvTitle.setText(title);
            tvMessage.setText(message);
            super.setView(titleView);

        }

        /**
         * Applies the common text size, color and font to a visible dialog button.
         */
        private void styleButton(Button btn) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "31919")) {
                change.ipc$dispatch("31919", new Object[] { this, btn });
                return;
            }
            // Null buttons and buttons not VISIBLE are skipped, so a dialog with one action styles
            // only that button; visible ones get a 14dip size and the theme color.
            if (btn != null && btn.getVisibility() == View.VISIBLE) {
                btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
                btn.setTextColor(ResHelper.getColor(R.color.xuexi_ui_common_theme_bg_color));
                TypefaceManager.setTextViewDefaultFont(btn);
            }
        }

        /**
         * Only the first call builds the dialog; changes made to the builder afterwards do not
         * reach the cached instance.
         */
        @Override
        public AlertDialog create() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "31886")) {
                return (AlertDialog) change.ipc$dispatch("31886", new Object[] { this });
            }
            if (dialog == null) {
                dialog = super.create();
                // Cleanup order matters: the receiver is released and the lifecycle removed before
                // the caller's listener runs, so that listener can safely show the builder again.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onDismiss(DialogInterface di) {
                        IpChange change = $ipChange;
                        if (AndroidInstantRuntime.support(change, "31718")) {
                            change.ipc$dispatch("31718", new Object[] { this, di });
                            return;
                        }
                        if (receiver != null) {
                            FoldScreenUtil.unregisterReceiver(activity, receiver);
                            // Clearing the field lets the next onShow register a new receiver.
                            receiver = null;
                        }
                        if (lifeCycle != null) {
                            lifeCycle.remove();
                        }
                        if (dismissListener != null) {
                            dismissListener.onDismiss(di);
                        }
                    }
                });

                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onShow(DialogInterface di) {
                        IpChange change = $ipChange;
                        if (AndroidInstantRuntime.support(change, "31780")) {
                            change.ipc$dispatch("31780", new Object[] { this, di });
                            return;
                        }
                        // Guards against a second registration if onShow fires while a receiver is
                        // still held.
                        if (receiver == null) {
                            receiver = FoldScreenUtil.registerReceiver(dialog);
                        }
                        if (showListener != null) {
                            showListener.onShow(di);
                        }
                    }
                });
            }

            return dialog;
        }

        /**
         * Order: the custom view must be set before create() so the first build includes it,
         * buttons are styled after show() because that is when they are laid out, and the
         * lifecycle starts last with the visible dialog.
         */
        @Override
        public AlertDialog show() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "32024")) {
                return (AlertDialog) change.ipc$dispatch("32024", new Object[] { this });
            }
            setupCustomView();
            AlertDialog dialog = create();
            // If the activity is not fit for a dialog, the dialog is still created and returned
            // but never shown, so isShowing() reports false.
            if (AndTools.isActivitySafeForDialog(activity)) {
                try {
                    dialog.show();
                    styleButtons(dialog);
                    lifeCycle.start(activity, dialog);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }

            return dialog;
        }

        /**
         * Sets cancelability on the builder before show(), so it only affects the dialog if this
         * call is the one that first creates it.
         */
        public AlertDialog show(boolean cancelable) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "32042")) {
                return (AlertDialog) change.ipc$dispatch("32042", new Object[] { this, cancelable });
            }
            this.setCancelable(cancelable);
            return this.show();
        }

        @Override
        public AlertDialog.Builder setTitle(@Nullable CharSequence title) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "32009")) {
                return (AlertDialog.Builder) change.ipc$dispatch("32009", new Object[] { this, title });
            }
            this.title = title;
            return this;
        }

        @Override
        public AlertDialog.Builder setTitle(int titleId) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "32019")) {
                return (AlertDialog.Builder) change.ipc$dispatch("32019", new Object[] { this, titleId });
            }
            // The resource is resolved at once through the activity, so later changes to the
            // resources do not update the stored title.
            this.title = activity.getString(titleId);
            return this;
        }

        @Override
        public AlertDialog.Builder setMessage(@Nullable CharSequence message) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "31987")) {
                return (AlertDialog.Builder) change.ipc$dispatch("31987", new Object[] { this, message });
            }
            this.message = message;
            return this;
        }

        @Override
        public AlertDialog.Builder setMessage(int messageId) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "31934")) {
                return (AlertDialog.Builder) change.ipc$dispatch("31934", new Object[] { this, messageId });
            }
            // Resolved immediately, like the title.
            this.message = activity.getString(messageId);
            return this;
        }

        /**
         * Does not call dismiss on the dialog; it only stops the lifecycle helper and returns the
         * cached dialog, which is null if create() never ran.
         */
        public AlertDialog dismiss() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "31895")) {
                return (AlertDialog) change.ipc$dispatch("31895", new Object[] { this });
            }
            if (lifeCycle != null) {
                lifeCycle.stop();
            }
            return dialog;
        }

        public boolean isShowing() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "31912")) {
                return (Boolean) change.ipc$dispatch("31912", new Object[] { this });
            }
            // Reports false before the first create() and when the dialog was created but not
            // shown.
            return dialog != null && dialog.isShowing();
        }

        public void setOnShowListener(DialogInterface.OnShowListener onShowListener) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "32002")) {
                change.ipc$dispatch("32002", new Object[] { this, onShowListener });
                return ;
            }
            // Can be set at any time before the dialog actually shows, because the internal
            // listener reads this field when onShow fires.
            this.showListener = onShowListener;
        }

        @Override
        public Builder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "31995")) {
                return (Builder) change.ipc$dispatch("31995", new Object[] { this, onDismissListener });
            }
            // Not forwarded to super, so the dialog keeps only the internal dismiss listener,
            // which calls this one last.
            this.dismissListener = onDismissListener;
            return this;
        }

        public Builder setDismissOnPaused(boolean dismissOnPause) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "31925")) {
                return (Builder) change.ipc$dispatch("31925", new Object[] { this, dismissOnPause });
            }
            // Only passes the flag on; it takes effect when the lifecycle is started in show().
            this.lifeCycle.setDismissOnPause(dismissOnPause);
            return this;
        }

    }

}
