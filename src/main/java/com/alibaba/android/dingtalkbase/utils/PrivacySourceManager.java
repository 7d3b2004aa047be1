package com.alibaba.android.dingtalkbase.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.agua.export.AguaEntry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The privacy terms the user must accept, and which version of them he accepted.
 * <p>
 * The terms in force (version, title, text, the links inside the text) are the ones saved by the
 * last {@link #syncPrivacySourceFromAguaForNextLaunch()} (remote config namespace
 * "privacy_source", taken at the next launch so the text never changes under the user's eyes),
 * or the built-in terms. The dialog is due while the accepted version is below the version in
 * force, or after {@link #setNeedForceShowPrivacyDialog(boolean)}. Everything lives in one shared
 * preferences file read afresh on every call (the saved terms are read once per launch), so the
 * separate privacy process (where no module is started) and the main process see the same state.
 */
public class PrivacySourceManager {

    private static final String TAG = "PrivacySourceManager";
    private static final String SP_NAME = "privacy_source";
    private static final String KEY_AGREE_VERSION = "agree_version";
    private static final String KEY_FORCE_SHOW = "force_show";
    private static final String KEY_SOURCE = "source";
    private static final String AGUA_NAMESPACE = "privacy_source";

    private static final String SERVICE_URL = "https://h5.alrebex.cn/page/setting/android/service-agreement.html?showmenu=false";
    private static final String PRIVACY_URL = "https://h5.alrebex.cn/page/protection-policy/index.html?showmenu=false";

    private static volatile PrivacySourceManager sInstance;
    private static volatile Context sContext;
    private static volatile String sSourceInForce;

    /**
     * A link inside the terms: the words to underline and the page they open.
     */
    public static class Link {
        public String text;
        public String url;

        public Link() {
        }

        public Link(String text, String url) {
            this.text = text;
            this.url = url;
        }
    }

    /**
     * One version of the terms. reShow* are shown when the user declined once and is asked again.
     */
    public static class PrivacyEntity {
        public int version;
        public String title;
        public String content;
        public String reShowTitle;
        public String reShowContent;
        public List<Link> links = new ArrayList<Link>();

        JSONObject toJson() throws JSONException {
            JSONObject object = new JSONObject();
            object.put("version", version);
            object.put("title", title);
            object.put("content", content);
            object.put("reShowTitle", reShowTitle);
            object.put("reShowContent", reShowContent);
            JSONArray array = new JSONArray();
            for (Link link : links) {
                JSONObject item = new JSONObject();
                item.put("text", link.text);
                item.put("url", link.url);
                array.put(item);
            }
            object.put("links", array);
            return object;
        }

        /**
         * Null when the object lacks a positive version or any text.
         */
        static PrivacyEntity fromJson(JSONObject object) {
            if (object == null) {
                return null;
            }
            PrivacyEntity entity = new PrivacyEntity();
            entity.version = object.optInt("version", 0);
            entity.title = object.optString("title", null);
            entity.content = object.optString("content", null);
            entity.reShowTitle = object.optString("reShowTitle", entity.title);
            entity.reShowContent = object.optString("reShowContent", entity.content);
            JSONArray array = object.optJSONArray("links");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item == null) {
                        continue;
                    }
                    String text = item.optString("text", null);
                    String url = item.optString("url", null);
                    if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(url)) {
                        entity.links.add(new Link(text, url));
                    }
                }
            }
            if (entity.version <= 0 || TextUtils.isEmpty(entity.title) || TextUtils.isEmpty(entity.content)) {
                return null;
            }
            return entity;
        }
    }

    public static PrivacySourceManager getInstance() {
        if (sInstance == null) {
            synchronized (PrivacySourceManager.class) {
                if (sInstance == null) {
                    sInstance = new PrivacySourceManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Optional: gives the manager its context before the first use (otherwise the process's
     * application is used).
     */
    public static void init(Context context) {
        if (context != null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /**
     * Whether the terms must be shown before anything else starts.
     */
    public boolean needShowPrivacyDialog() {
        SharedPreferences sp = prefs();
        if (sp == null) {
            return true;
        }
        if (sp.getBoolean(KEY_FORCE_SHOW, false)) {
            return true;
        }
        return sp.getInt(KEY_AGREE_VERSION, 0) < getCurPrivacyEntity().version;
    }

    /**
     * The user accepted this version; a forced showing is done with.
     */
    public void saveAgreePrivacyVersion(int version) {
        SharedPreferences sp = prefs();
        if (sp == null) {
            return;
        }
        sp.edit().putInt(KEY_AGREE_VERSION, version).putBoolean(KEY_FORCE_SHOW, false).commit();
    }

    public int getAgreePrivacyVersion() {
        SharedPreferences sp = prefs();
        return sp == null ? 0 : sp.getInt(KEY_AGREE_VERSION, 0);
    }

    /**
     * Asks for the terms again at the next check even if accepted (e.g. the user withdrew).
     */
    public void setNeedForceShowPrivacyDialog(boolean force) {
        SharedPreferences sp = prefs();
        if (sp == null) {
            return;
        }
        sp.edit().putBoolean(KEY_FORCE_SHOW, force).commit();
    }

    /**
     * The terms in force: the remote ones saved when this launch first read them, else the
     * built-in ones.
     */
    public PrivacyEntity getCurPrivacyEntity() {
        String saved = sSourceInForce;
        if (saved == null) {
            SharedPreferences sp = prefs();
            saved = sp != null ? sp.getString(KEY_SOURCE, null) : null;
            if (sp != null) {
                sSourceInForce = saved != null ? saved : "";
            }
        }
        if (!TextUtils.isEmpty(saved)) {
            try {
                PrivacyEntity entity = PrivacyEntity.fromJson(new JSONObject(saved));
                if (entity != null) {
                    return entity;
                }
            } catch (JSONException e) {
                Log.w(TAG, "bad saved privacy source", e);
            }
        }
        return defaultEntity();
    }

    /**
     * Saves the terms of the remote config for the next launch. A config that is missing or not
     * newer than the terms in force or already saved leaves them as they are.
     */
    public void syncPrivacySourceFromAguaForNextLaunch() {
        try {
            String value = AguaEntry.getInstance().getValue(AGUA_NAMESPACE, "");
            saveSourceForNextLaunch(value);
        } catch (Throwable t) {
            Log.w(TAG, "sync privacy source failed", t);
        }
    }

    /**
     * Saves terms given as JSON (see {@link PrivacyEntity}) for the next launch. Returns whether
     * they were taken.
     */
    public boolean saveSourceForNextLaunch(String json) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        PrivacyEntity entity;
        try {
            entity = PrivacyEntity.fromJson(new JSONObject(json));
        } catch (JSONException e) {
            Log.w(TAG, "bad privacy source", e);
            return false;
        }
        if (entity == null || entity.version <= getCurPrivacyEntity().version) {
            return false;
        }
        SharedPreferences sp = prefs();
        if (sp == null || entity.version <= savedVersion(sp)) {
            return false;
        }
        try {
            sp.edit().putString(KEY_SOURCE, entity.toJson().toString()).commit();
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    private static int savedVersion(SharedPreferences sp) {
        try {
            return new JSONObject(sp.getString(KEY_SOURCE, "{}")).optInt("version", 0);
        } catch (JSONException e) {
            return 0;
        }
    }

    private static PrivacyEntity defaultEntity() {
        PrivacyEntity entity = new PrivacyEntity();
        entity.version = 1;
        entity.title = "用户协议和隐私政策";
        entity.content = "欢迎使用！我们依据最新的法律法规制定了《用户服务协议》和《隐私政策》，"
                + "请您仔细阅读并充分理解相关条款。我们会按照上述协议收集、使用和保护您的个人信息，"
                + "用于向您提供服务、改进产品和保障帐号安全。点击“同意”即表示您已阅读并同意全部条款。";
        entity.reShowTitle = "温馨提示";
        entity.reShowContent = "您需要同意《用户服务协议》和《隐私政策》后才能使用本应用。"
                + "如您不同意，很遗憾我们将无法为您提供服务。";
        entity.links.add(new Link("《用户服务协议》", SERVICE_URL));
        entity.links.add(new Link("《隐私政策》", PRIVACY_URL));
        return entity;
    }

    @SuppressWarnings("deprecation")
    private SharedPreferences prefs() {
        Context context = context();
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(SP_NAME, Context.MODE_MULTI_PROCESS);
    }

    private static Context context() {
        Context context = sContext;
        if (context != null) {
            return context;
        }
        try {
            Object app = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (app instanceof Context) {
                sContext = (Context) app;
            }
        } catch (Throwable t) {
            Log.w(TAG, "no application context", t);
        }
        return sContext;
    }
}
