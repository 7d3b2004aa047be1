/*
 * Holds player debug switches (decode mode, H.265 use, loading native libraries from SD card) in a
 * lazily created singleton. Each getter returns its field only once isInitData is true; before
 * that it logs an error and returns a fixed default. initData logs whether Profile's weak context
 * reference is present and still holds a context.
 */
package com.alipay.player.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alipay.nativeplayer.Profile;
import com.alipay.uplayer.LogTag;

import java.lang.ref.WeakReference;

public class PlayerEgg {

  private static final String SHARE_PREFERENCE_EGGDIALOG_NAME = "player_egg";

  private static final String PLAYER_EGG_DECODE_KEY = "player_decode";

  public static final String PLAYER_EGG_DECODE_VALUE_HW = "player_decode_hw";

  public static final String PLAYER_EGG_DECODE_VALUE_SW = "player_decode_sw";

  public static final String PLAYER_EGG_DECODEVALUE_DEFAULT = "player_decode_default";

  private static final String PLAYER_EGG_LOAD_SO_KEY = "player_load_so";

  private static final String PLAYER_EGG_USE_H265_KEY = "player_use_h265";

  /**
   * Starts as PLAYER_EGG_DECODEVALUE_DEFAULT, the same value getPlayerDecodeType returns before
   * init.
   */
  private String mPlayerDecode = PLAYER_EGG_DECODEVALUE_DEFAULT;

  private SharedPreferences mSP;

  private boolean isInitData = false;

  /**
   * Returns the default decode value, not mPlayerDecode, while isInitData is false.
   */
  public String getPlayerDecodeType() {
    if (!isInitData) {
      Logger.e(LogTag.TAG_PLAYER, "PlayerEgg getPlayerDecodeType --> is not init data.");
      return PLAYER_EGG_DECODEVALUE_DEFAULT;
    }

    return mPlayerDecode;
  }

  private boolean mUseH265 = false;

  private boolean mLoadSoFromSDCard;

  public static PlayerEgg getInstance() {
    return PlayerEggHolder.INSTANCE;
  }

  private static final String SYSTEM_PROP_LOAD_SO_KEY = "debug.youkuplayer.nativeload";

  private PlayerEgg() {
  }

  public void initData() {

    Logger.d(LogTag.TAG_PLAYER, "PlayerEgg init --> Profile.mContext != null :" + (Profile.mContext != null && Profile.mContext.get() != null) + " / isInitData :" + isInitData);

    WeakReference<Context> contextRef = Profile.mContext;
    if (contextRef != null) {
      contextRef.get();
    }
  }

  private static boolean hasGingerbread() {
    // Can use static final constants like HONEYCOMB, declared in later versions
    // of the OS since they are inlined at compile time. This is guaranteed behavior.
    return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD;
  }

  /**
   * False before init, whatever mLoadSoFromSDCard holds.
   */
  public boolean isLoadSoFromSD() {
    if (!isInitData) {
      Logger.e(LogTag.TAG_PLAYER, "PlayerEgg isLoadSoFromSD --> is not init data.");
      return false;
    }

    return mLoadSoFromSDCard;
  }

  /**
   * Likewise false before init regardless of mUseH265.
   */
  public boolean isUseH265() {
    if (!isInitData) {
      Logger.e(LogTag.TAG_PLAYER, "PlayerEgg useH265 --> is not init data.");
      return false;
    }

    return mUseH265;
  }

  /**
   * Holder idiom: the JVM builds INSTANCE when getInstance first touches this class, and class
   * initialization yields one instance even under concurrent first calls.
   */
  private static final class PlayerEggHolder {

    private static final PlayerEgg INSTANCE = new PlayerEgg();
  }
}
