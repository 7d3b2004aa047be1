/*
 * Provides a developer settings screen, reachable only in debug or gray running modes, that
 * switches the app between three server environments and toggles debug features. Static maps keyed
 * by the view ids of the dev_daily, dev_pub and dev_online buttons hold each environment's
 * endpoints; pressing one copies its entries into the public static URL fields and pushes the mail
 * and space settings at once. saveDevSettings writes those statics and the DebugSettings flags to
 * the default SharedPreferences, and the static loadDevSettings reads them back under the same
 * keys, so a choice survives a process restart. onClick dispatches every button by view id, and
 * the refresh helpers redraw labels from stored state after each toggle.
 */
package com.alibaba.android.user.devset;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Choreographer;
import android.view.GestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import anetwork.channel.http.NetworkSdkSetting;

import com.alibaba.android.dingtalk.guardinterface.DoorGuardInterface;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkbase.fps.FpsFrameView;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.user.settings.utils.SettingsUtils;
import com.alibaba.dingtalk.cmailbase.mail.MailInterface;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.dingtalk.oabase.OAInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.health.BarrierPolicy;
import com.alibaba.doraemon.health.Health;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.doraemon.utils.IOUtils;
import com.alibaba.selrovel.xpn.XpnUtils;
import com.alibaba.selrovel.xpn.utils.RomUtils;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.auth.AuthService;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.lws.ClientCodec;
import com.selrovel.protocol.media.MediaIdManager;
import com.taobao.dp.DeviceSecuritySDK;
import com.ut.mini.internal.UTTeamWork;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.AdvertisingIdUtils;
import unnamed.AppContextHolder;
import unnamed.DebugSettings;
import unnamed.DeviceInfoUtils;
import unnamed.FpsFrameCallback;
import unnamed.FpsGestureListener;
import unnamed.FpsMonitor;
import unnamed.FpsTouchListener;
import unnamed.FpsWindowPosition;
import unnamed.HttpDnsInterface;
import unnamed.LwpLogHelper;
import unnamed.MainHandler;
import unnamed.PreferenceHelper;
import unnamed.R;
import unnamed.StringJoiner;
import unnamed.ToastUtil;
import unnamed.UserInfoManager;

/**
 * The public static fields of this activity act as process-wide configuration: the static
 * initializer sets them, environment clicks and loadDevSettings change them, and, being public,
 * they can be read without any instance existing. Every instance field is a view looked up in
 * onCreate, so none of them is valid before setContentView has run.
 */
public class DevSettingActivity extends Activity {
    /**
     * Log tag, the simple class name, used when the thread pool status is dumped.
     */
    private static final String tag = DevSettingActivity.class.getSimpleName();
    /**
     * Each of these maps is keyed by the view id of one of the three environment buttons and
     * filled in the static initializer. The fallthrough branch of onClick looks up the pressed
     * button's id in every map, so a new environment needs an entry in each map and in envIds.
     */
    public static Map<Integer, String> lwsUrls = new HashMap<>();
    public static Map<Integer, String> lwsShortUrls = new HashMap<>();
    public static Map<Integer, String> loginUrls = new HashMap<>();
    public static Map<Integer, String> orgManageUrls = new HashMap<>();
    public static Map<Integer, String> orgPageUrls = new HashMap<>();
    public static Map<Integer, String> orgB2bUrls = new HashMap<>();
    public static Map<Integer, String> mediaDownPathUrls = new HashMap<>();
    public static Map<Integer, String> mediaDownUrls = new HashMap<>();
    public static Map<Integer, String> mediaDownWithPathUrls = new HashMap<>();
    public static Map<Integer, String> mediaDownCdnUrls = new HashMap<>();
    public static Map<Integer, String> repayUrls = new HashMap<>();
    public static Map<Integer, String> mailApiUrls = new HashMap<>();
    public static Map<Integer, String> mailContentUrls = new HashMap<>();
    public static Map<Integer, String> mailAuthUrls = new HashMap<>();
    public static Map<Integer, String> mailPreviewUrls = new HashMap<>();
    public static Map<Integer, String> previewUrls = new HashMap<>();
    public static Map<Integer, String> spaceUrls = new HashMap<>();
    public static Map<Integer, String> mailSsoUrls = new HashMap<>();
    public static Map<Integer, String> mailAppNames = new HashMap<>();
    public static Map<Integer, String> mailAppKeys = new HashMap<>();
    /**
     * Maps an environment button id to the index stored in envIndex. The daily button maps to 0,
     * which onClick tests to choose the device security environment, and highlightEnvButton
     * compares envIndex against these values.
     */
    public static Map<Integer, Integer> envIds = new HashMap<>();
    public static Map<Integer, String> spareEnvUrls = new HashMap<>();
    public static Map<Integer, String> extraEnvUrls = new HashMap<>();
    public static Map<Integer, String> reservedEnvUrls = new HashMap<>();
    /**
     * Each default below that has a matching map equals that map's online entry, so before any
     * switch or load the app points at the online environment.
     */
    public static String oauthUrl = "https://login.im.example";
    public static String MEDIA_ID_DOMAIN = "https://down.study.example/media/";
    public static String MEDIA_ID_DOWN_WITH_PATH = "https://down.study.example/media/";
    public static String MEDIA_ID_DOWN = "https://down.study.example";
    public static String MEDIA_ID_DOWN_CDN = "https://down-cdn.study.example";
    public static String alipayCallbackUrl = "https://repay.im.example/RENotify/notify_mobile_securitypay_pay";
    /**
     * Index of the current environment, starting at ENV_ONLINE. An environment click replaces it
     * from envIds, saveDevSettings stores it as an int, and loadDevSettings restores it.
     */
    public static int envIndex = ContactInterface.ENV_ONLINE;
    public static String teamDataUrl = "https://t.im.example/manage/index?orgId=";
    public static String teamManageH5Url = "https://h5.study.example/page/manage/index.html?orgId=";
    public static String orgPageUrl = "https://t.im.example/orgpage/index?orgId=";
    public static String orgHomeWithTokenUrl = "https://h5.im.example/home/orgHome.html?corpId={0}&token={1}&from={2}";
    public static String orgHomeUrl = "https://h5.im.example/home/orgHome.html?corpId={0}&from={1}";
    public static String orgB2bUrl = "https://t.im.example/orgpage/b2b?orgId=";
    public static String MAIL_URL_API = "https://mail-api.mail.example";
    public static String MAIL_URL_FILE = "https://mail-content.mail.example";
    public static String MAIL_URL_AUTH = "https://mail-auth.mail.example";
    public static String MAIL_URL_PREVIEW = "https://mail-preview.mail.example";
    public static String MAIL_URL_SPACE_PREVIEW = "https://preview.study.example";
    public static String MAIL_URL_DENTRY = "https://space.study.example";
    public static String MAIL_URL_H5SSO = "https://mailsso.mailhost.example";
    public static String MAIL_APP_NAME = "YOUR_MAIL_APP_NAME";
    public static String MAIL_APP_KEY = "YOUR_MAIL_APP_KEY";
    /**
     * The daily long and short connection URLs are fixed, while the online and pre values are
     * chosen in the static initializer according to codec support.
     */
    public static String lwsDailyUrl = "lws://lws-daily.studytest.example:443?sni=test";
    public static String lwsShortDailyUrl = "lws://lws-short-daily.studytest.example:443?sni=test";
    /**
     * Despite the name, these hold the long and short connection URLs of whichever environment is
     * active: an environment click, the URL edit boxes on save, and loadDevSettings all overwrite
     * them.
     */
    public static String lwsOnlineUrl;
    public static String lwsPubUrl;
    public static String lwsShortOnlineUrl;
    public static String lwsShortPubUrl;

    static {
        // 支持编解码时使用带SNI的接入点
        if (Build.VERSION.SDK_INT > 19 && ClientCodec.supportCodec()) {
            // Both conditions must hold, SDK level above 19 and codec support, for the URLs
            // carrying the sni query parameter to be used; otherwise the plain host and port forms
            // in the else branch apply.
            lwsOnlineUrl = "lws://lws.study.example:443?sni=defaultStudy";
            lwsPubUrl = "lws://lws-pre.studytest.example:443?sni=defaultStudy";

            lwsShortOnlineUrl = "lws://lws-short2.study.example:443?sni=defaultStudy";
            lwsShortPubUrl = "lws://lws-short-pre.studytest.example:443?sni=defaultStudy";
        } else {
            lwsOnlineUrl = "lws://lws.study.example:443";
            lwsPubUrl = "lws://lws-pre.studytest.example:443";

            lwsShortOnlineUrl = "lws://lws-short2.study.example:443";
            lwsShortPubUrl = "lws://lws-short-pre.studytest.example:443";
        }


        // The maps are filled only after the online and pre fields above are set, because each put
        // copies the string reference held at this moment; reassigning lwsOnlineUrl later does not
        // change the map entries.
        lwsUrls.put(R.id.dev_daily, lwsDailyUrl);
        lwsUrls.put(R.id.dev_pub, lwsPubUrl);
        lwsUrls.put(R.id.dev_online, lwsOnlineUrl);

        lwsShortUrls.put(R.id.dev_daily, lwsShortDailyUrl);
        lwsShortUrls.put(R.id.dev_pub, lwsShortPubUrl);
        lwsShortUrls.put(R.id.dev_online, lwsShortOnlineUrl);

        mediaDownPathUrls.put(R.id.dev_daily, "https://down-daily.studytest.example/media/");
        mediaDownPathUrls.put(R.id.dev_pub, "https://down-pre.studytest.example/media/");
        mediaDownPathUrls.put(R.id.dev_online, "https://down.study.example/media/");

        mediaDownUrls.put(R.id.dev_daily, "https://down-daily.studytest.example");
        mediaDownUrls.put(R.id.dev_pub, "https://down-pre.studytest.example");
        mediaDownUrls.put(R.id.dev_online, "https://down.study.example");

        mediaDownWithPathUrls.put(R.id.dev_daily, "https://down-daily.studytest.example/media/");
        mediaDownWithPathUrls.put(R.id.dev_pub, "https://down-pre.studytest.example/media/");
        mediaDownWithPathUrls.put(R.id.dev_online, "https://down.study.example/media/");

        mediaDownCdnUrls.put(R.id.dev_daily, "https://down-daily.studytest.example");
        mediaDownCdnUrls.put(R.id.dev_pub, "https://down-pre.studytest.example");
        mediaDownCdnUrls.put(R.id.dev_online, "https://down-cdn.study.example");

        repayUrls.put(R.id.dev_daily, "https://repay.im.example/");
        repayUrls.put(R.id.dev_pub, "https://pre-repay.im.example/RENotify/notify_mobile_securitypay_pay");
        repayUrls.put(R.id.dev_online, "https://repay.im.example/RENotify/notify_mobile_securitypay_pay");


        loginUrls.put(R.id.dev_daily, "http://10.218.135.20:7001");
        loginUrls.put(R.id.dev_pub, "https://yflogin.im.example");
        loginUrls.put(R.id.dev_online, "https://login.im.example");

        orgManageUrls.put(R.id.dev_daily, "");
        orgManageUrls.put(R.id.dev_pub, "https://yfm.im.example/manage/index?orgId=");
        orgManageUrls.put(R.id.dev_online, "https://t.im.example/manage/index?orgId=");

        orgPageUrls.put(R.id.dev_daily, "http://10.218.142.219/orgpage/index?orgId=");
        orgPageUrls.put(R.id.dev_pub, "https://yfm.im.example/orgpage/index?orgId=");
        orgPageUrls.put(R.id.dev_online, "https://t.im.example/orgpage/index?orgId=");

        orgB2bUrls.put(R.id.dev_daily, "http://10.218.142.219/orgpage/b2b?orgId=");
        orgB2bUrls.put(R.id.dev_pub, "https://yfm.im.example/orgpage/b2b?orgId=");
        orgB2bUrls.put(R.id.dev_online, "https://t.im.example/orgpage/b2b?orgId=");

        mailApiUrls.put(R.id.dev_daily, "http://10.218.142.180");
        mailApiUrls.put(R.id.dev_pub, "https://pre-mail-api.mail.example");
        mailApiUrls.put(R.id.dev_online, "https://mail-api.mail.example");

        mailContentUrls.put(R.id.dev_daily, "http://100.69.168.30");
        mailContentUrls.put(R.id.dev_pub, "https://pre-mail-content.mail.example");
        mailContentUrls.put(R.id.dev_online, "https://mail-content.mail.example");

        mailAuthUrls.put(R.id.dev_daily, "http://10.218.130.194");
        mailAuthUrls.put(R.id.dev_pub, "https://pre-mail-auth.mail.example");
        mailAuthUrls.put(R.id.dev_online, "https://mail-auth.mail.example");

        mailPreviewUrls.put(R.id.dev_daily, "http://10.125.65.25");
        mailPreviewUrls.put(R.id.dev_pub, "https://pre-mail-preview.mail.example");
        mailPreviewUrls.put(R.id.dev_online, "https://mail-preview.mail.example");

        previewUrls.put(R.id.dev_daily, "http://10.125.65.25");
        previewUrls.put(R.id.dev_pub, "https://pre-preview.studytest.example");
        previewUrls.put(R.id.dev_online, "https://preview.study.example");

        spaceUrls.put(R.id.dev_daily, "http://10.101.85.11:8090/");
        spaceUrls.put(R.id.dev_pub, "https://pre-space.studytest.example");
        spaceUrls.put(R.id.dev_online, "https://space.study.example");

        mailSsoUrls.put(R.id.dev_daily, "http://10.189.230.151");
        mailSsoUrls.put(R.id.dev_pub, "https://203.0.113.27");
        mailSsoUrls.put(R.id.dev_online, "https://mailsso.mailhost.example");

        mailAppNames.put(R.id.dev_daily, "YOUR_MAIL_APP_NAME");
        mailAppNames.put(R.id.dev_pub, "YOUR_MAIL_APP_NAME");
        mailAppNames.put(R.id.dev_online, "YOUR_MAIL_APP_NAME");

        mailAppKeys.put(R.id.dev_daily, "YOUR_MAIL_APP_NAME");
        mailAppKeys.put(R.id.dev_pub, "YOUR_MAIL_APP_KEY");
        mailAppKeys.put(R.id.dev_online, "YOUR_MAIL_APP_KEY");

        // The daily environment has index 0, a literal rather than a ContactInterface constant;
        // onClick tests envIndex against 0 to pick the device security environment.
        envIds.put(R.id.dev_daily, 0);
        envIds.put(R.id.dev_pub, ContactInterface.ENV_PRE);
        envIds.put(R.id.dev_online, ContactInterface.ENV_ONLINE);
    }

    /**
     * Opens this screen only when the running mode is debug or gray; in any other mode the call
     * does nothing and gives the caller no feedback.
     */
    public static void launch(Context context) {
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG || Doraemon.getRunningMode() == Doraemon.MODE_GRAY) {
            Intent intent = new Intent(context, DevSettingActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * Pushes the current static mail fields to MailInterface, in the argument order app name, app
     * key, API, auth, dentry, file, preview and space preview. The fields are read at call time,
     * so callers must assign every mail field first, as the environment branch of onClick and
     * loadDevSettings do.
     */
    private static void applyMailSettings() {
        MailInterface mailService = MailInterface.getInstance();
        mailService.setServerConfig(mailAppNameOrDefault(), MAIL_APP_KEY,
                MAIL_URL_API,
                MAIL_URL_AUTH,
                MAIL_URL_DENTRY,
                MAIL_URL_FILE,
                MAIL_URL_PREVIEW,
                MAIL_URL_SPACE_PREVIEW);
        // The second argument is true only when the SSO URL equals the online default string
        // exactly; another environment's value, or any edited one, passes false.
        mailService.setH5SsoUrl(MAIL_URL_H5SSO, "https://mailsso.mailhost.example".equals(MAIL_URL_H5SSO));
    }

    /**
     * Returns MAIL_APP_NAME as it is, with no fallback for a null or empty value.
     */
    private static String mailAppNameOrDefault() {
        return MAIL_APP_NAME;
    }

    /**
     * Container of the full debug controls; made visible in the full panel and hidden in the
     * reduced gray-mode panel.
     */
    private LinearLayout devSettingLayout;

    private EditText uidEdit; // 用来填入uid
    private EditText mailReaderRemoteEdit;
    private Button imgDownloadButton;
    /**
     * The three URL edit boxes use their visibility as a switch: saveDevSettings copies their text
     * into the static URLs, and an environment click writes into them, only while they are
     * VISIBLE, so the hidden boxes of the reduced panel never overwrite the statics.
     */
    private EditText lwsEdit;
    private EditText lwsShortEdit;
    private EditText oauthEdit;
    private EditText utDebugKeyEdit;
    private TextView xpnPushDescView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Outside debug mode without the dev_setting switch, gray builds show a reduced panel and others close.
        if (Doraemon.getRunningMode() != Doraemon.MODE_DEBUG && !ContactInterface.getInstance().isSwitchOn("dev_setting")) {
            // Reduced panel for gray builds without the dev_setting switch: the same layout is
            // inflated but the debug container and URL boxes are hidden, leaving the environment
            // buttons usable. uidEdit, mailReaderRemoteEdit, imgDownloadButton and utDebugKeyEdit
            // are assigned only in the full panel, so they stay null here.
            if (Doraemon.getRunningMode() == Doraemon.MODE_GRAY) {
                setContentView(R.layout.dev_setting);

                devSettingLayout = findViewById(R.id.ll_dev_setting);
                devSettingLayout.setVisibility(View.GONE);
                lwsEdit = findViewById(R.id.dev_lws);
                lwsEdit.setVisibility(View.GONE);
                lwsShortEdit = findViewById(R.id.dev_lws_short);
                lwsShortEdit.setVisibility(View.GONE);
                oauthEdit = findViewById(R.id.dev_oauth_url);
                oauthEdit.setVisibility(View.GONE);
                highlightEnvButton();
            } else {
                // close the activity after a delay
                MainHandler.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
                return;
            }
        } else {
            // Full panel, for debug mode or when the dev_setting switch is on.
            setContentView(R.layout.dev_setting);

            devSettingLayout = findViewById(R.id.ll_dev_setting);
            devSettingLayout.setVisibility(View.VISIBLE);

            imgDownloadButton = findViewById(R.id.btn_dr_img_download);

            // Stored under img_download_lwp with default true. The label names the action a click
            // would take, so while LWP downloading is on it offers http.
            boolean useLwp = PreferenceHelper.getBoolean(this, "img_download_lwp", true);
            if (useLwp) {
                imgDownloadButton.setText("Use http download");
            } else {
                imgDownloadButton.setText("Use Lwp download");
            }

            uidEdit = findViewById(R.id.et_uid);
            mailReaderRemoteEdit = findViewById(R.id.et_mail_reader_remote);
            lwsEdit = findViewById(R.id.dev_lws);
            lwsEdit.setVisibility(View.VISIBLE);
            lwsEdit.setText(lwsOnlineUrl);
            lwsShortEdit = findViewById(R.id.dev_lws_short);
            lwsShortEdit.setVisibility(View.VISIBLE);
            lwsShortEdit.setText(lwsShortOnlineUrl);
            oauthEdit = findViewById(R.id.dev_oauth_url);
            oauthEdit.setVisibility(View.VISIBLE);
            oauthEdit.setText(oauthUrl);

            Button dumpButton = findViewById(R.id.btn_dump);
            Button strictModeButton = findViewById(R.id.btn_strict_mode);
            // Both barrier labels follow the same pattern: the stored switch is read and the
            // button offers the opposite state.
            boolean tbOpen = PreferenceHelper.getBoolean(this, "tb_barrier_switch", true);
            if (tbOpen) {
                dumpButton.setText("关闭手淘性能栅栏");
            } else {
                dumpButton.setText("打开手淘性能栅栏");
            }
            boolean trafficOpen = PreferenceHelper.getBoolean(this, "traffic_barrier_switch", false);
            if (trafficOpen) {
                strictModeButton.setText("关闭流量栅栏");
            } else {
                strictModeButton.setText("打开流量栅栏");
            }

            highlightEnvButton();

            // Spinner positions map to locales as US 0, CHINA 1, TAIWAN 2 and JAPAN 3, and any
            // other default locale selects position 0. The btn_set_lang branch of onClick turns
            // the position back into a locale with its own switch, so both places must change
            // together.
            Spinner spinner = (Spinner) findViewById(R.id.spinner_lang);
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                    this, R.array.locale_map, android.R.layout.simple_spinner_item);
            spinner.setAdapter(adapter);
            Locale currentLocale = Locale.getDefault();
            int locateSelection = 0;
            if (currentLocale.equals(Locale.US)) {
                locateSelection = 0;
            } else if (currentLocale.equals(Locale.CHINA)) {
                locateSelection = 1;
            } else if (currentLocale.equals(Locale.TAIWAN)) {
                locateSelection = 2;
            } else if (currentLocale.equals(Locale.JAPAN)) {
                locateSelection = 3;
            }
            spinner.setSelection(locateSelection);

            // Hpm status
            refreshHpmStatus();

            // Webview debug status
            refreshWebviewDebugStatus();

            // Core: system or UC
            refreshCoreStatus();

            // UC content proxy
            refreshUcProxyStatus();

            // UC preload
            refreshUcPreloadStatus();

            // Performance window
            refreshPerfWindowStatus();

            // Statistics mode
            utDebugKeyEdit = (EditText) findViewById(R.id.et_ut_debug_key);
            // Prefills the statistics debug key from ContactInterface; the btn_ut_debug_key_gen
            // and btn_debug_statistics branches read the edited text back.
            utDebugKeyEdit.setText(ContactInterface.getInstance().getUtDebugKey());

            // FPS
            refreshFpsButton();
            //搜索埋点debug开关
            boolean searchStateDebug= PreferenceHelper.getDefaultBoolean("pref_key_search_stat_debug", false);
            // The search statistics debug flag is read from the default preferences with default
            // false; the label offers to close it when on and to open it when off, matching the
            // toggle in onClick.
            Button btnDebugSearchStat=(Button)findViewById(R.id.btn_debug_search_stat);
            if(searchStateDebug)
            {
                btnDebugSearchStat.setText("关闭搜索埋点调试");
            }else
            {
                btnDebugSearchStat.setText("打开搜索埋点调试");
            }

            // The button that refreshes the aladdin caches is made visible only in the full panel.
            Button btn = findViewById(R.id.dev_aladdin);
            btn.setVisibility(View.VISIBLE);



            //Feeds LWP日志开关
            refreshFeedLwpLogButton();

            //LWP 验签秘钥类型
            refreshSignKeyTypeButton();

            // The listener is attached before setChecked restores the stored flag, and
            // CompoundButton calls the listener whenever setChecked changes the state, so when the
            // stored value differs from the box's initial state the listener runs during onCreate
            // and a stored true starts logging as the screen opens.
            CheckBox checkBox =(CheckBox)findViewById(R.id.dev_switch_lwpLog);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The flag is saved under xuexi_lwp_log before logging is started or disabled;
                    // turning it off calls setEnabled for the lwplog name only.
                    PreferenceHelper.putBoolean(getApplication(), "xuexi_lwp_log",isChecked);

                    if (isChecked) {
                        LwpLogHelper.start(getApplication());
                    } else {
                        LwpLogHelper.setEnabled("lwplog", false);
                    }
                }
            });

            checkBox.setChecked(PreferenceHelper.getFlag(getApplication(),"xuexi_lwp_log"));
        }

        // Runs for both panels; the current uid is shown only for a logged-in user, otherwise the
        // text view keeps its layout text.
        if (AuthService.getInstance().isLogin()) {
            TextView tvCurUId = findViewById(R.id.tv_cur_uid);
            tvCurUId.setText(String.valueOf(UserInfoManager.getInstance().getCurrentUid()));
        }

        xpnPushDescView = findViewById(R.id.xpn_push_desc);
        // The push description is built by repeated StringJoiner.join calls: the brand, then one
        // ROM family chosen by the first matching check, then a line break and the first supported
        // push channel in a fixed check order, or a not-supported note when none matches. Only one
        // ROM family and one channel are reported even if several checks would pass.
        String xpnPushDesc = StringJoiner.join(new String[]{"机型:", DeviceInfoUtils.formatBrand(Build.BRAND), ";"});

        if (RomUtils.isHuaweiRom()) {
            xpnPushDesc = StringJoiner.join(new String[]{xpnPushDesc, "华为ROM;"});
        } else if (RomUtils.isXiaomiRom()) {
            xpnPushDesc = StringJoiner.join(new String[]{xpnPushDesc, "小米ROM;"});
        } else if (RomUtils.isOppoRom() || RomUtils.isOnePlusRom()) {
            xpnPushDesc = StringJoiner.join(new String[]{"OPPO ROM(包括realme/一加);"});
        } else if (RomUtils.isVivoRom()) {
            xpnPushDesc = StringJoiner.join(new String[]{xpnPushDesc, "VIVO ROM;"});
        } else {
            xpnPushDesc = StringJoiner.join(new String[]{xpnPushDesc, "其他 ROM;"});
        }

        xpnPushDesc = StringJoiner.join(new String[]{xpnPushDesc, "\n", "是否支持XPN推送："});

        if (XpnUtils.isSupportHuaweiPush(getApplication())) {
            xpnPushDesc = StringJoiner.join(new String[]{xpnPushDesc, "支持华为推送"});
        } else if (XpnUtils.isSupportMIUIPush(getApplication())) {
            xpnPushDesc = StringJoiner.join(new String[]{xpnPushDesc, "支持小米推送"});
        } else if (XpnUtils.isSupportOPPOPush(getApplication())) {
            xpnPushDesc = StringJoiner.join(new String[]{xpnPushDesc, "支持OPPO推送"});
        } else if (XpnUtils.isSupportVivoPush(getApplication())) {
            xpnPushDesc = StringJoiner.join(new String[]{xpnPushDesc, "支持VIVO推送"});
        } else {
            xpnPushDesc = StringJoiner.join(new String[]{xpnPushDesc, "不支持XPN推送"});
        }

        xpnPushDescView.setText(xpnPushDesc);
    }

    /**
     * Colours at most one environment button, the first whose envIds value equals envIndex in the
     * order pre, online, daily; envIds returns Integer, so each comparison unboxes it. No colour
     * is ever reset, so the method is meant for a freshly inflated layout, as in onCreate.
     */
    private void highlightEnvButton() {
        Button devBtnPub = (Button) findViewById(R.id.dev_pub);
        Button devBtnOnline = (Button) findViewById(R.id.dev_online);
        Button devBtnDaily = (Button) findViewById(R.id.dev_daily);
        if (envIndex == envIds.get(R.id.dev_pub)) {
            devBtnPub.setBackgroundColor(getResources().getColor(R.color.bg_blue));
        } else if (envIndex == envIds.get(R.id.dev_online)) {
            devBtnOnline.setBackgroundColor(getResources().getColor(R.color.bg_blue));
        } else if (envIndex == envIds.get(R.id.dev_daily)) {
            devBtnDaily.setBackgroundColor(getResources().getColor(R.color.bg_blue));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Single click handler for every button on the screen, dispatching on the view id. The last
     * else treats any id not matched above as an environment button and looks it up in the static
     * maps, so a new button needs its own branch before that else.
     */
    public void onClick(View v) {
        int id = v.getId();
        // saveDevSettings runs first, so edited URLs are copied into the statics, persisted and
        // handed to MediaIdManager before the connection is logged out and the screen closes.
        if (id == R.id.dev_switch) {
            saveDevSettings();
            LWP.logout();
            finish();
        } else if (R.id.btn_get_advertising_id == id) {
            // The advertising id is fetched on a pool thread and the text view is set through
            // MainHandler, because views may only be touched on the main thread.
            com.alibaba.doraemon.threadpool.Thread th = ToastUtil.newThread(getClass().getName(), 1);
            th.start(new Runnable() {
                @Override
                public void run() {
                    final String advertisingId = AdvertisingIdUtils.getAdvertisingId(DevSettingActivity.this);
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            TextView tv = (TextView) findViewById(R.id.tv_advertising_id);
                            tv.setText(advertisingId);
                        }
                    });
                }
            });
        } else if (R.id.dev_aladdin == id) {
            LWP.refreshAladdinCaches();
        } else if (R.id.btn_set_lang == id) {
            // Position 3 and any other position fall into the default case and keep the current
            // default locale; only positions 0 to 2 change it.
            Spinner sp = (Spinner) findViewById(R.id.spinner_lang);
            int selection = sp.getSelectedItemPosition();
            Locale currentLocale = Locale.getDefault();
            switch (selection) {
            case 0:
                currentLocale = Locale.US;
                break;
            case 1:
                currentLocale = Locale.CHINA;
                break;
            case 2:
                currentLocale = Locale.TAIWAN;
                break;
            default:
                break;
            }
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = preferences.edit();
            // Stored as language, underscore, country; Locale.CHINA, for example, is saved as
            // zh_CN.
            editor.putString("pref_locale", currentLocale.getLanguage() + "_" + currentLocale.getCountry());
            editor.apply();
            AppContextHolder.getInstance().getAppDelegate().setLocale();
            // Restarts by scheduling a PendingIntent for a copy of this activity's intent 500 ms
            // ahead on AlarmManager and then ending the process with status 2; the alarm outlives
            // the process, so the activity opens again under the new locale.
            Intent restart = new Intent(getIntent());
            PendingIntent intent = PendingIntent.getActivity(getBaseContext(), 0, restart, getIntent().getFlags());
            AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 500, intent);
            System.exit(2);
        } else if (R.id.btn_test_activity == id) {
            testAllActivities();
        } else if (R.id.btn_test_layout == id) {
            testAllLayouts();
        } else if (R.id.btn_test_proguard == id) {
            try {
                // Each Class.forName throws if its class is absent, and the first failure jumps to
                // the error toast, so the success toast appears only when all six classes load.
                Class.forName("com.alibaba.android.rimet.biz.search.activity.GlobalSearchInputActivity");
                Class.forName("com.alibaba.lightapp.runtime.webview.RimetWebView");
                Class.forName("com.alibaba.android.rimet.biz.home.fragment.v3.CommonWebViewFragment");
                Class.forName("com.alibaba.android.rimet.service.ExtensionImpl");
                Class.forName("com.selrovel.idl.client.push.ReceiverMessageHandler");
                Class.forName("com.alibaba.android.rimet.biz.mail.attachment.service.AttachmentLoader");
                ToastUtil.showToast("全部通过！");
            } catch (Exception e) {
                ToastUtil.showToast("出错！");
            }
        } else if (R.id.btn_test_provider == id) {
            getContentResolver();


            try {
                ToastUtil.showToast("全部通过！");
            } catch (Exception e) {
                ToastUtil.showToast("出错！");
                e.printStackTrace();
            }
        } else if (R.id.btn_dump == id) {
            // Both barrier toggles act only in debug mode; in gray mode a click does nothing, not
            // even relabel. Each flips its stored switch, builds a new policy from the current
            // one, or from an empty builder when there is none, with only that barrier changed,
            // installs it on the Health artifact, and relabels the button.
            Health h = (Health) Doraemon.getArtifact("HEALTH");
            BarrierPolicy.Builder builder = new BarrierPolicy.Builder();

            if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                boolean tbOpen = PreferenceHelper.getBoolean(this, "tb_barrier_switch", true);
                if (tbOpen) {
                    PreferenceHelper.putBoolean(DevSettingActivity.this, "tb_barrier_switch", false);

                    // 将原来的Policy升级之后回填
                    BarrierPolicy policy = h.getBarrierPolicy();
                    // A null policy falls back to a fresh builder, so the toggle still takes
                    // effect when no policy was set before.
                    if (policy != null) {
                        policy = new BarrierPolicy.Builder(policy)
                                .disableTBBarrier()
                                .build();
                    } else {
                        policy = new BarrierPolicy.Builder()
                                .disableTBBarrier()
                                .build();
                    }

                    h.setBarrierPolicy(policy);
                    ((Button) findViewById(R.id.btn_dump)).setText("打开手淘性能栅栏");

                } else {
                    PreferenceHelper.putBoolean(DevSettingActivity.this, "tb_barrier_switch", true);
                    BarrierPolicy policy = h.getBarrierPolicy();
                    if (policy != null) {
                        policy = new BarrierPolicy.Builder(policy)
                                .enableTBBarrier()
                                .build();
                    } else {
                        policy = new BarrierPolicy.Builder()
                                .enableTBBarrier()
                                .build();
                    }

                    h.setBarrierPolicy(policy);
                    ((Button) findViewById(R.id.btn_dump)).setText("关闭手淘性能栅栏");
                }
            }


        } else if (R.id.btn_strict_mode == id) {
            // Same flow as the btn_dump branch, for the traffic barrier stored under
            // traffic_barrier_switch.
            Health h = (Health) Doraemon.getArtifact("HEALTH");
            if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                boolean trafficOpen = PreferenceHelper.getBoolean(this, "traffic_barrier_switch", true);
                if (trafficOpen) {
                    PreferenceHelper.putBoolean(DevSettingActivity.this, "traffic_barrier_switch", false);

                    // 将原来的Policy升级之后回填
                    BarrierPolicy policy = h.getBarrierPolicy();
                    if (policy != null) {
                        policy = new BarrierPolicy.Builder(policy)
                                .disableTrafficBarrier()
                                .build();
                    } else {
                        policy = new BarrierPolicy.Builder()
                                .disableTrafficBarrier()
                                .build();
                    }

                    h.setBarrierPolicy(policy);
                    ((Button) findViewById(R.id.btn_strict_mode)).setText("打开流量栅栏");
                } else {
                    PreferenceHelper.putBoolean(DevSettingActivity.this, "traffic_barrier_switch", true);
                    BarrierPolicy policy = h.getBarrierPolicy();
                    if (policy != null) {
                        policy = new BarrierPolicy.Builder(policy)
                                .enableTrafficBarrier()
                                .build();
                    } else {
                        policy = new BarrierPolicy.Builder()
                                .enableTrafficBarrier()
                                .build();
                    }

                    h.setBarrierPolicy(policy);
                    ((Button) findViewById(R.id.btn_strict_mode)).setText("关闭流量栅栏");
                }
            }
        } else if (R.id.btn_dr_thread == id) {
            // Dumps the thread pool status to the log at error level, framed by marker lines;
            // nothing is shown on screen.
            com.alibaba.doraemon.threadpool.Thread thread =
                    (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
            String threadStatus = thread.dumpThreadStatus();
            Log.e(tag, "*************DoraemonThread**************\n" + threadStatus + "*************" +
                    "DoraemonThread**************\n");
        } else if(R.id.btn_dr_httpdns == id) {
            HttpDnsInterface.getInstance(this).dumpStatus();
        } else if (R.id.btn_dr_img_download == id) {
            // Flips img_download_lwp; the label is set from the new value before it is saved, so
            // it names what the next click would do.
            boolean useLwp = PreferenceHelper.getBoolean(this, "img_download_lwp", true);
            useLwp = !useLwp;
            if (useLwp) {
                imgDownloadButton.setText("Use http download");
            } else {
                imgDownloadButton.setText("Use Lwp download");
            }
            PreferenceHelper.putBoolean(this, "img_download_lwp", useLwp);
        } else if (R.id.open_js == id) {
            setWebviewDebug(true);
        } else if (R.id.close_js == id) {
            setWebviewDebug(false);
        }  else if (R.id.forbid_webview_cache == id) {
            // The two cache buttons write true and false to the same preference key; nothing is
            // refreshed or restarted here.
            PreferenceHelper.putBoolean(AppContextHolder.getInstance().getContext(), "pref_key_settings_developer_options_smartapp_cache", true);
        } else if (R.id.enable_webview_cache == id) {
            PreferenceHelper.putBoolean(AppContextHolder.getInstance().getContext(), "pref_key_settings_developer_options_smartapp_cache", false);
        } else if (R.id.btn_test_layout == id) {

        } else if (R.id.core_system == id) {
            setUseSystemCore(true);
        } else if (R.id.core_uc == id) {
            setUseSystemCore(false);
        } else if (R.id.enable_uc_proxy == id) {
            setUcProxyDisabled(false);
        } else if (R.id.disable_perf_window == id) {
            setPerfWindowDisabled(true);
        } else if (R.id.enable_uc_preload == id) {
            setUcPreloadDisabled(false);
        } else if (R.id.disable_uc_preload == id) {
            setUcPreloadDisabled(true);
        } else if (R.id.enable_perf_window == id) {
            setPerfWindowDisabled(false);
        } else if (R.id.disable_uc_proxy == id) {
            setUcProxyDisabled(true);
        } else if (R.id.btn_test_layout == id) {
        } else if (R.id.no_hpm == id) {
            // The three offline package buttons map to the flag pairs (noHpm, hpmDebug): no_hpm
            // gives (true, false), release_hpm gives (false, false), and debug_hpm gives (false,
            // true).
            setOfflinePackageMode(true, false);
        } else if (R.id.release_hpm == id) {
            setOfflinePackageMode(false, false);
        } else if (R.id.btn_mail_login_way == id) {
            MailInterface.getInstance().switchLoginWay();
        } else if (R.id.btn_mail_accounts_way == id) {
            MailInterface.getInstance().switchAccountsWay();
        } else if (R.id.btn_mail_conversation_group == id) {
            MailInterface.getInstance().switchConversationGroup();
        } else if (R.id.btn_mail_signature_enable == id) {
            MailInterface.getInstance().switchSignatureEnable();
        } else if (R.id.mail_reader_debug == id) {
            // The URL is passed on as typed, including an empty string; no check is made.
            String url = mailReaderRemoteEdit.getText().toString();
            MailInterface.getInstance().setReaderRemoteUrl(url);
        } else if (R.id.debug_hpm == id) {
            setOfflinePackageMode(false, true);
        } else if (R.id.create_chat == id) {
            try {
                // An empty or non-numeric uid makes parseLong throw NumberFormatException, caught
                // below with a toast; a zero or negative uid is ignored silently, as is a missing
                // ConversationService.
                String uid = uidEdit.getText().toString();
                long uidLong = Long.parseLong(uid);
                if (uidLong > 0) {
                    ConversationService conversationService =
                            IMEngine.getIMService(ConversationService.class);
                    if (conversationService != null) {
                        conversationService.createConversation(new Callback<Conversation>() {
                            @Override
                            public void onProgress(Conversation data, int progress) {

                            }

                            @Override
                            public void onSuccess(Conversation data) {
                                // On success the conversation opens and this screen closes only if
                                // the user is still logged in; otherwise only the toast appears.
                                ToastUtil.showToast("会话创建成功");
                                AuthService authService = AuthService.getInstance();
                                if (authService.isLogin()) {
                                    IMInterface.getInstance().openConversation(DevSettingActivity.this, data, true);
                                    finish();
                                }
                            }

                            @Override
                            public void onException(String code, String reason) {
                                // The failure toast joins the fixed message with the error code
                                // and reason.
                                ToastUtil.showToast(StringJoiner.join(new String[]{"会话创建失败", code, reason}));
                            }
                        }, "", null, null, 1, uidLong);
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                ToastUtil.showToast("uid格式有误");
            }

        } else if (R.id.btn_beacon_diagnostics == id) {
            DoorGuardInterface.getInterfaceImpl().startDoorDiagnostics(this);
        } else if(R.id.btn_encrypt == id) {
            ((Navigator) Doraemon.getArtifact("NAVIGATOR"))
                    .from(NetworkSdkSetting.context)
                    .to("https://qr.im.example/conversation/dev_security_tool.html");
        } else if (R.id.btn_ut_debug_key_gen == id) {
            // The key is saved only when non-empty; this writes the preference but does not itself
            // turn on real-time debug, which the statistics toggle does.
            String key = utDebugKeyEdit.getText().toString();
            if (!TextUtils.isEmpty(key)) {
                PreferenceHelper.putString(AppContextHolder.getInstance().getContext(), "pref_key_ut_real_debug", key);
                ToastUtil.showToast("修改成功");
            } else {
                ToastUtil.showToast("不可为空");
            }
        } else if (R.id.btn_debug_fps == id) {
            FpsMonitor.getInstance();
            // The toggle reads FpsMonitor's static enabled flag and inverts it: enabling builds
            // the floating view and starts frame callbacks, disabling calls stop.
            boolean on = !FpsMonitor.isEnabled();
            if (on) {
                FpsMonitor fpsMonitor = FpsMonitor.getInstance();
                // The window is created only in debug mode, in the main process, and when no frame
                // view exists yet; in any other case the branch does nothing, the flag stays false
                // and the label still offers to open.
                if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG
                        && AppContextHolder.getInstance().getAppDelegate().isMainProcess()
                        && fpsMonitor.frameView == null) {
                    fpsMonitor.frameView = new FpsFrameView(AppContextHolder.getInstance().getContext());
                    // wrap-content floating window at the top right, not focusable, translucent
                    WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                            Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 25 ? 2005 : 2002, 8, -3);
                    // The window type above depends on SDK level, one value for levels 19 through
                    // 24 and another outside that range; the position starts from the
                    // FpsWindowPosition defaults.
                    params.gravity = 53;
                    params.x = FpsWindowPosition.defaultX;
                    params.y = FpsWindowPosition.defaultY;
                    // addView can throw, for example when the overlay permission the label
                    // mentions is not granted; the exception is only printed, and frame monitoring
                    // below is still started and the flag set.
                    try {
                        fpsMonitor.windowManager.addView(fpsMonitor.frameView, params);
                        GestureDetector detector = new GestureDetector(AppContextHolder.getInstance().getContext(),
                                new FpsGestureListener(fpsMonitor));
                        fpsMonitor.frameView.setOnTouchListener(new FpsTouchListener(detector));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // running is set and the monitor added as a listener before the frame callback
                    // is posted to Choreographer, so the first frame already has a listener;
                    // lifecycle callbacks are registered and the enabled flag set last.
                    fpsMonitor.frameCallback.running = true;
                    FpsFrameCallback frameCallback = fpsMonitor.frameCallback;
                    frameCallback.listeners.add(fpsMonitor);
                    Choreographer.getInstance().postFrameCallback(fpsMonitor.frameCallback);
                    fpsMonitor.application.registerActivityLifecycleCallbacks(fpsMonitor.lifecycleCallbacks);
                    FpsMonitor.setEnabled(true);
                }
            } else {
                FpsMonitor.getInstance().stop();
            }
            // The label is refreshed from the flag in both directions, so an enable that did
            // nothing leaves it unchanged.
            refreshFpsButton();
        } else if (R.id.btn_debug_statistics == id) {
            // The current state comes from the Statistics artifact, not from the preference;
            // pref_key_debug_statistics_2_log is then written to the new value and the artifact
            // updated to match.
            Statistics statisticsImpl = (Statistics) Doraemon.getArtifact("STATISTICS");
            boolean debugStatistics2Log = statisticsImpl.getDebugStatistics2Log();
            if (debugStatistics2Log) {
                PreferenceHelper.putDefaultBoolean("pref_key_debug_statistics_2_log", false);
                statisticsImpl.setDebugStatistics2Log(false);
                ToastUtil.showToast("埋点调试开关关闭");

                // Turn off UT realtime debug
                UTTeamWork.getInstance().turnOffRealTimeDebug();
            } else {
                PreferenceHelper.putDefaultBoolean("pref_key_debug_statistics_2_log", true);
                statisticsImpl.setDebugStatistics2Log(true);
                ToastUtil.showToast("埋点调试开关打开");

                // Turn on UT realtime debug
                String debugKey = utDebugKeyEdit.getText().toString().trim();
                // The debug key is the trimmed edit text, or the fixed fallback key when blank; it
                // is sent together with the upload URL and a sampling option when real-time debug
                // is turned on.
                if (TextUtils.isEmpty(debugKey)) {
                    debugKey = "ddutdebug";
                }

                String rtServer = "https://service-usertrack.corp.example/upload_records_from_client";
                HashMap<String, String> options = new HashMap<>();
                options.put("debug_api_url", rtServer);
                options.put("debug_key", debugKey);
                options.put("debug_sampling_option", "true");
                UTTeamWork.getInstance().turnOnRealTimeDebug(options);
            }
        } else if (R.id.btn_debug_personal_info == id){
            // Builds the text uid:<uid>, then, when the org list is non-null, an orgs header
            // followed by one tab-indented line per non-null org as id - name - description; one
            // org gives two lines after the uid. The result goes to the clipboard under the label
            // Label.
            UserProfileExtensionObject uid = UserInfoManager.getInstance().getUserProfile();
            DDStringBuilder stringBuilder = new DDStringBuilder();
            stringBuilder.append("uid:");
            stringBuilder.append(uid.uid);
            List<OrgEmployeeExtensionObject> orgEmployeeExtensionObjects = uid.orgEmployees;
            if(orgEmployeeExtensionObjects != null) {
                stringBuilder.append("\norgs:");
                for(OrgEmployeeExtensionObject orgEmployeeExtensionObject : orgEmployeeExtensionObjects){
                    if(orgEmployeeExtensionObject == null){
                        continue;
                    }

                    stringBuilder.append("\n\t");
                    stringBuilder.append(orgEmployeeExtensionObject.orgId);
                    stringBuilder.append(" - ");
                    stringBuilder.append(orgEmployeeExtensionObject.orgName);
                    stringBuilder.append(" - ");
                    stringBuilder.append(OAInterface.getInstance().getOrgDescription(orgEmployeeExtensionObject.orgId));
                }
            }

            ClipData clip = ClipData.newPlainText("Label",stringBuilder.toString()) ;
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setPrimaryClip(clip);
            ToastUtil.showToast("已经复制到剪切板");
        } else if(R.id.btn_debug_search_stat == id){
            // Flips pref_key_search_stat_debug; localData is the old value, so the toast and label
            // describe the state after the flip.
            boolean localData= PreferenceHelper.getDefaultBoolean("pref_key_search_stat_debug", false);
            PreferenceHelper.putDefaultBoolean("pref_key_search_stat_debug", !localData);
            Button btnDebugSearchStat=(Button)findViewById(R.id.btn_debug_search_stat);
            if(localData)
            {
                ToastUtil.showToast("搜索埋点调试已关闭");
                btnDebugSearchStat.setText("打开搜索埋点调试");
            }else
            {
                ToastUtil.showToast("搜索埋点调试已开启");
                btnDebugSearchStat.setText("关闭搜索埋点调试");
            }
        }else if(R.id.btn_facebox_gray == id){
            // Flips the local gray flag and shows the new value as the text true or false.
            boolean localData= PreferenceHelper.getDefaultBoolean("pref_user_facebox_login_gray_local", false);
            PreferenceHelper.putDefaultBoolean("pref_user_facebox_login_gray_local", !localData);
            ToastUtil.showToast(String.valueOf(!localData));
        } else if(R.id.btn_facebox_env == id) {
            try {
                String url = "im://bank.example/im/devsetting";
                // The deep link is opened with ACTION_VIEW; if no activity handles it,
                // startActivity throws ActivityNotFoundException, which the catch absorbs.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } catch (Exception e){
                e.printStackTrace();
            }
        }  else if (R.id.btn_switch_feed_lwp_log == id) {
            /**
             * feed模块LWP数据日志开关
             */
            boolean currentStatus = PreferenceHelper.getBoolean(AppContextHolder.getInstance().getContext(), "FEEDS_LWP_LOG_SWITCH", false);
            // Writes the inverse of the stored feed log flag, default false, and redraws the
            // button from storage.
            PreferenceHelper.putBoolean(AppContextHolder.getInstance().getContext(), "FEEDS_LWP_LOG_SWITCH", !currentStatus);
            refreshFeedLwpLogButton();
        } else if (R.id.btn_dev_sign_key_type_switch == id) {
            /**
             * LWP 验签秘钥类型设置入口
             */
            toggleSignKeyType();
        } else {
            // Environment switch: every map is read with the pressed button id, so the id must be
            // a key of all of them; envIds.get returns Integer, and unboxing it into envIndex
            // needs a non-null entry.
            lwsOnlineUrl = lwsUrls.get(id);
            lwsShortOnlineUrl = lwsShortUrls.get(id);
            oauthUrl = loginUrls.get(id);
            envIndex = envIds.get(id);
            {
                MEDIA_ID_DOMAIN = mediaDownPathUrls.get(id);
                MEDIA_ID_DOWN_WITH_PATH = mediaDownWithPathUrls.get(id);
                MEDIA_ID_DOWN = mediaDownUrls.get(id);
                MEDIA_ID_DOWN_CDN = mediaDownCdnUrls.get(id);

                // mail env
                MAIL_URL_API = mailApiUrls.get(id);
                MAIL_URL_AUTH = mailAuthUrls.get(id);
                MAIL_URL_DENTRY = spaceUrls.get(id);
                MAIL_URL_FILE = mailContentUrls.get(id);
                MAIL_URL_PREVIEW = mailPreviewUrls.get(id);
                MAIL_URL_SPACE_PREVIEW = previewUrls.get(id);
                MAIL_APP_NAME = mailAppNames.get(id);
                MAIL_APP_KEY = mailAppKeys.get(id);
                MAIL_URL_H5SSO = mailSsoUrls.get(id);
                // applyMailSettings and setServerUrls run only after all mail fields are assigned,
                // since both read the statics as they are at call time.
                applyMailSettings();
                SpaceInterface.getInterfaceImpl().setServerUrls(MAIL_URL_DENTRY, MAIL_URL_SPACE_PREVIEW);

                // team data
                teamDataUrl = orgManageUrls.get(id);
                orgPageUrl = orgPageUrls.get(id);
                orgB2bUrl = orgB2bUrls.get(id);

                alipayCallbackUrl = repayUrls.get(id);
            }
            // The daily environment, index 0, sets device security environment 2; pre and online
            // set 0.
            if (envIndex == 0) {
                DeviceSecuritySDK.getInstance(getApplicationContext()).setEnvironment(2);
            } else {
                DeviceSecuritySDK.getInstance(getApplicationContext()).setEnvironment(0);
            }

            // Only visible boxes receive the new URLs; in the reduced panel the statics change
            // without any box showing them. Nothing is persisted here; that happens when
            // dev_switch calls saveDevSettings.
            if (lwsEdit.getVisibility() == View.VISIBLE) {
                lwsEdit.setText(lwsOnlineUrl);
            }
            if (lwsShortEdit.getVisibility() == View.VISIBLE) {
                lwsShortEdit.setText(lwsShortOnlineUrl);
            }
            if (oauthEdit.getVisibility() == View.VISIBLE) {
                oauthEdit.setText(oauthUrl);
            }
        }
    }

    /**
     * Unlike the other setters this one does not call saveDevSettings; the status line reads
     * DebugSettings.webviewDebug, so it shows whatever SettingsUtils left in that flag.
     */
    private void setWebviewDebug(boolean use) {
        SettingsUtils.setWebviewDebug(use);
        refreshWebviewDebugStatus();
    }

    private void setUseSystemCore(boolean use) {
        // Both branches call restartApp, which ends the process after one second on another
        // thread, so the status refresh and saveDevSettings below still run on the main thread
        // before the exit.
        DebugSettings.useSystemCore = use;
        if (use) {
            ToastUtil.showToast("切换到系统内核");
            restartApp();
        } else {
            ToastUtil.showToast("切换到UC内核");
            restartApp();
        }
        refreshCoreStatus();
        saveDevSettings();
    }

    private void setUcProxyDisabled(boolean disable) {
        // Same flow as setUseSystemCore for the proxy flag: set, toast, delayed exit, refresh,
        // save.
        DebugSettings.disableUcProxy = disable;
        if (disable) {
            ToastUtil.showToast("关闭UCProxy");
            restartApp();
        } else {
            ToastUtil.showToast("启用UCProxy");
            restartApp();
        }
        refreshUcProxyStatus();
        saveDevSettings();
    }

    private void setUcPreloadDisabled(boolean disable) {
        // Preload and perf window changes only set the flag, refresh and save, with no process
        // exit; loadDevSettings restores them on a later start.
        DebugSettings.disableUcPreload = disable;
        if (disable) {
            ToastUtil.showToast("关闭UCPreload");
        } else {
            ToastUtil.showToast("启用UCPreload");

        }
        refreshUcPreloadStatus();
        saveDevSettings();
    }

    private void setPerfWindowDisabled(boolean disable) {
        DebugSettings.disablePerfWindow = disable;
        if (disable) {
            ToastUtil.showToast("关闭性能浮窗");
        } else {
            ToastUtil.showToast("启用性能浮窗");

        }
        refreshPerfWindowStatus();
        saveDevSettings();
    }

    /**
     * Despite the name, this only ends the process: a new plain thread sleeps one second and calls
     * System.exit(0), and no relaunch is scheduled here, unlike the language branch of onClick.
     */
    private void restartApp() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // An interrupt cuts the wait short, but the exit still follows.
                    e.printStackTrace();
                }
                System.exit(0);
            }
        }).start();
    }

    /**
     * Stores both flags, then picks the toast: noHpm wins regardless of hpmTest, otherwise hpmTest
     * selects the test or production message. The status line and saved preferences are updated
     * afterwards.
     */
    private void setOfflinePackageMode(boolean noHpm, boolean hpmTest) {
        DebugSettings.noHpm = noHpm;
        DebugSettings.hpmDebug = hpmTest;
        if (noHpm) {
            ToastUtil.showToast("已关闭离线包");
        } else {
            if (hpmTest) {
                ToastUtil.showToast("已切换测试环境离线包");
            } else {
                ToastUtil.showToast("已切换生产环境离线包");
            }
        }
        refreshHpmStatus();
        saveDevSettings();
    }

    /**
     * Each refresh helper reads one DebugSettings flag and writes a fixed label into a text view
     * looked up by id, so it needs the full layout inflated.
     */
    private void refreshWebviewDebugStatus() {
        TextView tv = findViewById(R.id.tv_status_webview_debug);
        if (DebugSettings.webviewDebug) {
            tv.setText("webview debug on");
        } else {
            tv.setText("webview debug off");
        }
    }

    /**
     * Three states: with noHpm set the label is off whatever hpmDebug holds; otherwise hpmDebug
     * picks dev or prod.
     */
    private void refreshHpmStatus() {
        TextView tv = findViewById(R.id.tv_status_hpm_debug);
        if (DebugSettings.noHpm) {
            tv.setText("hpm off");
        } else {
            if (DebugSettings.hpmDebug) {
                tv.setText("hpm on & dev");
            } else {
                tv.setText("hpm on & prod");
            }
        }
    }

    private void refreshCoreStatus() {
        TextView tv = findViewById(R.id.tv_status_core);
        if (DebugSettings.useSystemCore) {
            tv.setText("system core");
        } else {
            tv.setText("uc core");
        }
    }

    private void refreshUcProxyStatus() {
        TextView tv = findViewById(R.id.tv_uc_proxy);
        if (DebugSettings.disableUcProxy) {
            tv.setText("uc proxy off");
        } else {
            tv.setText("uc proxy on");
        }
    }

    private void refreshUcPreloadStatus() {
        TextView tv = findViewById(R.id.tv_uc_preload);
        if (DebugSettings.disableUcPreload) {
            tv.setText("uc preload off");
        } else {
            tv.setText("uc preload on");
        }
    }

    private void refreshPerfWindowStatus() {
        TextView tv = findViewById(R.id.tv_enable_perf_window);
        if (DebugSettings.disablePerfWindow) {
            tv.setText("perf window off");
        } else {
            tv.setText("perf window on");
        }
    }

    /**
     * The label follows FpsMonitor's static enabled flag, offering to close when on and, when off,
     * to open with a reminder about the overlay permission.
     */
    private void refreshFpsButton() {
        FpsMonitor.getInstance();
        boolean on = FpsMonitor.isEnabled();
        TextView tv = findViewById(R.id.btn_debug_fps);
        String text = on ? "关闭FPS" : "打开FPS（确保悬浮窗权限已打开）";
        tv.setText(text);
    }

    /**
     * Persists the active configuration, only in debug or gray mode. Visible URL boxes are copied
     * into the statics first, so text typed into them overrides what an environment click set;
     * then the static URLs, envIndex and the DebugSettings flags are written under
     * DevSettingActivity_ keys that loadDevSettings reads, and the four media URLs are passed to
     * MediaIdManager.
     */
    private void saveDevSettings() {
        int runningMode = Doraemon.getRunningMode();
        if (runningMode == Doraemon.MODE_DEBUG || runningMode == Doraemon.MODE_GRAY) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            if (preferences != null) {
                SharedPreferences.Editor editor = preferences.edit();
                if (editor != null) {
                    // These copies must come before the putString calls below, which write the
                    // static fields, not the box text.
                    if (lwsEdit.getVisibility() == View.VISIBLE) {
                        lwsOnlineUrl = lwsEdit.getText().toString();
                    }
                    if (lwsShortEdit.getVisibility() == View.VISIBLE) {
                        lwsShortOnlineUrl = lwsShortEdit.getText().toString();
                    }
                    if (oauthEdit.getVisibility() == View.VISIBLE) {
                        oauthUrl = oauthEdit.getText().toString();
                    }
                    editor.putString("DevSettingActivity_MEDIA_ID_DOMAIN", MEDIA_ID_DOMAIN);
                    editor.putString("DevSettingActivity_MEDIA_ID_DOWN_WITH_PATH", MEDIA_ID_DOWN_WITH_PATH);
                    editor.putString("DevSettingActivity_MEDIA_ID_DOWN", MEDIA_ID_DOWN);
                    editor.putString("DevSettingActivity_MEDIA_ID_DOWN_CDN", MEDIA_ID_DOWN_CDN);
                    editor.putString("DevSettingActivity_LWS_URL", lwsOnlineUrl);
                    editor.putString("DevSettingActivity_LWS_SHORT_URL", lwsShortOnlineUrl);
                    editor.putString("DevSettingActivity_OAUTH_URL", oauthUrl);
                    editor.putString("DevSettingActivity_TEAM_DATA_URL", teamDataUrl);
                    editor.putString("DevSettingActivity_MAIL_URL_API", MAIL_URL_API);
                    editor.putString("DevSettingActivity_MAIL_URL_FILE", MAIL_URL_FILE);
                    editor.putString("DevSettingActivity_MAIL_URL_AUTH", MAIL_URL_AUTH);
                    editor.putString("DevSettingActivity_MAIL_URL_PREVIEW", MAIL_URL_PREVIEW);
                    editor.putString("DevSettingActivity_MAIL_URL_SPACE_PREVIEW", MAIL_URL_SPACE_PREVIEW);
                    editor.putString("DevSettingActivity_MAIL_URL_DENTRY", MAIL_URL_DENTRY);
                    editor.putString("DevSettingActivity_MAIL_APP_NAME", MAIL_APP_NAME);
                    editor.putString("DevSettingActivity_MAIL_APP_KEY", MAIL_APP_KEY);
                    editor.putString("DevSettingActivity_MAIL_APP_KEY", MAIL_APP_KEY);
                    editor.putString("DevSettingActivity_MAIL_URL_H5SSO", MAIL_URL_H5SSO);
                    editor.putString("DevSettingActivity_ALIPAY_CALLBACK", alipayCallbackUrl);
                    // envIndex is stored as an int; loadDevSettings restores it without checking
                    // it against envIds.
                    editor.putInt("DevSettingActivity_ENV", envIndex);
                    editor.putBoolean("DevSettingActivity_WEBVIEW_DEBUG", DebugSettings.webviewDebug);
                    editor.putBoolean("DevSettingActivity_HPM_DEBUG", DebugSettings.hpmDebug);
                    editor.putBoolean("DevSettingActivity_WEBVIEW_NO_HPM", DebugSettings.noHpm);
                    editor.putBoolean("DevSettingActivity_USE_SYSTEM_CORE", DebugSettings.useSystemCore);
                    editor.putBoolean("DevSettingActivity_DISABLE_UC_PROXY", DebugSettings.disableUcProxy);
                    editor.putBoolean("DevSettingActivity_DISABLE_UC_PRELOAD", DebugSettings.disableUcPreload);
                    editor.putBoolean("DevSettingActivity_DISABLE_PERF_WINDOW", DebugSettings.disablePerfWindow);
                    // apply writes to disk in the background, while the in-memory preferences hold
                    // the new values at once.
                    editor.apply();
                    // MediaIdManager receives the media URLs only here, not in loadDevSettings.
                    MediaIdManager.setDefaultDomain(MEDIA_ID_DOMAIN, MEDIA_ID_DOWN_WITH_PATH, MEDIA_ID_DOWN, MEDIA_ID_DOWN_CDN);
                }
            }
        }
    }

    /**
     * Restores the configuration saved by saveDevSettings, only in debug or gray mode and with a
     * non-null context. Each string defaults to the field's current value, so a missing key keeps
     * the compiled default; on a fresh install envIndex stays ENV_ONLINE. The mail and space
     * services are then configured from the restored fields.
     */
    public static void loadDevSettings(Context context) {
        int runningMode = Doraemon.getRunningMode();
        if (runningMode == Doraemon.MODE_DEBUG || runningMode == Doraemon.MODE_GRAY) {
            if (context != null) {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                if (preferences != null) {
                    MEDIA_ID_DOMAIN = preferences.getString("DevSettingActivity_MEDIA_ID_DOMAIN", MEDIA_ID_DOMAIN);
                    MEDIA_ID_DOWN = preferences.getString("DevSettingActivity_MEDIA_ID_DOWN", MEDIA_ID_DOWN);
                    MEDIA_ID_DOWN_WITH_PATH = preferences.getString("DevSettingActivity_MEDIA_ID_DOWN_WITH_PATH", MEDIA_ID_DOWN_WITH_PATH);
                    MEDIA_ID_DOWN_CDN = preferences.getString("DevSettingActivity_MEDIA_ID_DOWN_CDN", MEDIA_ID_DOWN_CDN);
                    lwsOnlineUrl = preferences.getString("DevSettingActivity_LWS_URL", lwsOnlineUrl);
                    lwsShortOnlineUrl = preferences.getString("DevSettingActivity_LWS_SHORT_URL", lwsShortOnlineUrl);
                    oauthUrl = preferences.getString("DevSettingActivity_OAUTH_URL", oauthUrl);
                    teamDataUrl = preferences.getString("DevSettingActivity_TEAM_DATA_URL", teamDataUrl);

                    MAIL_URL_API = preferences.getString("DevSettingActivity_MAIL_URL_API", MAIL_URL_API);

                    MAIL_URL_FILE = preferences.getString("DevSettingActivity_MAIL_URL_FILE", MAIL_URL_FILE);

                    MAIL_URL_AUTH = preferences.getString("DevSettingActivity_MAIL_URL_AUTH", MAIL_URL_AUTH);

                    MAIL_URL_PREVIEW = preferences.getString("DevSettingActivity_MAIL_URL_PREVIEW", MAIL_URL_PREVIEW);

                    MAIL_URL_SPACE_PREVIEW = preferences.getString("DevSettingActivity_MAIL_URL_SPACE_PREVIEW", MAIL_URL_SPACE_PREVIEW);

                    MAIL_URL_DENTRY = preferences.getString("DevSettingActivity_MAIL_URL_DENTRY", MAIL_URL_DENTRY);

                    MAIL_APP_NAME = preferences.getString("DevSettingActivity_MAIL_APP_NAME", MAIL_APP_NAME);

                    MAIL_APP_KEY = preferences.getString("DevSettingActivity_MAIL_APP_KEY", MAIL_APP_KEY);

                    // The SSO URL falls back to the fixed online string rather than to the field's
                    // current value.
                    MAIL_URL_H5SSO = preferences.getString("DevSettingActivity_MAIL_URL_H5SSO", "https://mailsso.mailhost.example");

                    alipayCallbackUrl = preferences.getString("DevSettingActivity_ALIPAY_CALLBACK", alipayCallbackUrl);

                    envIndex = preferences.getInt("DevSettingActivity_ENV", envIndex);
                    // The DebugSettings flags default to false, except disablePerfWindow, which
                    // defaults to true, so a fresh install starts with the performance window off.
                    DebugSettings.webviewDebug = preferences.getBoolean("DevSettingActivity_WEBVIEW_DEBUG", false);
                    DebugSettings.hpmDebug = preferences.getBoolean("DevSettingActivity_HPM_DEBUG", false);
                    DebugSettings.noHpm = preferences.getBoolean("DevSettingActivity_WEBVIEW_NO_HPM", false);
                    DebugSettings.useSystemCore = preferences.getBoolean("DevSettingActivity_USE_SYSTEM_CORE", false);
                    DebugSettings.disableUcProxy = preferences.getBoolean("DevSettingActivity_DISABLE_UC_PROXY", false);
                    DebugSettings.disableUcPreload = preferences.getBoolean("DevSettingActivity_DISABLE_UC_PRELOAD", false);
                    DebugSettings.disablePerfWindow = preferences.getBoolean("DevSettingActivity_DISABLE_PERF_WINDOW", true);

                    applyMailSettings();
                    SpaceInterface.getInterfaceImpl().setServerUrls(MAIL_URL_DENTRY, MAIL_URL_SPACE_PREVIEW);
                }
            }
        }
    }

    /**
     * Checks that every activity listed in the bundled test manifest asset exists as a class and
     * resolves through the package manager. A missing asset aborts with a toast before any check.
     */
    private void testAllActivities() {
        List<String> activities = new ArrayList<String>();
        AssetManager assets = getAssets();
        InputStream is;
        try {
            is = assets.open("tests/AndroidManifest.xml");
        } catch (Exception e1) {
            ToastUtil.showToast("找不到Assets文件:tests/AndroidManifest.xml");
            return;
        }
        String xml = IOUtils.inputStreamToString(is);
        // Matches only an activity tag whose first attribute is android:name, with a name of
        // letters, digits and dots; a name with other characters, or placed after another
        // attribute, is skipped. A leading dot is expanded with the fixed package string, so
        // .ui.Foo becomes that package followed by .ui.Foo.
        Pattern pattern = Pattern.compile("<activity\\s+android:name=\"([A-Za-z0-9\\.]+)\"");
        Matcher matcher = pattern.matcher(xml);
        while (matcher.find()) {
            String name = matcher.group(1);
            if (name.startsWith(".")) {
                name = "com.alibaba.android.rimet" + name;
                activities.add(name);
            } else {
                activities.add(name);
            }
        }

        // Only names whose class loads but whose intent does not resolve count as errors; a class
        // that fails to load shows a toast but leaves errorCount unchanged, because intent stays
        // null.
        int errorCount = 0;
        for (String activity : activities) {
            Intent intent = null;
            try {
                intent = new Intent(this, Class.forName(activity));
            } catch (Exception e) {
                ToastUtil.showToast("找不到类:" + activity);
            }
            if (intent != null && intent.resolveActivity(getPackageManager()) == null) {
                ToastUtil.showToast("找不到Activity:" + activity);
                errorCount += 1;
            }
        }
        if (errorCount == 0) {
            ToastUtil.showToast("全部通过！");
        } else {
            ToastUtil.showToast("有" + errorCount + "个错误！");
        }
    }

    private void testAllLayouts() {
        // Reads every public field of R.layout by reflection; getInt(null) works because the ids
        // are static. Each layout is inflated into a fresh FrameLayout, and any exception during
        // lookup or inflation is counted and toasted with the field name.
        Field[] fields = R.layout.class.getFields();
        int errorCount = 0;
        for (int i = 0; i < fields.length; i++) {
            try {
                int id = fields[i].getInt(null);
                View.inflate(this, id, new FrameLayout(this));
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showToast("Layout文件解析错误:" + fields[i].getName());
                errorCount += 1;
            }
        }
        if (errorCount == 0) {
            ToastUtil.showToast("全部通过！");
        } else {
            ToastUtil.showToast("有" + errorCount + "个错误！");
        }
    }

    private void refreshFeedLwpLogButton() {
        final boolean currentStatus = PreferenceHelper.getBoolean(AppContextHolder.getInstance().getContext(), "FEEDS_LWP_LOG_SWITCH", false);

        // The stored boolean is appended as text, for example true after one click from the
        // default false.
        String text = "切换Feed模块LWP数据日志: " + currentStatus;
        Button btnSwitchLwpLog = (Button)findViewById(R.id.btn_switch_feed_lwp_log);
        btnSwitchLwpLog.setText(text);
    }

    private void refreshSignKeyTypeButton() {
        // Sign key type 0, also the default, shows the test label; any other value shows the
        // online label.
        final int currentSignKeyType = PreferenceHelper.getInt(AppContextHolder.getInstance().getContext(), "LWP_RESPONSE_SIGN_KEY_TYPE", 0);
        String displaySignKeyType = "预发环境的LWP验签秘钥: " + (currentSignKeyType == 0 ? "测试" : "线上");

        Button btnSignKeyTypeSwitch = (Button)findViewById(R.id.btn_dev_sign_key_type_switch);
        btnSignKeyTypeSwitch.setText(displaySignKeyType);
        btnSignKeyTypeSwitch.setVisibility(View.VISIBLE);
    }

    /**
     * Advances the stored sign key type to the next entry of the list {0, 1}, wrapping around: 0
     * becomes 1, and 1 gives index (1 + 1) % 2 = 0, so 0. A stored value not in the list, such as
     * 5, finds no match and is written back unchanged.
     */
    private void toggleSignKeyType() {
        int[] alternativeSignKeyTypes = new int[2];
        alternativeSignKeyTypes[0] = 0;
        alternativeSignKeyTypes[1] = 1;

        int currentSignKeyType = PreferenceHelper.getInt(AppContextHolder.getInstance().getContext(),
                "LWP_RESPONSE_SIGN_KEY_TYPE",
                0);
        int nexSignKeyType = currentSignKeyType;
        for(int i = 0; i < alternativeSignKeyTypes.length; i++) {
            if (alternativeSignKeyTypes[i] == currentSignKeyType) {
                int nextIndex = (i + 1) % alternativeSignKeyTypes.length;
                nexSignKeyType = alternativeSignKeyTypes[nextIndex];
                break;
            }
        }

        // The value is written before refreshSignKeyTypeButton, which reads it back from storage.
        PreferenceHelper.putInt(AppContextHolder.getInstance().getContext(), "LWP_RESPONSE_SIGN_KEY_TYPE", nexSignKeyType);


        refreshSignKeyTypeButton();
    }
}
