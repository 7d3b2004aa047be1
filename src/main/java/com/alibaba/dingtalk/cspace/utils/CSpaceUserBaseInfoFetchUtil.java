/*
 * Fetches display data for one user or a list of users by user id, and delivers a
 * UserBaseInfoModel or a list of them to the caller's listener. Each public get method builds a
 * handler object and sends a ContactInterface request. The handler merges the result into the
 * shared profileCache, keyed by uid. It then either posts the result or, when corpId is positive,
 * chains a second request for the in-organization employee record. The cache is never consulted to
 * skip a request: it joins fields from both lookups and serves as a fallback when a request fails.
 */
package com.alibaba.dingtalk.cspace.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.collection.LongSparseArray;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.idl.OrgEmployeeBaseModel;
import com.alibaba.android.dingtalk.userbase.idl.UserEmployeeInfoModel;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.model.UserBaseInfoModel;
import com.alibaba.dingtalk.cspace.statistic.CSpaceStatistics;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取用户基础信息，并对corpId的各种情况做容错处理
 */
public class CSpaceUserBaseInfoFetchUtil {

    /** log tag */
    private final String tag = "CSpaceUserBaseInfoFetchUtil";
    /** 获取用户信息失败提示文字 */
    private static final String userInfoFailedText = DingtalkBase.getInstance().getApplication().getString(R.string.dt_space_get_user_info_failed);
    /** 用户信息缓存 */
    private LongSparseArray<UserBaseInfoModel> profileCache = new LongSparseArray<UserBaseInfoModel>();
    /**
     * Lazily created singleton, declared volatile so a thread that sees a non-null reference
     * outside the lock also sees a fully constructed object.
     */
    private static volatile CSpaceUserBaseInfoFetchUtil instance;

    private CSpaceUserBaseInfoFetchUtil() {
    }

    /**
     * @return 单例实例
     */
    public static CSpaceUserBaseInfoFetchUtil getInstance() {
        // The outer check avoids locking once the instance exists. The inner check, inside the
        // lock, stops two threads that both passed the outer check from creating two instances.
        if (instance == null) {
            synchronized (CSpaceUserBaseInfoFetchUtil.class) {
                if (instance == null) {
                    instance = new CSpaceUserBaseInfoFetchUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 清空缓存
     */
    public void clearCache() {
        // Drops every merged model. After this, a failed request finds no cached fallback, so
        // single lookups may end in onException and list entries become placeholders.
        profileCache.clear();
    }

    // ==========================================按需分发==========================================
    /**
     * 分发userModel和报错数据
     *
     * @param model UserBaseInfoModel 用户对象
     * @param code String 报错代码
     * @param reason String 报错信息
     * @param listener ApiEventListener<UserBaseInfoModel> 获取用户信息结果的回调
     */
    private void deliverResult(UserBaseInfoModel model, String code, String reason,
            ApiEventListener<UserBaseInfoModel> listener) {
        // A cached model takes priority over the error, so a failed employee lookup still reports
        // data if an earlier profile lookup stored this uid.
        if (model != null) {
            postData(model, listener);
        } else {
            postException(code, reason, listener);
        }
    }

    /**
     * 分发userModel和报错数据或者调用查询接口
     * 此处存在corpId的容错处理
     *
     * @param context 请求参数，用来从context得到activity
     * @param uid long 用户原生id
     * @param corpId long 用户所在企业id
     * @param model UserBaseInfoModel 用户对象
     * @param code String 报错代码
     * @param reason String 报错信息
     * @param listener ApiEventListener<UserBaseInfoModel> 获取用户信息结果的回调
     */
    private void loadOrDeliver(Context context, final long uid, long corpId,
            UserBaseInfoModel model, String code, String reason, ApiEventListener<UserBaseInfoModel> listener) {
        // With a positive corpId the employee lookup runs even though the profile step failed, and
        // the code and reason given here are dropped; that lookup's handler then chooses between
        // the cache and its own error. Example: corpId 0 with no cache entry posts the profile
        // error unchanged.
        if (corpId <= 0) {
            /* corpId无效时直接分发已有结果 */
            if (model != null) {
                postData(model, listener);
            } else {
                postException(code, reason, listener);
            }
        } else {
            /* 根据corpId查询员工信息 */
            fetchEmployeeInfo(context, uid, corpId, listener);
        }
    }

    /**
     * 内部静态类，获取好友员工信息结果的回调
     */
    private static class BaseInfoEventHandler implements ApiEventListener<UserEmployeeInfoModel> {

        /**
         * Back-reference used to reach the shared profileCache and the post helpers, since this
         * nested class is static.
         */
        private CSpaceUserBaseInfoFetchUtil fetchUtil;
        private Context context;
        private final long uid;
        private final long corpId;
        private boolean forceFresh;
        /**
         * Reloaded from the cache at the start of each callback, so it reflects the cache when the
         * result arrives, not when the request was made.
         */
        private UserBaseInfoModel model;
        private ApiEventListener<UserBaseInfoModel> realListener;

        public BaseInfoEventHandler(CSpaceUserBaseInfoFetchUtil fetchUtil, Context context, long uid, long corpId,
                boolean forceFresh, ApiEventListener<UserBaseInfoModel> realListener) {
            super();
            this.fetchUtil = fetchUtil;
            this.context = context;
            this.uid = uid;
            this.corpId = corpId;
            this.forceFresh = forceFresh;
            this.realListener = realListener;
        }

        @Override
        public void onException(String code, String reason) {
            TraceUtils.trace("CSpace", "CSpaceUserBaseInfoFetchUtil", CSpaceStatistics.getTraceDescription(
                    "getUserBaseInfoFromEmploy", code, reason,null));
            // Falls back to whatever the profile lookup cached for this uid; the caller sees the
            // error only when nothing is cached.
            model = fetchUtil.profileCache.get(uid);
            fetchUtil.deliverResult(model, code, reason,
                    realListener);
        }

        @Override
        public void onProgress(Object o, int i) {
        }

        @Override
        public void onDataReceived(UserEmployeeInfoModel userEmployeeInfoModel) {
            model = fetchUtil.profileCache.get(uid);
            // A response without an employee record counts as a failure with code 500, yet a
            // cached profile model is still delivered in its place.
            if (userEmployeeInfoModel == null || userEmployeeInfoModel.employeeBaseModel == null) {
                fetchUtil.deliverResult(model, "500", userInfoFailedText,
                        realListener);
            } else {
                // A new model is created here only when no profile was cached, for example after
                // the profile request failed; it then carries just uid and nameWithInOrg.
                if (model == null) {
                    model = new UserBaseInfoModel();
                    model.uid = uid;
                }
                // Updates the cached instance in place, so the organization name stays merged with
                // the profile fields for later callers.
                model.nameWithInOrg = userEmployeeInfoModel.employeeBaseModel.name;
                // 放入缓存，供后续使用
                fetchUtil.profileCache.put(uid, model);
                fetchUtil.postData(model, realListener);
            }
        }
    }

    ;

    /**
     * 内部静态类，获取用户信息结果的回调
     */
    private static class UserBaseInfoEventHandler implements ApiEventListener<UserProfileObject> {

        private CSpaceUserBaseInfoFetchUtil fetchUtil;
        private Context context;
        private final long uid;
        private final long corpId;
        private boolean forceFresh;
        private UserBaseInfoModel model;
        private ApiEventListener<UserBaseInfoModel> realListener;

        public UserBaseInfoEventHandler(CSpaceUserBaseInfoFetchUtil fetchUtil, Context context, long uid, long corpId,
                boolean forceFresh, ApiEventListener<UserBaseInfoModel> realListener) {
            super();
            this.fetchUtil = fetchUtil;
            this.context = context;
            this.uid = uid;
            this.corpId = corpId;
            this.forceFresh = forceFresh;
            this.realListener = realListener;
        }

        @Override
        public void onException(String code, String reason) {
            TraceUtils.trace("CSpace", "CSpaceUserBaseInfoFetchUtil", CSpaceStatistics.getTraceDescription(
                    "getUserBaseInfo", code, reason,null));
            model = fetchUtil.profileCache.get(uid);
            // Unlike the employee handler, a profile failure goes through loadOrDeliver, so with a
            // positive corpId the employee lookup still runs and may supply the organization name.
            fetchUtil.loadOrDeliver(context, uid, corpId, model, code, reason,
                    realListener);
        }

        @Override
        public void onProgress(Object o, int i) {
        }

        @Override
        public void onDataReceived(UserProfileObject userProfileObject) {
            model = fetchUtil.profileCache.get(uid);
            if (userProfileObject == null) {
                /* 内容为空也按失败处理 */
                fetchUtil.loadOrDeliver(context, uid, corpId, model, "500", userInfoFailedText,
                        realListener);
            } else {
                // Reuses the cached model so that an organization name stored by an earlier
                // employee lookup survives this refresh of the profile fields.
                if (model == null) {
                    model = new UserBaseInfoModel();
                }
                model.uid = uid;
                model.mediaID = userProfileObject.avatarMediaId;
                model.alias = userProfileObject.alias;
                model.nick = userProfileObject.nick;
                // 设置ACTIVE
                model.isActive = userProfileObject.isActive;
                // 放入缓存，供后续使用
                fetchUtil.profileCache.put(uid, model);
                if (TextUtils.isEmpty(model.alias) || forceFresh) { // alias空或强制刷新时再查询组织内信息
                    // The model is cached before this branch, so the employee handler finds it and
                    // extends it. With corpId 0 or less, the profile fields alone are delivered.
                    // Example: empty alias and corpId 7 send a second request, and the listener is
                    // called once, by the employee handler.
                    if (corpId <= 0) {
                        fetchUtil.postData(model, realListener);
                    } else {
                        fetchUtil.fetchEmployeeInfo(context, uid, corpId, realListener);
                    }
                } else {
                    fetchUtil.postData(model, realListener);
                }
            }
        }
    }

    ;


    /**
     * 内部静态类，获取用户信息结果的回调
     */
    private static class UsersBaseInfoEventHandler implements ApiEventListener<List<UserProfileObject>> {

        /**
         * uids is kept so the result list follows the request order and so a chained employee
         * request covers the same users.
         */
        private CSpaceUserBaseInfoFetchUtil fetchUtil;
        private Context context;
        private List<Long> uids;
        private long corpId;
        private ApiEventListener<List<UserBaseInfoModel>> realListener;

        public UsersBaseInfoEventHandler(CSpaceUserBaseInfoFetchUtil fetchUtil, Context context, List<Long> uids,
                long corpId, ApiEventListener<List<UserBaseInfoModel>> realListener) {
            super();
            this.fetchUtil = fetchUtil;
            this.context = context;
            this.uids = uids;
            this.corpId = corpId;
            this.realListener = realListener;
        }

        @Override
        public void onException(String code, String reason) {
            // A failed list request still goes through handleProfileInfos with null data, so
            // cached entries or placeholders are delivered instead of the error.
            fetchUtil.handleProfileInfos(context, uids, corpId, null, code, reason, realListener);
        }

        @Override
        public void onProgress(Object o, int i) {
        }

        @Override
        public void onDataReceived(List<UserProfileObject> userProfileObjects) {
            fetchUtil.handleProfileInfos(context, uids, corpId, userProfileObjects, null, null, realListener);
        }
    }

    ;

    /**
     * 内部静态类，获取多用户信息结果的回调
     */
    private static class UsersEmployInfoEventHandler implements ApiEventListener<List<UserEmployeeInfoModel>> {

        private CSpaceUserBaseInfoFetchUtil fetchUtil;
        private List<Long> uids;
        private ApiEventListener<List<UserBaseInfoModel>> realListener;

        public UsersEmployInfoEventHandler(CSpaceUserBaseInfoFetchUtil fetchUtil, List<Long> uids,
                ApiEventListener<List<UserBaseInfoModel>> realListener) {
            super();
            this.fetchUtil = fetchUtil;
            this.uids = uids;
            this.realListener = realListener;
        }

        @Override
        public void onException(String code, String reason) {
            // A failure is handled like an empty response: each uid is answered from the cache or
            // with a placeholder.
            fetchUtil.handleEmployeeInfos(uids, null, code, reason, realListener);
        }

        @Override
        public void onProgress(Object o, int i) {
        }

        @Override
        public void onDataReceived(List<UserEmployeeInfoModel> userEmployInfos) {
            fetchUtil.handleEmployeeInfos(uids, userEmployInfos, null, null, realListener);
        }
    }

    ;

    /**
     * 按需封装结果，回调给相关方
     *
     * @param uids 用户原生id
     * @param userEmployInfos 员工详细信息
     * @param code 报错代码
     * @param reason 报错信息
     * @param listener 获取多用户信息结果的回调
     */
    private void handleEmployeeInfos(List<Long> uids,
            List<UserEmployeeInfoModel> userEmployInfos,
            String code, String reason, ApiEventListener<List<UserBaseInfoModel>> listener) {
        if (listener == null) {
            return;
        }

        // A null or empty id list is answered with a null list, not an error; the other list
        // methods do the same.
        if (uids == null || uids.size() == 0) {
            postData((List<UserBaseInfoModel>)null, listener);
            return;
        }

        List<UserBaseInfoModel> models = new ArrayList<UserBaseInfoModel>();
        if (userEmployInfos != null && userEmployInfos.size() > 0) {
            for (UserEmployeeInfoModel item : userEmployInfos) {
                // Records without an employee model are skipped. Records are matched by the uid
                // inside them, not by position, so the response may come in any order or leave out
                // users.
                OrgEmployeeBaseModel employeeBaseModel = item.employeeBaseModel;
                if (employeeBaseModel == null) {
                    continue;
                }
                UserBaseInfoModel model = profileCache.get(employeeBaseModel.uid);
                if (model == null) {
                    model = new UserBaseInfoModel();
                }
                model.uid = item.employeeBaseModel.uid;
                model.nameWithInOrg = item.employeeBaseModel.name;
                // 放入缓存
                profileCache.put(item.employeeBaseModel.uid, model);
            }
        }

        // Builds the output in uids order, and each id adds one entry: the cached model, or a
        // placeholder whose alias is the failure text. Example: uids [1,2,3] with records for 1
        // and 3 only, and nothing cached for 2, gives [model1, placeholder2, model3].
        for (long id : uids) {
            if (profileCache.get(id) != null) {
                models.add(profileCache.get(id));
            } else {
                UserBaseInfoModel temp = new UserBaseInfoModel();
                temp.uid = id;
                temp.alias = DingtalkBase.getInstance().getApplication().getString(
                        R.string.dt_space_get_user_info_failed);
                models.add(temp);
            }
        }
        if (models.size() > 0) {
            postData(models, listener);
        } else {
            if (TextUtils.isEmpty(code)) {
                code = "500";
            }
            if (TextUtils.isEmpty(reason)) {
                reason = userInfoFailedText;
            }
            postException(code, reason, listener);
            TraceUtils.trace("CSpace", "CSpaceUserBaseInfoFetchUtil",
                    StringUtils.getAppendString("doWhenGetUsersEmployInfoResult failed : ", code,
                            reason));
        }
    }

    /**
     * 处理用户信息，回调给相关方
     *
     * 注意corpId的容错操作
     * @param context 请求参数，用来从context得到activity
     * @param uids 用户原生id
     * @param corpId 用户所在企业id
     * @param userProfileObjects 用户信息对象
     * @param code 报错代码
     * @param reason 报错信息
     * @param listener 获取多用户信息结果的回调
     */
    private void handleProfileInfos(Context context, List<Long> uids, long corpId,
            List<UserProfileObject> userProfileObjects, String code, String reason, ApiEventListener<List<UserBaseInfoModel>> listener) {
        if (listener == null) {
            return;
        }

        if (uids == null || uids.size() == 0) {
            postData((List<UserBaseInfoModel>)null, listener);
            return;
        }

        List<UserBaseInfoModel> models = new ArrayList<UserBaseInfoModel>();

        // Profile fields overwrite the cached ones, while nameWithInOrg from an earlier employee
        // lookup is left as it is.
        if (userProfileObjects != null && userProfileObjects.size() > 0) {
            for (UserProfileObject userProfileObject : userProfileObjects) {
                UserBaseInfoModel model = profileCache.get(userProfileObject.uid);
                if (model == null) {
                    model = new UserBaseInfoModel();
                }

                model.uid = userProfileObject.uid;
                model.alias = userProfileObject.alias;
                model.nick = userProfileObject.nick;
                model.mediaID = userProfileObject.avatarMediaId;
                // 设置ACTIVE
                model.isActive = userProfileObject.isActive;
                // 放入缓存
                profileCache.put(userProfileObject.uid, model);
            }
        }

        // Uses the same per-uid ordering and placeholder rule as handleEmployeeInfos; the list
        // built here is delivered only when corpId is 0 or less.
        for (long uid : uids) {
            if (profileCache.get(uid) != null) {
                models.add(profileCache.get(uid));
            } else {
                UserBaseInfoModel temp = new UserBaseInfoModel();
                temp.uid = uid;
                temp.alias = DingtalkBase.getInstance().getApplication().getString(
                        R.string.dt_space_get_user_info_failed);
                models.add(temp);
            }
        }

        // 按照corpId来完善员工信息
        if (corpId <= 0) {
            if (models.size() > 0) {
                postData(models, listener);
            } else {
                if (TextUtils.isEmpty(code)) {
                    code = "500";
                }
                if (TextUtils.isEmpty(reason)) {
                    reason = userInfoFailedText;
                }
                postException(code, reason, listener);
                TraceUtils.trace("CSpace", "CSpaceUserBaseInfoFetchUtil",
                        StringUtils.getAppendString("doWhenGetUsersProfileInfoResult : ", code,
                                reason));
            }
        } else {
            // With a positive corpId this list is not passed on, and the employee request delivers
            // the final list. Because handleEmployeeInfos reads the same cache, the profile fields
            // written above still appear in it.
            getUsersEmployBaseInfo(context, uids, corpId, listener);
        }
    }

    // ==========================================接口请求==========================================

    /**
     * 获取好友员工信息，回调给相关方
     *
     * @param context 请求参数，用来从context得到activity
     * @param uid 用户原生id
     * @param corpId 用户所在企业id
     * @param listener 获取用户信息结果的回调
     */
    private void fetchEmployeeInfo(Context context, final long uid, long corpId,
            final ApiEventListener<UserBaseInfoModel> listener) {

        if (listener == null) {
            return;
        }

        if (uid <= 0) {
            postException("20170720", "uid invalid", listener);
            return;
        }

        ApiEventListener innerListener = new BaseInfoEventHandler(this, context, uid, corpId, false, listener);
        // When the context is an Activity, the handler is replaced by the wrapper
        // DoraemonTools.newCallback builds with that Activity; any other context, or null, uses
        // the bare handler.
        if (context != null && context instanceof Activity) {
            innerListener = DoraemonTools.newCallback(innerListener, ApiEventListener.class, (Activity)context);
        }

        // The result arrives in BaseInfoEventHandler, which merges nameWithInOrg into the cached
        // model for this uid.
        ContactInterface.getInterfaceImpl().getUserEmployeeInfo(uid, corpId, innerListener);
    }

    /**
     * 获取用户信息，回调给相关方
     *
     * @param context 请求参数，用来从context得到activity
     * @param uid 用户原生id
     * @param corpId 用户所在企业id
     * @param listener 获取用户信息结果的回调
     */
    public void getUserBaseInfo(Context context, long uid, long corpId, ApiEventListener<UserBaseInfoModel> listener) {
        // Defaults forceFresh to false, so the organization lookup follows only when the profile
        // comes back with an empty alias.
        getUserBaseInfo(context, uid, corpId, false, listener);
    }

    /**
     * 获取用户信息
     *
     * 注意corpId的容错操作
     * @param context 请求参数，用来从context得到activity
     * @param uid 用户原生id
     * @param corpId 用户所在企业id
     * @param forceFresh 是否刷新缓存
     * @param listener 获取用户信息结果的回调
     */
    public void getUserBaseInfo(Context context, final long uid, long corpId, boolean forceFresh,
            final ApiEventListener<UserBaseInfoModel> listener) {

        if (listener == null) {
            return;
        }

        // Ids of 0 or below are rejected before any request, through the same posted onException
        // path used for remote errors.
        if (uid <= 0) {
            postException("20170720", "uid invalid", listener);
            return;
        }

        ApiEventListener innerListener = new UserBaseInfoEventHandler(this, context, uid, corpId, forceFresh, listener);
        if (context != null && context instanceof Activity) {
            innerListener = DoraemonTools.newCallback(innerListener, ApiEventListener.class, (Activity)context);
        }

        // The profile request is always sent; the handler then merges the result with the cache
        // and falls back to it.
        ContactInterface.getInterfaceImpl().getUserProfile(uid, innerListener);
    }

    /**
     * 获取多人回调结果，回调给相关方
     *
     * @param context 请求参数，用来从context得到activity
     * @param uids 用户原生id列表
     * @param corpId 用户所在企业id
     * @param listener 获取多用户信息结果的回调
     */
    public void getUsersBaseInfo(Context context, final List<Long> uids,
            long corpId, final ApiEventListener<List<UserBaseInfoModel>> listener) {

        if (listener == null) {
            return;
        }

        if (uids == null || uids.size() == 0) {
            postData((List<UserBaseInfoModel>)null, listener);
            return;
        }

        // corpId travels inside the handler so the profile result can chain the employee request.
        ApiEventListener innerListener = new UsersBaseInfoEventHandler(this, context, uids, corpId, listener);
        if (context != null && context instanceof Activity) {
            innerListener = DoraemonTools.newCallback(innerListener, ApiEventListener.class, (Activity)context);
        }

        ContactInterface.getInterfaceImpl().getUserProfileList(uids, innerListener);
    }

    /**
     * 获取用户在组织内的员工信息，回调给相关方
     *
     * @param context 请求参数，用来从context得到activity
     * @param uids 用户原生id
     * @param corpId 用户所在企业id
     * @param listener 获取用户信息结果的回调
     */
    public void getUsersEmployBaseInfo(Context context, final List<Long> uids, long corpId,
            ApiEventListener<List<UserBaseInfoModel>> listener) {

        // Can also be called directly, skipping the profile step; profile fields already cached
        // for these uids still appear in the delivered models.
        if (listener == null) {
            return;
        }

        if (uids == null || uids.size() == 0) {
            postData((List<UserBaseInfoModel>)null, listener);
            return;
        }

        ApiEventListener innerListener = new UsersEmployInfoEventHandler(this, uids, listener);
        if (context != null && context instanceof Activity) {
            innerListener = DoraemonTools.newCallback(innerListener, ApiEventListener.class, (Activity)context);
        }

        ContactInterface.getInterfaceImpl().getUserEmployeeInfos(uids, corpId, true, false, innerListener);
    }

    // ==========================================结果分发==========================================
    public void postData(final UserBaseInfoModel userBaseInfoModel,
            final ApiEventListener<UserBaseInfoModel> listener) {
        // A null listener is ignored. Otherwise the result is posted as a Runnable through
        // MainLooperHandler instead of being handed to the listener directly.
        if (listener == null) {
            return;
        }

        MainLooperHandler.instance().post(new Runnable() {
            @Override
            public void run() {
                listener.onDataReceived(userBaseInfoModel);
            }
        });
    }

    /**
     * List variant; a null list is posted as it is, which is how empty requests are answered.
     */
    public void postData(final List<UserBaseInfoModel> userBaseInfoModels,
            final ApiEventListener<List<UserBaseInfoModel>> listener) {
        if (listener == null) {
            return;
        }

        MainLooperHandler.instance().post(new Runnable() {
            @Override
            public void run() {
                listener.onDataReceived(userBaseInfoModels);
            }
        });
    }

    /**
     * Takes a raw ApiEventListener so both the single and the list listeners can use it. Errors
     * are posted the same way as data, so an invalid-uid rejection also arrives as a posted call.
     */
    public void postException(final String code, final String reason, final ApiEventListener listener) {
        if (listener == null) {
            return;
        }

        MainLooperHandler.instance().post(new Runnable() {
            @Override
            public void run() {
                listener.onException(code, reason);
            }
        });
    }
}
