/*
 * Holds one remembered search result, identified by search id and keyword, together with its
 * display fields and the click time, click count and eviction time used to rank and expire it. An
 * instance is built from one of four sources: a stored SearchAssureEntry, a live BaseModel, an
 * existing model re-keyed to a new keyword, or a Parcel. AssureModelFactory picks the concrete
 * subclass for each source, and CREATOR routes parcels through it. compareTo puts often-clicked
 * models first, while equals and hashCode rely on runtime class, search id and keyword.
 */
package com.alibaba.android.search.assure.model;

import android.content.Context;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.Lists;
import com.alibaba.android.search.datasource.entry.SearchAssureEntry;
import com.alibaba.android.search.model.BaseModel;
import com.alibaba.android.search.model.GroupModel;
import com.alibaba.android.search.utils.log.SearchTraceUtils;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.utils.Preconditions;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.List;

public abstract class AssureModel implements Comparable<AssureModel>, Parcelable {

    /**
     * Click count at which a model is treated as frequent in compareTo; with 2, a model clicked
     * twice or more sorts ahead of one clicked once or never.
     */
    private static final int SORT_LIMIT = 2;

    /**
     * Delegates to AssureModelFactory so the restored object is the subclass matching the
     * parcelled type rather than this abstract class.
     */
    public static final Parcelable.Creator<AssureModel> CREATOR = new Creator<AssureModel>() {
        @Override
        public AssureModel createFromParcel(Parcel source) {
            return AssureModelFactory.createFromParcel(source);
        }

        @Override
        public AssureModel[] newArray(int size) {
            return new AssureModel[size];
        }
    };

    /**
     * Application context cached by doGetContext after a successful reflective lookup; it stays
     * null if the lookup fails, so later calls try again.
     */
    private static Context sAppContext;

    private final String mKeyWord;
    private final String mSearchId;
    private final String mTitle;
    private final int mTag;
    private final AssureType mType;
    private final String mDesc;
    private final String mDesc2;
    private final String mExtra;
    /**
     * Unlike the final fields above, click time, click count and eviction time change over a
     * model's life and drive compareTo, isExpireOrWrongClick and resetClickTimesAfter.
     */
    private       long   mClickAtMills;
    private       int    mClickTimes;
    private       long   mEvictAtMills;
    @Nullable
    private BaseModel mBaseModel;
    // 当前持有是否是查询结果
    private       boolean mIsQuery;

    /**
     * Restores a stored entry, keeping its click time, click count and eviction time; the type
     * code goes through AssureType.getAssureType(int), so codes other than 1 to 3 become Contact,
     * and mBaseModel stays null until updateBaseModel sets it.
     */
    AssureModel(@NonNull SearchAssureEntry entry) {
        Preconditions.checkNotNull(entry, "entry = null");
        this.mKeyWord = entry.keyword;
        this.mSearchId = entry.searchId;
        this.mTitle = entry.title;
        this.mTag = entry.tag;
        this.mType = AssureType.getAssureType(entry.type);
        this.mDesc = entry.desc;
        this.mDesc2 = entry.desc2;
        this.mExtra = entry.extra;
        // 记录最近点击时间及次数
        this.mClickAtMills = entry.clickAtMills;
        this.mClickTimes = entry.clickTimes;
        this.mEvictAtMills = entry.evictAtMills;
    }

    /**
     * @param model 当前所持的 BaseModel
     */
    AssureModel(@NonNull BaseModel model) {
        // Built from a live result: tag comes only from a GroupModel (-1 otherwise), descriptions
        // need a Context and stay null without one, and click count and eviction time start at
        // zero while the click time is set to now.
        this.mBaseModel = model;
        Preconditions.checkNotNull(model, "model = null");
        this.mKeyWord = model.getKeyword();
        this.mSearchId = model.getId();
        this.mTitle = model.getName();
        if (model instanceof GroupModel) {
            this.mTag = ((GroupModel) model).getTag();
        } else {
            this.mTag = -1;
        }
        this.mType = getAssureType(model);
        Context context = getContext();
        if (context == null) {
            this.mDesc = null;
            this.mDesc2 = null;
        } else {
            this.mDesc = model.getDesc(context);
            this.mDesc2 = model.getDesc2(context);
        }
        this.mExtra = null;
        // 更新点击时间
        this.mClickAtMills = AndTools.getLwpOrSystemTime();
    }

    /**
     * Re-keys an existing model to a new keyword: identity and display fields are copied, the
     * click time is reset to now, and click count and eviction time start at zero instead of being
     * carried over.
     */
    AssureModel(@NonNull String keyword, @NonNull AssureModel assureModel) {
        Preconditions.checkArgument(!TextUtils.isEmpty(keyword), "keyword is empty");
        Preconditions.checkNotNull(assureModel, "assureModel = null");
        this.mKeyWord = keyword;
        this.mSearchId = assureModel.getSearchId();
        this.mTitle = assureModel.getTitle();
        this.mType = assureModel.getType();
        this.mTag = assureModel.getTag();
        this.mDesc = assureModel.getDesc();
        this.mDesc2 = assureModel.getDesc2();
        this.mExtra = assureModel.getExtra();
        this.mBaseModel = assureModel.mBaseModel; // 引用同一份 BaseModel
        // 更新点击时间
        this.mClickAtMills = AndTools.getLwpOrSystemTime();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a change to one must be
     * mirrored in the other or every later field shifts; a type of -1 restores as null, and
     * mIsQuery is not parcelled, so a restored model reports false.
     */
    protected AssureModel(Parcel in) {
        int tmpType = in.readInt();
        this.mType = tmpType == -1 ? null : AssureType.values()[tmpType];
        this.mKeyWord = in.readString();
        this.mSearchId = in.readString();
        this.mTitle = in.readString();
        this.mTag = in.readInt();
        this.mDesc = in.readString();
        this.mDesc2 = in.readString();
        this.mExtra = in.readString();
        this.mClickAtMills = in.readLong();
        this.mClickTimes = in.readInt();
        this.mEvictAtMills = in.readLong();
        this.mBaseModel = (BaseModel) in.readSerializable();
    }

    /**
     * Both group kinds become Group, every listed contact variant (external, friend, local, org,
     * recommend and their choose modes) becomes Contact, and Function stays Function; a null
     * model, a null model type or any other kind gives UnKown.
     */
    public static AssureType getAssureType(@Nullable BaseModel baseModel) {
        if (null == baseModel) {
            return AssureType.UnKown;
        }
        BaseModel.ModelType modelType = baseModel.getModelType();
        if (modelType == null) {
            return AssureType.UnKown;
        }
        AssureType type;
        switch (modelType) {
            case Group:
            case PublicGroup:
                type = AssureType.Group;
                break;
            case ExternalContact:
            case ExternalContactChooseSingle:
            case ExternalContactChooseMulti:
            case Friend:
            case FriendChooseSingle:
            case FriendChooseMulti:
            case LocalContact:
            case LocalContactChooseSingle:
            case LocalContactChooseMulti:
            case ExternalContactOrg:
            case OrgContact:
            case OrgContactChooseSingle:
            case OrgContactChooseMulti:
            case RecommendContact:
            case RecommendContactChooseSingle:
            case RecommendContactChooseMulti:
                type = AssureType.Contact;
                break;
            case Function:
                type = AssureType.Function;
                break;
            default:
                type = AssureType.UnKown;
                break;
        }
        return type;
    }

    /**
     * Returns null for a null or empty input; otherwise it skips null entries and entries without
     * a BaseModel, so the list can be shorter than the input, or empty.
     */
    @Nullable
    public static List<BaseModel> getBaseModels(@Nullable Collection<AssureModel> assureModels) {
        if (Lists.isNullOrEmpty(assureModels)) {
            return null;
        }
        List<BaseModel> models = Lists.newArrayList(assureModels.size());
        for (AssureModel model : assureModels) {
            if (null != model) {
                BaseModel baseModel = model.getBaseModel();
                if (null != baseModel) {
                    models.add(baseModel);
                }
            }
        }
        return models;
    }

    /**
     * Prefers the context from Doraemon and falls back to the reflective lookup only when that is
     * null; the result can still be null.
     */
    public static Context getContext() {
        Context appContext = Doraemon.getContext();
        if (appContext == null) {
            appContext = doGetContext();
        }
        return appContext;
    }

    /**
     * Synchronized so concurrent callers share one reflective call to
     * ActivityThread.currentApplication; a failure is traced and the cache is left null.
     */
    private static synchronized Context doGetContext() {
        if (null == sAppContext) {
            try {
                Method method = Class.forName("android.app.ActivityThread").getDeclaredMethod("currentApplication");
                sAppContext = (Context) method.invoke(null);
            } catch (Exception e) {
                SearchTraceUtils.oopsTrace("getContext error: ", Log.getStackTraceString(e));
            }
        }
        return sAppContext;
    }

    private static int doCompare(@NonNull AssureModel left, @NonNull AssureModel right) {
        // 按点击时间升序比较
        int compareRet;
        // Long.compare is used only from API 19 on; the manual branch gives the same -1, 0 or 1 on
        // older versions, e.g. click times 100 and 200 give -1.
        if (Build.VERSION.SDK_INT >= 19) {
            compareRet = Long.compare(left.mClickAtMills, right.mClickAtMills);
        } else {
            if (left.mClickAtMills < right.mClickAtMills) {
                compareRet = -1;
            } else if (left.mClickAtMills == right.mClickAtMills) {
                compareRet = 0;
            } else {
                compareRet = 1;
            }
        }
        return compareRet;
    }

    public abstract void parseBaseModel();

    /**
     * Matches only when the search id is non-empty and equal and the keywords are equal (two null
     * keywords count as equal); models with empty ids never match here.
     */
    private boolean doWithSameCls(@NonNull AssureModel that) {
        String searchId = this.getSearchId();
        // searchId 有值，检测 id
        if (!TextUtils.isEmpty(searchId)
                && searchId.equals(that.getSearchId())) {
            // 比较 keyword
            return TextUtils.equals(this.mKeyWord, that.mKeyWord);
        }
        return false;
    }

    public void clearEvictTime() {
        this.mEvictAtMills = 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AssureModel)) {
            return false;
        }
        AssureModel that = (AssureModel) o;
        // Requires the same runtime class, so a Contact model and a Group model with the same id
        // and keyword are not equal.
        return getClass() == that.getClass() && doWithSameCls(that);
    }

    @Override
    public int hashCode() {
        // Mixes the same inputs that equals checks (class, search id, keyword), so equal models
        // hash alike.
        int result = getClass().hashCode();
        result = 31 * result + (mSearchId == null ? 0 : mSearchId.hashCode());
        result = 31 * result + (mKeyWord == null ? 0 : mKeyWord.hashCode());
        return result;
    }

    @Nullable
    public BaseModel getBaseModel() {
        return mBaseModel;
    }

    public long getClickAtMills() {
        return mClickAtMills;
    }

    public int getClickTimes() {
        return mClickTimes;
    }

    public String getDesc() {
        return mDesc;
    }

    public String getDesc2() {
        return mDesc2;
    }

    public long getEvictAtMills() {
        return mEvictAtMills;
    }

    public String getExtra() {
        return mExtra;
    }

    public String getKeyWord() {
        return mKeyWord;
    }

    public String getSearchId() {
        return mSearchId;
    }

    public int getTag() {
        return mTag;
    }

    public String getTitle() {
        return mTitle;
    }

    public AssureType getType() {
        return mType;
    }

    @MainThread
    public void incClickTimes() {
        // Not synchronized; the annotation expects the count to be changed only on the main
        // thread.
        ++this.mClickTimes;
    }

    public boolean isContact() {
        return mType == AssureType.Contact;
    }

    public boolean isExpireOrWrongClick() {
        // 1m~10天
        long clickDiff = AndTools.getLwpOrSystemTime() - this.mClickAtMills;
        return clickDiff < 60000L || clickDiff > 86400000L * 10;
    }

    public boolean isGroup() {
        return mType == AssureType.Group;
    }

    public boolean isInTempArea() {
        // Non-zero once markEvicted or updateEvictTimes has set a time; clearEvictTime and
        // resetEvictTime both return it to zero.
        return mEvictAtMills != 0;
    }

    /**
     * 返回当前持有的结果，是否是搜索结果
     */
    public boolean isQuery() {
        return mIsQuery;
    }

    public void markEvicted() {
        this.mEvictAtMills = AndTools.getLwpOrSystemTime();
    }

    public void qualifiedCheck(long verzeh, OnQualifiedCheckedListener onQualifiedChecked) {
        if (null == onQualifiedChecked) {
            return;
        }
        // This version reports the local check as passed immediately whenever a listener is given,
        // and reports nothing when the listener is null.
        onQualifiedChecked.isLocalQualified(true);
    }

    public boolean resetClickTimesAfter(long after) {
        // Example: evicted at 1000, now 5000 and after 3000 give diff 4000, so the count is zeroed
        // and true returned; with no eviction time (0) the diff is the current time itself, and an
        // eviction time at or after now returns false.
        long diff = AndTools.getLwpOrSystemTime() - mEvictAtMills;
        if (diff <= 0L) {
            return false;
        }

        if (diff >= after) {
            this.mClickTimes = 0;
            return true;
        }
        return false;
    }

    public void resetEvictTime() {
        this.mEvictAtMills = 0L;
    }

    /**
     * 设置 {@link #isQuery()}
     *
     * @param isQuery true 表示是查询结果
     */
    public void setIsQuery(boolean isQuery) {
        this.mIsQuery = isQuery;
    }

    /**
     * 更新持有的 BaseModel
     *
     * @param baseModel 新的 BaseModel
     * @see #parseBaseModel()
     */
    void updateBaseModel(BaseModel baseModel) {
        this.mBaseModel = baseModel;
    }

    @MainThread
    public void updateClickAtMills(long clickAtMills) {
        // Values of 1000 or less fail the precondition, so an unset or tiny timestamp cannot
        // become the click time.
        Preconditions.checkArgument(clickAtMills > 1000L, "clickAtMills <= 1000");
        this.mClickAtMills = clickAtMills;
    }

    public void updateClickTimes(int clickTimes) {
        // Zero or negative counts are ignored, so this cannot clear the count;
        // resetClickTimesAfter is what zeroes it.
        if (clickTimes <= 0) {
            return;
        }
        this.mClickTimes = clickTimes;
    }

    public void updateEvictTimes(long evictTimes) {
        // Non-positive times are ignored; clearing goes through clearEvictTime or resetEvictTime.
        if (evictTimes <= 0) {
            return;
        }
        this.mEvictAtMills = evictTimes;
    }

    @Override
    public int compareTo(@NonNull AssureModel other) {
        // A null argument compares as 0 instead of throwing.
        if (null == other) {
            return 0;
        }
        if (this == other) {
            return 0;
        }
        // Models that equals treats as equal compare as 0, keeping the ordering consistent with
        // equals.
        if (this.getClass() == other.getClass()
                && this.doWithSameCls(other)) {
            return 0;
        }
        // Models with at least SORT_LIMIT clicks come first, newest click first; the rest follow,
        // oldest click first. Example: A with 3 clicks sorts before B with 1; with 0 clicks each,
        // A at 100 and B at 200 gives -1; with 3 clicks each, the same times give 1, so B leads.
        if (this.mClickTimes < SORT_LIMIT && other.mClickTimes < SORT_LIMIT) {
            return doCompare(this, other);
        } else if (this.mClickTimes >= SORT_LIMIT && other.mClickTimes < SORT_LIMIT) {
            return -1;
        } else if (this.mClickTimes < SORT_LIMIT) {
            return 1;
        } else {
            return doCompare(other, this);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The type goes first as its ordinal, or -1 for null, because
        // AssureModelFactory.createFromParcel reads this int to choose the subclass; the BaseModel
        // is written as a Serializable.
        dest.writeInt(this.mType == null ? -1 : this.mType.ordinal());
        dest.writeString(this.mKeyWord);
        dest.writeString(this.mSearchId);
        dest.writeString(this.mTitle);
        dest.writeInt(this.mTag);
        dest.writeString(this.mDesc);
        dest.writeString(this.mDesc2);
        dest.writeString(this.mExtra);
        dest.writeLong(this.mClickAtMills);
        dest.writeInt(this.mClickTimes);
        dest.writeLong(this.mEvictAtMills);
        dest.writeSerializable(this.mBaseModel);
    }

    public interface OnQualifiedCheckedListener {
        /**
         * @param isLocalQualified 本地校验是否通过
         */
        void isLocalQualified(boolean isLocalQualified);
    }

    public enum AssureType {
        Contact(1), Group(2), Function(3),
        UnKown(-1);

        /**
         * Numeric code used by stored entries, returned by getCode; parcels carry the ordinal
         * instead.
         */
        private int code;

        AssureType(int code) {
            this.code = code;
        }

        /**
         * Codes 1 to 3 map to their constants, and every other code, including -1, maps to
         * Contact.
         */
        public static AssureType getAssureType(int code) {
            switch (code) {
                case 1:
                    return Contact;
                case 2:
                    return Group;
                case 3:
                    return Function;
                default:
                    return Contact;
            }
        }

        public int getCode() {
            return code;
        }
    }
}
