/*
 * Mutable holder for app-wide settings that LegoApp.init checks with isValid and then keeps.
 * toString writes the object as JSON through fastjson, leaving out the context. The constructor
 * sets the icon and version code to -1, which isValid treats as unset. It also creates empty ext
 * and module maps so the lookups in LegoApp always have a map to check.
 */
package com.yunos.lego;

import android.app.Application;

import androidx.annotation.DrawableRes;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StrUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * LegoAppInfo: Lego 应用信息
 */
public class LegoAppInfo {

  /**
   * Excluded from JSON so that logging the info does not try to serialize the Application object.
   */
  @JSONField(serialize = false)
  public Application mAppCtx;
  public @DrawableRes int mAppIcon;
  public String mAppName;
  public String mAppShortName;
  public String mChannelId;
  public Map<String, Serializable> mExtProps;
  public Map<String, LegoPublic.LegoModStat> mModStats;
  public LegoPublic.LegoAppEnv mEnv;
  public String mPid;
  public String mTtid;
  public int mVerCode;
  public String mVerName;

  public LegoAppInfo() {
    mAppIcon = -1;
    mVerCode = -1;

    mExtProps = new HashMap<>();
    mModStats = new HashMap<>();
  }

  private String tag() {
    return LogEx.tag(this);
  }

  /**
   * Checks the fields in a fixed order, logs only the first one that fails, and returns false.
   * Channel, pid, ttid and both maps are not checked. A version code of 0 passes, while the
   * default -1 fails.
   */
  boolean isValid() {
    if (mAppCtx == null) {
      LogEx.e(tag(), "invalid context");
    }
    else if (!StrUtil.isValidStr(mAppName)) {
      LogEx.e(tag(), "invalid app name");
    }
    else if (!StrUtil.isValidStr(mAppShortName)) {
      LogEx.e(tag(), "invalid short name");
    }
    else if (-1 == mAppIcon) {
      LogEx.e(tag(), "invalid app icon");
    }
    else if (mVerCode < 0) {
      LogEx.e(tag(), "invalid ver code");
    }
    else if (!StrUtil.isValidStr(mVerName)) {
      LogEx.e(tag(), "invalid ver name");
    }
    else if (mEnv == null) {
      LogEx.e(tag(), "invalid env");
    }
    else {
      return true;
    }

    return false;
  }

  @Override
  public String toString() {
    return JSON.toJSONString(this);
  }
}
