/*
 * Implements the single-chat settings screen variant that hides the bottom bar and opens a web
 * profile page for the chat peer. A profile click logs a statistics event, then calls
 * openMemberProfile with the peer id of the parent's conversation. openMemberProfile builds a URL
 * from three parts: the corp ids of the current user's organisations, an encoded form of the uid,
 * and a host chosen by the environment type. It then hands the URL to the common web view.
 */
package com.alibaba.android.dingtalkim.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.pnf.dex2jar6;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.BuyerIdEncoder;
import unnamed.CallbackFactory;
import unnamed.CorpIdHelper;

public class TaoSingleChatConversationSettingActivity extends SingleChatConversationSettingActivity
{


    /**
     * After the parent's hide step, this also forces bottomView to GONE.
     */
    @Override
    protected final void hideBottomBar()
    {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        super.hideBottomBar();
        bottomView.setVisibility(View.GONE);
    }

    /**
     * The click is recorded under a fixed statistics key before the profile opens, and the peer id
     * comes from the conversation held by the parent class.
     */
    @Override
    protected final void onProfileClicked()
    {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        CallbackFactory.getStatistics().ctrlClicked("retail_im_msglist_detail_set_profile");
        openMemberProfile(this, conversationModel.mConversation.getPeerId());
    }

    /**
     * Does nothing when no current user profile is available, so callers get no feedback in that
     * case.
     */
    public static void openMemberProfile(Context context, long uid) {
        UserProfileObject user = ContactInterface.getInterfaceImpl().getCurrentUserProfile();
        if (user != null) {
            List<Long> ids = user.orgIdList;
            List<String> corpIds = new ArrayList<>();
            // Each org id is turned into a corp id, and null ids and empty corp ids are skipped,
            // so corpIds can end up empty.
            if (ids != null && ids.size() > 0) {
                for (Long orgId : ids) {
                    if (orgId != null) {
                        String corp = CorpIdHelper.getCorpId(orgId);
                        if (!TextUtils.isEmpty(corp)) {
                            corpIds.add(corp);
                        }
                    }
                }
            }
            String corpId = null;
            // The corp ids are joined with ", ". For example, [c1, c2] prints as "[c1, c2]", and
            // cutting the first and last characters leaves "c1, c2". With no corp ids, corpId
            // stays null.
            if (corpIds.size() > 0) {
                corpId = Arrays.toString(corpIds.toArray());
                corpId = corpId.substring(1, corpId.length() - 1);
            }
            // pick the host for the current environment
            String url = "https://member.example/memberProfile";
            // ENV_PRE selects the pre host and env type 0 the daily host; any other value keeps
            // the default host.
            if (ContactInterface.getInterfaceImpl().getEnvType() == ContactInterface.ENV_PRE) {
                url = "https://pre-member.example/memberProfile";
            } else if (ContactInterface.getInterfaceImpl().getEnvType() == 0) {
                url = "http://member.daily.example/memberProfile";
            }
            Uri uri = Uri.parse(url);
            // buyerId carries the encoded uid, not the raw number, and dd_func_wk is always
            // "true".
            uri = uri.buildUpon()
                    .appendQueryParameter("corpId", corpId)
                    .appendQueryParameter("buyerId", BuyerIdEncoder.encode(uid))
                    .appendQueryParameter("dd_func_wk", "true")
                    .build();
            // The finished URL is passed to the web view under the key "url", with
            // FLAG_ACTIVITY_NEW_TASK as the flag argument.
            Bundle bundle = new Bundle();
            bundle.putString("url", uri.toString());
            LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(context, bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }
}
