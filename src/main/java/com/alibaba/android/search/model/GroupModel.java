/*
 * Wraps one group conversation as a search result, reading its fields either from a string map
 * with cid, title, tag and memberCount keys or from a Conversation object. Most readers try the
 * map first. getName highlights the title against the search keyword, cuts long titles to a window
 * around the highlighted match via getRealKey and subStringName, then appends the member count.
 * onClick logs the click and opens the join page for public groups. For other groups it hands the
 * fetched conversation to a choose flow or opens the chat, then records the group in the
 * recommendation cache.
 */
package com.alibaba.android.search.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkbase.utils.ActivityLogicInjecter;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.HighlightUtil;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.search.R;
import com.alibaba.android.search.SearchUserIconObject;
import com.alibaba.android.search.activity.BaseSearchActivity;
import com.alibaba.android.search.log.SearchLogManager;
import com.alibaba.android.search.log.param.SearchContentType;
import com.alibaba.android.search.model.idl.objects.GroupIntimacyPushObject;
import com.alibaba.android.search.recommend.syn.cache.RecommendCache;
import com.alibaba.android.search.utils.SearchUtils;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 搜索群组的数据对象
 *
 */
public class GroupModel extends BaseModel {

    /**
     * Source of every displayed value; cid, tag and click data read its mConversationMap first and
     * fall back to mConversation, while member count and description prefer the conversation.
     */
    protected DingtalkConversation mDingtalkConversation;
    /**
     * When true, a click opens the join-group page instead of the chat and returns before the
     * recommend-cache record.
     */
    protected boolean mPublicGroup;
    /**
     * Number of visible characters subStringName keeps around the keyword, keyword included, when
     * cutting a long highlighted title.
     */
    private static final int maxLength = 12;
    /**
     * Titles no longer than this, counted with their highlight tags, are shown uncut.
     */
    private static final int maxTotalLength = 23;
    private static final String mOmit = "...";
    private static final String mRedStartTag = "<red>";
    private static final String mRedLastTag = "</red>";

    public GroupModel(DingtalkConversation dingtalkConversation) {
        this(dingtalkConversation, false);
    }

    /**
     * Public groups get their own model type; choose mode 2 is used either way.
     */
    public GroupModel(DingtalkConversation dingtalkConversation, boolean publicGroup) {
        this.mDingtalkConversation = dingtalkConversation;
        this.mPublicGroup = publicGroup;
        setModelType(publicGroup ? ModelType.PublicGroup : ModelType.Group);
        setChooseMode(2);
    }

    /**
     * The type is taken as given rather than derived from publicGroup, and only GroupChooseMulti
     * gets choose mode 0 while every other type gets 2.
     */
    public GroupModel(DingtalkConversation dingtalkConversation, boolean publicGroup, ModelType modelType) {
        this.mDingtalkConversation = dingtalkConversation;
        setModelType(modelType);
        mPublicGroup = publicGroup;
        if (modelType == ModelType.GroupChooseMulti) {
            setChooseMode(0);
        } else {
            setChooseMode(2);
        }
    }

    /**
     * Reports the click with the group content type, this result's click position and its module
     * position.
     */
    private void markLog() {
        SearchLogManager.getInstance().clickModeEvent(SearchContentType.GROUP.getType(),
                getClickLogPosition(), null, getMoudlePos());
    }

    @Override
    public List<SearchUserIconObject> getAvatar() {
        return SearchUtils.getConversationAvatar(mDingtalkConversation);
    }

    @Override
    public void fillAvatarRightBottomIconRes(AvatarImageView avatarImageView) {
        // Without a map or a conversation there is no tag to read, so the avatar is left
        // untouched.
        if (mDingtalkConversation == null || (mDingtalkConversation.mConversationMap == null && mDingtalkConversation.mConversation == null)) {
            return;
        }
        final int tag;
        // A map tag is parsed from its string, with an empty value meaning -1; otherwise the
        // conversation's tag is narrowed to int.
        if (mDingtalkConversation.mConversationMap != null) {
            tag = TextUtils.isEmpty(mDingtalkConversation.mConversationMap.get("tag")) ?
                    -1 : ConvertVoUtil.convertInteger(Integer.valueOf(mDingtalkConversation.mConversationMap.get("tag")));
        } else {
            tag = mDingtalkConversation.mConversation == null ? -1 : (int) mDingtalkConversation.mConversation.tag();
        }
        IMInterface.getInterfaceImpl().fillConversationAvatarIcons(tag, mDingtalkConversation.mExtension, avatarImageView);
    }

    @Override
    public void onClick(final Activity activity, View view) {
        // Logging and the notification cancel come before any branch, so public-group clicks are
        // counted too.
        markLog();
        MainModuleInterface.getInterfaceImpl().cancelNotification();
        if (mPublicGroup) {
            //开放群直接跳转到加入群界面
            IMInterface.getInterfaceImpl().nav2JoinGroupPageByCid(activity, String.valueOf(mDingtalkConversation.mConversation.conversationId()));
            return;
        } else {
            String cid = "";
            final String title;
            final int tag;
            // cid and title come from the map when present, else from the conversation; with
            // neither, both stay empty and the tag is -1.
            if (mDingtalkConversation.mConversationMap != null) {
                cid = mDingtalkConversation.mConversationMap.get("cid");
                title = mDingtalkConversation.mConversationMap.get("title");
                tag = TextUtils.isEmpty(mDingtalkConversation.mConversationMap.get("tag")) ?
                        -1 : ConvertVoUtil.convertInteger(Integer.valueOf(mDingtalkConversation.mConversationMap.get("tag")));
            } else if (mDingtalkConversation.mConversation != null) {
                cid = mDingtalkConversation.mConversation.conversationId();
                title = mDingtalkConversation.mConversation.title();
                tag = (int) mDingtalkConversation.mConversation.tag();
            } else {
                title = "";
                tag = -1;
            }
            // Asks the home screen to switch to the conversation tab, sent before either the
            // choose flow or the chat opens.
            Intent broadIntent = new Intent("com.workapp.HOMETAB_CLICKED");
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(activity);
            broadIntent.putExtra("tabID", R.id.tab_conversation);
            localBroadcastManager.sendBroadcast(broadIntent);
            // In choose mode 1 the full Conversation is fetched by cid asynchronously instead of
            // opening the chat; realTitle is computed up front because the callback can only
            // capture an effectively final value.
            if (getChooseMode() == 1) {
                final String realTitle = HighlightUtil.getRealString(title);
                IMEngine.getIMService(ConversationService.class).getConversation(new Callback<Conversation>() {
                    @Override
                    public void onSuccess(Conversation conversation) {
                        if (conversation != null) {
                            // A search activity whose serializable choose callback is an
                            // ActivityLogicInjecter receives the conversation directly, and the
                            // broadcast below is skipped.
                            if (activity instanceof BaseSearchActivity) {
                                Serializable mChooseCallback = ((BaseSearchActivity) activity).getSerializableChooseCallback();
                                if (mChooseCallback != null && mChooseCallback instanceof ActivityLogicInjecter) {
                                    Intent intent = new Intent("choose_enterprise_group_conversation");
                                    intent.putExtra("conversation", conversation);
                                    ((ActivityLogicInjecter) mChooseCallback).doLogic(activity, intent);
                                    return;
                                }
                            }
                            // Otherwise the choice goes out as a local broadcast carrying the
                            // conversation and the converted title.
                            Intent intent = new Intent("action_choose_group_conversation");
                            intent.putExtra("conversation", conversation);
                            intent.putExtra("title", realTitle);
                            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                        }
                    }

                    // Fetch failures and progress are ignored, so a failed lookup delivers no
                    // result and leaves the screen as it was.
                    @Override
                    public void onException(String s, String s1) {

                    }

                    @Override
                    public void onProgress(Conversation conversation, int i) {

                    }
                }, cid);
            } else {
                // Normal mode opens the chat and marks the navigation as coming from search
                // results.
                Bundle bundle = new Bundle();
                bundle.putString("im_navigator_from", "search_result");
                IMInterface.getInterfaceImpl().navToConversationPage(activity, cid, bundle, true);
            }
        }
        // 将点击的群记录到推荐缓存
        RecommendCache.getInstance().addGroup(GroupIntimacyPushObject.fromCid(getCid(), 1));
    }

    @Override
    public String getName() {
        // The title is highlighted against the keyword and cut around the highlighted span before
        // the member count is added, so the count is never trimmed away.
        String name = SearchUtils.highlightAbstract(SearchUtils.getConversationTitle(mDingtalkConversation), getKeyword());
        String realKey = getRealKey(name);
        name = subStringName(name, realKey);
        // Where members are hidden the count suffix is left off.
        if (IMInterface.getInterfaceImpl().hideConversationMembers(mDingtalkConversation)) {
            return getFinalName(name);
        } else {
            int totalMember = 0;
            // A positive totalMembers from the conversation wins; otherwise the map's memberCount
            // is parsed, and 0 is shown when neither gives a value.
            if (mDingtalkConversation.mConversation != null && mDingtalkConversation.mConversation.totalMembers() > 0) {
                totalMember = mDingtalkConversation.mConversation.totalMembers();
            } else if (mDingtalkConversation.mConversationMap != null) {
                String memberCnt = mDingtalkConversation.mConversationMap.get("memberCount");
                if (!TextUtils.isEmpty(memberCnt)) {
                    totalMember = ConvertVoUtil.toInteger(memberCnt);
                }
            }
            // An empty title gets no suffix; a title "Team" with 8 members becomes "Team(8)".
            return !TextUtils.isEmpty(name) ? getFinalName(StringUtils.getAppendString(name, "(", String.valueOf(totalMember), ")"))
                    : getFinalName(name);
        }
    }

    private String getFinalName(String name) {
        return name;
    }

    /**
     * Keeps the tagged keyword plus up to maxLength minus the keyword length visible characters,
     * taken alternately from before and after it. For example, "abcdefghij<red>xy</red>klmnopqrst"
     * is 33 long, and key "xy" leaves a budget of 10. Five steps each side give
     * "...fghij<red>xy</red>klmno...".
     */
    public String subStringName(String name, String realKey) {
        //传入的参数，实际上是已经加了<red>标记
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(realKey) || !name.contains(mRedStartTag) || !name.contains(mRedLastTag)) { //异常情况,直接return吧
            return name;
        }
        // The threshold counts tag characters too: one highlighted span adds 11, so a 12-character
        // title with a highlight is exactly 23 and stays whole.
        if (name.length() <= maxTotalLength) {//长度太少时
            return name;
        }
        String key = mRedStartTag + realKey + mRedLastTag;
        int startPos = name.indexOf(key);
        if (startPos < 0) { //异常情况 ,没有查到,直接return吧
            return name;
        }
        StringBuilder result = new StringBuilder();
        // startOffset: 关键词前面剩余的字符数; endOffset: 向后扩展的字符数
        int startOffset = startPos, endOffset = 0, subLength = maxLength - realKey.length();
        int orgStartPost = startPos, orgEndPos = startPos + key.length(); //startPos到endPos之间是带标记的key
        // A keyword of 12 or more characters leaves no budget, so only the tagged keyword is
        // returned, without ellipses.
        if (realKey.length() < maxLength) {
            int orgLength = name.length();
            // remainBack is the number of characters after the closing tag not yet taken.
            int remainBack = orgLength - orgStartPost - key.length();
            // 前后交替扩展，直到凑满maxLength个字符
            while (subLength > 0 && (startOffset != 0 || remainBack != 0)) {
                if (startOffset > 0 && subLength > 0) {
                    startOffset--;
                    startPos--;
                    subLength--;
                }
                if (remainBack > 0 && subLength > 0) {
                    remainBack--;
                    endOffset++;
                    subLength--;
                }
            }
            // The window runs from the moved start through the closing tag plus endOffset
            // characters after it.
            name = name.substring(startPos, orgEndPos + endOffset);
            // Ellipses mark only the sides that still have characters left outside the window.
            String startString = startOffset > 0 ? mOmit : "";
            String endString = remainBack > 0 ? mOmit : "";
            result.append(startString).append(name).append(endString);
            return result.toString();
        } else {
            return key;
        }
    }

    @Override
    public String getCid() {
        String cid;
        // The map's cid takes priority; with no map and no conversation the cid is empty.
        if (mDingtalkConversation.mConversationMap != null) {
            cid = mDingtalkConversation.mConversationMap.get("cid");
        } else {
            cid = mDingtalkConversation.mConversation != null ? mDingtalkConversation.mConversation.conversationId() : "";
        }
        return cid;
    }

    @Override
    public String getId() {
        // Falls back to the base id when no cid exists.
        String cid = getCid();
        if (!TextUtils.isEmpty(cid)) {
            return cid;
        }
        return super.getId();
    }

    /**
     * Returns the text from the first opening tag to the last closing tag, where 5 is the length
     * of <red>. With several highlighted spans the result holds the inner tags, and wrapping it
     * again in subStringName reproduces that whole stretch of the name, so the lookup still
     * matches.
     */
    public String getRealKey(String name) {
        if (TextUtils.isEmpty(name) || !name.contains(mRedStartTag) || !name.contains(mRedLastTag)) {
            return "";
        }
        return name.substring(name.indexOf(mRedStartTag) + 5, name.lastIndexOf(mRedLastTag));
    }

    @Override
    public int getNameIconRes() {
        // 0 means no icon when neither data source exists.
        if ((mDingtalkConversation == null || (mDingtalkConversation.mConversationMap == null && mDingtalkConversation.mConversation == null))) {
            return 0;
        }
        return IMInterface.getInterfaceImpl().getConversationDescIconResNoEncrypt(getTag(), mDingtalkConversation.mExtension);
    }

    @Nullable
    public Conversation getConversation() {
        if (mDingtalkConversation == null) {
            return null;
        }
        return mDingtalkConversation.mConversation;
    }

    public DingtalkConversation getDingtalkConversation() {
        return mDingtalkConversation;
    }

    @Override
    public String getDesc(Context context) {
        // The description is the extension's hitField value highlighted against the keyword;
        // results that carry only the map have no description.
        if (mDingtalkConversation != null && mDingtalkConversation.mConversation != null && mDingtalkConversation.mConversation.extension() != null) {
            return SearchUtils.highlightHitField(mDingtalkConversation.mConversation.extension().get("hitField"), getKeyword());
        }
        return null;
    }

    public int getTag() {
        int tagId = -1;
        // Same tag rule as fillAvatarRightBottomIconRes and isEnterprise, giving -1 when no tag is
        // available.
        if (mDingtalkConversation.mConversationMap != null) {
            tagId = TextUtils.isEmpty(mDingtalkConversation.mConversationMap.get("tag")) ?
                    -1 : ConvertVoUtil.convertInteger(Integer.valueOf(mDingtalkConversation.mConversationMap.get("tag")));
        } else {
            tagId = mDingtalkConversation.mConversation == null ? -1 : (int) mDingtalkConversation.mConversation.tag();
        }
        return tagId;
    }

    @Override
    public boolean isEnterprise() {
        if (mDingtalkConversation == null || (mDingtalkConversation.mConversationMap == null && mDingtalkConversation.mConversation == null)) {
            return false;
        }
        int tag;
        if (mDingtalkConversation.mConversationMap != null) {
            tag = TextUtils.isEmpty(mDingtalkConversation.mConversationMap.get("tag")) ?
                    -1 : ConvertVoUtil.convertInteger(Integer.valueOf(mDingtalkConversation.mConversationMap.get("tag")));
        } else {
            tag = mDingtalkConversation.mConversation == null ? -1 : (int) mDingtalkConversation.mConversation.tag();
        }
        // Tag value 2 marks an enterprise group; anything else, including -1, does not.
        return tag == 2;
    }

    @Override
    public String getGroupTagIconUrl() {
        // Both tag-icon queries need the extension; without it there is no URL and the tag counts
        // as not configured.
        if (mDingtalkConversation != null && mDingtalkConversation.mExtension != null) {
            return IMInterface.getInterfaceImpl().getGroupTagIconUrl(mDingtalkConversation.mExtension);
        }
        return null;
    }

    @Override
    public boolean isGroupTagConfigured() {
        if (mDingtalkConversation != null && mDingtalkConversation.mExtension != null) {
            return IMInterface.getInterfaceImpl().isGroupTagConfigured(mDingtalkConversation.mExtension);
        }
        return false;
    }
}
