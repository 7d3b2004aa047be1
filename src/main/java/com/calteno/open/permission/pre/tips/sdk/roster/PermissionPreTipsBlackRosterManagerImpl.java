/*
 * Decides which permissions may get a pre-tips dialog and counts how often dialogs were shown. The
 * counts live in one map keyed both by permission names and by the request code turned into a
 * string. The map is read through SharedPreferencesUtils under the key show_number_map at
 * construction and written back after every increment. getShowPermissions first checks the request
 * code, then filters each permission by its count against showMaxNumber and by an in-memory black
 * roster. Counts grow only through updateShowNumber, so without calling it after a dialog the
 * limit never triggers.
 */
package com.calteno.open.permission.pre.tips.sdk.roster;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.calteno.open.permission.pre.tips.sdk.bean.PermissionPreTipsState;
import com.calteno.open.permission.pre.tips.sdk.state.IPermissionPreTipsStateListener;
import com.calteno.open.permission.pre.tips.sdk.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 黑名单管理实现类
 */
public class PermissionPreTipsBlackRosterManagerImpl implements IPermissionPreTipsBlackRosterManager {
  public static final String TAG = "RosterManager";
  /**
   * 黑名单权限集合
   */
  private Set<String> blackRoster;
  /**
   * 最大弹出次数，默认弹3次
   */
  private int showMaxNumber = 3;
  /**
   * 权限弹框数量的map表
   */
  @SuppressWarnings("CanBeFinal")
  private Map<String, Integer> showNumberMap;
  /**
   * 允许使用requestCode来做show number
   */
  private boolean checkRequestCodeShowNumber;
  /**
   * 底层回调函数
   */
  private final IPermissionPreTipsStateListener stateListener;

  /**
   * The listener must be assigned before initData runs, since initData reports the loaded map
   * through it.
   */
  public PermissionPreTipsBlackRosterManagerImpl(@NonNull IPermissionPreTipsStateListener stateListener) {
    this.stateListener = stateListener;
    initData();
  }

  /**
   * 从缓存中读取弹框次数表
   */
  private void initData() {
    //noinspection unchecked
    showNumberMap = SharedPreferencesUtils.getMap("show_number_map");
    stateListener.notifyState(new PermissionPreTipsState(100, "initData  showNumberMap = " + (showNumberMap == null ? "null" : showNumberMap.toString())));
  }

  @Override
  public void add(String permission) {
    if (TextUtils.isEmpty(permission)) {
      return;
    }

    if (blackRoster == null) {
      blackRoster = new HashSet<>();
    }
    blackRoster.add(permission);
  }

  /**
   * 判断是否可以显示
   */
  public boolean checkIsShow(String permission, boolean isCheckRequestCodeShowNumber) {
    //禁止显示规则1：弹过次数达到最大限制则直接禁止显示
    if (isCheckRequestCodeShowNumber) {
      // For the request-code key the count limit applies only after
      // setCheckRequestCodeShowNumberEnable(true); otherwise only the roster is checked. With
      // false the flag is ignored and both checks run, as for plain permissions.
      return isCheckRequestCodeShowNumber() ? checkShowNumberAllowed(permission) && checkRosterAllowed(permission) : checkRosterAllowed(permission);
    } else {
      return checkShowNumberAllowed(permission) && checkRosterAllowed(permission);
    }
  }

  @Override
  public void clearRosterList() {
    if (blackRoster != null) {
      blackRoster.clear();
    }
  }

  public int getShowMaxNumber() {
    return showMaxNumber;
  }

  public boolean isCheckRequestCodeShowNumber() {
    return checkRequestCodeShowNumber;
  }

  @Override
  public String[] getShowPermissions(String[] permissions, int requestCode) {
    // A null or empty input is returned as is, so a null array comes back null rather than empty.
    if (permissions == null || permissions.length == 0) {
      return permissions;
    }

    stateListener.notifyState(new PermissionPreTipsState(100,
        "getShowPermissions showMaxNumber = " + showMaxNumber
            + " rosterList = " + blackRoster
            + " showNumberMap = " + (showNumberMap == null ? "null" : showNumberMap.toString())));
    List<String> legalPermissions = new ArrayList<>();
    //挨个检查每个权限是否需要显示
    if (checkIsShow(getRealRequestCode(requestCode), true)) {
      // Runs only when the request code passes; otherwise the result is an empty array even if
      // every permission would pass.
      collectShowablePermissions(permissions, legalPermissions);
    }
    return legalPermissions.toArray(new String[0]);
  }

  @Override
  public void remove(String permission) {
    if (!TextUtils.isEmpty(permission) && blackRoster != null) {
      blackRoster.remove(permission);
    }
  }

  public void setCheckRequestCodeShowNumberEnable(boolean enable) {
    checkRequestCodeShowNumber = enable;
  }

  public void setShowMaxNumber(int showMaxNumber) {
    // A value of 0 or less blocks every counted key, since a missing count reads as 0 and 0 >= 0.
    this.showMaxNumber = showMaxNumber;
  }

  @Override
  public void updateShowNumber(@NonNull String[] permissions, int requestCode) {
    stateListener.notifyState(new PermissionPreTipsState(100, "updateShowNumber before showNumberMap = " + (showNumberMap == null ? "null" : showNumberMap.toString())));
    // The request code is counted once per call alongside each non-empty permission. A permission
    // listed twice is counted twice, and every increment rewrites the stored map.
    increaseShowNumber(getRealRequestCode(requestCode));
    for (String permission : permissions) {
      if (TextUtils.isEmpty(permission)) {
        continue;
      }
      increaseShowNumber(permission);
    }
    stateListener.notifyState(new PermissionPreTipsState(100, "updateShowNumber after showNumberMap = " + (showNumberMap == null ? "null" : showNumberMap.toString())));
  }

  /**
   * 检查权限是否被拉入名单
   */
  private boolean checkRosterAllowed(String permission) {
    //禁止弹框规则2：只有不存在黑名单中的权限才能显示
    if (blackRoster != null && blackRoster.contains(permission)) {
      stateListener.notifyState(new PermissionPreTipsState(10006, "checkRoster "+ permission+" is not allow show"));
      return false;
    } else {
      return true;
    }
  }

  /**
   * 检查权限弹框是否还可以弹
   */
  private boolean checkShowNumberAllowed(String permission) {
    // A key never counted reads as 0. With the default maximum of 3, a key may be shown after 0, 1
    // or 2 updates and is blocked once its count reaches 3.
    int showNumber = (showNumberMap != null && showNumberMap.get(permission) != null) ? showNumberMap.get(permission) : 0;
    //禁止规则3：弹框次数达到最大值，不能弹出
    if (showNumber >= showMaxNumber) {
      stateListener.notifyState(new PermissionPreTipsState(10007,
          "checkShowNumber " + permission + " Display forbidden because it has been displayed for " + showNumber
              + " times, which has exceeded the maximum of " + showMaxNumber + " times"));
      return false;
    } else {
      return true;
    }
  }

  /**
   * requestCode超出低16位时只保留低16位
   */
  private String getRealRequestCode(int requestCode) {
    stateListener.notifyState(new PermissionPreTipsState(100, "getRealRequestCode before requestCode = " + requestCode));
    // Any bit above the low 16 triggers masking: 65541 (0x10005) becomes 5, and -1 becomes 65535;
    // values from 0 to 65535 pass unchanged.
    requestCode = ((~0xffff) & requestCode) != 0 ?
        (requestCode & 0xffff) : requestCode;
    stateListener.notifyState(new PermissionPreTipsState(100, "getRealRequestCode after requestCode = " + requestCode));
    return String.valueOf(requestCode);
  }


  /**
   * 收集可以正常显示的权限
   */
  private void collectShowablePermissions(@NonNull String[] permissions, @NonNull List<String> legalPermissions) {
    for (String permission : permissions) {
      if (TextUtils.isEmpty(permission)) {
        continue;
      }
      // Passing false means the count limit always applies to each permission, regardless of the
      // request-code setting.
      if (checkIsShow(permission, false)) {
        legalPermissions.add(permission);
      }
    }
  }

  /**
   * 增加权限弹框次数
   */
  @SuppressWarnings("WeakerAccess")
  private void increaseShowNumber(@NonNull String permission) {
    if (showNumberMap == null) {
      // Created lazily when nothing was loaded from preferences; the first increment of a key
      // stores 1.
      showNumberMap = new HashMap<>(5);
    }

    Integer number = showNumberMap.get(permission);
    number = number == null ? 1 : (number + 1);
    showNumberMap.put(permission, number);
    //增加number后立刻进行存储
    SharedPreferencesUtils.setObject("show_number_map", showNumberMap);
  }
}
