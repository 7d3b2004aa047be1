/*
 * Binds one friend profile to a list row: a section letter shown when the row starts a new letter
 * group, an in-group divider, avatar, alias and optional labels parsed from the profile's
 * extension JSON. Clicks either open the user's profile, when the choose type is 2, or hand the
 * identity to OrgPersonChooseControl for single selection. The header and divider depend on the
 * neighbouring models preModel and lastModel supplied by the base class.
 */
package com.alibaba.android.user.contact.organization.friendcontact;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.user.R;
import com.alibaba.android.user.contact.organization.base.BaseContactViewHolder;
import com.alibaba.android.user.contact.organization.impl.OrgPersonChooseControl;
import com.alibaba.android.user.contact.organization.impl.UserNavigatorImpl;
import com.alibaba.android.user.contact.utils.ContactHelper;
import com.alibaba.android.user.utils.UserLogUtil;
import com.alibaba.android.user.utils.UserTraceUtil;
import com.alibaba.android.user.widget.UserLabelView;
import com.calteno.open.foundation.utils.text.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 好友列表项 ViewHolder
 *
 */
public class FriendViewHolder extends BaseContactViewHolder<UserProfileObject> {

    TextView letterView;
    AvatarImageView avatarView;
    TextView nickView;
    View dividerView;
    CheckBox checkBox;
    UserLabelView labelView;

    public FriendViewHolder(Activity activity) {
        super(activity);
    }

    @Override
    public Class getControlClass() {
        return OrgPersonChooseControl.class;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_friends;
    }

    @Override
    public void initChildView(View view) {
        letterView = (TextView) view.findViewById(R.id.tv_letter);
        nickView = (TextView) view.findViewById(R.id.tv_friend_nick);
        dividerView = view.findViewById(R.id.divider_line);
        avatarView = (AvatarImageView) view.findViewById(R.id.tv_avatar);
        checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        labelView = (UserLabelView) view.findViewById(R.id.user_labels);
    }

    @Override
    public void onViewClick(final UserProfileObject model, int position) {
        // In choose mode, disabled identities and identities already requested for selection
        // ignore the click; any other choose type than 2 selects the tapped friend.
        if (mChooseType != 2) {

            UserIdentityObject identity = UserIdentityObject.getUserIdentityObject(model);
            if (mChooseControl.isDisable(identity)) {
                return;
            }
            if (mChooseControl.isRequestSelect(identity)) {
                return;
            }
            mChooseControl.onSingleChoose(identity);

        } else {
            UserNavigatorImpl navigator = new UserNavigatorImpl(mActivity);
            navigator.navToUserProfile(model.uid);
        }

    }

    @Override
    public void handlerViewHolder(UserProfileObject model, int position, ViewGroup parent) {
        // Row 0 always shows its letter; later rows hide it when StringUtils.getAlpha gives the
        // same character for this alias pinyin and the previous row's, so only the first row of
        // each group shows a header.
        if (position > 0) {
            if (StringUtils.getAlpha(ContactHelper.getAliasPinyin(preModel), '#') ==
                    StringUtils.getAlpha(ContactHelper.getAliasPinyin(model), '#')) {
                letterView.setVisibility(View.GONE);
            } else {
                letterView.setVisibility(View.VISIBLE);
                letterView.setText(String.valueOf(StringUtils.getAlpha(ContactHelper.getAliasPinyin(model), '#')));
            }
        } else {
            letterView.setVisibility(View.VISIBLE);
            letterView.setText(String.valueOf(StringUtils.getAlpha(ContactHelper.getAliasPinyin(model), '#')));
        }


        // The divider shows only when lastModel exists and falls in the same letter group; with a
        // null lastModel it is hidden.
        if (lastModel != null) {
            if (StringUtils.getAlpha(ContactHelper.getAliasPinyin(lastModel), '#') ==
                    StringUtils.getAlpha(ContactHelper.getAliasPinyin(model), '#')) {
                dividerView.setVisibility(View.VISIBLE);
            } else {
                dividerView.setVisibility(View.GONE);
            }
        } else {
            dividerView.setVisibility(View.GONE);
        }

        // The avatar fallback is built from the nick, while the row text shows the alias.
        avatarView.setAvatar(StringUtils.getDefaultAvatarAlt(model.nick), model.avatarMediaId, (AbsListView) parent);
        // A null nick blanks the name even when an alias could be computed.
        if (model.nick == null) {
            nickView.setText("");
        } else {
            nickView.setText(ContactHelper.getAlias(model));
        }

        // Label view and name width are reset before each bind, so a reused row that showed labels
        // earlier does not keep them.
        labelView.setVisibility(View.GONE);
        nickView.setMaxWidth(Integer.MAX_VALUE);
        nickView.setSingleLine(true);
        nickView.setEllipsize(TextUtils.TruncateAt.END);
        if (!TextUtils.isEmpty(model.extension)) {
            try {
                JSONObject jo = new JSONObject(model.extension);
                JSONArray labels = jo.optJSONArray("label");
                // The name is narrowed to leave room for labels: one label limits it to a third of
                // the screen width, more labels to a quarter, e.g. 360 or 270 pixels on a
                // 1080-pixel screen.
                if (labels != null && labels.length() != 0) {
                    if (labels.length() == 1) {
                        nickView.setMaxWidth(AndTools.getScreenWidth(mActivity) / 3);
                    } else {
                        nickView.setMaxWidth(AndTools.getScreenWidth(mActivity) / 4);
                    }
                    labelView.setVisibility(View.VISIBLE);
                    nickView.setSingleLine(true);
                    nickView.setEllipsize(TextUtils.TruncateAt.END);
                }
                // setLabels receives the whole JSON object whenever it parses, even if it has no
                // label array.
                labelView.setLabels(jo);
            } catch (Exception e) {
                UserLogUtil.e(e.toString());
                UserTraceUtil.traceContact("FriendViewHolder", StringUtil.merge(
                        "labels json parse exception, exception=",
                        e.toString(), "extension=", model.extension));
            }
        }
    }
}
