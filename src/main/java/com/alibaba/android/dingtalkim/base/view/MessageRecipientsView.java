/*
 * A selection bar that keeps the chosen message recipients keyed by id, up to a limit, and shows
 * how many contacts and groups are picked. Every successful add and every remove or clear updates
 * the map, calls refreshState to redraw the status text and confirm button, and marks the
 * selection dirty. finishSelect publishes the selection as a local broadcast tagged with this
 * view's identity. Other attached instances receive it and replace their own selection, while the
 * sender skips its own broadcast. Clicks on the status text and confirm button are passed on to
 * Callback.
 */
package com.alibaba.android.dingtalkim.base.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDAlertDialog;
import com.alibaba.android.dingtalkim.base.R;
import com.alibaba.android.dingtalkim.base.model.MessageRecipientDataObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The widget to select multiple message recipients.
 */
public class MessageRecipientsView extends FrameLayout {

    /**
     * Maximum number of selected recipients; it changes only through setRecipientsLimitCount,
     * which ignores values below 1.
     */
    private int recipientsLimit = 9;
    /**
     * Set by every successful change to the selection and cleared by finishSelect, so a broadcast
     * goes out only when something changed since the last one.
     */
    private boolean dirty;
    /**
     * Decides whether the confirm button is enabled when no contact or group is selected.
     */
    private boolean emptySelectionAllowed = true;
    /**
     * Taken once at construction and sent with each broadcast so the receiver can recognise and
     * skip its own updates.
     */
    private int identity = hashCode();
    private int limitTipResId;
    private boolean showCountStatus;

    /**
     * Keyed by recipient id, and each value's getId() equals its key; the duplicate checks below
     * rely on that.
     */
    private Map<String, MessageRecipientDataObject> recipients = new HashMap<>();
    private TextView selectionStatusView;
    private Button confirmButton;

    private Callback callback;

    public MessageRecipientsView(Context context) {
        super(context);
        initView(context);
    }

    public MessageRecipientsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MessageRecipientsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Runs from every constructor: it inflates the layout into this view, binds both click
     * targets, hooks broadcast registration to attach and detach, and paints the initial empty
     * state.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_message_recipients_view, this, true);
        selectionStatusView = findViewById(R.id.tv_selection_status);
        selectionStatusView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onSelectedRecipientsClicked();
                }
            }
        });

        confirmButton = findViewById(R.id.btn_finish_select);
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onConfirmButtonClicked();
                }
            }
        });

        // register broadcast receiver
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Registration follows the window attach cycle, so only attached instances hear
                // updates, and the receiver is dropped on detach.
                LocalBroadcastManager.getInstance(getContext()).registerReceiver(
                        updateReceiver, new IntentFilter("action_message_forward_recipient_updated"));
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(updateReceiver);
            }
        });

        refreshState();
    }

    /**
     * Replaces the whole selection with the list broadcast by another instance; a missing identity
     * extra reads as 0.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int incomingIdentity = intent.getIntExtra("intent_key_identity", 0);
            if (identity != incomingIdentity) {
                ArrayList<MessageRecipientDataObject> objects = intent.getParcelableArrayListExtra("conversation");
                if (objects != null) {
                    // Cleared first so the result mirrors the sender; if the incoming list exceeds
                    // this view's limit, the add is refused and the selection stays empty.
                    recipients.clear();
                    addMessageRecipients(objects);

                    refreshState();

                    if (callback != null) {
                        // The callback gets the incoming list after addMessageRecipients has
                        // already removed null and null-id entries from it.
                        callback.onDataChanged(objects);
                    }
                }
            }
        }
    };

    /**
     * Formats the custom tip when one was set (id above 0), else the default tip, with the limit
     * as its argument, such as "9".
     */
    private void showLimitTip() {
        DDAlertDialog.Builder builder = new DDAlertDialog.Builder(getContext());
        builder.setMessage(getContext().getString(
                limitTipResId > 0 ? limitTipResId : R.string.dt_im_trans_to_multiple_recipients_exceed_tips,
                String.valueOf(recipientsLimit)))
                .setPositiveButton(R.string.sure, null);
        if (!builder.isShowing()) {
            builder.show();
        }
    }

    /**
     * Counts only GROUP_CONVERSATION and CONTACT entries; recipients of other types count toward
     * neither total nor the button label.
     */
    private void refreshState() {
        int contactCount = 0;
        int groupCount = 0;
        for (Map.Entry<String, MessageRecipientDataObject> recipient : recipients.entrySet()) {
            MessageRecipientDataObject dataObject = recipient.getValue();
            if (dataObject.getType() == MessageRecipientDataObject.MessageDataType.GROUP_CONVERSATION) {
                groupCount += 1;
            } else if (dataObject.getType() == MessageRecipientDataObject.MessageDataType.CONTACT) {
                contactCount += 1;
            }
        }

        // Any group or contact enables confirm; these branches differ only in which status string
        // is shown.
        if (groupCount > 0) {
            if (contactCount > 0) {
                confirmButton.setEnabled(true);
                selectionStatusView.setText(getContext().
                        getString(R.string.dt_im_trans_to_multiple_selected_recipients,
                                String.valueOf(contactCount), String.valueOf(groupCount)));
            } else {
                confirmButton.setEnabled(true);
                selectionStatusView.setText(getContext().
                        getString(R.string.dt_im_trans_to_multiple_selected_groups,
                                String.valueOf(groupCount)));
            }
        } else {
            if (contactCount > 0) {
                confirmButton.setEnabled(true);
                selectionStatusView.setText(getContext().
                        getString(R.string.dt_im_trans_to_multiple_selected_members,
                                String.valueOf(contactCount)));
            } else {
                selectionStatusView.setText(getContext().
                        getString(R.string.dt_im_trans_to_multiple_selected_tip));
                // With nothing counted, the button follows emptySelectionAllowed instead of being
                // forced on.
                confirmButton.setEnabled(emptySelectionAllowed);
            }
        }

        // With 2 contacts, 1 group and limit 9 the label is the sure text followed by (3/9); when
        // disabled, the button text is left as it is.
        if (showCountStatus) {
            confirmButton.setText(StringUtils.getAppendString(
                    getContext().getString(R.string.sure), "(",
                    String.valueOf(contactCount + groupCount), "/",
                    String.valueOf(recipientsLimit), ")"
            ));
        }
    }

    /**
     * Add {@link MessageRecipientDataObject} as selected message recipient.
     *
     * @param item the data object
     * @return true when added, false because of exceeding max recipients limit or could be duplicated.
     */
    public boolean addMessageRecipient(MessageRecipientDataObject item) {
        // Null items or null ids are refused without showing a tip.
        if (item == null || item.getId() == null) {
            return false;
        }

        // The limit is checked before duplicates, so once it is reached even an already selected
        // item shows the tip.
        if (recipients.size() >= recipientsLimit) {
            showLimitTip();
            return false;
        }

        for (Map.Entry<String, MessageRecipientDataObject> recipient : recipients.entrySet()) {
            MessageRecipientDataObject dataObject = recipient.getValue();
            if (dataObject.getId() != null
                    && dataObject.getId().equals(item.getId())) {
                return false;
            }
        }

        recipients.put(item.getId(), item);
        refreshState();
        dirty = true;
        return true;
    }

    /**
     * Add {@link MessageRecipientDataObject} list as selected message recipients.
     *
     * @param itemList the data object list
     * @return true when added, false because of exceeding max recipients limit
     */
    public boolean addMessageRecipients(List<MessageRecipientDataObject> itemList) {
        // The passed list is edited in place: null items, null ids and already selected ids are
        // removed from it before the limit check.
        if (itemList == null || itemList.isEmpty()) {
            return false;
        }

        Iterator<MessageRecipientDataObject> iterator = itemList.iterator();
        while (iterator.hasNext()) {
            MessageRecipientDataObject dataObject = iterator.next();
            if (dataObject == null || dataObject.getId() == null) {
                iterator.remove();
                continue;
            }

            for (Map.Entry<String, MessageRecipientDataObject> recipient : recipients.entrySet()) {
                MessageRecipientDataObject current = recipient.getValue();
                if (current.getId() != null
                        && current.getId().equals(dataObject.getId())) {
                    iterator.remove();
                }
            }
        }

        // All or nothing: with limit 9, 7 selected and 3 new items left after filtering, 10
        // exceeds 9, so the tip shows and none are added.
        if (recipients.size() + itemList.size() > recipientsLimit) {
            showLimitTip();
            return false;
        }

        for (MessageRecipientDataObject item : itemList) {
            recipients.put(item.getId(), item);
        }

        refreshState();
        dirty = true;
        return true;
    }

    /**
     * Set whether enable confirm select button when there is no selection.
     *
     * @param allow true enable, false disable.
     */
    public void allowEmptySelection(boolean allow) {
        // Refreshes at once so the button reflects the new rule immediately.
        emptySelectionAllowed = allow;
        refreshState();
    }

    /**
     * Clear {@link MessageRecipientsView} for selected items.
     */
    public void clear() {
        // Marks dirty even when already empty, so the next finishSelect still broadcasts.
        recipients.clear();
        refreshState();
        dirty = true;
    }

    /**
     * Sends a snapshot of the selection to other instances only when dirty; the list order follows
     * HashMap iteration and is unspecified.
     */
    public void finishSelect() {
        if (dirty) {
            ArrayList<MessageRecipientDataObject> objects = new ArrayList<>();
            objects.addAll(recipients.values());

            Intent intent = new Intent("action_message_forward_recipient_updated");
            intent.putParcelableArrayListExtra("conversation", objects);
            intent.putExtra("intent_key_identity", identity);

            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            dirty = false;
        }
    }

    /**
     * Returns a new list on each call, so callers can change it without touching the selection;
     * order is unspecified.
     */
    public ArrayList<MessageRecipientDataObject> getRecipientList() {
        ArrayList<MessageRecipientDataObject> result = new ArrayList<>();
        result.addAll(recipients.values());
        return result;
    }

    /**
     * Whether {@link MessageRecipientDataObject} with specific id exists in selected items.
     *
     * @param id the given id
     * @return true if existed, or false
     */
    public boolean hasMessageRecipient(String id) {
        // Null or empty ids give false without a lookup.
        if (TextUtils.isEmpty(id)) {
            return false;
        } else {
            return recipients.containsKey(id);
        }
    }

    /**
     * Remove {@link MessageRecipientDataObject} with given id from selected items.
     *
     * @param id the given id
     * @return true if removed, or false
     */
    public boolean removeMessageRecipient(String id) {
        // Returns true for any non-empty id, even one that was not selected, and marks the view
        // dirty either way.
        if (TextUtils.isEmpty(id)) {
            return false;
        } else {
            recipients.remove(id);
            refreshState();
            dirty = true;
            return true;
        }
    }

    /**
     * Set callback of interface {@link Callback} for {@link MessageRecipientsView}.
     *
     * @param cb the callback instance
     */
    public void setCallback(Callback cb) {
        callback = cb;
    }

    /**
     * Set tip text for exceeding max recipients limit.
     *
     * @param resId the tip res id
     */
    public void setLimitTipAT(@StringRes int resId) {
        limitTipResId = resId;
    }

    /**
     * Set the limit count for max recipients limit.
     *
     * @param count the limit count
     */
    public void setRecipientsLimitCount(int count) {
        // Values of 0 or below are ignored; no refresh happens here, so the count label shows the
        // new limit only after the next state change.
        if (count > 0) {
            recipientsLimit = count;
        }
    }

    /**
     * Make {@link MessageRecipientsView} display selected items count with the count limited.
     *
     * @param enabled true enable, false disable status hint
     */
    public void useCountStatusHintForActionButton(boolean enabled) {
        // Refreshes at once; turning it off leaves the last count label on the button.
        showCountStatus = enabled;
        refreshState();
    }

    /**
     * Interface for callback of {@link MessageRecipientsView}.
     */
    public interface Callback {
        void onConfirmButtonClicked();

        void onSelectedRecipientsClicked();

        /**
         * Called only when another instance's broadcast has replaced this selection, not for local
         * adds or removes.
         */
        void onDataChanged(List<MessageRecipientDataObject> dataList);
    }
}
