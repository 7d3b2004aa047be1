package com.alibaba.lightapp.runtime.webview;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.utils.DDAssert;
import com.alibaba.lightapp.runtime.core.util.FileUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.uc.webview.export.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class WebFontHandler {
    private static transient IpChange $ipChange;

    /**
     * 内置的 web 字体
     */
    public enum WebFont {
        FZBIAOYSJW("FZBIAOYSJW.TTF"),
        FZTYH_GBK("FZTYH_GBK.TTF");

        public String fontFileName;

        WebFont(String fontFileName) {
            this.fontFileName = fontFileName;
        }

        /**
         * Example: FZTYH_GBK maps the URL piece "/local_font/FZTYH_GBK.TTF" to the asset
         * "flutter_assets/fonts/FZTYH_GBK.TTF"; the file name is matched case-sensitively.
         */
        public String getWebFontPath() {
            return "/local_font/" + fontFileName;
        }

        public String getNativeFontPath() {
            return "flutter_assets/fonts/" + fontFileName;
        }

    }

    /**
     * 字体的版本
     */
    private final String version = "1";
    /**
     * 使用软引用，内存不够时，回收
     */
    private static final Map<String, SoftReference<byte[]>> fontCache = new ConcurrentHashMap<>();
    private Context context;
    /**
     * Defaults to true; loadCacheSetting changes it only when the memory_cache config string is
     * non-empty.
     */
    private boolean cacheEnabled = true;
    private final List<WebFont> webFonts;

    public WebFontHandler(Context context) {
        this.context = context;
        this.webFonts = new ArrayList<>();
        this.webFonts.add(WebFont.FZBIAOYSJW);
        this.webFonts.add(WebFont.FZTYH_GBK);
        this.loadCacheSetting();
    }

    private void loadCacheSetting() {
        // When AndroidInstantRuntime reports support for this id, the call goes to $ipChange and
        // the body is skipped; the other methods, except the constructor and the enum's, do the
        // same.
        if (AndroidInstantRuntime.support($ipChange, "77971")) {
            $ipChange
                .ipc$dispatch("77971", new Object[] {this});
        } else {
            String jsonStr = AguaEntry.getInstance().getValue("memory_cache");
            if (!TextUtils.isEmpty(jsonStr)) {
                try {
                    JSONObject json = new JSONObject(jsonStr);
                    // Any present config whose web_font_cache is not "1" turns caching off, e.g.
                    // {"web_font_cache":"0"} or {}. Unparseable JSON keeps true and reports
                    // through DDAssert.
                    cacheEnabled = TextUtils.equals("1", json.optString("web_font_cache"));
                } catch (Exception e) {
                    DDAssert.fail(e);
                }
            }
        }
    }

    private byte[] readFontData(WebFont webFont) {
        if (AndroidInstantRuntime.support($ipChange, "77977")) {
            return (byte[])$ipChange
                .ipc$dispatch("77977", new Object[] {this, webFont});
        } else {
            // Looks up the shared cache first. A missing entry and one whose bytes the garbage
            // collector cleared both fall through to reading the asset again.
            SoftReference<byte[]> fontDataRefer = fontCache.get(webFont.fontFileName);
            byte[] fontData = null;
            if (fontDataRefer != null) {
                fontData = fontDataRefer.get();
            }
            if (fontData == null) {
                InputStream in = null;
                try {
                    in = this.context.getAssets().open(webFont.getNativeFontPath());
                    fontData = FileUtil.readFile(in);
                    // With caching off the bytes are not stored, but entries written by another
                    // instance with caching on are still read above.
                    if (cacheEnabled) {
                        fontCache.put(webFont.fontFileName, new SoftReference<>(fontData));
                    }
                    return fontData;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (in != null) {
                            in.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return fontData;
        }
    }

    public byte[] getFontData(String host){
        if (AndroidInstantRuntime.support($ipChange, "77974")) {
            return (byte[])$ipChange
                .ipc$dispatch("77974", new Object[] {this, host});
        } else {
            byte[] byteData = null;
            for (WebFont font : this.webFonts) {
                // A substring match on the whole argument, so query strings or any host prefix
                // still match, and the first font in list order wins. A null argument throws
                // NullPointerException here.
                if (host.contains(font.getWebFontPath())) {
                    byteData = readFontData(font);
                    break;
                }
            }
            return byteData;
        }
    }

    public List<WebFont> getWebFonts() {
        if (AndroidInstantRuntime.support($ipChange, "77981")) {
            return (List<WebFont>)$ipChange
                .ipc$dispatch("77981", new Object[] {this});
        } else {
            // Returns the live list, so a caller's change also changes which URLs getFontData
            // matches.
            return webFonts;
        }
    }


    public ByteArrayInputStream interceptRequest(String url) {
        if (AndroidInstantRuntime.support($ipChange, "77985")) {
            return (ByteArrayInputStream)$ipChange
                .ipc$dispatch("77985", new Object[] {this, url});
        } else {
            try {
                // A URL matching no font gives null data, and the stream constructor then throws.
                // In debug running mode that is rethrown as RuntimeException; in any other mode
                // the method returns null.
                return new ByteArrayInputStream(this.getFontData(url));
            } catch (Throwable e) {
                if (ContactInterface.getRunningMode() == ContactInterface.MODE_DEBUG) {
                    throw new RuntimeException(e);
                }
            }
            return null;
        }
    }

    /******************************* UC WebView ***********************************/
    public WebResourceResponse shouldInterceptRequest(String url) {
        if (AndroidInstantRuntime.support($ipChange, "77987")) {
            return (WebResourceResponse)$ipChange
                .ipc$dispatch("77987", new Object[] {this, url});
        } else {
            ByteArrayInputStream byteArrayInputStream = interceptRequest(url);
            if (byteArrayInputStream == null) {
                return null;
            }

            // Font bytes are binary, so the encoding argument is left empty.
            return new WebResourceResponse("application/x-font-ttf", "", byteArrayInputStream);
        }
    }
}
