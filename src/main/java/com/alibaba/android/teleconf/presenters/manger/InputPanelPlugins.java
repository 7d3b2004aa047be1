/*
 * Wires the input-panel library into the app. init installs a process-wide assertion agent and a
 * preference-backed store for recently used emotions, each only when one is not already set. The
 * factory methods build the edit-text, emotion and expand-app plugins, styled from application
 * resources. Keyboard height and recent emotion keys are both kept in application preferences, the
 * keys as a single JSON string array.
 */
package com.alibaba.android.teleconf.presenters.manger;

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

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.iconfont.IconFontDrawable;
import com.alibaba.android.dingtalkbase.utils.FastJsonProxy;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.teleconf.R;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.util.List;

/**
 * 集中管理 输入法插件
 */
public class InputPanelPlugins {

  /**
   * Calling this more than once keeps the first assertion agent and leaves an already initialised
   * recent-emotion manager untouched, because both steps are guarded.
   */
  public static void init() {
    if (Sure.sAssertAgent == null) {
      // Assertion messages raised by the input-panel library are forwarded unchanged to
      // AssertUtil.fail.
      Sure.sAssertAgent = new Sure.AssertAgent() {
        @Override
        public void doAssert(@NonNull String msg) {
          AssertUtil.fail(msg);
        }
      };
    }
    initRecentEmotionManager();
  }

  /**
   * Persists the measured soft-keyboard height under a single preference key. The private
   * constructor means callers obtain instances only through keyboardHeightSaver().
   */
  public static class KeyboardHeightSaver implements SoftInputManager.KeyboardHeightSaver {
    private KeyboardHeightSaver() {}

    @Override
    public int getHeight() {
      // Returns 0 when nothing has been saved yet, so a stored 0 and a missing value read the
      // same.
      return PreferenceUtils
          .getInt(DingtalkBase.getInstance().getApplication(), "pref_keyboard_height", 0);
    }

    @Override
    public void saveHeight(int keyboardHeight) {
      PreferenceUtils.setInt(DingtalkBase.getInstance().getApplication(), "pref_keyboard_height",
          keyboardHeight);
    }
  }

  /**
   * Each call returns a new saver, but all of them use the same preference key, so a height saved
   * through one is read by every other.
   */
  public static SoftInputManager.KeyboardHeightSaver keyboardHeightSaver() {
    return new KeyboardHeightSaver();
  }

  public static EditTextPlugin newEditTextPlugin() {
    return EditTextPlugin.newBuilder().build();
  }

  /**
   * Builds the emotion plugin from application resources. The bar gets the face icon and the
   * keyboard icon, with the face icon passed first. The board gets the recent-use label as its
   * tips, and a delete icon tinted with its own colour state list.
   */
  public static EmotionPlugin newEmotionPlugin() {
    Resources resources = DingtalkBase.getInstance().getApplication().getResources();
    IconFontDrawable iconFontDrawable = new IconFontDrawable(
        resources.getString(R.string.icon_im_keyboard),
        resources.getColorStateList(R.color.icon_im_keyboard_selector));

    IconFontDrawable iconFontDrawable2 = new IconFontDrawable(
        resources.getString(R.string.icon_im_face),
        resources.getColorStateList(R.color.icon_im_face_selector));

    IconFontDrawable iconFontDrawable3 = new IconFontDrawable(
        resources.getString(R.string.icon_deletet),
        resources.getColorStateList(R.color.del_btn_gray_transparency_20));

    String verbalForRecentEmotion = resources.getString(R.string.dt_im_emotion_recent_use);

    return EmotionPlugin.newBuilder().setBarIcons(iconFontDrawable2, iconFontDrawable)
        .setBoardTips(verbalForRecentEmotion).setBoardDelIcon(iconFontDrawable3).build();
  }

  /**
   * Builds the expand-app plugin. The quick-comment button drawable serves as the expand icon, and
   * the send button gets its resource label on the level-one button background.
   */
  public static ExpandAppPlugin newExpandAppPlugin() {
    Resources resources = DingtalkBase.getInstance().getApplication().getResources();
    Drawable drawableBtnExpend = resources.getDrawable(R.drawable.btn_video_conf_comment_quick_bg);

    Drawable drawableBgSend = resources.getDrawable(R.drawable.ui_common_level1_button_bg);
    String verbalSendBtn = resources.getString(R.string.chat_input_button_send);

    return ExpandAppPlugin.newBuilder().setBarExpendIcon(drawableBtnExpend)
        .setBarSendBtn(verbalSendBtn, drawableBgSend).build();
  }

  /**
   * Stores recent emotion keys as one JSON array string in preferences. The private constructor
   * means instances are created only by initRecentEmotionManager.
   */
  public static class RecentSaver implements RecentEmotionManager.RecentSaver {
    private RecentSaver() {}

    @Nullable
    @Override
    public List<String> getKeys() {
      List<String> recentList = null;
      String jsonRecentKey = PreferenceUtils
          .getString(DingtalkBase.getInstance().getApplication(), "im_inner_emotion_recent");
      // A missing or empty preference returns null without parsing. A parse that yields null is
      // traced, and null is still returned.
      if (!TextUtils.isEmpty(jsonRecentKey)) {

        recentList = FastJsonProxy.parseArray(jsonRecentKey, String.class);
        if (recentList == null) {
          TraceUtils.trace("tele", null, StringUtils
              .getAppendString("[RecentEmotionManager.RecentSaver]", "getKeys exception ret null"));

        }
      }

      return recentList;
    }

    @Override
    public void saveKeys(@NonNull List<String> keys) {
      String keysJson = null;
      // If serialization throws, keysJson stays null and that null is still passed to setString
      // for the same key.
      try {
        keysJson = FastJsonProxy.toJSONString(keys);
      } catch (Exception e) {
        TraceUtils.trace("tele", null, StringUtils
            .getAppendString("[RecentEmotionManager.RecentSaver]", "saveKeys exception:",
                e.toString()));
      }
      PreferenceUtils
          .setString(DingtalkBase.getInstance().getApplication(), "im_inner_emotion_recent",
              keysJson);
    }
  }

  private static void initRecentEmotionManager() {
    RecentEmotionManager recentEmotionManager = RecentEmotionManager.getInstance();

    // The saver is attached before init is called, and the isInit check stops later calls from
    // replacing it.
    if (!recentEmotionManager.isInit()) {
      recentEmotionManager.setRecentSaver(new RecentSaver());
      recentEmotionManager.init();
    }
  }

}
