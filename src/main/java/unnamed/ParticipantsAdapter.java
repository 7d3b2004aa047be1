package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.alimei.mail.widget.CMailAvatarImageView;
import com.alibaba.alimei.sdk.model.MailParticipantsModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Rows of the participant list page: one member of an address list or one participant of a mail
 * each, with avatar, name and address, and the mailing-list tag for a list address.
 */
public class ParticipantsAdapter extends BaseChoiceAdapter {

    /** Account the page shows the list for. */
    public String accountName;

    /** The account's own addresses (aliases); a row of one of them shows the account's name. */
    public Set<String> aliasAddresses;

    /** Account whose mail the participants belong to, in group mode. */
    public String ownerAccount;

    /**
     * The rows are the participants of one mail expanded on the server, grouped by read status,
     * which the server keeps for mail the account sent.
     */
    public boolean groupMode;

    public ParticipantsAdapter(Context context) {
        super(context, AppResources.LayoutRes.alm_cmail_fragment_mail_participant_item);
    }

    public void setParticipants(List<MailParticipantsModel> list) {
        setItems(list);
    }

    public void appendParticipants(List<MailParticipantsModel> list) {
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public List<MailParticipantsModel> getParticipants() {
        List<MailParticipantsModel> out = new ArrayList<>(items.size());
        for (Object item : items) {
            out.add((MailParticipantsModel) item);
        }
        return out;
    }

    @Override
    public MailParticipantsModel getItem(int position) {
        return (MailParticipantsModel) getItemAt(position);
    }

    public boolean isSelfSent() {
        return groupMode && TextUtils.equals(ownerAccount, accountName);
    }

    @Override
    protected void bindView(ChoiceData holder, Object item) {
        MailParticipantsModel participant = (MailParticipantsModel) item;
        CMailAvatarImageView avatar = (CMailAvatarImageView) holder.find(R.id.avatar);
        TextView name = (TextView) holder.find(android.R.id.text1);
        TextView address = (TextView) holder.find(android.R.id.text2);
        TextView tag = (TextView) holder.find(android.R.id.icon);
        holder.find(android.R.id.title).setVisibility(View.GONE);
        String shown = TextUtils.isEmpty(participant.recipientName) ? participant.recipientAddress : participant.recipientName;
        if (aliasAddresses != null && participant.recipientAddress != null
                && aliasAddresses.contains(participant.recipientAddress.toLowerCase())) {
            shown = accountName;
        }
        avatar.loadAvatar(participant.recipientAddress, shown, false);
        name.setText(shown);
        address.setText(participant.recipientAddress);
        tag.setVisibility(2 == participant.recipientAddressType
                || FolderModelUtils.isGroupAddress(participant.recipientAddress) ? View.VISIBLE : View.GONE);
    }
}
