/*
 * Wraps one search result of any kind in a single abstract model that list code can treat
 * uniformly, while subclasses override the default hooks for name, avatar, description and click
 * behaviour. Each instance carries its ModelType, a choose mode, list and module positions,
 * ranking values and a SearchClickLogModel that the log setters write into. The type is derived
 * from the choose mode when an org node is attached, so setChooseMode has to come before
 * setOrgNodeItemObject. Attaching an org node also fills the identity object, which is rewritten
 * in place and stamped with a subclass-chosen source.
 */
package com.alibaba.android.search.model;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.alibaba.android.dingtalk.search.base.idl.object.SearchExtra2OrgModel;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;
import com.alibaba.android.dingtalk.userbase.model.PersonStatusObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.utils.HighlightUtil;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.search.ContactSource;
import com.alibaba.android.search.SearchUserIconObject;
import com.alibaba.android.search.log.param.SearchContentType;
import com.alibaba.android.search.service.SearchHistoryManager;
import com.alibaba.android.search.utils.SearchUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 将多种不同mullitype的数据封装为统一的model 需要根据不同类型的数据进行适配
 */
public abstract class BaseModel implements Serializable {

    /**
     * 当前可显示的结果的位置信息，未设置时为-1
     */
    private int mCurrentPosition = -1;

    /**
     * Index of the module this item belongs to; -1 means it was never set through setMoudlePos.
     */
    private int mMoudlePos = -1;


    /**
     * Each constant carries an explicit int code, and the codes are not contiguous: 0 to 31 run in
     * order and NEWS jumps to 60.
     */
    public enum ModelType {
        Friend(0),
        FriendChooseSingle(1),
        FriendChooseMulti(2),
        LocalContact(3),
        LocalContactChooseSingle(4),
        LocalContactChooseMulti(5),
        OrgContact(6),
        OrgContactChooseSingle(7),
        OrgContactChooseMulti(8),
        Group(9),
        Msg(10),
        Ding(11),
        Function(12),
        ExternalContact(13),
        ExternalContactChooseSingle(14),
        ExternalContactChooseMulti(15),
        PublicGroup(16),
        GroupChooseMulti(17),
        Mail(18),
        Space(19),
        LightApp(20),
        RecommendContact(21),
        RecommendContactChooseSingle(22),
        RecommendContactChooseMulti(23),
        OrgHomepage(24),
        MicroTemplate(25),
        ExternalContactOrg(26),
        RecallSearchTip(27),
        NewRetailMember(28),
        Dept(29),
        SearchFunction(30),
        SUGGEST(31),
        NEWS(60);

        public int mValue;

        ModelType(int value) {
            this.mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        /**
         * Maps an int code back to its constant, overloading the generated valueOf(String); any
         * code without a case, such as 32 or -1, falls back to Friend rather than failing.
         */
        public static ModelType valueOf(int value) {
            switch (value) {
                case 0:
                    return Friend;
                case 1:
                    return FriendChooseSingle;
                case 2:
                    return FriendChooseMulti;
                case 3:
                    return LocalContact;
                case 4:
                    return LocalContactChooseSingle;
                case 5:
                    return LocalContactChooseMulti;
                case 6:
                    return OrgContact;
                case 7:
                    return OrgContactChooseSingle;
                case 8:
                    return OrgContactChooseMulti;
                case 9:
                    return Group;
                case 10:
                    return Msg;
                case 11:
                    return Ding;
                case 12:
                    return Function;
                case 13:
                    return ExternalContact;
                case 14:
                    return ExternalContactChooseSingle;
                case 15:
                    return ExternalContactChooseMulti;
                case 16:
                    return PublicGroup;
                case 17:
                    return GroupChooseMulti;
                case 18:
                    return ModelType.Mail;
                case 19:
                    return Space;
                case 20:
                    return LightApp;
                case 21:
                    return RecommendContact;
                case 22:
                    return RecommendContactChooseSingle;
                case 23:
                    return RecommendContactChooseMulti;
                case 24:
                    return OrgHomepage;
                case 25:
                    return MicroTemplate;
                case 26:
                    return ExternalContactOrg;
                case 27:
                    return RecallSearchTip;
                case 28:
                    return NewRetailMember;
                case 29:
                    return Dept;
                case 30:
                    return SearchFunction;
                case 31:
                    return SUGGEST;
                case 60:
                    return NEWS;
                default:
                    return Friend;
            }
        }
    }

    private ModelType mModelType;

    /**
     * Choose mode defaults to 2, the plain non-choosing mode: setOrgNodeItemObject maps 2 to
     * OrgContact and 1 to OrgContactChooseSingle, and sends any other value to the multi variant,
     * while markItemClick records click history only in mode 2.
     */
    private int mChooseMode = 2;

    /**
     * Grows only through addContactSource, and getContactSource hands out this same list, so
     * callers that modify it change the model's own state.
     */
    private List<ContactSource> mContactSources = new ArrayList<>();

    /**
     * Created eagerly so the log getters and setters below can delegate to it without null checks.
     */
    private SearchClickLogModel mSearchClickLogModel = new SearchClickLogModel();
    private long mModifyTime = 0;
    private double mScore = 0;

    /**
     * Public and also set through setUserIdentityObject; writing it directly skips the in-place
     * field rewrite and the source stamping that the setter performs.
     */
    public UserIdentityObject mUserIdentityObject;
    public OrgNodeItemObject mOrgNodeItemObject;

    // 数据改变监听器
    private DataChangeListener mDataChangeListener;

    private int mListPosition;

    /**
     * 用户类型，5 表示机器人
     */
    protected int mUserType = 0;
    private boolean mItemClicked;
    private boolean mRecallSearchResult;
    protected String mKeyword;

    protected double mWeight = 0;

    public boolean isRobot() {
        return mUserType == 5;
    }

    /**
     * Click logs must not carry the -1 sentinel, so an unset position reports 0, while a set
     * position such as 3 reports 3.
     */
    public int getClickLogPosition() {
        // 未设置位置时上报0
        if (mCurrentPosition != -1) {
            return mCurrentPosition;
        } else {
            return 0;
        }
    }

    /**
     * Hooks from here on return empty defaults (null, 0 or false) that subclasses override when
     * their data can supply a value.
     */
    public String getCid() {
        return null;
    }
    
    public String getLogSearchType() {
        return mSearchClickLogModel.getType();
    }
    
    public String getLogUUID() {
        return mSearchClickLogModel.getUUID();
    }

    /**
     * Subclasses call this after changing data; with no listener registered the change is silently
     * dropped.
     */
    protected void onDataChange() {
        if (mDataChangeListener != null) {
            mDataChangeListener.onDataChanged();
        }
    }

    public void addContactSource(ContactSource contactSource) {
        mContactSources.add(contactSource);
    }

    
    public void fillAvatarRightBottomIconRes(AvatarImageView avatar) {
    }

    public String getGroupTagIconUrl() {
        return null;
    }
    
    public boolean isGroupTagConfigured() {
        return false;
    }
    
    public int getIconResId() {
        return 0;
    }
    
    public PersonStatusObject getPersonStatus() {
        return null;
    }

    public List<SearchUserIconObject> getAvatar() {
        return null;
    }

    /**
     * Builds a new OrgContactModel on every call and delegates to it, so any model holding an org
     * node gets the org-contact description; getDesc2 below follows the same pattern.
     */
    public String getDesc(Context context) {
        if (mOrgNodeItemObject != null) {
            OrgContactModel orgContactModel = new OrgContactModel(mOrgNodeItemObject);
            return orgContactModel.getDesc(context);
        }
        return null;
    }

    public String getDesc2(Context context) {
        if (mOrgNodeItemObject != null) {
            OrgContactModel orgContactModel = new OrgContactModel(mOrgNodeItemObject);
            return orgContactModel.getDesc2(context);
        }
        return null;
    }


    public String getId() {
        return "";
    }


    /**
     * Returns the explain text only when the org node's search extra is a SearchExtra2OrgModel;
     * any other extra, or none at all, gives null.
     */
    public String getExplain(Activity context) {
        if (mOrgNodeItemObject != null
                && mOrgNodeItemObject.fromSearchExtra instanceof SearchExtra2OrgModel) {
            SearchExtra2OrgModel extra = (SearchExtra2OrgModel) mOrgNodeItemObject.fromSearchExtra;
            return extra.explain;
        }
        return null;
    }

    public String getName() {
        return null;
    }

    public int getNameIconRes() {
        return 0;
    }

    public int getChooseMode() {
        return mChooseMode;
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    public List<ContactSource> getContactSource() {
        return mContactSources;
    }

    public int getListPosition() {
        return mListPosition;
    }

    public ModelType getModelType() {
        return mModelType;
    }

    public long getModifyTime() {
        return mModifyTime;
    }

    public int getMoudlePos() {
        return mMoudlePos;
    }

    public OrgNodeItemObject getOrgNodeItemObject() {
        return mOrgNodeItemObject;
    }

    public double getScore() {
        return mScore;
    }

    public SearchClickLogModel getSearchClickLogModel() {
        return mSearchClickLogModel;
    }

    /**
     * Only the plain variants are mapped: the ChooseSingle and ChooseMulti types fall to default
     * and give null, so callers must handle a null result, and the model type must be set first
     * because switching on a null enum throws.
     */
    public SearchContentType getSearchContentType() {
        SearchContentType searchContentType = null;
        switch (mModelType) {
            case Friend:
            case OrgContact:
            case LocalContact:
                searchContentType = SearchContentType.CONTACT;
                break;
            case Msg:
                searchContentType = SearchContentType.CHAT;
                break;
            case Group:
                searchContentType = SearchContentType.GROUP;
                break;
            case SUGGEST:
                searchContentType = SearchContentType.SUGGEST;
                break;
            case NEWS:
                searchContentType = SearchContentType.CONTENT;
                break;
            default:
                break;
        }
        return searchContentType;
    }

    public UserIdentityObject getUserIdentityObject() {
        return mUserIdentityObject;
    }

    public double getWeight() {
        return mWeight;
    }

    public boolean isItemClicked() {
        return mItemClicked;
    }

    public boolean isRecallSearchResult() {
        return mRecallSearchResult;
    }

    /**
     * No-op by default; subclasses that need more data after display override it.
     */
    public void requestExtraData(Activity activity){

    }

    /**
     * Always marks the item as clicked, but adds it to search history only in the plain choose
     * mode 2, so selections made while picking contacts are not recorded.
     */
    public void markItemClick() {
        mItemClicked = true;
        if (mChooseMode == 2) {
            SearchHistoryManager.getInstance().addClickHistory(this);
        }
    }

    public void onClick(Activity activity, View v) {

    }


    /**
     * 打开与该用户的会话，子类可重写这个方法去更改openConversation行为
     */
    protected void openConversation(Activity activity) {
        if (activity == null) {
            return;
        }
        if (mUserIdentityObject == null) {
            return;
        }

        // A uid of 0 or below cannot open a chat, so that case only writes a trace entry and the
        // user sees nothing happen.
        if (mUserIdentityObject.uid > 0) {
            SearchUtils.createConversation(activity, mUserIdentityObject.nick, mUserIdentityObject.mediaId, mUserIdentityObject.uid);
        } else {
            TraceUtils.trace("Search", "BaseModel", "openConversation but uid = 0");
        }
    }

    /**
     * Rewrites five display fields of the given object in place through
     * HighlightUtil.getRealString; because the object is not copied, the caller's reference sees
     * the rewritten values too.
     */
    private void removeHighlight(UserIdentityObject uio) {
        uio.nick = HighlightUtil.getRealString(uio.nick);
        uio.displayName = HighlightUtil.getRealString(uio.displayName);
        uio.mobile = HighlightUtil.getRealString(uio.mobile);
        uio.alias = HighlightUtil.getRealString(uio.alias);
        uio.orgUserName = HighlightUtil.getRealString(uio.orgUserName);
    }

    public void setChooseMode(int chooseMode) {
        this.mChooseMode = chooseMode;
    }

    public void setCurrentPosition(int currentPosition) {
        this.mCurrentPosition = currentPosition;
    }

    public void setDataChangeListener(DataChangeListener tDataChangeListener) {
        this.mDataChangeListener = tDataChangeListener;
    }

    public String getKeyword() {
        return this.mKeyword;
    }

    public void setKeyword(String keyword) {
        this.mKeyword = keyword;
    }

    public void setListPosition(int position) {
        mListPosition = position;
    }

    /**
     * These log setters write straight into the shared SearchClickLogModel and do nothing else.
     */
    public void setLogEntry(int entry) {
        mSearchClickLogModel.setEntry(entry);
    }

    public void setLogPositionValue(int positionValue) {
        mSearchClickLogModel.setPositionValue(positionValue);
    }
    
    public void setLogSearchType(String type) {
        mSearchClickLogModel.setType(type);
    }
    
    public void setLogUUID(String uuid) {
        mSearchClickLogModel.setUUID(uuid);
    }
    
    public void setLogValue(String value) {
        mSearchClickLogModel.setValue(value);
    }

    public void setModelType(ModelType modelType) {
        mModelType = modelType;
    }

    public void setModifyTime(long modifyTime) {
        this.mModifyTime = modifyTime;
    }

    public void setMoudlePos(int moudlePos) {
        mMoudlePos = moudlePos;
    }

    /**
     * The org node is stored even when null, and the model type is still updated in that case, but
     * the identity and recall flag are only refreshed when a node is present.
     */
    public void setOrgNodeItemObject(OrgNodeItemObject orgNodeItemObject) {
        mOrgNodeItemObject = orgNodeItemObject;
        // Uses the choose mode in force at this moment: for example, with mode 1 the type becomes
        // OrgContactChooseSingle, and with 0 or 3 it becomes OrgContactChooseMulti.
        if (mChooseMode == 2) {
            mModelType = ModelType.OrgContact;
        } else if (mChooseMode == 1) {
            mModelType = ModelType.OrgContactChooseSingle;
        } else {
            mModelType = ModelType.OrgContactChooseMulti;
        }
        
        if (orgNodeItemObject != null) {
            setUserIdentityObject(UserIdentityObject.getUserIdentityObject(orgNodeItemObject));
            // Whether the result came from recall search is taken from the node's
            // searchCallbackMode, not passed in by the caller.
            setRecallSearchResult(SearchUtils.isRecallSearchResults(orgNodeItemObject.searchCallbackMode));
        }
    }

    public void setRecallSearchResult(boolean mRecallSearchResult) {
        this.mRecallSearchResult = mRecallSearchResult;
    }

    public void setScore(double score) {
        this.mScore = score;
    }

    /**
     * Expects a non-null argument because removeHighlight dereferences it before any null check;
     * the source stamp is applied after the rewrite.
     */
    public void setUserIdentityObject(UserIdentityObject userIdentityObject) {
        this.mUserIdentityObject = userIdentityObject;
        removeHighlight(userIdentityObject);
        setUserIdentityObjectSource();
    }

    /**
     * Calls the overridable getUserIdentityObjectSource, so a subclass's override decides the
     * source tag stored on the shared identity object.
     */
    private void setUserIdentityObjectSource() {
        if (null != mUserIdentityObject) {
            mUserIdentityObject.source = getUserIdentityObjectSource();
        }
    }

    /**
     * Default source tag is 0 for models that do not override it.
     */
    protected int getUserIdentityObjectSource() { return 0; }

    public void setWeight(double weight) {
        this.mWeight = weight;
    }

    /**
     * Default is false; subclasses override it to report their own case.
     */
    public boolean isEnterprise() {
        return false;
    }


}
