/*
 * Implements the SDK entry points. init stores credentials in the SchemeDataInstance singleton.
 * Each navigation method validates its arguments, checks that init succeeded, builds a ParmsBean
 * and a XueXiSchemeBean, and hands the resulting URI to intentXuexi. intentXuexi fires a VIEW
 * intent, and if starting it throws, opens the download page instead. init must come before the
 * navigation calls, which otherwise only log an error.
 */
package cn.alrebex.android.share.sharemodule.scheme;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

public class XuexiSchemeImpl implements IXueXiSchemeApi {
    private static final String TAG = "TagScheme";

    /**
     * Fallback for when the deep link cannot be opened. The ACTION_VIEW intent for the download
     * page is resolved by whichever app handles web links.
     */
    private void intent2Web(Activity context) {
        if(context == null ) {
            Log.e(TAG,"context null !!!");
            return;
        }
        Uri uri = Uri.parse(Constant.DOWNLOAD_URL);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(it);
    }

    /**
     * startActivity throws ActivityNotFoundException when no installed app handles the scheme, and
     * the catch turns that into the download-page fallback.
     */
    private void intentXuexi(Activity context, String url) {
        if(context == null ) {
            Log.e(TAG,"context null !!!");
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            // CLEAR_TOP with SINGLE_TOP reuses a running target activity and drops whatever sits
            // above it. NEW_TASK lets the target start in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            intent2Web(context);
        }
    }

    /**
     * True only when an InitBean is stored and its appId, identifier and signature are all
     * non-empty.
     */
    private boolean isInit() {
        boolean result = false;
        InitBean initBean = SchemeDataInstance.getInstance().getInitbean();
        if(initBean != null
                && !TextUtils.isEmpty(initBean.getAppId())
                && !TextUtils.isEmpty(initBean.getIdentifier())
                && !TextUtils.isEmpty(initBean.getSignature())) {
            result = true;
        }
        return result;
    }

    /**
     * 第一次使用 SDK 需调用初始化
     *
     * @param appId      集团分配
     * @param identifier 集团分配
     * @param signature  集团分配
     */
    @Override
    public boolean init(String appId, String identifier, String signature) {
        // The bean is stored whether or not it is valid, replacing any earlier one. The return
        // value reports whether it passed isInit.
        InitBean initBean = new InitBean(appId,identifier,signature);
        SchemeDataInstance.getInstance().setInitbean(initBean);
        return isInit();
    }

    /**
     * 调用强国学习 APP 的强国号 列表
     *
     * @param activity context
     */
    @Override
    public void intentStudyPlatform(Activity activity, String wmid) {
        if(activity == null ) {
            Log.e(TAG,"context null !!!");
            return;
        }
        if(TextUtils.isEmpty(wmid)) {
            Log.e(TAG,"wmid null !!!");
            return;
        }
        if(isInit()) {
            // Same as intentStudyNum except that wemedia_type is the platform code "2".
            // OUT_ROUTING is passed as the ability type, but XueXiSchemeBean replaces it with an
            // auth id.
            ParmsBean parmsBean = new ParmsBean(wmid,Constant.WEMEDIA_TYPE_PLATFORM,Constant.OUT_ROUTING);
            XueXiSchemeBean xueXiSchemeBean = new XueXiSchemeBean(SchemeDataInstance.getInstance().getInitbean(),parmsBean);
            intentXuexi(activity,xueXiSchemeBean.getScheme());
        } else {
            Log.e(TAG,"need init !!!");
        }
    }

    /**
     * 调用强国学习 APP 某个号的 详情页
     *
     * @param activity context
     */
    @Override
    public void intentStudyNum(Activity activity, String wmid) {
        if(activity == null ) {
            Log.e(TAG,"context null !!!");
            return;
        }
        if(TextUtils.isEmpty(wmid)) {
            Log.e(TAG,"wmid null !!!");
            return;
        }
        if(isInit()) {
            // Sends wemedia_type "1" with the given wmid to the wemedia author page.
            ParmsBean parmsBean = new ParmsBean(wmid,Constant.WEMEDIA_TYPE_QIANGGUO,Constant.OUT_ROUTING);
            XueXiSchemeBean xueXiSchemeBean = new XueXiSchemeBean(SchemeDataInstance.getInstance().getInitbean(),parmsBean);
            intentXuexi(activity,xueXiSchemeBean.getScheme());
        } else {
            Log.e(TAG,"need init !!!");
        }
    }

    /**
     * 进入强国学习 APP 首页
     *
     * @param activity context
     */
    @Override
    public void intentStudy(Activity activity) {
        if(activity == null ) {
            Log.e(TAG,"context null !!!");
            return;
        }
        if(isInit()) {
            // No wmid or type is needed, because getFeedsScheme sends only the init parameters.
            ParmsBean parmsBean = new ParmsBean(null,null,Constant.OUT_ROUTING);
            XueXiSchemeBean xueXiSchemeBean = new XueXiSchemeBean(SchemeDataInstance.getInstance().getInitbean(),parmsBean);
            intentXuexi(activity,xueXiSchemeBean.getFeedsScheme());
        } else {
            Log.e(TAG,"need init !!!");
        }
    }
}
