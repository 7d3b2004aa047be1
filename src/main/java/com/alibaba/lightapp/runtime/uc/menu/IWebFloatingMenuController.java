package com.alibaba.lightapp.runtime.uc.menu;

import android.graphics.Point;
import android.graphics.Rect;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * 文本选择菜单控制器
 */
public interface IWebFloatingMenuController {

  /**
   * 获得对应菜项list
   */
  @Nullable
  List<WebMenuItem> getMenuList();

  /**
   * 展示或隐藏菜单。
   *
   * @param visible boolean
   */
  void show(boolean visible);

  /**
   * 系统通知菜单框位置更改，绘制菜单框
   *
   * @param startPoint 起点
   * @param endPoint   终点
   */
  void updatePosition(Point startPoint, Point endPoint, Rect contentFrame, Rect titleWindowFrame);

}
