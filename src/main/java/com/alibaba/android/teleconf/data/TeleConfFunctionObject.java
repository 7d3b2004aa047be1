/*
 * Wraps a call-management card model with an organisation id and name. It classifies the card as
 * an ad card or an info card, and stores it in JSON with the keys org_id, org_name and org_card,
 * where the card is held as a nested JSON string. It replaces media ids in the card with HTTP URLs
 * while preloading the images, and opens a card's jump link. Red-dot decisions combine one
 * process-wide policy set through setRedPolicy with whether the dot's key is already stored in
 * preferences.
 */
package com.alibaba.android.teleconf.data;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.teleconf.sdk.idl.model.CallManageCardBottomModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallManageCardMiddleDetailModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallManageCardModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallManageCardTopModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallManageJumpModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallManageRedPolicyTypeEnum;
import com.alibaba.android.teleconf.sdk.idl.model.CallManageReddotModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallManageSuffixModel;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;
import com.pnf.dex2jar6;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppContextHolder;
import unnamed.ImagePreloader;
import unnamed.PrefUtils;
import unnamed.StatsHelper;
import unnamed.StringHelper;
import unnamed.UrlRouter;

public final class TeleConfFunctionObject {
    /**
     * Shared by every instance. Until setRedPolicy sets TYPE_SHOW_ALL, no red dot is shown.
     */
    private static CallManageRedPolicyTypeEnum redPolicy = CallManageRedPolicyTypeEnum.TYPE_SHOW_NONE;
    public CallManageCardModel cardModel;
    /**
     * Stays null when the card is null, or when the middle model has an empty, non-null details
     * list and no mediaId.
     */
    public ItemType itemType;
    public long orgId;
    public String orgName;

    public enum ItemType {
        ItemUnknown,
        ItemAdCard,
        ItemInfoCard
    }

    public TeleConfFunctionObject(CallManageCardModel callManageCardModel) {
        this.cardModel = callManageCardModel;
        updateItemType(this.cardModel);
    }

    /**
     * The checks run in order: no middle model gives an info card, and null details with an empty
     * mediaId gives an info card. Any non-empty mediaId gives an ad card, even when details are
     * present. Otherwise a non-empty details list gives an info card, and an empty list leaves
     * itemType unchanged.
     */
    private void updateItemType(CallManageCardModel callManageCardModel) {
        if (callManageCardModel != null) {
            if (callManageCardModel.middleModel == null || (callManageCardModel.middleModel.details == null && TextUtils.isEmpty(callManageCardModel.middleModel.mediaId))) {
                this.itemType = ItemType.ItemInfoCard;
            } else if (!TextUtils.isEmpty(callManageCardModel.middleModel.mediaId)) {
                this.itemType = ItemType.ItemAdCard;
            } else if (callManageCardModel.middleModel.details != null && !callManageCardModel.middleModel.details.isEmpty()) {
                this.itemType = ItemType.ItemInfoCard;
            }
        }
    }

    /**
     * Rebuilds the object written by toJsonString. org_card is read as a string because it was
     * written as the card's own JSON text. A missing org_id gives 0 and a missing org_name gives
     * "". A null or empty input leaves every field at its default. A JSONException keeps whatever
     * fields were set before it was thrown.
     */
    public TeleConfFunctionObject(String str) {
        if (!TextUtils.isEmpty(str)) {
            try {
                JSONObject jsonObject = new JSONObject(str);
                this.orgId = jsonObject.optLong("org_id");
                this.orgName = jsonObject.optString("org_name");
                this.cardModel = new CallManageCardModel().fromJsonStr(jsonObject.optString("org_card"));
                updateItemType(this.cardModel);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null if building the JSON fails. org_card is left out when there is no card, and a
     * null orgName drops its key, since JSONObject.put with a null value removes the mapping.
     */
    public final String toJsonString() {
        dex2jar6.report(dex2jar6.isEnabled() ? 1 : 0);
        String json;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("org_id", this.orgId);
            jsonObject.put("org_name", this.orgName);
            if (this.cardModel != null) {
                jsonObject.put("org_card", this.cardModel.toJsonStr());
            }
            json = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            json = null;
        }
        return json;
    }

    /**
     * Returns null for an empty id or an id that cannot be converted. An image is preloaded only
     * when it has not been preloaded already, so repeated resolving does not fetch it twice.
     */
    private static String resolveMediaUrl(String mediaId) {
        String mediaUrl = null;
        if (!TextUtils.isEmpty(mediaId)) {
            try {
                mediaUrl = MediaIdManager.transferToHttpUrl(mediaId);
            } catch (MediaIdEncodingException e) {
                // an undecodable media id leaves the url empty
            }
            if (!TextUtils.isEmpty(mediaUrl) && !ImagePreloader.getInstance().isPreloaded(mediaUrl)) {
                ImagePreloader.getInstance().preload(mediaUrl, null);
            }
        }
        return mediaUrl;
    }

    /**
     * Overwrites the card's media id fields in place. Afterwards they hold URLs, or null where
     * resolving failed.
     */
    public final void resolveMediaIds() {
        dex2jar6.report(dex2jar6.isEnabled() ? 1 : 0);
        if (this.cardModel != null) {
            if (this.cardModel.topModel != null) {
                // An empty top icon becomes null here, because resolveMediaUrl returns null for
                // empty input.
                this.cardModel.topModel.icon = resolveMediaUrl(this.cardModel.topModel.icon);
            }
            if (this.cardModel.middleModel != null) {
                this.cardModel.middleModel.mediaId = resolveMediaUrl(this.cardModel.middleModel.mediaId);
                List<CallManageCardMiddleDetailModel> list = this.cardModel.middleModel.details;
                if (list != null && !list.isEmpty()) {
                    for (CallManageCardMiddleDetailModel callManageCardMiddleDetailModel : list) {
                        if (callManageCardMiddleDetailModel != null && callManageCardMiddleDetailModel.remarks != null && callManageCardMiddleDetailModel.remarks.suffixContent != null) {
                            CallManageSuffixModel callManageSuffixModel = callManageCardMiddleDetailModel.remarks.suffixContent;
                            // Suffix icons are resolved only when non-empty, so an empty suffix id
                            // keeps its value instead of turning into null.
                            if (!TextUtils.isEmpty(callManageSuffixModel.iconMediaId)) {
                                callManageSuffixModel.iconMediaId = resolveMediaUrl(callManageSuffixModel.iconMediaId);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing unless jumpUrl is non-empty. nextJumpUrl is appended with no separator, so
     * "a?next=" plus "b" gives "a?next=b".
     */
    public static void jump(Activity activity, CallManageJumpModel callManageJumpModel) {
        if (callManageJumpModel != null && !TextUtils.isEmpty(callManageJumpModel.jumpUrl)) {
            String destUrl = callManageJumpModel.jumpUrl;
            if (!TextUtils.isEmpty(callManageJumpModel.nextJumpUrl)) {
                destUrl = StringHelper.concat(callManageJumpModel.jumpUrl, callManageJumpModel.nextJumpUrl);
            }
            Uri uri = Uri.parse(destUrl);
            if (uri != null) {
                String scheme = uri.getScheme();
                // Only the trimmed scheme "dingtalk" goes through the Navigator. Every other
                // scheme, including none, goes to UrlRouter with the calling activity.
                if (!TextUtils.isEmpty(scheme) && TextUtils.equals("dingtalk", scheme.trim())) {
                    ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(AppContextHolder.getInstance().getContext()).to(destUrl.trim(), new IntentRewriter() {
                        @Override // com.alibaba.doraemon.navigator.IntentRewriter
                        public final Intent onIntentRewrite(Intent intent) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            return intent;
                        }
                    });
                } else {
                    UrlRouter.getInstance().open(activity, destUrl, null);
                }
                // The click is recorded after navigation is started, and only when a tag is set.
                if (!TextUtils.isEmpty(callManageJumpModel.tag)) {
                    StatsHelper.getInstance().ctrlClicked(null, callManageJumpModel.tag, null);
                }
            }
        }
    }

    public static void setRedPolicy(CallManageRedPolicyTypeEnum callManageRedPolicyTypeEnum) {
        redPolicy = callManageRedPolicyTypeEnum;
    }

    /**
     * Every condition must hold: a model, the TYPE_SHOW_ALL policy, showReddot explicitly true,
     * and a non-empty reddotKey.
     */
    public static boolean shouldShowReddot(CallManageReddotModel callManageReddotModel) {
        return callManageReddotModel != null && redPolicy == CallManageRedPolicyTypeEnum.TYPE_SHOW_ALL && callManageReddotModel.showReddot != null && callManageReddotModel.showReddot.booleanValue() && !TextUtils.isEmpty(callManageReddotModel.reddotKey);
    }

    public static boolean shouldShowTopReddot(CallManageCardTopModel callManageCardTopModel) {
        // The dot shows only while its key is absent from preferences, so storing the key hides it
        // for good.
        return (callManageCardTopModel == null || callManageCardTopModel.btnModel == null || !shouldShowReddot(callManageCardTopModel.btnModel.reddotModel) || PrefUtils.hasKey(AppContextHolder.getInstance().getContext(), callManageCardTopModel.btnModel.reddotModel.reddotKey)) ? false : true;
    }

    public static boolean shouldShowBottomReddot(CallManageCardBottomModel callManageCardBottomModel) {
        return (callManageCardBottomModel == null || !shouldShowReddot(callManageCardBottomModel.reddotModel) || PrefUtils.hasKey(AppContextHolder.getInstance().getContext(), callManageCardBottomModel.reddotModel.reddotKey)) ? false : true;
    }
}
