/*
 * Connects the input-panel plugin library to this app's resources and preferences through static
 * factories and storage adapters. init installs an assert agent if none exists, then gives the
 * RecentEmotionManager singleton a RecentSaver and initializes it once. RecentSaver keeps recent
 * emotion keys as a JSON string array, and KeyboardHeightSaver keeps an int; both store under
 * fixed preference keys using the DingtalkBase application context. Each factory that builds
 * IconFontDrawables appends every one it creates to the caller's disposal list, which leaves the
 * caller holding each of them. The remaining factories return unconfigured plugin instances or use
 * only plain resource drawables and strings.
 */
package com.alibaba.android.dingtalkim.activities.inputpanel;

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
import cn.alrebex.android.ui.inputpanel.plugins.extandapp.ExpandAppPlugin;
import cn.alrebex.android.ui.inputpanel.plugins.send.SendPlugin;
import cn.alrebex.android.ui.inputpanel.plugins.voice.VoicePlugin;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.iconfont.IconFontDrawable;
import com.alibaba.android.dingtalkbase.utils.FastJsonProxy;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.activities.inputpanel.comment.CommentPlugin;
import com.alibaba.android.dingtalkim.activities.inputpanel.menu.MenuPlugin;
import com.alibaba.android.dingtalkim.activities.inputpanel.response.ResponsePlugin;
import com.alibaba.android.dingtalkim.activities.inputpanel.translate.TranslatePlugin;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.util.List;

/**
 * ip 插件工具类
 */
public class InputPanelPlugins {

    /**
     * Package-private; every member is static, so no instance is needed.
     */
    InputPanelPlugins() {
    }

    /**
     * Only created inside this class, by initRecentEmotion.
     */
    public static class RecentSaver implements RecentEmotionManager.RecentSaver {

        private RecentSaver() {
        }

        @Nullable
        @Override
        public List<String> getKeys() {
            List<String> keys = null;
            // A missing or empty stored string skips parsing, and null is returned.
            String json = PreferenceUtils.getString(DingtalkBase.getInstance().getApplication(), "im_inner_emotion_recent");
            if (!TextUtils.isEmpty(json)) {
                keys = FastJsonProxy.parseArray(json, String.class);
                // A null parse result is traced and then returned as null.
                if (keys == null) {
                    TraceUtils.trace("tele", null,
                            StringUtils.getAppendString("[RecentEmotionManager.RecentSaver]",
                                    "getKeys exception ret null"));
                }
            }
            return keys;
        }

        @Override
        public void saveKeys(@NonNull List<String> keys) {
            String json = null;
            try {
                // If serialization throws, json stays null and that null is what gets passed to
                // setString.
                json = FastJsonProxy.toJSONString(keys);
            } catch (Exception e) {
                TraceUtils.trace("tele", null,
                        StringUtils.getAppendString("[RecentEmotionManager.RecentSaver]",
                                "saveKeys exception:", e.toString()));
            }

            // Overwrites the whole stored list each time; keys are not merged with earlier saves.
            PreferenceUtils.setString(DingtalkBase.getInstance().getApplication(), "im_inner_emotion_recent", json);
        }

    }

    /**
     * 保存键盘高度
     */
    public static class KeyboardHeightSaver implements SoftInputManager.KeyboardHeightSaver {

        private KeyboardHeightSaver() {
        }

        @Override
        public int getHeight() {
            // Returns 0 when no height has been saved yet.
            return PreferenceUtils.getInt(DingtalkBase.getInstance().getApplication(), "pref_keyboard_height", 0);
        }

        @Override
        public void saveHeight(int height) {
            // Stores the value as given; zero or negative heights are not filtered.
            PreferenceUtils.setInt(DingtalkBase.getInstance().getApplication(), "pref_keyboard_height", height);
        }
    }


    //------------------------Recent-----------------------------------
    private static void initRecentEmotion() {
        RecentEmotionManager recentEmotionManager = RecentEmotionManager.getInstance();
        // Guards against re-initializing, so repeated init() calls keep the first saver.
        if (recentEmotionManager.isInit()) {
            return;
        }
        // The saver is set before init() so it is already in place while the manager initializes.
        recentEmotionManager.setRecentSaver(new RecentSaver());
        recentEmotionManager.init();
    }

    public static void init() {
        // 用于设置Assert实现
        if (Sure.sAssertAgent == null) {
            Sure.sAssertAgent = new Sure.AssertAgent() {
                @Override
                public void doAssert(@NonNull String reason) {
                    // Routes Sure's assertion failures, with their reason, to AssertUtil.fail.
                    AssertUtil.fail(reason);
                }
            };
        }
        // 初始化recent
        initRecentEmotion();
    }

    //------------------------输入法相关interface-----------------------------------


    /**
     * 返回保存键盘高度的实现
     *
     * @return KeyboardHeightSaver
     */
    public static SoftInputManager.KeyboardHeightSaver keyboardHeightSaver() {
        // Each call returns a new instance, but all of them read and write the same preference
        // key, so they share one stored height.
        return new KeyboardHeightSaver();
    }

    //------------------------Comment-----------------------------------

    /**
     * 底边评论框插件
     */
    public static CommentPlugin newCommentPlugin() {
        return new CommentPlugin();
    }

    //------------------------输入区文字编辑插件-----------------------------------

    public static EditTextPlugin newEditTextPlugin(List<IconFontDrawable> disposal) {
        // Resources come from the application, so no Activity is needed to build the plugin.
        Resources resources = DingtalkBase.getInstance().getApplication().getResources();

        IconFontDrawable drawPraise = new IconFontDrawable(resources.getString(R.string.icon_likegood), resources.getColorStateList(R.color.uidic_global_color_9_1));
        // The disposal list must be non-null and mutable, since every drawable created here is
        // appended to it.
        disposal.add(drawPraise);

        EditTextPlugin.Builder editTextPluginBuilder = EditTextPlugin.newBuilder()
                .setQuickPraiseDrawable(drawPraise)
                .setShowQuick(true);
        return editTextPluginBuilder.build();
    }

    //------------------------表情插件-----------------------------------

    public static EmotionPlugin newEmotionPlugin(List<IconFontDrawable> disposal) {
        Resources resources = DingtalkBase.getInstance().getApplication().getResources();

        IconFontDrawable drawKeyboard = new IconFontDrawable(resources.getString(R.string.icon_im_keyboard), resources.getColorStateList(R.color.icon_im_keyboard_selector));
        IconFontDrawable drawFace = new IconFontDrawable(resources.getString(R.string.icon_im_face), resources.getColorStateList(R.color.icon_im_face_selector));
        IconFontDrawable drawDelete = new IconFontDrawable(resources.getString(R.string.icon_deletet), resources.getColorStateList(R.color.del_btn_gray_transparency_20));
        // Each call adds three drawables to disposal, in the order keyboard, face, delete.
        disposal.add(drawKeyboard);
        disposal.add(drawFace);
        disposal.add(drawDelete);

        String recentTip = resources.getString(R.string.dt_im_emotion_recent_use);

        EmotionPlugin.Builder emotionPluginBuilder = EmotionPlugin.newBuilder()
                .setBarIcons(drawFace, drawKeyboard)
                .setBoardTips(recentTip)
                .setBoardDelIcon(drawDelete);
        return emotionPluginBuilder.build();
    }

    //------------------------应用插件-----------------------------------

    public static ExpandAppPlugin newExpandAppPlugin(List<IconFontDrawable> disposal) {
        Resources resources = DingtalkBase.getInstance().getApplication().getResources();

        IconFontDrawable drawMore = new IconFontDrawable(resources.getString(R.string.icon_im_more), resources.getColorStateList(R.color.ui_common_level1_plus_icon_bg_color));
        // Only the icon-font drawable goes into disposal; the plain send background below does
        // not.
        disposal.add(drawMore);

        Drawable drawableSend = resources.getDrawable(R.drawable.ui_common_level1_button_bg);
        String sendStr = resources.getString(R.string.chat_input_button_send);

        ExpandAppPlugin.Builder builder = ExpandAppPlugin.newBuilder()
                .setBarExpendIcon(drawMore)
                .setBarSendBtn(sendStr, drawableSend);
        return builder.build();
    }


    //------------------------菜单插件 -----------------------------------
    public static MenuPlugin newMenuPlugin() {
        return new MenuPlugin();
    }

    //------------------------回复插件-----------------------------------

    public static ResponsePlugin newResponsePlugin() {
        return new ResponsePlugin();
    }

    //------------------------发送插件-----------------------------------

    public static SendPlugin newSendPlugin() {
        // Takes no disposal list because it creates no IconFontDrawable.
        Resources resources = DingtalkBase.getInstance().getApplication().getResources();
        Drawable active = resources.getDrawable(R.drawable.ui_common_level1_button_bg);
        Drawable inActive = resources.getDrawable(R.drawable.ui_common_level2_button_bg);

        String sendStr = resources.getString(R.string.chat_input_button_send);

        SendPlugin.Builder builder = SendPlugin.newBuilder()
                .setBarSendBtn(sendStr, active, inActive);
        return builder.build();
    }

    //------------------------翻译插件----------------------------------

    public static TranslatePlugin newTranslatePlugin() {
        return new TranslatePlugin();
    }

    //------------------------语音插件-----------------------------------

    public static VoicePlugin newVoicePlugin(List<IconFontDrawable> disposal) {
        Resources resources = DingtalkBase.getInstance().getApplication().getResources();

        IconFontDrawable drawKeyboard = new IconFontDrawable(resources.getString(R.string.icon_im_keyboard), resources.getColorStateList(R.color.icon_im_keyboard_selector));
        IconFontDrawable drawVoice = new IconFontDrawable(resources.getString(R.string.icon_im_voice), resources.getColorStateList(R.color.icon_im_voice_selector));
        // Each call adds two drawables to disposal: keyboard, then voice.
        disposal.add(drawKeyboard);
        disposal.add(drawVoice);

        String voiceTip = resources.getString(R.string.message_voice_hold);

        VoicePlugin.Builder builder = VoicePlugin.newBuilder()
                .setBarIcons(drawVoice, drawKeyboard)
                .setPressTips(voiceTip);
        return builder.build();
    }


}
