/*
 * Search-result row for a Ding message built from one search data row. The message text, shortened
 * around the keyword, becomes the name, and the sender nick plus the send time form the
 * description. Nick and avatar stay unset until requestExtraData fetches the sender's profile,
 * stores them and calls onDataChange. Until then getDesc returns null and the avatar has no media
 * id.
 */
package com.alibaba.android.search.model;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.search.SearchUserIconObject;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.pnf.dex2jar6;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

import unnamed.DataCallback;
import unnamed.DateFormatter;
import unnamed.EllipsisUtils;
import unnamed.EventLogger;
import unnamed.StringUtils2;

public class DingModel extends BaseModel {
    private String mAvatarMediaId;
    private String mContent;
    private String mCreatedAt;
    private String mDingId;
    private String mNick;
    private Long mUid;

    public DingModel(Map<String, String> dataRow, String keyword) {
        setModelType(BaseModel.ModelType.Ding);
        initData(dataRow, keyword);
    }

    /**
     * senderId is parsed with Long.valueOf, so the row needs a numeric value under that key.
     */
    private void initData(Map<String, String> attrs, String keyword) {
        this.mUid = Long.valueOf(attrs.get("senderId"));
        this.mDingId = attrs.get("dingId");
        // msgCreatedAt is preferred over dingCreatedAt; if both are empty, mCreatedAt stays null.
        if (!TextUtils.isEmpty(attrs.get("msgCreatedAt"))) {
            this.mCreatedAt = attrs.get("msgCreatedAt");
        } else if (!TextUtils.isEmpty(attrs.get("dingCreatedAt"))) {
            this.mCreatedAt = attrs.get("dingCreatedAt");
        }
        this.mContent = attrs.get("content");
        // With no text content, the first attachment's fileName is shown, read from
        // dingAttachments as a JSON array. If parsing fails, the raw attachments string is kept
        // and the exception is only printed.
        if (TextUtils.isEmpty(this.mContent)) {
            this.mContent = attrs.get("dingAttachments");
            try {
                JSONArray contentArray = new JSONArray(this.mContent);
                this.mContent = contentArray.getJSONObject(0).optString("fileName", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The text is cut to an excerpt of length 55 around the keyword, then its newlines are
        // removed.
        this.mContent = EllipsisUtils.ellipsize(this.mContent, keyword, 55);
        if (this.mContent != null) {
            this.mContent = this.mContent.replace("\n", "");
        }
    }

    @Override // com.alibaba.android.search.model.BaseModel
    public List<SearchUserIconObject> getAvatar() {
        dex2jar6.check(dex2jar6.isEnabled() ? 1 : 0);
        List<SearchUserIconObject> icons = new ArrayList<>();
        SearchUserIconObject icon = new SearchUserIconObject();
        icon.nick = StringUtils2.normalize(this.mNick);
        icon.mediaId = this.mAvatarMediaId;
        icons.add(icon);
        return icons;
    }

    @Override // com.alibaba.android.search.model.BaseModel
    public String getName() {
        // Null content shows as an empty string.
        return this.mContent == null ? "" : this.mContent;
    }

    @Override // com.alibaba.android.search.model.BaseModel
    public String getDesc(Context context) {
        dex2jar6.check(dex2jar6.isEnabled() ? 1 : 0);
        // Returns null unless both the time and the nick exist, and the nick arrives only after
        // requestExtraData. For nick "Ann" the result is "Ann", three spaces, then the time
        // formatted from the parsed milliseconds value.
        return (TextUtils.isEmpty(this.mCreatedAt) || TextUtils.isEmpty(this.mNick)) ? null : StringUtils2.concat(new String[]{this.mNick, "   ", DateFormatter.formatTime(Long.valueOf(this.mCreatedAt).longValue())});
    }

    @Override // com.alibaba.android.search.model.BaseModel
    public void onClick(Activity context, View view) {
        dex2jar6.check(dex2jar6.isEnabled() ? 1 : 0);
        // A click only records a dingmsg click event.
        EventLogger.log("search_click_type", "type=%s", "dingmsg");
    }

    @Override // com.alibaba.android.search.model.BaseModel
    public void requestExtraData(Activity context) {
        dex2jar6.check(dex2jar6.isEnabled() ? 1 : 0);
        // Profile exceptions are ignored, which leaves nick and avatar unset.
        DataCallback<UserProfileObject> dataCallback = new DataCallback() {
            public final void onProgress(Object o, int n) {
            }

            public final void onException(String src, String msg) {
            }

            public final void onDataReceived(Object data) {
                dex2jar6.check(dex2jar6.isEnabled() ? 1 : 0);
                UserProfileObject userProfile = (UserProfileObject) data;
                if (userProfile != null) {
                    DingModel.this.mNick = userProfile.nick;
                    DingModel.this.mAvatarMediaId = userProfile.avatarMediaId;
                    DingModel.this.onDataChange();
                }
            }
        };
        // With an activity, the callback is routed through the EventButler artifact's newCallback
        // tied to that activity; with null it is used as it is.
        if (context != null) {
            dataCallback = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(dataCallback, DataCallback.class, context);
        }
        ContactInterface.getInstance().getUserProfile(this.mUid.longValue(), dataCallback);
    }

    @Override // com.alibaba.android.search.model.BaseModel
    public String getId() {
        return this.mDingId;
    }
}
