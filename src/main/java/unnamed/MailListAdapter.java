package unnamed;

import android.app.Activity;

import com.alibaba.alimei.mail.activity.MailBaseActivity;
import com.alibaba.alimei.sdk.model.MailSnippetModel;

import java.util.List;

/**
 * Mail rows of an account's main list (a folder, a tag, unread or attachment mails). In mode 1
 * (edit mode) a tap selects, up to maxSelectable mails; otherwise it goes to the item listener.
 * Selection counts are reported to menuListener.
 */
public class MailListAdapter extends MailSnippetAdapter {

    /** Opens mails from the list. */
    public interface ItemListener {
        void onOpenMail(Activity activity, String mailServerId);

        void onItemClicked(MailSnippetModel mail);
    }

    public int mode;
    public boolean multiChoice;
    public int maxSelectable = Integer.MAX_VALUE;
    /** Whether a row outside edit mode shows a select affordance; selection itself follows mode. */
    public boolean selectable = true;
    public ItemListener listener;
    public SelectionCallback menuListener;

    public MailListAdapter(MailBaseActivity activity, String accountName) {
        super(activity, accountName);
    }

    public void setData(List<MailSnippetModel> mails) {
        setMailList(mails);
    }

    public List<MailSnippetModel> getSelectedSnippets() {
        return getSelectedMails();
    }

    @Override
    protected boolean isChoiceMode() {
        return mode == CHOICE_MODE_MULTIPLE || super.isChoiceMode();
    }

    @Override
    protected SelectionCallback selectionListener() {
        return menuListener != null ? menuListener : super.selectionListener();
    }

    @Override
    public void toggleSelection(MailSnippetModel mail) {
        if (mail == null || mail.isTimeDivider) {
            return;
        }
        if (!isSelected(mail) && getSelectedMails().size() >= maxSelectable) {
            return;
        }
        super.toggleSelection(mail);
    }

    @Override
    public void onItemClicked(MailSnippetModel mail) {
        if (mail == null || mail.isTimeDivider) {
            return;
        }
        if (isChoiceMode()) {
            toggleSelection(mail);
        } else if (listener != null) {
            listener.onItemClicked(mail);
        } else {
            super.onItemClicked(mail);
        }
    }
}
