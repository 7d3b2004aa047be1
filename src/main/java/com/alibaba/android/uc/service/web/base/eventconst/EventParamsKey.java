/*
 * Hands out integer keys for event parameters, numbered during class initialization rather than
 * written out. Each public field calls nextKey, which returns the current keyCounter and then
 * increments it, so without a patch the keys run 0, 1, 2 and so on in declaration order, from Url
 * at 0 to ON_KEY_DOWN_EVENT at 42. Because the values are computed, they are not compile-time
 * constants and cannot serve as switch case labels.
 */
package com.alibaba.android.uc.service.web.base.eventconst;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class EventParamsKey {

    // set by the patch runtime through reflection
    private static transient IpChange $ipChange;
    /**
     * Static initializers run top to bottom, so this must stay above the key fields; declared
     * below them, its "= 0" would run after every key was assigned and reset the counter.
     */
    private static int keyCounter = 0;

    private static int nextKey() {
        IpChange change = $ipChange;
        // When AndroidInstantRuntime.support accepts the current $ipChange for this method, the
        // key comes from ipc$dispatch and keyCounter is not advanced.
        if (AndroidInstantRuntime.support(change, "98995")) {
            return (Integer) change.ipc$dispatch("98995", new Object[0]);
        }

        return keyCounter++;
    }

    /**
     * First call, so Url is 0 when unpatched.
     */
    public static final int Url = nextKey();

    public static final int JsApiAction = nextKey();
    public static final int JsApiService = nextKey();
    public static final int JsApiCookie = nextKey();
    public static final int JsApiCallbackId = nextKey();
    public static final int JSApiContainerId = nextKey();
    public static final int JsApiFromType = nextKey();
    public static final int JsApiArgs = nextKey();
    public static final int JsApiReturnObj = nextKey();
    public static final int JsApiCallback = nextKey();

    /**
     * This is the eleventh call, so its value is 10 when unpatched; inserting or reordering a
     * field above it changes every value after it.
     */
    public static final int ObjectWebWindowController = nextKey();
    public static final int WebSource = nextKey();
    public static final int Title = nextKey();
    public static final int Intent = nextKey();
    public static final int TitleAlignLeft = nextKey();
    public static final int VoiceState = nextKey();
    public static final int ImmersiveArticle = nextKey();
    public static final int WebViewEventCause = nextKey();
    public static final int FavouriteObserver = nextKey();
    public static final int VideoSource = nextKey();
    public static final int PlayEvent = nextKey();
    public static final int PlayMode = nextKey();
    public static final int PlayIsFullScreen = nextKey();
    public static final int PlayVideoIndex = nextKey();
    public static final int PlayVideoIsNext = nextKey();
    public static final int TITLE_BAR_WE_MEDIA_INFO = nextKey();
    public static final int TITLE_BAR_WE_MEDIA_IS_FOLLOWED = nextKey();
    public static final int TITLE_BAR_HEIGHT = nextKey();
    public static final int SUBSCRIBE_BAR_TOP_HEIGHT = nextKey();
    public static final int CURRENT_SCROLL_Y = nextKey();
    public static final int OLD_SCROLL_Y = nextKey();
    public static final int FLING = nextKey();
    public static final int IS_WEBVIEW_SCROLL = nextKey();
    public static final int WEB_VIEW_SCALE = nextKey();
    public static final int INTERCEPT = nextKey();
    public static final int ARTICLE_ID = nextKey();
    public static final int LIKE_COUNT = nextKey();
    public static final int COMMENT_EVENT_TYPE = nextKey();
    public static final int USER_INTERACTION_ENABLE = nextKey();
    public static final int INTERACTION_ACTION_TYPE = nextKey();
    public static final int THUMB_NAIL_URL = nextKey();
    public static final int ON_KEY_DOWN_CODE = nextKey();
    /**
     * Last key, 42 when unpatched; a key appended below gets 43.
     */
    public static final int ON_KEY_DOWN_EVENT = nextKey();
}
