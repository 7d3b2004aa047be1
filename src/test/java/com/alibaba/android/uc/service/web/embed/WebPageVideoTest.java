/*
 * Checks two ways a web results page inside the search page reaches the app's media services.
 * First, a JS-API audio request through the Feeds plugin has to come back to the page as evaluated
 * JavaScript. Second, a native video embed in the page has to become a VideoEmbedWidget that
 * plays, goes full screen, and leaves full screen on back without closing the search page. The
 * test logs in, opens the search page on its news tab, and searches so a results WebView loads. It
 * then calls setNativeAudioV2 and watches the core web view's last evaluated script. Next it loads
 * HTML with a video embed into the same WebView. It clicks the widget's cover, confirms the mute
 * hint dialog, and clicks full screen and then back. Every lookup goes through find, findText or
 * playing, starting from the page's decor view or the widget.
 */
package com.alibaba.android.uc.service.web.embed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.UrlUtils;
import com.alibaba.android.search.SearchGroupType;
import com.alibaba.android.search.activity.GlobalSearchActivity;
import com.alibaba.android.search.presenter.TabPresenter;
import com.alibaba.android.uc.service.video.proxy.VideoFullScreenWindow;
import com.alibaba.android.rimet.start.HostServices;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.plugin.internal.Feeds;
import com.calteno.open.audio.service.AudioForegroundService;
import com.alibaba.android.uc.service.web.embed.video.VideoCoverView;
import com.alibaba.android.uc.service.web.embed.video.VideoEmbedWidget;
import com.calteno.open.mediacore.AbstractMediaPlayer;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.controller.view.constant.PlayerViewId;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.uc.webview.export.WebView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * A news results page of the search page plays a recording through the app: the search page
 * hears its state and tells the page. The page also holds a video element: the web engine (host stand-in)
 * asks the page's client for a native view, and the app builds its video embed view from the
 * element's params; played full screen, back leaves full screen and keeps the search page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class WebPageVideoTest {

    /**
     * Made per test in setUp and stopped in tearDown.
     */
    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        // the audio service, which the app binds in its own process
        HostServices.serveInProcess(RuntimeEnvironment.getApplication(), AudioForegroundService.class);
        // Stores the signing key under lwp_sign_online_key before log-in.
        SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication())
                .putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Page plays audio -> WebAudioServiceImpl -> the search page's voice listener tells the page;
    // page's <embed viewType=video> -> VideoEmbedWidget with the page's video; full screen, back on the search page leaves full screen
    @Test
    public void pageMediaReachesTheAppsServices() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a connected Wi-Fi network before the page's video is played.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        String videoFile = RuntimeEnvironment.getApplication().getFilesDir() + "/video/w733.mp4";
        // Metadata reads on the video path report 95000 ms. That is the same value as the embed's
        // duration attribute, and the source of the 01:35 shown on the cover.
        ShadowMediaMetadataRetriever.addMetadata(videoFile, MediaMetadataRetriever.METADATA_KEY_DURATION, "95000");
        LwpServer.addUser("13500000733", "secret1", "Wen");
        HomeActivity home = driver.logInToHome("13500000733", "secret1");
        assertNotNull("not logged in", home);
        // Opens the search page from a link with query_type=1. The test then waits for NEWS to be
        // the selected tab.
        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/search?query_type=1"), null);
        // Builds the search activity from the intent the navigation started.
        GlobalSearchActivity page = driver.open(GlobalSearchActivity.class, driver.waitForActivity(GlobalSearchActivity.class));
        // The null check comes first because TabPresenter.getInstance can be null until the search
        // page has set it up.
        assertTrue("the news tab was not shown", driver.idleUntil(() -> TabPresenter.getInstance() != null
                && TabPresenter.getInstance().getCurrentSelectedTab() == SearchGroupType.NEWS));
        // Captured once. Every later lookup, including the full-screen window, starts from this
        // decor view.
        View root = page.getWindow().getDecorView();
        page.getSearchEditText().setText("river video");
        // Sends IME_ACTION_SEARCH as if the keyboard's search key were pressed, which starts the
        // results load.
        page.getSearchEditText().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        WebView[] web = new WebView[1];
        // The WebView is stored in the array for later use. The wait needs it shown and reporting
        // a URL, because the request below takes its url from the page.
        assertTrue("the news results were not loaded", driver.idleUntil(() -> {
            web[0] = find(root, WebView.class);
            return web[0] != null && web[0].isShown() && web[0].getUrl() != null;
        }));

        // the results page plays a recording (JS-API internal.feeds.setNativeAudioV2): the search page
        // hears it through the web audio service and tells the page it plays
        String voiceFile = RuntimeEnvironment.getApplication().getFilesDir() + "/voice/a733.mp3";
        // 60000 ms, one minute, the same value sent as duration in the request arguments.
        ShadowMediaMetadataRetriever.addMetadata(voiceFile, MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
        // Builds the request the page's script would send: service internal.feeds, action
        // setNativeAudioV2, and the results page's url.
        ActionRequest request = new ActionRequest();
        request.service = "internal.feeds";
        request.action = "setNativeAudioV2";
        request.url = web[0].getUrl();
        // The arguments carry state play, ums_id a733, the local file as url, a duration of 60000
        // and a title.
        request.args = new JSONObject().put("state", "play").put("ums_id", "a733").put("url", voiceFile)
                .put("duration", 60000).put("audio_title", "River talk");
        // Calls the Feeds plugin directly instead of from page script. Its immediate response must
        // have status OK.
        assertEquals(ActionResponse.Status.OK, new Feeds().setNativeAudioV2(request).getStatus());
        // Cast to the platform WebView, so Robolectric's shadow can report the JavaScript last
        // evaluated on it.
        android.webkit.WebView core = (android.webkit.WebView) web[0].getCoreView();
        assertTrue("the page was not told the recording plays", driver.idleUntil(() -> {
            String js = shadowOf(core).getLastEvaluatedJavascript();
            // Only checks that the script contains setH5AudioV2, a733 and play, in any order. The
            // rest of the script's form is not checked.
            return js != null && js.contains("setH5AudioV2") && js.contains("a733") && js.contains("play");
        }));

        // the results page's content, as the network would serve it
        String info = "{\"id\":\"w733\",\"title\":\"River video\",\"length\":95,\"url\":\"" + videoFile
                + "\",\"qualities\":[{\"url\":\"" + videoFile + "\",\"title\":\"720p\",\"resolution\":720,\"is_default\":true}]}";
        // The JSON in video_info has its double quotes turned into &quot; so it fits inside a
        // double-quoted HTML attribute. The embed's 720 by 405 size is a 16:9 ratio.
        web[0].loadDataWithBaseURL(web[0].getUrl(), "<html><body><p>River</p><embed type=\"native\" viewType=\"video\""
                + " width=\"720\" height=\"405\" src=\"" + videoFile + "\" duration=\"95000\" video_info=\"" + info.replace("\"", "&quot;")
                + "\"></body></html>", "text/html", "utf-8", null);
        // Searched under the results WebView itself, so the widget must be attached as a shown
        // descendant of that WebView.
        VideoEmbedWidget widget = find(web[0], VideoEmbedWidget.class);
        assertNotNull("no video embedded in the page", widget);
        // 95000 ms is 95 s, which is 1 min 35 s and is shown as 01:35. findText needs the whole
        // text to match exactly.
        assertNotNull("the cover does not show the video's length", findText(widget, "01:35"));

        // first play: the app asks once whether the phone's mute setting is known; "I know" plays
        find(widget, VideoCoverView.class).performClick();
        // Waits until the latest dialog exists and is showing, then treats it as the mute hint.
        assertTrue("no mute hint before the first play", driver.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()));
        // Runs the main looper's pending tasks before the dialog's views are searched.
        shadowOf(Looper.getMainLooper()).idle();
        // Finds the confirm button by the resource string's text and clicks it. If the text
        // differed, findText would return null.
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                page.getString(com.alibaba.android.ucfeeds.R.string.st_mute_hint_dialog_i_know)).performClick();
        // Playback is checked under the widget, so it is the page's video that must be Playing.
        assertTrue("the page's video did not play", driver.idleUntil(() -> playing(widget)));
        // Searched from the search page's root, so the button has to sit under this activity's
        // window.
        View fullScreen = root.findViewById(PlayerViewId.VIDEO_BOTTOM_BAR_FULLSCREEN_BTN);
        assertNotNull("the player has no full-screen button", fullScreen);
        fullScreen.performClick();
        // The full-screen window is expected under the same decor view as the search page.
        assertTrue("the video did not go full screen", driver.idleUntil(() -> find(root, VideoFullScreenWindow.class) != null));

        // Back goes to the search page, which must hand it to full screen first.
        page.onBackPressed();
        assertTrue("back did not leave full screen", driver.idleUntil(() -> find(root, VideoFullScreenWindow.class) == null));
        // The page must not be finishing, meaning the back press was spent on leaving full screen.
        assertFalse("back closed the search page", page.isFinishing());
    }

    /**
     * False when no shown player is under root; otherwise true only for PlayStatus.Playing.
     */
    private static boolean playing(View root) {
        AbstractMediaPlayer player = find(root, AbstractMediaPlayer.class);
        return player != null && player.getStateManager().getState(PlayerStateData.PlayStatus.class)
                == PlayerStateData.PlayStatus.Playing;
    }

    /**
     * Pre-order search for the first TextView whose whole text equals the given string. It does
     * not check visibility.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first search that checks a view before its children and returns the first shown view
     * of the type, or null. Views that are not shown are skipped, though their children are still
     * visited.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
