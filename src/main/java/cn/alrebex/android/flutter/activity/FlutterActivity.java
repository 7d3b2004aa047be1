/*
 * Hosts a Flutter page on the shared FlutterBoost engine and adds enter/exit transitions, splash
 * selection, status bar styling, parallax swipe-back, page tracking and a watchdog for pages that
 * never show a frame. onCreate reads the URL params map from the intent to pick the animation
 * direction, makes sure an engine exists, then registers a first-frame listener and posts a
 * 3-second no-display check on the FlutterView. When the first frame arrives, the listener cancels
 * that check and may toggle texture opacity to force a redraw; if the check runs first, it reports
 * a monitor event and may do the same toggle. getMetaData and provideSplashScreen both depend on
 * splashType and splashColor, which getSplashType recomputes from the same params map on each
 * call. flutterOnResume is driven either by doOnResume or by top-resumed changes, depending on API
 * level and the blank-page-fix flag.
 */
package cn.alrebex.android.flutter.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.res.ResourcesCompat;

import cn.alrebex.android.flutter.PageRouter;
import cn.alrebex.android.flutter.activity.background.FlutterBackgroundProxy;
import cn.alrebex.android.flutter.configs.FlutterGlobalSetting;
import cn.alrebex.android.flutter.trace.FlutterNoDisplayMonitorProxy;
import cn.alrebex.android.flutter.utils.FlutterBlankPageFix;
import cn.alrebex.android.flutter.utils.FlutterTextureUtils;
import cn.alrebex.android.flutter.utils.FlutterTraceUtils;
import cn.alrebex.android.flutterpub.R;

import com.alibaba.android.agua.export.AguaEntry;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostUtils;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lang.NumberUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.parallax.ParallaxBack;
import com.calteno.open.parallax.ParallaxHelper;
import com.calteno.open.parallax.widget.ParallaxBackLayout;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.TrackerHelper;

import io.flutter.Log;
import io.flutter.embedding.android.DrawableSplashScreen;
import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.android.SplashScreen;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.renderer.FlutterUiDisplayListener;

import java.util.Arrays;
import java.util.Map;

@ParallaxBack
public class FlutterActivity extends FlutterBoostActivity {
    /**
     * Intent extra holding the page's URL parameters; it is read as a Map whose "__flutter_*" keys
     * control animation and splash behaviour.
     */
    public static final String KEY_URL_PARAMS = "url_param";

    /**
     * Config key looked up under FLUTTER_BOOST_NAMESPACE in getUrl; it decides whether a failed
     * URL lookup finishes the activity.
     */
    public static final String EMPTY_URL_FINISH_ACTIVITY = "empty_url_finish";
    public static final String FLUTTER_BOOST_NAMESPACE = "flutter_boost";

    /**
     * Read once when the instance is constructed; it decides whether doOnResume or
     * doOnTopResumedActivityChanged calls flutterOnResume.
     */
    private final boolean blankPageFixOn = FlutterBlankPageFix.fixBlankPageOn();

    /**
     * 0 is the default horizontal slide, 1 is a vertical slide from the bottom, -1 means no
     * animation; it is set in onCreate and read by finish and configureParallaxBack.
     */
    private int animationDirection = 0;
    /**
     * 2 picks the light or dark launch background by theme, 0 picks none, 1 forces dark, 3 means
     * no drawable and a plain color splash built from splashColor.
     */
    private int splashType = 2;
    /**
     * Caps texture redraws at two in total, shared by the first-frame path and the no-display
     * path.
     */
    private int invalidateCount = 0;
    private String activityUri;
    private FlutterBackgroundProxy backgroundProxy;
    /**
     * ARGB color taken from the params; provideSplashScreen uses it only when splashType is 3.
     */
    private int splashColor;

    private void traceEvent(String event) {
        FlutterTraceUtils.trace("FlutterActivityTag", hashCode() + " uri: " + activityUri + " " + event);
    }

    /**
     * Posts to the UI thread and flips setOpaque to the opposite value and back, so the view ends
     * in the activity's opaque state after the change. The count is raised before the toggle, so a
     * toggle that throws still uses up an attempt. Example: a first-frame call and a no-display
     * call raise the count to 1 and then 2, and any third call returns at once.
     */
    private void invalidateTexture(@NonNull TextureView textureView) {
        ThreadManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (invalidateCount >= 2) {
                    return;
                }
                if (FlutterActivity.this.isFinishing()) {
                    traceEvent("autoUpdateAndInvalidate but activity is finished");
                    return;
                }
                ++invalidateCount;
                try {
                    boolean opaque = FlutterActivity.this.isOpaque();
                    textureView.setOpaque(!opaque);
                    textureView.setOpaque(opaque);
                } catch (Throwable e) {
                    AssertUtil.fail(e);
                }
                traceEvent("autoUpdateAndInvalidate");
            }
        });
    }

    /**
     * Calls to the first-frame listener cancel the pending noDisplayCheck, so no no-display event
     * is reported for a page that did render.
     */
    private final FlutterUiDisplayListener firstFrameListener = new FlutterUiDisplayListener() {
        @Override
        public void onFlutterUiDisplayed() {
            traceEvent("onFlutterUiDisplayed");
            TextureView textureView = getReadyTextureView();
            if ((textureView != null) && shouldInvalidateWithDisplay()) {
                invalidateTexture(textureView);
            }
            FrameLayout flutterView = getFlutterView();
            if (flutterView != null) {
                flutterView.removeCallbacks(noDisplayCheck);
            }
        }

        @Override
        public void onFlutterUiNoLongerDisplayed() {
            traceEvent("onFlutterUiNoLongerDisplayed");
        }
    };

    /**
     * Runs 3000 ms after onCreate unless the first frame or onDestroy removes it. The monitor
     * event is sent on every run, the alarm only when the blank-page fix is on, and the redraw
     * only when configured and a ready texture exists.
     */
    private final Runnable noDisplayCheck = new Runnable() {
        @Override
        public void run() {
            Seer.getMonitorTracker().monitor(FlutterNoDisplayMonitorProxy.Builder.create().setUri(activityUri).build());
            if (FlutterBlankPageFix.fixBlankPageOn()) {
                reportAlarm("flutter_no_display");
            }
            traceEvent("no_displayed");

            if (shouldInvalidateWithoutDisplay()) {
                TextureView textureView = getReadyTextureView();
                if (textureView != null) {
                    invalidateTexture(textureView);
                }
            }
        }
    };

    /**
     * Lets the window draw its own status bar background in transparent, and the layout flags let
     * Flutter content extend beneath it; failures are reported through AssertUtil instead of
     * crashing.
     */
    private void configureStatusBarForFullscreenFlutterExperience() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            if (window == null) {
                return;
            }
            try {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            } catch (Throwable e) {
                AssertUtil.fail(e);
            }
        }
    }

    /**
     * Reads the splash drawable id through the overridden getMetaData, so the result follows the
     * current splash type; it returns null when the id is 0 (splash type 3) or the resource cannot
     * be loaded.
     */
    private Drawable getSplashScreenFromManifest() {
        Drawable drawable = null;
        try {
            Bundle metaData = getMetaData();
            int splashScreenId = metaData != null ? metaData.getInt("io.flutter.embedding.android.SplashScreenDrawable") : 0;
            if (splashScreenId != 0) {
                drawable = ResourcesCompat.getDrawable(getResources(), splashScreenId, getTheme());
            }
        } catch (Resources.NotFoundException e) {
            Log.e("FlutterActivityTag", "Splash screen not found. Ensure the drawable exists and that it's valid.");
        } catch (PackageManager.NameNotFoundException e) {
            // Ignore
        }
        return drawable;
    }

    @Override
    public void attachToEngineIfNeeded() {
        super.attachToEngineIfNeeded();
        traceEvent("attachToEngineIfNeeded");
    }

    @Override
    public void detachFromEngineIfNeeded() {
        super.detachFromEngineIfNeeded();
        traceEvent("detachFromEngineIfNeeded");
    }

    @Override
    protected void doOnResume() {
        // From Android Q on, resume is driven by top-resumed changes unless the blank page fix is on
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || blankPageFixOn) {
            flutterOnResume();
        }
    }

    @Override
    protected void doOnTopResumedActivityChanged(boolean isTopResumedActivity) {
        // onTopResumedActivityChanged is only delivered from Android Q on, so together with
        // doOnResume exactly one path calls flutterOnResume for each combination of API level and
        // fix flag.
        if (isTopResumedActivity && !blankPageFixOn) {
            flutterOnResume();
        }
        traceEvent("doOnTopResumedActivityChanged");
    }

    @Override
    public void finish() {
        // The exit transition mirrors the one chosen in onCreate: direction 0 slides out, 1 slides
        // out to the bottom while the previous page stays, -1 shows none. With no params map the
        // direction stays 0, so the slide-out still applies.
        super.finish();
        switch (animationDirection) {
            case 0:
                overridePendingTransition(R.anim.flutter_animation_none, R.anim.flutter_activity_out);
                Logger.d("FlutterActivityTag", "finish flutter page by default animation");
                break;
            case 1:
                overridePendingTransition(R.anim.flutter_activity_out_stay, R.anim.flutter_activity_slide_out_bottom);
                break;
            case -1:
                int flutter_activity_anim_none = R.anim.flutter_activity_anim_none;
                overridePendingTransition(flutter_activity_anim_none, flutter_activity_anim_none);
                break;
            default:
                Logger.d("FlutterActivityTag", "finish flutter page by default animation");
                break;
        }
    }

    public String getActivityUri() {
        return activityUri;
    }

    @Nullable
    public FlutterView getFlutterView() {
        // Searches the decor view tree for the FlutterView; the result may be null, and every
        // caller checks for that.
        return FlutterBoostUtils.findFlutterView(getWindow().getDecorView());
    }

    @Nullable
    @Override
    protected Bundle getMetaData() throws PackageManager.NameNotFoundException {
        // Always returns a non-null bundle whose splash drawable entry is overwritten. Examples:
        // splash type 2 with the dark theme extra gives launch_background_dark, type 1 gives dark
        // whatever the theme, and type 3 stores 0 so the manifest splash is absent and
        // provideSplashScreen can build a color splash.
        String themeName = getIntent() == null ? null : getIntent().getStringExtra(PageRouter.ACTIVITY_THEME);
        Bundle metaData = super.getMetaData();
        Bundle result = metaData == null ? new Bundle() : metaData;
        int splashType = getSplashType();
        int drawableId;
        if (splashType == 3) {
            drawableId = 0;
        } else if (splashType == 0) {
            drawableId = R.drawable.launch_background_none;
        } else if (splashType == 1 || PageRouter.ACTIVITY_THEME_DARK.equals(themeName)) {
            drawableId = R.drawable.launch_background_dark;
        } else {
            drawableId = R.drawable.launch_background_light;
        }
        result.putInt("io.flutter.embedding.android.SplashScreenDrawable", drawableId);
        return result;
    }

    @Override
    public String getUrl() {
        // If the base lookup throws, the message is traced and an empty string is returned; unless
        // the config value says otherwise (its default is true), the activity also finishes.
        try {
            return super.getUrl();
        } catch (Exception e) {
            FlutterTraceUtils.trace("FlutterActivity", e.getMessage());
            if (AguaEntry.getInstance().getDictValue(FLUTTER_BOOST_NAMESPACE, EMPTY_URL_FINISH_ACTIVITY, Boolean.TRUE).booleanValue()) {
                finish();
            }
            return "";
        }
    }

    @Nullable
    private TextureView getReadyTextureView() {
        // Each check that fails is traced with its own reason; isReleased is only available from
        // API 26, so older devices skip that check.
        TextureView textureView = FlutterTextureUtils.getTextureView(this);
        if (textureView == null) {
            traceEvent("updateAndInvalidate: textureView null");
            return null;
        }
        if (!textureView.isAvailable()) {
            traceEvent("updateAndInvalidate: textureView unavailable");
            return null;
        }
        SurfaceTexture surfaceTexture = textureView.getSurfaceTexture();
        if (surfaceTexture == null) {
            traceEvent("updateAndInvalidate: surfaceTexture null");
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (surfaceTexture.isReleased()) {
                traceEvent("updateAndInvalidate: surfaceTexture released");
                return null;
            }
        }
        return textureView;
    }

    private int getAnimationDirection() {
        // "__flutter_animation__" may be a String such as "false" or a Boolean; when false, the
        // result is -1 regardless of direction. Otherwise "__flutter_animation_direction__"
        // decides, with strings parsed through NumberUtil.toInt with 0 as the fallback. Example:
        // animation "true" and direction "1" return 1. Values of other types make the cast throw,
        // and onCreate's try block catches that.
        Map serializableExtra = (Map) getIntent().getSerializableExtra(KEY_URL_PARAMS);

        boolean animation = true;
        if (serializableExtra != null && serializableExtra.containsKey("__flutter_animation__")) {
            Object animationParam = serializableExtra.get("__flutter_animation__");
            if (animationParam instanceof String) {
                animation = Boolean.parseBoolean((String) animationParam);
            } else {
                animation = (boolean) serializableExtra.get("__flutter_animation__");
            }
        }

        if (animation) {
            if (serializableExtra != null && serializableExtra.containsKey("__flutter_animation_direction__")) {
                Object paramValue = serializableExtra.get("__flutter_animation_direction__");
                return paramValue instanceof String ? NumberUtil.toInt((String) paramValue, 0) : (int) serializableExtra.get("__flutter_animation_direction__");
            }
            return 0;
        }
        return -1;
    }

    /**
     * The field is reset to 2 on every call, so repeated calls from getMetaData always reflect the
     * current intent. Example: type "3" with color "-16777216" gives splash type 3 and opaque
     * black. If parsing the type throws, it stays 2; if only the color fails, the parsed type is
     * kept.
     */
    private int getSplashType() {
        Map serializableExtra = (Map) getIntent().getSerializableExtra(KEY_URL_PARAMS);
        splashType = 2;
        if (serializableExtra != null && serializableExtra.containsKey("__flutter_splash_type__")) {
            Object splash_value = serializableExtra.get("__flutter_splash_type__");
            Object splashColor_value = serializableExtra.get("__flutter_custom_color_splash_type__");
            try {
                splashType = splash_value instanceof String ? Integer.parseInt((String) splash_value) : (int) serializableExtra.get("__flutter_splash_type__");
                splashColor = (splashColor_value instanceof String) ? Integer.parseInt((String) splashColor_value) : NumberUtil.toInt(String.valueOf(splashColor_value), 0);
            } catch (Exception exception) {
                AssertUtil.fail(exception.getMessage());
            }
        }
        return splashType;
    }

    /**
     * Direction 1 enables the swipe-back gesture from the top edge; every other direction sets the
     * left edge but leaves the gesture disabled.
     */
    private void configureParallaxBack() {
        ParallaxBackLayout parallaxBackLayout = ParallaxHelper.getParallaxBackLayout(this);
        if (parallaxBackLayout != null) {
            ParallaxBack.Edge edge = animationDirection == 1 ? ParallaxBack.Edge.TOP : ParallaxBack.Edge.LEFT;
            parallaxBackLayout.setEdgeFlag(edge.getValue());
            parallaxBackLayout.setEnableGesture(animationDirection == 1);
            parallaxBackLayout.setEnableShadow(false);
        }
    }

    /**
     * The global force flag overrides the "invalidate_with_display" config, which defaults to
     * false.
     */
    private static boolean shouldInvalidateWithDisplay() {
        return FlutterGlobalSetting.forceInvalidateUI || AguaEntry.getInstance().getDictValue("flutter", "invalidate_with_display", Boolean.FALSE).booleanValue();
    }

    /**
     * The builder targets this subclass, so intents it builds launch FlutterActivity rather than
     * the base container.
     */
    public static NewEngineIntentBuilder withFlutterEngine() {
        return new NewEngineIntentBuilder(FlutterActivity.class);
    }

    /**
     * Same rule as shouldInvalidateWithDisplay, using the "invalidate_without_display" config key.
     */
    private static boolean shouldInvalidateWithoutDisplay() {
        return FlutterGlobalSetting.forceInvalidateUI || AguaEntry.getInstance().getDictValue("flutter", "invalidate_without_display", Boolean.FALSE).booleanValue();
    }

    /**
     * With no shared engine, the activity jumps to safe mode and calls super.finish(), which skips
     * this class's exit transition override.
     */
    private void ensureFlutterEngine() {
        FlutterEngine flutterEngine = provideFlutterEngine(this);
        if (flutterEngine == null) {
            PageRouter.jump2SafeMode(this);
            super.finish();
            return;
        }
    }

    /**
     * The alarm text carries the container hash, the page URI and the ROM name and version
     * reported by FlutterBlankPageFix, the same identifiers used by traceEvent.
     */
    private void reportAlarm(String name) {
        Seer.getAlarm().alarm(name, hashCode() + " uri: " + activityUri + " " + name
                + " rom_name: " + FlutterBlankPageFix.getVivoRomName() + " rom_ver: " + FlutterBlankPageFix.getVivoRomVersion());
    }

    /**
     * Tags the page for tracking as a flutter web container, keyed by this instance's hash.
     */
    private void putTrackerInfo() {
        TrackerHelper.putBizPage(this, "flutter", "web_container");
        TrackerHelper.putPageInfo(this, "container_id", String.valueOf(hashCode()));
    }

    @Override
    @RequiresApi(api = 21)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            // super.onCreate and the params parsing share one try block, so an exception in either
            // is reported and traced instead of crashing, and the rest of setup still runs.
            super.onCreate(savedInstanceState);
            if ((getIntent() != null) && (getIntent().getSerializableExtra(KEY_URL_PARAMS) instanceof Map)) {
                animationDirection = getAnimationDirection();
                switch (animationDirection) {
                    case 0:
                        overridePendingTransition(R.anim.flutter_activity_in, R.anim.flutter_animation_none);
                        break;
                    case 1:
                        overridePendingTransition(R.anim.flutter_activity_slide_in_up, R.anim.flutter_activity_out_stay);
                        break;
                    case -1:
                        int flutter_activity_anim_none = R.anim.flutter_activity_anim_none;
                        overridePendingTransition(flutter_activity_anim_none, flutter_activity_anim_none);
                        break;
                    default:
                        Logger.d("FlutterActivityTag", "show flutter page by default animation");
                        break;
                }
            }
        } catch (Exception e) {
            AssertUtil.fail(e);
            FlutterTraceUtils.trace(null, Arrays.toString(e.getStackTrace()));
        }
        ensureFlutterEngine();
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
            getWindow().setStatusBarColor(Color.argb(0x50, 0, 0, 0));
        }
        backgroundProxy = new FlutterBackgroundProxy(this);
        Intent intent = getIntent();
        // The URI comes from the "URI" extra and is empty without an intent; it labels the traces,
        // alarms and monitor events.
        activityUri = intent == null ? "" : intent.getStringExtra("URI");

        putTrackerInfo();
        configureParallaxBack();
        configureStatusBarForFullscreenFlutterExperience();

        // The listener and the delayed check are only installed when a FlutterView is already in
        // the window; without one, no no-display check runs.
        FlutterView flutterView = getFlutterView();
        if (flutterView != null) {
            flutterView.addOnFirstFrameRenderedListener(firstFrameListener);
            flutterView.postDelayed(noDisplayCheck, 3000);
        }
        traceEvent("onCreate");
        if (FlutterBlankPageFix.isVivoAndroid11()) {
            traceEvent("rom_name: " + FlutterBlankPageFix.getVivoRomName() + " rom_ver: " + FlutterBlankPageFix.getVivoRomVersion());
        }
    }

    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();
        } catch (Exception e) {
            AssertUtil.fail(e);
            FlutterTraceUtils.trace(null, Arrays.toString(e.getStackTrace()));
        }
        // The pending check and the listener are removed here so the runnable cannot fire against
        // a destroyed activity.
        backgroundProxy.onActivityDestroyed();
        FlutterView filmFlutterView = getFlutterView();
        if (filmFlutterView != null) {
            filmFlutterView.removeOnFirstFrameRenderedListener(firstFrameListener);
            filmFlutterView.removeCallbacks(noDisplayCheck);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        backgroundProxy.onActivityPaused();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Exceptions raised while restoring state are printed and ignored, so the page opens
        // without its saved state instead of crashing.
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public FlutterEngine provideFlutterEngine(@NonNull Context context) {
        return FlutterBoost.instance().getEngine();
    }

    @Nullable
    @Override
    public SplashScreen provideSplashScreen() {
        // getSplashScreenFromManifest runs first and, through getMetaData, refreshes splashType,
        // so the check below reads the current value; a color splash is built only for type 3.
        if (getSplashScreenFromManifest() == null && splashType == 3) {
            Logger.d("FlutterActivityTag", "splash screen custom theme:" + splashColor);
            return new DrawableSplashScreen(new ColorDrawable(splashColor));
        }
        return null;
    }
}
