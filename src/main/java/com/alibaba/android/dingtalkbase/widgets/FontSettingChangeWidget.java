/*
 * Shows a seek bar for choosing the app's font scale from FontSizeUtil's fixed list of scale
 * steps. On creation it reads the current scale and moves the bar to the nearest step. It also
 * places the label for the normal size under the bar's second tick once the first layout is done.
 * Each step the user picks is saved at once and passed to the listener. invokeFontScale then sends
 * a font-change event and either goes to the home page or shows a toast and closes the app.
 */
package com.alibaba.android.dingtalkbase.widgets;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.R;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.Navigator;
import com.calteno.open.commonui.base.ui.text.utils.FontSizeUtil;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.app.ExitAppUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.fold.FoldScreenUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.rlog.RLog;
import com.calteno.open.service.hub.ServiceHub;
import com.calteno.open.service.hub.notify.NotifyData;

import java.util.HashMap;
import java.util.Map;

public class FontSettingChangeWidget extends FrameLayout {

    /**
     * Flag values passed to the static invokeFontScale. They choose which exit toast is shown.
     */
    public static final int FLAG_SETTING = 1;
    public static final int FLAG_WEB = 2;

    private SeekBar seekBar;
    private float currentFontScale;
    /**
     * The scale read at construction, kept so a change can be detected later.
     */
    private float originalFontScale;
    private FontSettingChangeListener listener;

    public FontSettingChangeWidget(Context context) {
        this(context, null);
    }

    public FontSettingChangeWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Does nothing if the user ended on the scale the widget started with.
     */
    public void invokeFontScale() {
        if (originalFontScale!=currentFontScale) {
            invokeFontScale(getContext(), FLAG_SETTING);
        }
    }

    public float getFontScale() {
        return currentFontScale;
    }

    public int getProgress() {
        return seekBar == null ? -1 : seekBar.getProgress();
    }

    /**
     * Rounds currentFontScale to the nearest step, splitting at the midpoint between two
     * neighbouring values. If two neighbours were 1.0 and 1.2, the split is 1.1: 1.05 gives the
     * lower index and 1.15 gives the upper. A scale above every midpoint keeps the last index.
     */
    private int getFontScaleIndex() {
        float[] allFontScaleSize = FontSizeUtil.FONT_SCALE_VALUES;
        int index = allFontScaleSize.length - 1;
        for (int i = 1; i < allFontScaleSize.length; i++) {
            float value = allFontScaleSize[i];
            float preValue = allFontScaleSize[i - 1];
            if (currentFontScale < preValue + (value - preValue) / 2) {
                index = i - 1;
                break;
            }
            index = i;
        }
        return index;
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_font_setting_change, this);

        originalFontScale = currentFontScale = FontSizeUtil.getFontScale(getContext());

        seekBar = (SeekBar) findViewById(R.id.font_setting_scale_tick);
        seekBar.setProgress(getFontScaleIndex());

        final Typeface typeface = TypeFaceUtil.getSysTypeface("DEFAULT");
        seekBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the label is placed only after the first
                // layout.
                seekBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                if (!isAttachedToWindow()) {
                    return;
                }

                TextView normalTextView = (TextView) findViewById(R.id.font_setting_scale_tick_normal_text);

                normalTextView.setTypeface(typeface);
                // The track length without padding is split into one interval per gap between
                // steps. With a bar 500 wide, padding of 25 on each side and 5 steps, each
                // interval is 450 / 4 = 112.5. A label 40 wide is then moved to 112.5 - 20 + 25 =
                // 117.5, which centres it on the second tick.
                float tickWidth = (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight()) /
                        (float) (FontSizeUtil.FONT_SCALE_VALUES.length - 1);
                float x = tickWidth - normalTextView.getWidth() / 2f + seekBar.getPaddingLeft();
                normalTextView.setTranslationX(x);
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Changes made in code, such as the setProgress call in initViews, are ignored
                // here, so only the user's moves are saved.
                if (fromUser && progress >= 0 && progress < FontSizeUtil.FONT_SCALE_VALUES.length) {
                    currentFontScale = FontSizeUtil.FONT_SCALE_VALUES[progress];
                    // The scale is saved as soon as the bar moves, not when invokeFontScale is
                    // called.
                    FontSizeUtil.setFontScaleSize(currentFontScale);

                    if (listener != null) {
                        listener.onFontSettingChange(currentFontScale);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private static void notifyFontScaleChanged() {
        Map<String, Object> eventMap = new HashMap<>();
        eventMap.put("fontScaleOrder", FontSizeUtil.getFontScaleLever());
        eventMap.put("fontScaleFactor", FontSizeUtil.getFontScaleSize());
        ServiceHub.getNotifyService().notifyEvent(
            new NotifyData.Builder()
                .setService("internal.broadcast")
                .setMethod("STFontScaleDidChangeNotificationForFlutter")
                .setEvent(eventMap)
                .build()
        );
    }

    /**
     * The event is broadcast first, whichever way the method then ends.
     */
    public static void invokeFontScale(final Context context, int flag) {
        notifyFontScaleChanged();
        //非平行窗口或者配置里开启平行窗口直接返回首页
        if (!AguaEntry.getInstance().getDictValue("fold_screen_font_size_change", "enable_font_size_change", Boolean.TRUE) &&
                FoldScreenUtil.isMagicWindow(context)) {
            // Any flag other than FLAG_SETTING gets the second toast text.
            int promptId = flag == FLAG_SETTING ? R.string.font_setting_exit_toast1 : R.string.font_setting_exit_toast2;
            AndTools.showToast(ResHelper.getString(promptId));
            // The exit is delayed so the toast can be seen first.
            ThreadManager.postDelayed(2, new Runnable() {
                @Override
                public void run() {
                    ExitAppUtil.completeExit(Foundation.getApplication(), false);
                }
            }, 3000L);
        } else {
            navigateToHome(context);
        }
    }

    /**
     * Any exception from getting the navigator or navigating is only logged, so callers never see
     * a failure.
     */
    private static void navigateToHome(Context context) {
        try {
            Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
            navigator.from(context).to("https://qr.app.example/app/home.html", intent -> returnIntent(intent));
        } catch (Exception e) {
            RLog.e("dingTalkBase", "FontSettingChangeWidget", "clearTaskToHome error", e);
        }
    }

    /**
     * Passes the intent on unchanged, so navigation uses the navigator's default intent.
     */
    private static Intent returnIntent(Intent intent) {
        return intent;
    }

    public void setListener(FontSettingChangeListener listener) {
        this.listener = listener;
    }

    public interface FontSettingChangeListener {
        void onFontSettingChange(float fontScale);

    }
}
