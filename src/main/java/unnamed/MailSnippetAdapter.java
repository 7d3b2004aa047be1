/*
 * The mails list is the only row source and selectedIds holds the ids of the selected rows.
 * setMailList keeps the selection inside the current list, and every selection change redraws the
 * rows and reports the new count. getView reuses rows through the RowHolder stored in each row's
 * tag, and bind reads the choice mode and the selection at draw time, so redrawing is enough to
 * show a change.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.alimei.mail.activity.MailBaseActivity;
import com.alibaba.alimei.sdk.model.AddressModel;
import com.alibaba.alimei.sdk.model.FolderModel;
import com.alibaba.alimei.sdk.model.MailSnippetModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Rows of mail snippets (sender, subject, snippet, time) for a mail list of one account. In
 * choice mode 1 each row shows a check box and the adapter keeps the selected mails, reporting
 * their count to the selection callback. Rows are built in code; taps are handled by the list's
 * owner, which calls {@link #onItemClicked} or {@link #toggleSelection}.
 */
public class MailSnippetAdapter extends BaseAdapter {

    /** Opens a mail: by server id (a related mail) or the tapped snippet itself. */
    public interface MailItemListener {
        void onOpenMailById(Activity activity, String mailServerId);

        void onMailClicked(MailSnippetModel mail);
    }

    /** Hears how many mails are selected after each change. */
    public interface SelectionCallback {
        void onSelectionCountChanged(int count);
    }

    public static final int CHOICE_MODE_NONE = 0;
    /**
     * isChoiceMode compares only against this value; any other value behaves as no choice mode.
     */
    public static final int CHOICE_MODE_MULTIPLE = 1;

    private final MailBaseActivity activity;
    private String accountName;
    private final List<MailSnippetModel> mails = new ArrayList<MailSnippetModel>();
    /**
     * Holds mail ids, not positions, so a selection survives reordering; insertion order is kept.
     */
    protected final Set<Long> selectedIds = new LinkedHashSet<Long>();
    private FolderModel folder;

    /** Mails of one conversation: the sender is shown, never the recipients. */
    public boolean sessionMode;
    /** Time-divider rows from the model list are kept when true, dropped when false. */
    public boolean groupEnabled = true;
    /**
     * setMailList stops adding once this many rows are kept, time dividers included. For example,
     * with a cap of 2 and the list [divider, a, b], the rows are [divider, a].
     */
    public int maxItemCount = Integer.MAX_VALUE;
    public boolean loadMoreEnabled = true;
    public int scrollState;
    /**
     * Read on every bind, so a change shows after the next notifyDataSetChanged.
     */
    public int choiceMode = CHOICE_MODE_NONE;
    public SelectionCallback selectionCallback;
    public MailItemListener mailItemListener;

    public MailSnippetAdapter(MailBaseActivity activity, String accountName) {
        this.activity = activity;
        this.accountName = accountName;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    /** True when every mail row (time dividers aside) is selected, and there is at least one. */
    public boolean isAllSelected() {
        // Only mail rows are counted; time dividers neither count nor need to be selected.
        int rows = 0;
        for (MailSnippetModel mail : mails) {
            if (!mail.isTimeDivider) {
                rows++;
                if (!selectedIds.contains(mail.getId())) {
                    return false;
                }
            }
        }
        // An empty list, or one with only time dividers, is never all selected.
        return rows > 0;
    }

    /** Drops the rows, the selection and the listeners when the screen goes. */
    public void release() {
        mails.clear();
        selectedIds.clear();
        selectionCallback = null;
        mailItemListener = null;
        notifyDataSetChanged();
    }

    public void setFolder(FolderModel folder) {
        this.folder = folder;
        notifyDataSetChanged();
    }

    public FolderModel getFolder() {
        return folder;
    }

    /**
     * Replaces the rows. Selected mails no longer in the list drop out of the selection, and the
     * list is cut at maxItemCount.
     */
    public void setMailList(List<MailSnippetModel> list) {
        mails.clear();
        if (list != null) {
            for (MailSnippetModel mail : list) {
                // Skipped entries do not count toward maxItemCount.
                if (mail == null || (!groupEnabled && mail.isTimeDivider)) {
                    continue;
                }
                // Checked before each add, so the row count never exceeds the cap; a cap of zero
                // or less leaves no rows.
                if (mails.size() >= maxItemCount) {
                    break;
                }
                mails.add(mail);
            }
        }
        // Selected ids not in the new list are dropped. For example, with {5, 7} selected and a
        // new list holding only 5, the selection becomes {5} and the callback hears 1.
        Set<Long> present = new LinkedHashSet<Long>();
        for (MailSnippetModel mail : mails) {
            present.add(mail.getId());
        }
        int before = selectedIds.size();
        selectedIds.retainAll(present);
        notifyDataSetChanged();
        // The callback fires only when the count changed.
        if (before != selectedIds.size()) {
            notifySelection();
        }
    }

    public List<MailSnippetModel> getMailList() {
        // A read-only view of the live list, so it shows later replacements too.
        return Collections.unmodifiableList(mails);
    }

    public void toggleSelection(MailSnippetModel mail) {
        if (mail == null || mail.isTimeDivider) {
            return;
        }
        long id = mail.getId();
        // remove returns false when the id was not selected, and then the id is added, which
        // toggles it.
        if (!selectedIds.remove(id)) {
            selectedIds.add(id);
        }
        notifyDataSetChanged();
        notifySelection();
    }

    public boolean isSelected(MailSnippetModel mail) {
        return mail != null && selectedIds.contains(mail.getId());
    }

    /**
     * Adds to any existing selection; the callback fires even when nothing new was selected.
     */
    public void selectAll() {
        for (MailSnippetModel mail : mails) {
            if (!mail.isTimeDivider) {
                selectedIds.add(mail.getId());
            }
        }
        notifyDataSetChanged();
        notifySelection();
    }

    public void clearSelection() {
        // Returns early so an already empty selection causes no redraw or callback.
        if (selectedIds.isEmpty()) {
            return;
        }
        selectedIds.clear();
        notifyDataSetChanged();
        notifySelection();
    }

    public List<MailSnippetModel> getSelectedMails() {
        List<MailSnippetModel> selected = new ArrayList<MailSnippetModel>();
        // Result follows list order, not the order of selection.
        for (MailSnippetModel mail : mails) {
            if (selectedIds.contains(mail.getId())) {
                selected.add(mail);
            }
        }
        return selected;
    }

    /** A tap on a row: toggles it in choice mode, else hands the mail to the item listener. */
    public void onItemClicked(MailSnippetModel mail) {
        if (isChoiceMode()) {
            toggleSelection(mail);
        } else if (mailItemListener != null && mail != null && !mail.isTimeDivider) {
            mailItemListener.onMailClicked(mail);
        }
    }

    /** Who hears selection changes; subclasses may name another listener. */
    protected SelectionCallback selectionListener() {
        return selectionCallback;
    }

    /** True while rows show check boxes and taps select. */
    protected boolean isChoiceMode() {
        return choiceMode == CHOICE_MODE_MULTIPLE;
    }

    private void notifySelection() {
        SelectionCallback callback = selectionListener();
        if (callback != null) {
            callback.onSelectionCountChanged(selectedIds.size());
        }
    }

    @Override
    public int getCount() {
        return mails.size();
    }

    @Override
    public MailSnippetModel getItem(int position) {
        // Out-of-range positions give null, and bind then leaves the row as it was.
        return position >= 0 && position < mails.size() ? mails.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        MailSnippetModel mail = getItem(position);
        // The position serves as the id only when there is no item.
        return mail != null ? mail.getId() : position;
    }

    @Override
    public boolean hasStableIds() {
        // Ids come from the mails, so the list can keep per-row state across data changes.
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowHolder holder;
        // Only views tagged with a RowHolder are reused; any other view is replaced with a new
        // row.
        if (convertView != null && convertView.getTag() instanceof RowHolder) {
            holder = (RowHolder) convertView.getTag();
        } else {
            holder = new RowHolder(parent);
            convertView = holder.root;
        }
        holder.bind(getItem(position));
        return convertView;
    }

    private String senderText(MailSnippetModel mail) {
        AddressModel from = mail.from;
        if (from != null) {
            if (!TextUtils.isEmpty(from.alias)) {
                return from.alias;
            }
            if (!TextUtils.isEmpty(from.address)) {
                return from.address;
            }
        }
        // Sender text falls back from alias to address to the mail's own sender text, then to an
        // empty string.
        return mail.fromAddress != null ? mail.fromAddress : "";
    }

    private final class RowHolder {
        final LinearLayout root;
        final CheckBox checkBox;
        final TextView sender;
        final TextView time;
        final TextView subject;
        final TextView snippet;

        RowHolder(ViewGroup parent) {
            android.content.Context context = parent.getContext();
            // Padding is 12dp converted to pixels: at a density of 2.0 it is 24 pixels.
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.HORIZONTAL);
            root.setPadding(pad, pad, pad, pad);
            checkBox = new CheckBox(context);
            // The check box takes no touch or focus, so taps reach the row and the list's owner
            // decides the selection.
            checkBox.setClickable(false);
            checkBox.setFocusable(false);
            root.addView(checkBox, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            LinearLayout top = new LinearLayout(context);
            top.setOrientation(LinearLayout.HORIZONTAL);
            sender = new TextView(context);
            sender.setSingleLine(true);
            sender.setEllipsize(TextUtils.TruncateAt.END);
            // Zero width with weight 1 gives the sender all the width left after the time.
            top.addView(sender, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            time = new TextView(context);
            time.setSingleLine(true);
            top.addView(time);
            texts.addView(top);
            subject = new TextView(context);
            subject.setSingleLine(true);
            subject.setEllipsize(TextUtils.TruncateAt.END);
            texts.addView(subject);
            snippet = new TextView(context);
            snippet.setMaxLines(2);
            snippet.setEllipsize(TextUtils.TruncateAt.END);
            texts.addView(snippet);
            root.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            root.setTag(this);
        }

        void bind(MailSnippetModel mail) {
            if (mail == null) {
                return;
            }
            // Set before the divider check; a divider row then hides the box again.
            checkBox.setVisibility(isChoiceMode() ? View.VISIBLE : View.GONE);
            checkBox.setChecked(isSelected(mail));
            if (mail.isTimeDivider) {
                // A divider row shows only its formatted time, in the sender field.
                sender.setText(MailTimeFormatter.formatTime(mail.timeStamp));
                time.setText("");
                subject.setVisibility(View.GONE);
                snippet.setVisibility(View.GONE);
                checkBox.setVisibility(View.GONE);
                return;
            }
            // Restored because a reused row may have been a divider, which hid these views.
            subject.setVisibility(View.VISIBLE);
            snippet.setVisibility(View.VISIBLE);
            String name = senderText(mail);
            // Outside session mode a count above one is appended: sender Alice with itemCount 3
            // shows "Alice (3)".
            if (!sessionMode && mail.itemCount > 1) {
                name = name + " (" + mail.itemCount + ")";
            }
            sender.setText(name);
            // Unread mails show the sender in bold.
            sender.setTypeface(null, mail.isRead ? Typeface.NORMAL : Typeface.BOLD);
            // A timestamp of zero or less shows no time.
            time.setText(mail.timeStamp > 0 ? MailTimeFormatter.formatTime(mail.timeStamp) : "");
            String subjectText = mail.subject;
            // An empty subject shows the no-subject text, if an activity is at hand.
            if (TextUtils.isEmpty(subjectText) && activity != null) {
                subjectText = activity.getString(R.string.alm_cmail_mail_no_subject);
            }
            // Favorite mails get a star before the subject.
            subject.setText(mail.isFavorite ? "\u2605 " + subjectText : subjectText);
            snippet.setText(mail.snippet != null ? mail.snippet : "");
        }
    }
}
