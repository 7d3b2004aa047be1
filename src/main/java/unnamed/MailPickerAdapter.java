package unnamed;

import com.alibaba.alimei.mail.activity.MailBaseActivity;
import com.alibaba.alimei.sdk.model.MailSnippetModel;

import java.util.List;
import java.util.Set;

/**
 * Mail rows of the mail picker (mails to send into a chat). In mode 1 rows show check boxes; a
 * tap toggles the mail, and no more than maxCount mails can be selected unless multiSelect lifts
 * the cap.
 */
public class MailPickerAdapter extends MailSnippetAdapter {

    public int mode;
    public boolean multiSelect;
    public int maxCount = Integer.MAX_VALUE;
    /** Local ids of the selected mails. */
    public final Set<Long> selectedItems = selectedIds;

    public MailPickerAdapter(MailBaseActivity activity, String accountName) {
        super(activity, accountName);
        groupEnabled = false;
    }

    public void setData(List<MailSnippetModel> mails) {
        choiceMode = mode == 1 ? CHOICE_MODE_MULTIPLE : CHOICE_MODE_NONE;
        setMailList(mails);
    }

    @Override
    public void toggleSelection(MailSnippetModel mail) {
        if (mail == null || mail.isTimeDivider) {
            return;
        }
        if (!isSelected(mail) && !multiSelect && selectedItems.size() >= maxCount) {
            return;
        }
        super.toggleSelection(mail);
    }
}
