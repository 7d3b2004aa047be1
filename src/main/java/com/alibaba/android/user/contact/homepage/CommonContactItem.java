/*
 * Turns a CommonContactObject into a contact row for the homepage list. The constructor picks the
 * display name (through setName) and a subtitle, and in two cases writes changes back into the
 * wrapped object. getType always reports ItemType.Contact.
 */
package com.alibaba.android.user.contact.homepage;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.model.CommonContactObject;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.user.contact.utils.ContactHelper;

public class CommonContactItem extends Component {

    public CommonContactObject mContact;
    public String mNick;
    public String mSubTitle;

    public CommonContactItem(CommonContactObject contact) {
        this.mContact = contact;
        // With a null contact, mNick, mSubTitle and the name stay null, getAvatar returns "" and
        // getUid returns 0.
        if (this.mContact == null) {
            return;
        }
        // This changes the shared contact object: an org name equal to the nick is cleared, so the
        // same text does not appear as the subtitle.
        if (!StringUtils.isBlank(mContact.orgName) && mContact.orgName.equals(mContact.nick)) {
            mContact.orgName = "";
        }
        this.mNick = mContact.nick;

        // With no org title, friends and contacts without a local name show the alias over
        // orgName. Non-friends with a local name show their alias, or else the local name, over
        // the mobile number, and that name is written back into contact.nick.
        if (TextUtils.isEmpty(mContact.orgTitle)) {
            if (mContact.isFriend) {
                setName(ContactHelper.getAlias(mContact));
                mSubTitle = mContact.orgName;
            } else {
                if (mContact.localContactName != null) {
                    String localContactName = TextUtils.isEmpty(mContact.alias) ? mContact.localContactName
                        : mContact.alias;
                    this.mNick = localContactName;
                    setName(localContactName);
                    mSubTitle = mContact.mobile;
                    mContact.nick = mNick;
                } else {
                    setName(ContactHelper.getAlias(mContact));
                    mSubTitle = mContact.orgName;
                }
            }
        } else {
            String orgContactName = mContact.orgUserName;
            // Joins the two names, for example orgUserName "Sam" and orgNickName "S" give
            // "Sam(S)". A blank orgUserName falls back to the alias.
            if (!StringUtils.isBlank(orgContactName) && !StringUtils.isBlank(mContact.orgNickName)) {
                orgContactName += "(" + mContact.orgNickName + ")";
            }
            setName(StringUtils.isBlank(orgContactName) ? ContactHelper.getAlias(mContact) : orgContactName);
            mSubTitle = mContact.orgTitle;
        }
    }

    public String getAlias() {
        return ContactHelper.getAlias(mContact);
    }

    public String getAvatar() {
        return mContact == null ? "" : mContact.avatarMediaId;
    }

    @Override
    public int getType() {
        return ItemType.Contact.getValue();
    }

    public long getUid() {
        return mContact == null ? 0 : mContact.uid;
    }
}
