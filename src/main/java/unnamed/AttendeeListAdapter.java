package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alibaba.alimei.mail.widget.CMailAvatarImageView;
import com.alibaba.alimei.sdk.model.MailParticipantsModel;
import com.alibaba.dingtalk.cmailbase.calendar.AttendeeObject;

import java.util.List;
import java.util.Map;

/**
 * Attendee list of a mail calendar event: section titles (Strings) followed by attendees
 * (AttendeeObject), each row from the participant item layout. A title row shows only its text;
 * an attendee row shows the avatar, the name (from the participant lookup when there is one), the
 * address, and the mailing-list tag for a same-organization mailing list.
 */
public class AttendeeListAdapter extends BaseChoiceAdapter {

    /** Account the event belongs to; addresses outside its organization get the warning color. */
    public String accountName;

    /** Participant info by attendee email, filled once the lookup answers. */
    public Map<String, MailParticipantsModel> participantMap;

    /** While the list scrolls, avatars are not fetched. */
    public boolean scrolling;

    public AttendeeListAdapter(Context context, List<Object> items) {
        super(context, AppResources.LayoutRes.alm_cmail_fragment_mail_participant_item);
        setItems(items);
    }

    @Override
    protected void bindView(ChoiceData holder, Object item) {
        CMailAvatarImageView avatar = (CMailAvatarImageView) holder.find(R.id.avatar);
        TextView title = (TextView) holder.find(android.R.id.title);
        TextView name = (TextView) holder.find(android.R.id.text1);
        TextView address = (TextView) holder.find(android.R.id.text2);
        TextView tag = (TextView) holder.find(android.R.id.icon);
        if (item instanceof String) {
            title.setVisibility(View.VISIBLE);
            title.setText((String) item);
            avatar.setVisibility(View.GONE);
            name.setVisibility(View.GONE);
            address.setVisibility(View.GONE);
            tag.setVisibility(View.GONE);
            return;
        }
        AttendeeObject attendee = (AttendeeObject) item;
        title.setVisibility(View.GONE);
        avatar.setVisibility(View.VISIBLE);
        name.setVisibility(View.VISIBLE);
        address.setVisibility(View.VISIBLE);
        avatar.loadAvatar(attendee.getAttendeeEmail(), attendee.getDisplayName(), scrolling);

        boolean isSameOrg = OrgContactChecker.getInstance().isSameOrg(attendee.getAttendeeEmail(), accountName);
        name.setTextColor(ColorCompat.getColor(holder.context, isSameOrg
                ? AppResources.ColorRes.ui_common_content_fg_color
                : AppResources.ColorRes.ui_common_warming_bg_color));

        MailParticipantsModel info = participantMap == null ? null : participantMap.get(attendee.getAttendeeEmail());
        String shownName;
        if (info != null) {
            shownName = info.recipientName;
            tag.setVisibility(isSameOrg && 2 == info.recipientAddressType ? View.VISIBLE : View.GONE);
        } else {
            shownName = LocalTagFilter.filter(attendee.getAttendeeEmail(), attendee.getDisplayName());
            tag.setVisibility(View.GONE);
        }
        name.setText(shownName);
        address.setText(attendee.getAttendeeEmail());
    }
}
