/*
 * Builds the plugins of a chat-style input panel (text field, emotion board and send button) from
 * application resources, and supplies the persistence hooks they rely on. init() installs a global
 * assertion agent if none is set, then gives the shared RecentEmotionManager a saver backed by
 * preferences and initializes it. keyboardHeightSaver() returns a saver that keeps the soft
 * keyboard height in preferences. The factory methods share no state beyond the global
 * application, its resources and the preference keys read and written here.
 */
package com.alibaba.android.livestream.ui.activity.panel;

import android.app.Application;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.alrebex.android.ui.inputpanel.core.SoftInputManager;
import cn.alrebex.android.ui.inputpanel.core.Sure;
import cn.alrebex.android.ui.inputpanel.plugins.edittext.EditTextPlugin;
import cn.alrebex.android.ui.inputpanel.plugins.emotion.EmotionPlugin;
import cn.alrebex.android.ui.inputpanel.plugins.emotion.helper.RecentEmotionManager;
import cn.alrebex.android.ui.inputpanel.plugins.send.SendPlugin;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.iconfont.IconFontDrawable;
import com.alibaba.android.dingtalkbase.utils.FastJsonProxy;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.livestream.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.util.List;

/**
 * 输入面板各种插件工厂.
 */
public class InputPanelPlugins {

    /**
     * Every static method here first asks AndroidInstantRuntime whether its id is supported. If
     * so, it returns whatever ipc$dispatch yields and skips its own body; each nested class keeps
     * its own separate field of this kind.
     */
    private static transient IpChange $ipChange;

    /**
     * The saver is set before init() so the manager reads and writes recent keys through it. An
     * already initialized manager is left untouched, so calling this again never replaces the
     * first saver.
     */
    private static void initRecentEmotionManager() {
        if (AndroidInstantRuntime.support($ipChange, "36581")) {
            $ipChange.ipc$dispatch("36581", new Object[0]);
            return;
        }
        RecentEmotionManager manager = RecentEmotionManager.getInstance();
        if (manager.isInit()) {
            return;
        }

        manager.setRecentSaver(new RecentSaver());
        manager.init();
    }

    public static void init() {
        if (AndroidInstantRuntime.support($ipChange, "36563")) {
            $ipChange.ipc$dispatch("36563", new Object[0]);
            return;
        }
        // Only fills the global agent when it is still null, so an agent installed elsewhere is
        // kept and repeated init() calls create nothing new.
        if (null == Sure.sAssertAgent) {
            Sure.sAssertAgent = new Sure.AssertAgent() {
                private static transient IpChange $ipChange;

                @Override
                public void doAssert(@NonNull String message) {
                    if (AndroidInstantRuntime.support($ipChange, "36474")) {
                        $ipChange.ipc$dispatch("36474", new Object[]{this, message});
                        return;
                    }
                    // Routes every Sure assertion message into AssertUtil.fail, so input panel
                    // checks report through the app's own assertion path.
                    AssertUtil.fail(message);
                }
            };
        }

        //初始化EmotionManager
        initRecentEmotionManager();
    }

    public static SoftInputManager.KeyboardHeightSaver keyboardHeightSaver() {
        if (AndroidInstantRuntime.support($ipChange, "36657")) {
            return (SoftInputManager.KeyboardHeightSaver) $ipChange.ipc$dispatch("36657", new Object[0]);
        }
        // A new saver on each call; separate instances still see the same value because they share
        // one preference key.
        return new KeyboardHeightSaver();
    }

    public static EditTextPlugin newEditTextPlugin() {
        if (AndroidInstantRuntime.support($ipChange, "36668")) {
            return (EditTextPlugin) $ipChange.ipc$dispatch("36668", new Object[0]);
        }
        return EditTextPlugin.newBuilder().build();
    }

    public static EmotionPlugin newEmotionPlugin() {
        if (AndroidInstantRuntime.support($ipChange, "36681")) {
            return (EmotionPlugin) $ipChange.ipc$dispatch("36681", new Object[0]);
        }
        // Resources come from the global application, so this works without an Activity context
        // but needs DingtalkBase to hold the application already.
        Application app = DingtalkBase.getInstance().getApplication();
        Resources resources = app.getResources();
        IconFontDrawable barKeyboardDrawable = new IconFontDrawable(resources.getString(R.string.icon_im_keyboard),
                resources.getColorStateList(R.color.icon_im_keyboard_selector));
        IconFontDrawable barEmotionDrawable = new IconFontDrawable(resources.getString(R.string.icon_im_face),
                resources.getColorStateList(R.color.icon_im_face_selector));
        IconFontDrawable deleteDrawable = new IconFontDrawable(resources.getString(R.string.icon_deletet),
                resources.getColorStateList(R.color.del_btn_gray_transparency_20));
        String boardTips = resources.getString(R.string.dt_im_emotion_recent_use);
        // The emotion drawable is passed first and the keyboard drawable second; swapping them
        // swaps which icon the builder receives in each slot.
        EmotionPlugin plugin = EmotionPlugin.newBuilder()
                .setBarIcons(barEmotionDrawable, barKeyboardDrawable)
                .setBoardTips(boardTips)
                .setBoardDelIcon(deleteDrawable)
                .build();
        return plugin;
    }

    public static SendPlugin newSendPlugin() {
        if (AndroidInstantRuntime.support($ipChange, "36690")) {
            return (SendPlugin) $ipChange.ipc$dispatch("36690", new Object[0]);
        }
        Application app = DingtalkBase.getInstance().getApplication();
        Resources resources = app.getResources();
        // The level1 background goes in the disabled slot and the level2 background in the enabled
        // slot of setBarSendBtn, matching its argument order.
        Drawable disableDrawable = resources.getDrawable(R.drawable.ui_common_level1_button_bg);
        Drawable enableDrawable = resources.getDrawable(R.drawable.ui_common_level2_button_bg);
        String send = resources.getString(R.string.chat_input_button_send);
        SendPlugin plugin = SendPlugin.newBuilder()
                .setBarSendBtn(send, disableDrawable, enableDrawable)
                .build();
        return plugin;
    }

    public static class KeyboardHeightSaver implements SoftInputManager.KeyboardHeightSaver {

        private static transient IpChange $ipChange;

        /**
         * Private, so instances only come from keyboardHeightSaver().
         */
        private KeyboardHeightSaver() {}

        @Override
        public int getHeight() {
            if (AndroidInstantRuntime.support($ipChange, "36498")) {
                return (int) $ipChange.ipc$dispatch("36498", new Object[]{this});
            }
            Application app = DingtalkBase.getInstance().getApplication();
            // Falls back to 0 when nothing has been saved yet, so callers see zero until
            // saveHeight first runs.
            int height = PreferenceUtils.getInt(app, "pref_keyboard_height", 0);
            return height;
        }

        @Override
        public void saveHeight(int height) {
            if (AndroidInstantRuntime.support($ipChange, "36514")) {
                $ipChange.ipc$dispatch("36514", new Object[]{this, height});
                return;
            }
            Application app = DingtalkBase.getInstance().getApplication();
            // Stores the value as given, with no range check, so zero or negative heights are kept
            // too.
            PreferenceUtils.setInt(app, "pref_keyboard_height", height);
        }
    }

    public static class RecentSaver implements RecentEmotionManager.RecentSaver {

        private static transient IpChange $ipChange;

        /**
         * Private, so the only instance is the one initRecentEmotionManager creates.
         */
        private RecentSaver() {}

        @Override
        @Nullable
        public List<String> getKeys() {
            if (AndroidInstantRuntime.support($ipChange, "36529")) {
                return (List<String>) $ipChange.ipc$dispatch("36529", new Object[]{this});
            }
            Application app = DingtalkBase.getInstance().getApplication();
            // Recent keys are kept as one JSON array of strings under this preference key, the
            // same key saveKeys writes.
            String recentJsonStr = PreferenceUtils.getString(app, "im_inner_emotion_recent");
            List<String> jsonStrList = null;
            // A missing or empty stored string returns null without parsing or tracing. Text that
            // parseArray cannot turn into a list also yields null, but that case is traced.
            if (!TextUtils.isEmpty(recentJsonStr)) {
                jsonStrList = FastJsonProxy.parseArray(recentJsonStr, String.class);
                if (null == jsonStrList) {
                    TraceUtils.trace("tele", null, StringUtils.getAppendString(
                            "[RecentEmotionManager.RecentSaver]", "getKeys exception ret null"));
                }
            }
            return jsonStrList;
        }

        @Override
        public void saveKeys(@NonNull List<String> keyList) {
            if (AndroidInstantRuntime.support($ipChange, "36536")) {
                $ipChange.ipc$dispatch("36536", new Object[]{this, keyList});
                return;
            }
            Application app = DingtalkBase.getInstance().getApplication();
            String jsonStr = null;
            // If toJSONString throws, the exception is traced, jsonStr stays null, and that null
            // is what setString then receives.
            try {
                jsonStr = FastJsonProxy.toJSONString(keyList);
            } catch (Exception e) {
                TraceUtils.trace("tele", null, StringUtils.getAppendString(
                        "[RecentEmotionManager.RecentSaver]", "saveKeys exception:", e.toString()));
            }
            PreferenceUtils.setString(app, "im_inner_emotion_recent", jsonStr);
        }
    }
}
