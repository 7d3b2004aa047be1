/*
 * Adapter that turns a list of conference participant entries into grid cells, each showing either
 * a user avatar with a name or status label, or an add or remove icon. getView inflates a layout
 * chosen by showMode, caches the child views in ViewHolder2 and hands them to bindHolder, which
 * branches on the entry's show type and on whether its user is a UserIdentityObject or a
 * UserProfileObject. The constructor starts a background lookup that maps mobile numbers of
 * inactive profile users to local contact names in contactNames, then posts notifyDataSetChanged
 * to the main looper so the next bind can show those names. addTail and addExtraTail append the
 * add and remove entries, removeTail and removeExtraTail drop them only when they are last, and
 * startDelete and stopDelete set the delete flag on every entry. A mode change affects only cells
 * inflated afterwards, because recycled views keep the layout they were created with.
 */
package com.alibaba.android.teleconf.adapters;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.LocalContactObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.data.TeleBusinessConfUserObject;
import com.alibaba.android.teleconf.widget.TeleConfCustomRelativeLayout;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TeleBusinessConfRecordGridAdapter extends ArrayListAdapter<TeleBusinessConfUserObject> {
    private static transient IpChange $ipChange;
    private static final String TAG = TeleBusinessConfRecordGridAdapter.class.getSimpleName();
    /**
     * Mode values 0 to 3; getItemLayout maps each to a layout, and setElementShowMode rejects
     * anything outside this range by comparing against the literals 0 and 3.
     */
    public static final int SHOW_MODE_DEFAULT = 0;
    public static final int SHOW_MODE_NORMAL_GRAY = 1;
    public static final int SHOW_MODE_BIG_WHITE_COLOR = 2;
    public static final int SHOW_MODE_SMALL_WHITE_COLOR = 3;

    /**
     * Cache from mobile number to local contact name. The worker thread in loadLocalContactNames
     * writes it while bindHolder reads it on the UI thread, hence the synchronized wrapper;
     * entries are never removed.
     */
    private Map<String, String> contactNames = Collections.synchronizedMap(new HashMap<String, String>());
    private int showMode = SHOW_MODE_DEFAULT;
    /**
     * Only when true do NormalType user cells call updateExtraStatus and updateActiveState;
     * otherwise those two labels keep whatever visibility the layout or a previous bind left them
     * in.
     */
    private boolean avatarStatusShow = false;

    public TeleBusinessConfRecordGridAdapter(Activity activity) {
        super(activity);
        // The lookup sees only the entries mList holds at this moment; if mList is null nothing is
        // loaded, and loadLocalContactNames is not called again for entries added later.
        loadLocalContactNames();
    }

    /**
     * 获取每个item的layout
     */
    private int getItemLayout() {
        // When the runtime reports support for this key, the whole call goes to ipChange and the
        // body below is skipped; the same pattern opens every method here.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "30293")) {
            return (Integer) ipChange.ipc$dispatch("30293", new Object[]{this});
        }

        // The initial value also covers any mode outside 0 to 3, which setElementShowMode never
        // stores.
        int layout = R.layout.layout_conf_grid_avatar;

        switch (showMode) {
            case SHOW_MODE_DEFAULT: {
                layout = R.layout.layout_conf_grid_avatar;
                break;
            }

            case SHOW_MODE_NORMAL_GRAY: {
                layout = R.layout.layout_conf_grid_avatar_gray;
                break;
            }

            case SHOW_MODE_BIG_WHITE_COLOR: {
                layout = R.layout.layout_conf_grid_avatar_big;
                break;
            }


            case SHOW_MODE_SMALL_WHITE_COLOR: {
                layout = R.layout.layout_conf_grid_avatar_small;
                break;
            }
        }

        return layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "30330")) {
            return (View) ipChange.ipc$dispatch("30330", new Object[]{this, position, convertView, parent});
        }

        ViewHolder2 holder = null;

        if (convertView == null) {
            // Inflating with a null parent means the root's layout parameters from the XML are not
            // applied; the grid supplies its own.
            convertView = LayoutInflater.from(mContext).inflate(getItemLayout(), null);
            holder = new ViewHolder2();
            holder.avatar = (AvatarImageView) convertView.findViewById(R.id.avatar);
            holder.tailIcon = (ImageView) convertView.findViewById(R.id.iv_tail);
            holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
            // Keep the layout's original colours so a recycled cell can restore them, since
            // NormalStatusType rows overwrite the nickname colour with showColor.
            holder.nicknameColors = holder.nickname.getTextColors();
            holder.avatarDelete = convertView.findViewById(R.id.avatar_delete);
            holder.avatarView = (TeleConfCustomRelativeLayout) convertView.findViewById(R.id.avatar_view);
            holder.activeState = (TextView) convertView.findViewById(R.id.active_state);
            holder.avatarState = (TextView) convertView.findViewById(R.id.avatar_state);

            // The small white mode swaps in a longer shake animation once, at creation, so
            // recycled cells keep it.
            if (showMode == SHOW_MODE_SMALL_WHITE_COLOR) {
                holder.avatarView.setShakeAnimation(R.anim.conf_icon_shake_long_right);
            }
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder2) convertView.getTag();
            // Reset what a previous bind may have changed: bindHolder turns the inactive mask on
            // for profile users but never turns it off, and status rows recolour the nickname.
            holder.avatar.setShowInactiveMask(false);
            holder.nickname.setTextColor(holder.nicknameColors);
        }

        bindHolder(position, holder);

        return convertView;
    }

    private void bindHolder(int position, ViewHolder2 holder) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "30354")) {
            ipChange.ipc$dispatch("30354", new Object[]{this, position, holder});
            return;
        }
        // Out-of-range positions, a missing holder or a null entry leave the cell exactly as it
        // was.
        if (position < 0 || holder == null) {
            return;
        }
        if (position >= mList.size()) {
            return;
        }

        TeleBusinessConfUserObject userEntity = mList.get(position);
        if (null == userEntity) {
            return;
        }
        // needShakeAnimation becomes false only for a user object of an unknown type, in which
        // case the delete icon and shake state are left untouched.
        boolean needShakeAnimation = true;
        boolean isSelf = false;
        // Comparing ordinals is equivalent to comparing the enum constants themselves.
        if (TeleBusinessConfUserObject.ShowType.TailType.ordinal() == userEntity.mShowType.ordinal()) {
            // 添加按钮
            holder.avatarDelete.setVisibility(View.GONE);
            holder.avatarView.stopShake();

            holder.activeState.setVisibility(View.GONE);
            holder.avatarState.setVisibility(View.GONE);
            // The label comes from the text passed to addTail; only the big white mode lets it
            // wrap over several lines.
            if(userEntity.mUserStatus != null && !TextUtils.isEmpty(userEntity.mUserStatus.statusName)) {
                holder.nickname.setVisibility(View.VISIBLE);
                holder.nickname.setText(userEntity.mUserStatus.statusName);
                if(showMode == SHOW_MODE_BIG_WHITE_COLOR) {
                    holder.nickname.setSingleLine(false);
                } else {
                    holder.nickname.setSingleLine(true);
                }
            } else {
                holder.nickname.setVisibility(View.GONE);
            }

            // Clear the avatar before hiding it so a recycled cell does not keep the previous
            // user's picture.
            holder.avatar.setAvatar("", "");
            holder.avatar.setVisibility(View.GONE);

            // Small white mode uses the top add icon, big white mode the backed icon, and both the
            // default and gray modes fall through to the gray icon.
            switch (showMode) {
                case SHOW_MODE_SMALL_WHITE_COLOR: {
                    holder.tailIcon.setImageResource(R.drawable.tele_setting_top_add);
                    break;
                }
                case SHOW_MODE_BIG_WHITE_COLOR: {
                    holder.tailIcon.setImageResource(R.drawable.conf_add_member_bg);
                    break;
                }
                default: {
                    holder.tailIcon.setImageResource(R.drawable.conf_add_member_gray);
                    break;
                }
            }
            holder.tailIcon.setContentDescription(mContext.getString(R.string.conf_guide_add_member));
            holder.tailIcon.setVisibility(View.VISIBLE);

        } else if (TeleBusinessConfUserObject.ShowType.ExtraTailType.ordinal() == userEntity.mShowType.ordinal()) {
            holder.avatarDelete.setVisibility(View.GONE);
            holder.avatarView.stopShake();

            holder.activeState.setVisibility(View.GONE);
            holder.avatarState.setVisibility(View.GONE);
            if(userEntity.mUserStatus != null && !TextUtils.isEmpty(userEntity.mUserStatus.statusName)) {
                holder.nickname.setVisibility(View.VISIBLE);
                holder.nickname.setSingleLine(true);
                holder.nickname.setText(userEntity.mUserStatus.statusName);
            } else {
                holder.nickname.setVisibility(View.GONE);
            }

            holder.avatar.setAvatar("", "");
            holder.avatar.setVisibility(View.GONE);

            switch (showMode) {
                case SHOW_MODE_SMALL_WHITE_COLOR: {
                    holder.tailIcon.setImageResource(R.drawable.tele_setting_top_remove);
                    break;
                }
                case SHOW_MODE_BIG_WHITE_COLOR: {
                    holder.tailIcon.setImageResource(R.drawable.conf_delete_member_bg);
                    break;
                }
                default: {
                    holder.tailIcon.setImageResource(R.drawable.conf_delete_member_gray);
                    break;
                }
            }
            holder.tailIcon.setContentDescription(mContext.getString(R.string.dt_accessibility_conf_remove_members));
            holder.tailIcon.setVisibility(View.VISIBLE);


        } else if (userEntity.mUser != null) {
            if (userEntity.mUser instanceof UserIdentityObject) {
                UserIdentityObject user = (UserIdentityObject) userEntity.mUser;

                // UserIdentityObject has a primitive isActive, so the mask is simply its negation.
                holder.avatar.setShowInactiveMask(!user.isActive);
                holder.avatar.setAvatar(user.nick,user.mediaId);
                holder.avatar.setContentDescription(user.nick);
                holder.avatar.setVisibility(View.VISIBLE);
                holder.tailIcon.setVisibility(View.GONE);

                // Name choice: alias wins over nick when non-empty, and the current user is always
                // shown as the "me" string; for example nick "A" with alias "B" shows "B", unless
                // the uid matches the current one.
                if (TeleBusinessConfUserObject.ShowType.NormalType.ordinal() == userEntity.mShowType.ordinal()) {
                    String mNickname = user.nick;
                    String showNick = mNickname;
                    if (!TextUtils.isEmpty(user.alias)) {
                        showNick = user.alias;
                    }

                    boolean isMe = user.uid == UserEngine.getInstance().getCurrentUid();
                    if (isMe) {
                        showNick = mContext.getString(R.string.conf_txt_me_flag);
                    }

                    holder.nickname.setText(showNick);
                    holder.nickname.setSingleLine(true);
                    holder.nickname.setVisibility(View.VISIBLE);
                    if(avatarStatusShow) {
                        updateExtraStatus(holder, userEntity);
                        updateActiveState(holder, userEntity);
                    }
                } else if (TeleBusinessConfUserObject.ShowType.NormalStatusType.ordinal() == userEntity.mShowType.ordinal()) {
                    holder.activeState.setVisibility(View.GONE);
                    holder.avatarState.setVisibility(View.GONE);
                    // This branch expects mUserStatus to be set, since it is dereferenced without
                    // a check.
                    String statusName = userEntity.mUserStatus.statusName;
                    int showColor = userEntity.mUserStatus.showColor;
                    holder.nickname.setText(statusName);
                    // The colour override is undone in getView when the cell is recycled, using
                    // the saved nicknameColors.
                    holder.nickname.setTextColor(showColor);
                    holder.nickname.setVisibility(View.VISIBLE);
                    holder.nickname.setSingleLine(true);
                } else { // other show types.
                    holder.nickname.setVisibility(View.GONE);
                }

                // isSelf keeps the current user from ever showing the delete control.
                isSelf = user.uid == UserEngine.getInstance().getCurrentUid();
            } else if (userEntity.mUser instanceof UserProfileObject) {
                UserProfileObject user = (UserProfileObject) userEntity.mUser;

                // isActive is a Boolean here; null counts as active, so no mask and no
                // contact-name substitution. The cached contact name is used only once the
                // background lookup has filled contactNames; until then nick is shown.
                String mNickname = user.nick;
                // 移动端的profileObject的isActive是Boolean型
                if (user.isActive != null && !user.isActive) {
                    if (contactNames.containsKey(user.mobile)) {
                        mNickname = contactNames.get(user.mobile);
                    }
                    holder.avatar.setShowInactiveMask(true);
                }
                holder.avatar.setAvatar(mNickname,user.avatarMediaId);
                holder.avatar.setContentDescription(mNickname);
                holder.avatar.setVisibility(View.VISIBLE);
                holder.tailIcon.setVisibility(View.GONE);

                if (TeleBusinessConfUserObject.ShowType.NormalType.ordinal() == userEntity.mShowType.ordinal()) {
                    // The visible label comes from ContactInterface's alias for the profile, not
                    // from the contact-name cache used for the avatar text.
                    String nickname = ContactInterface.getInterfaceImpl().getAlias(user);
                    String showNick = nickname;

                    boolean isMe = user.uid == UserEngine.getInstance().getCurrentUid();
                    if (isMe) {
                        showNick = mContext.getString(R.string.conf_txt_me_flag);
                    }

                    holder.nickname.setText(showNick);
                    holder.nickname.setSingleLine(true);
                    holder.nickname.setVisibility(View.VISIBLE);
                    if(avatarStatusShow) {
                        updateExtraStatus(holder, userEntity);
                        updateActiveState(holder, userEntity);
                    }
                } else if (TeleBusinessConfUserObject.ShowType.NormalStatusType.ordinal() == userEntity.mShowType.ordinal()) {
                    holder.activeState.setVisibility(View.GONE);
                    holder.avatarState.setVisibility(View.GONE);
                    String statusName = userEntity.mUserStatus.statusName;
                    int showColor = userEntity.mUserStatus.showColor;
                    holder.nickname.setText(statusName);
                    holder.nickname.setTextColor(showColor);
                    holder.nickname.setVisibility(View.VISIBLE);
                    holder.nickname.setSingleLine(true);
                } else { // other show types.
                    holder.nickname.setVisibility(View.GONE);
                }

                isSelf = user.uid == UserEngine.getInstance().getCurrentUid();
            } else {
                needShakeAnimation = false;
            }

            // setting extra icon.
            if (needShakeAnimation) {
                if (userEntity.mDeleteState && !isSelf){
                    holder.avatarDelete.setVisibility(View.VISIBLE);
                    holder.avatarView.startShake();
                } else {
                    holder.avatarDelete.setVisibility(View.GONE);
                    holder.avatarView.stopShake();
                }
            }
        }

    }

    /**
     * 加载本地联系人
     */
    private void loadLocalContactNames() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "30420")) {
            ipChange.ipc$dispatch("30420", new Object[]{this});
            return;
        }

        if(mList == null) {
            return;
        }

        // The worker thread iterates this copy, so later changes to mList on the main thread
        // cannot disturb the loop.
        final List<TeleBusinessConfUserObject> snapshot = new ArrayList<>();
        snapshot.addAll(mList);

        // AndTools creates the worker thread under the TAG name; the lookup runs off the UI
        // thread.
        AndTools.createThread(TAG).start(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "30145")) {
                    ipChange.ipc$dispatch("30145", new Object[]{this});
                    return;
                }

                List<String> phontNumberList = new ArrayList<>();
                if (snapshot != null) {
                    for (TeleBusinessConfUserObject item : snapshot) {
                        if (item == null) {
                            continue;
                        }

                        if(item.mUser instanceof UserProfileObject) {
                            UserProfileObject user = (UserProfileObject) item.mUser;
                            if (user == null) {
                                continue;
                            }
                            //移动端的user.isActive是Boolean型
                            if (user.isActive != null && !user.isActive && !TextUtils.isEmpty(user.mobile)) {
                                if (!contactNames.containsKey(user.mobile)) {
                                    phontNumberList.add(user.mobile);
                                }
                            }
                        }
                    }
                }

                // When no number qualifies, the contact query and the refresh are both skipped.
                if (phontNumberList.size() > 0) {
                    // The result is keyed by phone number; entries with an empty key or an empty
                    // name are not cached.
                    HashMap<String, LocalContactObject> checklist = ContactInterface.getInterfaceImpl().getLocalContactFromPhoneNumber(phontNumberList);
                    Set<String> phones = checklist.keySet();

                    if (phones != null) {
                        for (String key : phones) {
                            if (TextUtils.isEmpty(key)) {
                                continue;
                            }

                            LocalContactObject c = checklist.get(key);
                            if (c != null && !TextUtils.isEmpty(c.name)) {
                                contactNames.put(key, c.name);
                            }
                        }
                    }

                    // get local name done.
                    if(contactNames.size() > 0) {
                        MainLooperHandler.instance().post(new Runnable() {
                            private static transient IpChange $ipChange;

                            @Override
                            public void run() {
                                IpChange ipChange = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange, "30122")) {
                                    ipChange.ipc$dispatch("30122", new Object[]{this});
                                    return;
                                }

                                notifyDataSetChanged();
                            }});
                    }
                }
            }
        });
    }

    private void updateActiveState(ViewHolder2 holder, TeleBusinessConfUserObject userEntity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "30466")) {
            ipChange.ipc$dispatch("30466", new Object[]{this, holder, userEntity});
            return;
        }

        // Only the big white mode ever shows this label; all other modes hide it. In the big mode
        // the net result is that the low-version text is visible exactly when mBeLowVersion is
        // true, because the later checks only hide it when mBeLowVersion is false.
        if(showMode == SHOW_MODE_BIG_WHITE_COLOR) {
            if(userEntity.mBeLowVersion) {
                holder.activeState.setVisibility(View.VISIBLE);
                holder.activeState.setText(mContext.getResources().getString(R.string.dt_conf_callselect_user_lowversion_state));
            } else {
                holder.activeState.setVisibility(View.GONE);
            }

            if(userEntity.mBeActive && !userEntity.mBeLowVersion) {
                holder.activeState.setVisibility(View.GONE);
            }

            //已激活且不是低版本 隐藏掉
            if(!userEntity.mBeLowVersion && userEntity.mBeActive) {
                holder.activeState.setVisibility(View.GONE);
            }
        } else {
            holder.activeState.setVisibility(View.GONE);
        }
    }

    private void updateExtraStatus(ViewHolder2 holder, TeleBusinessConfUserObject userEntity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "30524")) {
            ipChange.ipc$dispatch("30524", new Object[]{this, holder, userEntity});
            return;
        }

        // A non-empty extra status is shown as plain text with its background removed, and an
        // empty one hides the label.
        if(!TextUtils.isEmpty(userEntity.mUserExtraStatus)) {
            holder.avatarState.setVisibility(View.VISIBLE);
            holder.avatarState.setText(userEntity.mUserExtraStatus);
            holder.avatarState.setBackgroundDrawable(null);
        } else {
            holder.avatarState.setVisibility(View.GONE);
        }

        // mShowDingCard overrides the text above: for example, status "busy" with the card flag
        // set still ends up hidden.
        if(userEntity.mShowDingCard) {
            holder.avatarState.setVisibility(View.GONE);
        }
    }

    public void addExtraTail(String tail, boolean needRefresh) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "30184")) {
            ipChange.ipc$dispatch("30184", new Object[]{this, tail, needRefresh});
            return;
        }
        // The label is attached only for non-empty text; otherwise mUserStatus stays unset and
        // bindHolder hides the nickname for this entry.
        TeleBusinessConfUserObject add = new TeleBusinessConfUserObject(TeleBusinessConfUserObject.ShowType.ExtraTailType);
        if (!TextUtils.isEmpty(tail)) {
            add.mUserStatus = new TeleBusinessConfUserObject.StatusType();
            add.mUserStatus.statusName = tail;
        }

        // With a null list the new entry is dropped and only the optional refresh happens.
        if (mList != null) {
            mList.add(add);
        }

        // needRefresh lets callers batch several list changes and refresh once.
        if (needRefresh) {
            notifyDataSetChanged();
        }
    }


    public void addTail(String tail, boolean needRefresh) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "30261")) {
            ipChange.ipc$dispatch("30261", new Object[]{this, tail, needRefresh});
            return;
        }
        // Same shape as addExtraTail, but the TailType entry is bound as the add button.
        TeleBusinessConfUserObject add = new TeleBusinessConfUserObject(TeleBusinessConfUserObject.ShowType.TailType);
        if(!TextUtils.isEmpty(tail)) {
            add.mUserStatus = new TeleBusinessConfUserObject.StatusType();
            add.mUserStatus.statusName = tail;
        }
        if (mList != null) {
            mList.add(add);
        }
        if (needRefresh) {
            notifyDataSetChanged();
        }
    }

    public void removeExtraTail(boolean needRefresh) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "30438")) {
            ipChange.ipc$dispatch("30438", new Object[]{this, needRefresh});
            return;
        }

        // Only the last entry is inspected, so the remove entry is dropped only if it is last;
        // after addExtraTail then addTail this call leaves the list unchanged. The list must be
        // non-null and non-empty.
        int lastIndex = mList.size() - 1;
        TeleBusinessConfUserObject userEntity = mList.get(lastIndex);
        if (userEntity.mShowType.ordinal() == TeleBusinessConfUserObject.ShowType.ExtraTailType.ordinal()) {
            mList.remove(lastIndex);
        }

        if (needRefresh) {
            notifyDataSetChanged();
        }
    }


    public void removeTail(boolean needRefresh) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "30458")) {
            ipChange.ipc$dispatch("30458", new Object[]{this, needRefresh});
            return;
        }

        // Same rule as removeExtraTail: only a TailType entry in the last position is removed, and
        // the list must be non-null and non-empty.
        int lastIndex = mList.size() - 1;
        TeleBusinessConfUserObject userEntity = mList.get(lastIndex);
        if (userEntity.mShowType.ordinal() == TeleBusinessConfUserObject.ShowType.TailType.ordinal()) {
            mList.remove(lastIndex);
        }

        if (needRefresh) {
            notifyDataSetChanged();
        }
    }

    /**
     * Child views of one cell, cached in the cell's tag; nicknameColors holds the layout's
     * original text colours for restoring on reuse.
     */
    private class ViewHolder2 {
        AvatarImageView avatar;
        ImageView tailIcon;
        TextView nickname;
        ColorStateList nicknameColors;
        View avatarDelete;
        TeleConfCustomRelativeLayout avatarView;
        TextView activeState;
        TextView avatarState;
    }

    public void stopDelete(boolean needRefresh) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "30584")) {
            ipChange.ipc$dispatch("30584", new Object[]{this, needRefresh});
            return;
        }

        // Clears the flag on every non-null entry; bindHolder then hides the delete icon and stops
        // the shake for each user cell on the next bind.
        if (mList != null) {
            for (TeleBusinessConfUserObject item : mList) {
                if(item == null) continue;
                item.mDeleteState = false;
            }
        }

        if (needRefresh) {
            notifyDataSetChanged();
        }
    }

    public void startDelete(boolean needRefresh) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "30542")) {
            ipChange.ipc$dispatch("30542", new Object[]{this, needRefresh});
            return;
        }

        // Tail entries get the flag too, but bindHolder always hides delete controls for them, and
        // the current user is excluded at bind time.
        if(mList != null) {
            for (TeleBusinessConfUserObject item : mList) {
                if(item == null) continue;
                item.mDeleteState = true;
            }
        }

        if (needRefresh) {
            notifyDataSetChanged();
        }
    }

    public void setAvatarStatusShow(boolean avatarStatusShow) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "30483")) {
            ipChange.ipc$dispatch("30483", new Object[]{this, avatarStatusShow});
            return;
        }
        // No refresh is triggered; the flag is read on the next bind of each cell.
        this.avatarStatusShow = avatarStatusShow;
    }

    /**
     * 设置元素的显示模式
     * @param mode 0~3，超出范围时忽略
     */
    public void setElementShowMode(int mode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "30497")) {
            ipChange.ipc$dispatch("30497", new Object[]{this, mode});
            return;
        }
        // Out-of-range values are ignored and the current mode is kept. No refresh is triggered;
        // bindHolder picks the new icons on the next bind, but already inflated cells keep their
        // old layout.
        if(mode < 0 || mode > 3) {
            return;
        }
        showMode = mode;
    }
}
