package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.teleconf.adapters.BaseRecyclerViewAdapter;
import com.alibaba.android.teleconf.data.TeleVideoMemberObject;
import com.alibaba.android.teleconf.data.TeleVideoUserWindowObject;

import java.util.List;

/**
 * The small windows of the video conference under the main one, one a member: the member's name
 * and, while not in the call, its state (calling, rejected...). A tap goes to the list's item
 * listener with the window's position.
 */
public class SubWindowAdapter extends BaseRecyclerViewAdapter<TeleVideoUserWindowObject> {

    public SubWindowAdapter(Context context) {
        super(context);
    }

    public void setWindowObjects(List<TeleVideoUserWindowObject> windows) {
        setList(windows);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView item = new TextView(mContext);
        item.setGravity(Gravity.CENTER);
        item.setLayoutParams(new RecyclerView.LayoutParams(mItemViewWidth > 0 ? mItemViewWidth : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        item.setOnClickListener(this);
        return new BaseViewHolder(item);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        TeleVideoUserWindowObject window = mInfoList.get(position);
        holder.itemView.setTag(position);
        ((TextView) holder.itemView).setText(describe(window == null ? null : window.member));
    }

    /** The member's name (alias first), then its state when it has one to show. */
    static String describe(TeleVideoMemberObject member) {
        if (member == null || member.getUser() == null) {
            return "";
        }
        UserIdentityObject user = member.getUser();
        String name = TextUtils.isEmpty(user.alias) ? user.nick : user.alias;
        String state = TeleVideoMemberObject.getStateString(member);
        return TextUtils.isEmpty(state) ? String.valueOf(name) : name + "\n" + state;
    }
}
