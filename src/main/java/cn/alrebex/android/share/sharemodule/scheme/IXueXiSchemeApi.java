package cn.alrebex.android.share.sharemodule.scheme;

import android.app.Activity;

/**
 * Opens the app through deep links. init must succeed first; until then every intent method only
 * logs and returns.
 */
public interface IXueXiSchemeApi {

    /**
     * 第一次使用 SDK 需调用初始化
     * @param appId 集团分配
     * @param identifier 集团分配
     * @param signature 集团分配
     * @return true成功
     */
    boolean init(String appId, String identifier, String signature);


    /**
     * 调用强国学习 APP 的强国号列表
     * @param activity context
     */
    void intentStudyPlatform(Activity activity, String wmid);

    /**
     * 调用强国学习 APP 某个号的详情页
     * @param activity context
     */
    void intentStudyNum(Activity activity, String wmid);

    /**
     * 进入强国学习 APP 首页
     * @param activity context
     */
    void intentStudy(Activity activity);
}
