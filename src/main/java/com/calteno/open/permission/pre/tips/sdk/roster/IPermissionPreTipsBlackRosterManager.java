package com.calteno.open.permission.pre.tips.sdk.roster;

/**
 * 黑名单管理者
 */
public interface IPermissionPreTipsBlackRosterManager {
  /**
   * 更新权限及requestCode的弹框次数
   */
  void updateShowNumber(String[] permissions,int requestCode);

  /**
   * 添加至黑名单
   */
  void add(String permission);

  /**
   * 从黑名单中移除
   */
  void remove(String permission);

  /**
   * 清空黑名单列表
   */
  void clearRosterList();

  /**
   * 获得黑名单可弹权限表
   */
  String[] getShowPermissions(String[] permissions,int requestCode);
}
