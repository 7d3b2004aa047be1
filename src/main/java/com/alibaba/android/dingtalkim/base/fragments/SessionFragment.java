package com.alibaba.android.dingtalkim.base.fragments;

import android.widget.AbsListView;
import android.widget.ListView;

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;

import java.util.ArrayList;

import unnamed.FragmentCallback;

/**
 * Base for session list fragments. Every hook here is a no-op or returns null or false, so
 * subclasses must override whatever they rely on.
 */
public abstract class SessionFragment extends DingtalkBaseFragment {
    protected boolean mEfficientModeOpen = false;

    public boolean mIsMemberSessionList;

    public boolean mIsCategorySessionList; // 是否是分类会话列表界面

    public boolean mIsInBurnChatSessionList; // 是否在阅后即焚会话列表界面

    public IMInterface.ConversationFilter mSessionFilter; // 会话过滤器

    private long entranceId;

    /** list of a chat category page */
    public boolean categoryMode;
    /** list of burn-after-reading chats */
    public boolean isBurnChatMode;
    /** only the caller's conversation filter decides which chats show */
    public boolean useCustomFilter;
    /** campus recruitment list, student side */
    public boolean recruitmentStudentMode;
    /** campus recruitment list, HR side */
    public boolean recruitmentHrMode;

    public long getEntranceId() {
        return entranceId;
    }

    public void reload(){};

    /** redraws the list; no-op unless overridden */
    public void refreshList() {
    }

    /** narrows the listed conversations; ignored unless overridden */
    public void setConversationFilter(IMInterface.ConversationFilter filter) {
    }

    /** layout shown when no conversation is left; ignored unless overridden */
    public void setEmptyView(int layoutId, FragmentCallback callback) {
    }

    /** same as setEmptyView */
    public void setEmptyLayout(int layoutId, FragmentCallback callback) {
        setEmptyView(layoutId, callback);
    }

    /**
     * Returns null, not an empty list, unless overridden, so callers must check for null.
     */
    public ArrayList<DingtalkConversation> getConversationListData() {
        return null;
    }

    /**
     * Null unless a subclass supplies its list.
     */
    @Override
    public ListView getListView(){
        return null;
    }

    /**
     * Stays false until a subclass reports that its data is ready.
     */
    public boolean isDataReady(){
        return false;
    }

    public boolean isEfficientModeOpen() {
        return false;
    }

    public void setCategorySessionList(boolean categorySessionList) {
        this.mIsCategorySessionList = categorySessionList;
    }

    public void setEfficientModeOpen(boolean efficientModeOpen) {
        this.mEfficientModeOpen = efficientModeOpen;
    }


    public void setEmptyViewResource(int resId, EmptyViewResourceInitListener initListener){}

    public void setEntranceId(long entranceId) {
        this.entranceId = entranceId;
    }

    public void setIsInBurnChatSessionList(boolean isInBurnChatSessionList){
        this.mIsInBurnChatSessionList = isInBurnChatSessionList;
    }

    public void setMemberSessionList(boolean memberSessionList) {
        this.mIsMemberSessionList = memberSessionList;;
    }

    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener){
    }

    /**
     * A null filter is stored as given.
     */
    public void setSessionFilter(IMInterface.ConversationFilter sessionFilter){
        this.mSessionFilter = sessionFilter;
    }
}
