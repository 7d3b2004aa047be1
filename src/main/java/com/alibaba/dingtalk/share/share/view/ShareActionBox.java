/*
 * Shows a dialog anchored to the bottom of the window with two horizontal rows: share targets on
 * top and other actions below. Units from the caller are copied into allUnits, nulls and units for
 * three package names are dropped, and the rest are sorted by runtime type into fixed slot arrays,
 * so each row's order comes from the slot tables and not from the input order. A click records
 * statistics, takes the ShareInfo from the single shareInfo field or from a per-unit map built
 * from two parallel lists, asks for storage permission for image shares, calls share and
 * dismisses. Title settings are read in onCreate. The rows are built only by showShareUI, and only
 * after show().
 */
package com.alibaba.dingtalk.share.share.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.alibaba.android.dingtalk.permission.compat.avoid.PermissionCallbackAdapter;
import com.alibaba.android.dingtalk.permission.compat.constant.Constants;
import com.alibaba.android.dingtalkbase.utils.Logger;
import com.alibaba.android.dingtalkbase.utils.SelfThrottleClickListener;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDDialog;
import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.alibaba.dingtalk.share.R;
import com.alibaba.dingtalk.share.share.CancelFloatingViewUnit;
import com.alibaba.dingtalk.share.share.ClearScreenUnit;
import com.alibaba.dingtalk.share.share.ComplaintUnit;
import com.alibaba.dingtalk.share.share.CopyLinkUnit;
import com.alibaba.dingtalk.share.share.CustomShareUnit;
import com.alibaba.dingtalk.share.share.DingDingFriendShareUnit;
import com.alibaba.dingtalk.share.share.FavoriteUnit;
import com.alibaba.dingtalk.share.share.FloatingViewUnit;
import com.alibaba.dingtalk.share.share.FontSettingUnit;
import com.alibaba.dingtalk.share.share.MultiscreenUnit;
import com.alibaba.dingtalk.share.share.OpenInBrowserUnit;
import com.alibaba.dingtalk.share.share.QualityUnit;
import com.alibaba.dingtalk.share.share.RefreshWebViewUnit;
import com.alibaba.dingtalk.share.share.SaveToDeviceUnit;
import com.alibaba.dingtalk.share.share.ShareManager;
import com.alibaba.dingtalk.share.share.SinaWeiboShareUnit;
import com.alibaba.dingtalk.share.share.SmsShareUnit;
import com.alibaba.dingtalk.share.share.SpeedUnit;
import com.alibaba.dingtalk.share.share.TextSearchUnit;
import com.alibaba.dingtalk.share.share.UninterestedUnit;
import com.alibaba.dingtalk.share.share.VideoSettingUnit;
import com.alibaba.dingtalk.share.share.WeixinFriendShareUnit;
import com.alibaba.dingtalk.share.share.WeixinGroupShareUnit;
import com.alibaba.dingtalk.share.share.XueXiFriendShareUnit;
import com.alibaba.dingtalk.share.share.XueXiMiniAppFriendShareUnit;
import com.alibaba.dingtalk.share.utils.ShareLogUtil;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.selrovel.tide.share.business.BaseShareUnit;
import com.alibaba.selrovel.tide.share.business.ShareInfo;
import com.alibaba.selrovel.tide.share.business.ShareUnitInfo;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.net.URLUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 通用分享框
 */
@SuppressWarnings("FieldCanBeLocal")
public class ShareActionBox extends DDDialog {

  /**
   * When the runtime reports support for a method's id, that method forwards its call and
   * arguments through this object and skips its own body; every method below opens with this
   * check.
   */
  private static transient IpChange $ipChange;

  /**
   * allUnits holds the filtered input in caller order; shareUnits and functionUnits are rebuilt
   * from it by splitUnits in slot order and are what renderGroups draws.
   */
  private final List<BaseShareUnit> allUnits = new ArrayList<>();
  private final List<BaseShareUnit> shareUnits = new ArrayList<>();
  private final List<BaseShareUnit> functionUnits = new ArrayList<>();

  @NonNull
  private final Context context;
  private View rootView;

  private TextView titleView;
  private Button cancelButton;

  private HorizontalScrollView shareGroupScroll;
  private HorizontalScrollView functionGroupScroll;

  private LinearLayout shareGroupLayout;
  private LinearLayout functionGroupLayout;

  /**
   * Read by updateTitle, which may shorten this field in place to its first 25 characters.
   */
  private String linkTitle;

  /**
   * Used for every click unless useShareInfoMap is true, in which case shareInfoMap supplies a
   * ShareInfo per unit instead.
   */
  private ShareInfo shareInfo;
  private boolean useShareInfoMap = false;
  private boolean hideTitle = false;
  /**
   * Consumed once: updateTitle resets it to an empty string after showing it, so a later title
   * refresh falls back to linkTitle.
   */
  private String customTitle;
  /**
   * Keyed by the unit objects from the constructor's list; allUnits holds those same references,
   * so the unit passed back by a row click finds its entry.
   */
  private final Map<BaseShareUnit, ShareInfo> shareInfoMap = new HashMap<>();
  /**
   * While null, onUnitClicked skips the per-click statistic that uses statisticKey.
   */
  private String shareUnitUtKey;
  /**
   * Parameter name under which the clicked unit's ut value is sent with shareUnitUtKey; an empty
   * key passed to setShareItemClickStatisticKey resets it to "to".
   */
  private String statisticKey = "to";
  private onShareDismissListener dismissListener = null;
  private onShareShowListener showListener = null;

  /**
   * @param context  显示列表View的上下文
   * @param unitList Unit对象列表
   */
  public ShareActionBox(@NonNull Context context, List<BaseShareUnit> unitList) {
    super(context, R.style.share_box_float);
    this.context = context;
    // Filtering and splitting run here, so both rows are ready before onCreate builds the views.
    setUnitList(unitList);
  }

  /*
   * 把 allUnits 按功能分到这两个：
   * shareUnits   — 上方分享平台（微信、微博等）
   * functionUnits — 下方操作功能（收藏、刷新、投屏等）
   */
  private void splitUnits() {
    if (AndroidInstantRuntime.support($ipChange, "23780")) {
      $ipChange.ipc$dispatch("23780", new Object[]{this});
      return;
    }
    // Clearing first makes each call a full rebuild; without it a second call would append
    // duplicates.
    shareUnits.clear();
    functionUnits.clear();

    // Each size must equal the highest slot index used in its classify method plus one (0..6 and
    // 0..16); a larger index would throw ArrayIndexOutOfBoundsException.
    final int shareUnitCount = 7;
    final int functionUnitCount = 17;

    BaseShareUnit[] shareUnitArr = new BaseShareUnit[shareUnitCount];
    BaseShareUnit[] functionUnitArr = new BaseShareUnit[functionUnitCount];

    // A unit goes to the function slots only when it is not a share target; one matching neither
    // stays in allUnits but is never drawn. Two units of the same type share one slot, so only the
    // later one is kept.
    for (BaseShareUnit unit : allUnits) {
      if (!classifyShareUnit(unit, shareUnitArr)) {
        classifyFunctionUnit(unit, functionUnitArr);
      }
    }

    // 按槽位顺序填入列表
    for (int i = 0; i < shareUnitCount; i++) {
      // Empty slots are skipped so the row has no gaps: with only a DingDingFriendShareUnit and an
      // SmsShareUnit, shareUnits becomes those two, in that order.
      BaseShareUnit item = shareUnitArr[i];
      if (item != null) {
        shareUnits.add(item);
      }
    }
    for (int i = 0; i < functionUnitCount; i++) {
      BaseShareUnit item = functionUnitArr[i];
      if (item != null) {
        functionUnits.add(item);
      }
    }
  }

  private boolean isViewReady() {
    if (AndroidInstantRuntime.support($ipChange, "23792")) {
      return (Boolean) $ipChange.ipc$dispatch("23792", new Object[]{this});
    }
    // The layouts are assigned in initViews during onCreate, and isShowing needs show() first, so
    // a call before show() returns false and nothing is drawn.
    return isShowing() && shareGroupLayout != null && functionGroupLayout != null;
  }

  /**
   * 判断Unit 是否不显示到分享列表中：
   * QQ、WhatsApp、支付宝的分享项不显示
   */
  private boolean isExcludedUnit(BaseShareUnit shareUnit) {
    if (AndroidInstantRuntime.support($ipChange, "23804")) {
      return (Boolean) $ipChange.ipc$dispatch("23804", new Object[]{this, shareUnit});
    }
    // A null unit or one without info counts as not excluded; filterUnits removes null units
    // through its own null check.
    if (shareUnit == null || shareUnit.getmShareUnitInfo() == null) {
      return false;
    }
    ShareUnitInfo shareUnitInfo = shareUnit.getmShareUnitInfo();
    return "com.tencent.mobileqq".equals(shareUnitInfo.getPakName()) ||
        "com.whatsapp".equals(shareUnitInfo.getPakName()) ||
        "com.eg.android.AlipayGphone".equals(shareUnitInfo.getPakName());
  }

  /**
   * 创建每个item对外的view
   *
   * @param shareUnit 事件
   */
  @SuppressLint("InflateParams")
  private View createItemView(@NonNull final BaseShareUnit shareUnit) {
    if (AndroidInstantRuntime.support($ipChange, "23850")) {
      return (View) $ipChange.ipc$dispatch("23850", new Object[]{this, shareUnit});
    }
    // Inflated with no parent, so the item layout's root layout attributes are not applied; the
    // row's addView supplies default parameters.
    final View itemView = LayoutInflater.from(context).inflate(R.layout.share_dialog_view_item, null);
    final TextView tv = itemView.findViewById(R.id.tv_share_item);
    final ImageView iv = itemView.findViewById(R.id.iv_share_item);
    TypefaceManager.setTextViewDefaultFont(tv);
    // The title and icon come from the unit's ShareUnitInfo, which this method reads without a
    // null check.
    tv.setText(shareUnit.getmShareUnitInfo().getTitle());
    iv.setBackgroundResource(shareUnit.getmShareUnitInfo().getIcon());

    // The click handler captures this specific unit, so each row item shares through the unit it
    // was built from.
    itemView.setOnClickListener(new SelfThrottleClickListener() {
      @Override
      public void onSafeClick(View v) {
        if (AndroidInstantRuntime.support($ipChange, "23717")) {
          $ipChange.ipc$dispatch("23717", new Object[]{this, v});
          return;
        }
        onUnitClicked(shareUnit);
      }
    });
    return itemView;
  }

  /**
   * 分享平台 → 前三个槽位：学习好友、学习小程序好友、钉钉好友
   * 微信好友 → 第4个槽位
   * 微信圈   → 第5个槽位
   * 微博     → 第6个槽位
   * 短信     → 第7个槽位
   *
   * @param shareUnitContainer size = 7
   * @return true=是分享平台；false=是功能项
   */
  private boolean classifyShareUnit(BaseShareUnit unit, BaseShareUnit[] shareUnitContainer) {
    if (AndroidInstantRuntime.support($ipChange, "23885")) {
      return (Boolean) $ipChange.ipc$dispatch("23885", new Object[]{this, unit, shareUnitContainer});
    }
    // Checks run in order and return on the first match, so a unit that is an instance of more
    // than one of these types takes the earliest slot.
    if (unit instanceof XueXiFriendShareUnit) {
      shareUnitContainer[0] = unit;
      return true;
    }
    if (unit instanceof XueXiMiniAppFriendShareUnit) {
      shareUnitContainer[1] = unit;
      return true;
    }
    if (unit instanceof DingDingFriendShareUnit) {
      shareUnitContainer[2] = unit;
      return true;
    }
    if (unit instanceof WeixinFriendShareUnit) {
      shareUnitContainer[3] = unit;
      return true;
    }
    if (unit instanceof WeixinGroupShareUnit) {
      shareUnitContainer[4] = unit;
      return true;
    }
    if (unit instanceof SinaWeiboShareUnit) {
      shareUnitContainer[5] = unit;
      return true;
    }
    if (unit instanceof SmsShareUnit) {
      shareUnitContainer[6] = unit;
      return true;
    }
    return false;
  }

  /**
   * 功能项按固定槽位放入，未知类型不显示。
   *
   * @param funcUnitContainer size = 17
   */
  private void classifyFunctionUnit(BaseShareUnit unit, BaseShareUnit[] funcUnitContainer) {
    if (AndroidInstantRuntime.support($ipChange, "23880")) {
      $ipChange.ipc$dispatch("23880", new Object[]{this, unit, funcUnitContainer});
      return;
    }
    // The else-if chain stops at the first matching type; a unit matching none leaves the array
    // unchanged and is not shown.
    if (unit instanceof FloatingViewUnit) {
      funcUnitContainer[0] = unit;
    } else if (unit instanceof CancelFloatingViewUnit) {
      funcUnitContainer[1] = unit;
    } else if (unit instanceof UninterestedUnit) {
      funcUnitContainer[2] = unit;
    } else if (unit instanceof SpeedUnit) {
      funcUnitContainer[3] = unit;
    } else if (unit instanceof QualityUnit) {
      funcUnitContainer[4] = unit;
    } else if (unit instanceof ClearScreenUnit) {
      funcUnitContainer[5] = unit;
    } else if (unit instanceof VideoSettingUnit) {
      funcUnitContainer[6] = unit;
    } else if (unit instanceof MultiscreenUnit) {
      funcUnitContainer[7] = unit;
    } else if (unit instanceof FavoriteUnit) {
      funcUnitContainer[8] = unit;
    } else if (unit instanceof FontSettingUnit) {
      funcUnitContainer[9] = unit;
    } else if (unit instanceof TextSearchUnit) {
      funcUnitContainer[10] = unit;
    } else if (unit instanceof CopyLinkUnit) {
      funcUnitContainer[11] = unit;
    } else if (unit instanceof RefreshWebViewUnit) {
      funcUnitContainer[12] = unit;
    } else if (unit instanceof CustomShareUnit) {
      funcUnitContainer[13] = unit;
    } else if (unit instanceof OpenInBrowserUnit) {
      funcUnitContainer[14] = unit;
    } else if (unit instanceof SaveToDeviceUnit) {
      funcUnitContainer[15] = unit;
    } else if (unit instanceof ComplaintUnit) {
      funcUnitContainer[16] = unit;
    }
  }

  private void initViews() {
    if (AndroidInstantRuntime.support($ipChange, "24008")) {
      $ipChange.ipc$dispatch("24008", new Object[]{this});
      return;
    }
    // Must run after setContentView in onCreate, or every findViewById here returns null.
    this.rootView = this.findViewById(R.id.ll_share_root);
    titleView = this.findViewById(R.id.tv_share_box_title);
    cancelButton = this.findViewById(R.id.btn_share_cancel);

    shareGroupScroll = this.findViewById(R.id.hsv_share_group);
    functionGroupScroll = this.findViewById(R.id.hsv_function_group);
    shareGroupLayout = this.findViewById(R.id.ll_share_group);
    functionGroupLayout = this.findViewById(R.id.ll_function_group);

    TypefaceManager.setTextViewDefaultFont(cancelButton);
    // The title is set once here from the fields as they stand at onCreate; title setters called
    // after that do not refresh it.
    updateTitle();
    bindOutsideTouch();
    bindCancelListener();
  }

  private void filterUnits() {
    if (AndroidInstantRuntime.support($ipChange, "23964")) {
      $ipChange.ipc$dispatch("23964", new Object[]{this});
      return;
    }
    // Removal goes through the iterator, because removing from the list inside a for-each loop
    // would throw ConcurrentModificationException.
    Iterator<BaseShareUnit> iterator = allUnits.iterator();

    while (iterator.hasNext()) {
      BaseShareUnit unit = iterator.next();
      // isExcludedUnit returns false for null, so the explicit null test is what drops null
      // entries.
      if (isExcludedUnit(unit) || (unit == null)) {
        iterator.remove();
      }
    }
    // Splitting always follows filtering, so the rows never contain removed units.
    splitUnits();
  }

  private void setUnitList(List<BaseShareUnit> unitList) {
    if (AndroidInstantRuntime.support($ipChange, "23970")) {
      $ipChange.ipc$dispatch("23970", new Object[]{this, unitList});
      return;
    }
    // A null list keeps the previous units; an empty list clears them and leaves both rows empty.
    if (unitList == null) {
      return;
    }
    allUnits.clear();
    allUnits.addAll(unitList);
    filterUnits();
  }

  private void updateTitle() {
    if (AndroidInstantRuntime.support($ipChange, "23981")) {
      $ipChange.ipc$dispatch("23981", new Object[]{this});
      return;
    }
    // Before onCreate the view does not exist yet and this call does nothing.
    if (titleView == null) {
      return;
    }
    // Hiding wins over both custom and link titles.
    if (hideTitle) {
      titleView.setVisibility(View.GONE);
      return;
    }

    // A title made only of spaces counts as absent, and the link title is used instead.
    if (!TextUtils.isEmpty(customTitle) && !TextUtils.isEmpty(customTitle.trim())) {
      titleView.setVisibility(View.VISIBLE);
      titleView.setText(customTitle);
      titleView.setGravity(Gravity.CENTER_HORIZONTAL);
      customTitle = "";
    } else if (!TextUtils.isEmpty(linkTitle)) {
      titleView.setVisibility(View.VISIBLE);
      // The dictionary value defaults to true, so the host form is tried unless it is set to
      // false.
      boolean useHost = AguaEntry.getInstance().getDictValue("st_share", "title_use_host", Boolean.TRUE).booleanValue();
      ShareLogUtil.logD("ShareActionBox", "initTitleView use host " + useHost);
      if (useHost) {
        // If no host can be read from linkTitle, the code falls through to showing linkTitle
        // itself.
        String host = URLUtil.getHostFromUrl(linkTitle);
        if (!TextUtils.isEmpty(host)) {
          titleView.setText(context.getString(R.string.webview_title_tip2, host));
          return;
        }
      }

      // A 30-character title is cut to its first 25 characters and shown with webview_title_tip; a
      // title of 25 characters or fewer is shown whole with webview_title_tip2. The cut is stored
      // back in linkTitle.
      if (linkTitle.length() >= 26) {
        linkTitle = linkTitle.substring(0, 25);
        titleView.setText(context.getString(R.string.webview_title_tip, linkTitle));
      } else {
        titleView.setText(context.getString(R.string.webview_title_tip2, linkTitle));
      }
    } else {
      titleView.setVisibility(View.GONE);
    }
  }

  private void onUnitClicked(@NonNull final BaseShareUnit shareUnit) {
    if (AndroidInstantRuntime.support($ipChange, "24058")) {
      $ipChange.ipc$dispatch("24058", new Object[]{this, shareUnit});
      return;
    }
    // This statistic is separate from reportShareClick and needs a key set through
    // setShareUnitUtKey.
    if (shareUnitUtKey != null && shareUnit.getmShareUnitInfo() != null) {
      Map<String, String> params = new HashMap<>();
      params.put(statisticKey, shareUnit.getmShareUnitInfo().getUt());
      Statistics statistics = (Statistics)Doraemon.getArtifact("STATISTICS");
      statistics.ctrlClicked(null, shareUnitUtKey, params);
    }

    if (!useShareInfoMap) {
      reportShareClick(shareUnit, shareInfo);
      // Image shares need storage permission. With an Activity the user can be prompted and
      // sharing happens in grant(), possibly after the dialog is gone; with any other context it
      // shares only if permission is already held and otherwise does nothing.
      if (shareInfo instanceof ShareManager.ShareImageInfo) {
        if (context instanceof Activity) {
          PermissionCompat.checkRequestPermissions((Activity) context, 1, Constants.STORAGE_PERMISSIONS, new PermissionCallbackAdapter() {
            @Override
            public void grant() {
              if (AndroidInstantRuntime.support($ipChange, "23724")) {
                $ipChange.ipc$dispatch("23724", new Object[]{this});
                return;
              }
              Logger.d("ShareActionBox", "grant");
              shareUnit.share(shareInfo);
            }
          });
        } else if (PermissionCompat.hasSelfPermissions(context, Constants.STORAGE_PERMISSIONS)) {
          shareUnit.share(shareInfo);
        }
      } else {
        shareUnit.share(shareInfo);
      }
    } else if (!shareInfoMap.isEmpty()) {
      ShareInfo shareInfo = shareInfoMap.get(shareUnit);
      if (shareInfo != null) {
        final ShareInfo finalShareInfo = shareInfo;
        reportShareClick(shareUnit, finalShareInfo);
        if (shareInfo instanceof ShareManager.ShareImageInfo) {
          if (context instanceof Activity) {
            PermissionCompat.checkRequestPermissions((Activity) context, 1, Constants.STORAGE_PERMISSIONS, new PermissionCallbackAdapter() {
              @Override
              public void grant() {
                if (AndroidInstantRuntime.support($ipChange, "23740")) {
                  $ipChange.ipc$dispatch("23740", new Object[]{this});
                  return;
                }
                ShareLogUtil.logD("ShareActionBox", "grant");
                shareUnit.share(finalShareInfo);

                // On the map path each successful share is followed by a local broadcast carrying
                // the info's share key; the single-info path sends no broadcast.
                String shareKey = finalShareInfo.getShareKey();
                Intent intent = new Intent("intent.action.jsapi.share");
                intent.putExtra("shareKey", shareKey);
                LocalBroadcastManager.getInstance(ShareActionBox.this.getContext()).sendBroadcast(intent);

              }
            });
          } else if (PermissionCompat.hasSelfPermissions(context, Constants.STORAGE_PERMISSIONS)) {
            ShareLogUtil.logD("ShareActionBox", "grant");
            shareUnit.share(finalShareInfo);
            String shareKey = finalShareInfo.getShareKey();
            Intent intent = new Intent("intent.action.jsapi.share");
            intent.putExtra("shareKey", shareKey);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
          }
        } else {
          shareUnit.share(finalShareInfo);
          String shareKey = finalShareInfo.getShareKey();
          Intent intent = new Intent("intent.action.jsapi.share");
          intent.putExtra("shareKey", shareKey);
          LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        }
      }
    }
    // Runs right after the share is started or the permission request is made, whatever the
    // outcome.
    this.dismiss();
  }

  private void setBottomGravity() {
    if (AndroidInstantRuntime.support($ipChange, "24083")) {
      $ipChange.ipc$dispatch("24083", new Object[]{this});
      return;
    }
    // Called from onCreate and again before each render, so the window stays at the bottom.
    WindowManager.LayoutParams params = getWindow().getAttributes();
    params.gravity = Gravity.BOTTOM;
    getWindow().setAttributes(params);
  }

  private void bindCancelListener() {
    if (AndroidInstantRuntime.support($ipChange, "24085")) {
      $ipChange.ipc$dispatch("24085", new Object[]{this});
      return;
    }
    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (AndroidInstantRuntime.support($ipChange, "23714")) {
          $ipChange.ipc$dispatch("23714", new Object[]{this, v});
          return;
        }
        // Only this button sends the cancel broadcast; the outside-touch handler and the click
        // path dismiss without it.
        Intent intent = new Intent("intent.action.jsapi.share.cancel");
        LocalBroadcastManager.getInstance(ShareActionBox.this.getContext()).sendBroadcast(intent);
        ShareActionBox.this.dismiss();
      }
    });
  }

  private void setShareInfoList(List<BaseShareUnit> unitList, List<ShareInfo> shareInfoList) {
    if (AndroidInstantRuntime.support($ipChange, "24321")) {
      $ipChange.ipc$dispatch("24321", new Object[]{this, unitList, shareInfoList});
      return;
    }
    // If either list is null or empty, useShareInfoMap stays false, so clicks use the single
    // shareInfo field, which this path leaves unset.
    if (unitList == null || unitList.isEmpty()) {
      ShareLogUtil.log("ShareActionBox", "arrayViewItem but list is empty");
      return;
    }
    if (shareInfoList == null || shareInfoList.isEmpty()) {
      ShareLogUtil.log("ShareActionBox", "setShareInfoList but list is empty");
      return;
    }
    useShareInfoMap = true;
    shareInfoMap.clear();
    // Units and infos are paired by index on the unfiltered input list. With 3 units and 2 infos,
    // the third unit gets no entry and a click on it only dismisses.
    int size = Math.min(unitList.size(), shareInfoList.size());
    for (int i = 0; i < size; i++) {
      shareInfoMap.put(unitList.get(i), shareInfoList.get(i));
    }
  }

  /**
   * Render two layout grid: top = share platforms, bottom = function items.
   */
  private void renderGroups() {
    if (AndroidInstantRuntime.support($ipChange, "24478")) {
      $ipChange.ipc$dispatch("24478", new Object[]{this});
      return;
    }
    // An empty row is hidden so it leaves no blank band.
    shareGroupScroll.setVisibility(shareUnits.isEmpty() ? View.GONE : View.VISIBLE);
    functionGroupScroll.setVisibility(functionUnits.isEmpty() ? View.GONE : View.VISIBLE);

    // Clearing first means repeated showShareUI calls redraw the rows instead of stacking
    // duplicate items.
    shareGroupLayout.removeAllViews();
    functionGroupLayout.removeAllViews();

    for (BaseShareUnit unit : shareUnits) {
      shareGroupLayout.addView(createItemView(unit));
    }
    for (BaseShareUnit unit : functionUnits) {
      functionGroupLayout.addView(createItemView(unit));
    }
  }

  private void bindOutsideTouch() {
    if (AndroidInstantRuntime.support($ipChange, "24485")) {
      $ipChange.ipc$dispatch("24485", new Object[]{this});
      return;
    }
    rootView.setOnTouchListener(new View.OnTouchListener() {
      @SuppressLint("ClickableViewAccessibility")
      @Override
      public boolean onTouch(View view, final MotionEvent motionEvent) {
        if (AndroidInstantRuntime.support($ipChange, "23713")) {
          return (Boolean) $ipChange.ipc$dispatch("23713", new Object[]{this, view, motionEvent});
        }
        // y is measured in the root view's own coordinates and compared with the root's top
        // offset; on release with y above it, the dialog closes.
        final int top = rootView.getTop();
        final int y = (int) motionEvent.getY();
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
          if (y < top) {
            ShareActionBox.this.dismiss();
          }
        }
        // Returning true consumes every touch on the root, including moves and presses that do not
        // dismiss.
        return true;
      }
    });
  }

  private void reportShareClick(BaseShareUnit unit, ShareInfo shareInfo) {
    if (AndroidInstantRuntime.support($ipChange, "24498")) {
      $ipChange.ipc$dispatch("24498", new Object[]{this, unit, shareInfo});
      return;
    }

    // Type 1 maps to "text", types 2 and 3 to "img", any other value to "link", and a null info
    // leaves it empty.
    String type = "";
    if (shareInfo != null) {
      if (shareInfo.getShareType() == 1) {
        type = "text";
      } else if (shareInfo.getShareType() == 2 || shareInfo.getShareType() == 3) {
        type = "img";
      } else {
        type = "link";
      }
    }

    String where = "";
    if (unit != null && unit.getmShareUnitInfo() != null) {
      where = unit.getmShareUnitInfo().getUt();
      // Some ut values are renamed, such as "wechat" to "weixin" and "sms" to "text"; values not
      // listed pass through unchanged.
      if ("wechat".equals(where)) {
        where = "weixin";
      } else if ("wechatcircle".equals(where)) {
        where = "weixinpyq";
      } else if ("weibo".equals(where)) {
        where = "weibo";
      } else if ("dingtalk".equals(where)) {
        where = "xxqg";
      } else if ("dd".equals(where)) {
        where = "dd";
      } else if ("sms".equals(where)) {
        where = "text";
      }
    }

    Map<String, String> params = new HashMap<>();
    params.put("type", type);
    // The URL is sent only for link shares; a non-empty type means shareInfo is not null here.
    params.put("url", "link".equals(type) ? shareInfo.getLinkUrl() : "");

    final StringBuilder utKeyBuilder = new StringBuilder();
    // A unit with ut "wechat" produces the key "dt_share_to_weixin_click"; an empty where means
    // nothing is reported.
    if (!TextUtils.isEmpty(where)) {
      utKeyBuilder.append("dt_share_to_").append(where).append("_click");
      Statistics statistics = (Statistics)Doraemon.getArtifact("STATISTICS");
      statistics.ctrlClicked(null, utKeyBuilder.toString(), params);
    }
  }

  private void displayIfReady() {
    if (AndroidInstantRuntime.support($ipChange, "24501")) {
      $ipChange.ipc$dispatch("24501", new Object[]{this});
      return;
    }
    // Does nothing if the dialog is not yet showing, so showShareUI must come after show().
    if (isViewReady()) {
      setBottomGravity();
      renderGroups();
    }
  }

  @Override
  public void dismiss() {
    if (AndroidInstantRuntime.support($ipChange, "23875")) {
      $ipChange.ipc$dispatch("23875", new Object[]{this});
      return;
    }
    // The listener fires after every dismiss that goes through this method, including those from a
    // click, the cancel button and an outside touch.
    super.dismiss();
    if (dismissListener != null) {
      dismissListener.onDismiss();
    }
  }

  /**
   * 获取分享Unit个数
   *
   */
  public int getShareItemCount() {
    if (AndroidInstantRuntime.support($ipChange, "23945")) {
      return (Integer) $ipChange.ipc$dispatch("23945", new Object[]{this});
    }
    // Counts units left after filtering, including any that matched no slot and are not drawn.
    return allUnits.size();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    if (AndroidInstantRuntime.support($ipChange, "24015")) {
      $ipChange.ipc$dispatch("24015", new Object[]{this, savedInstanceState});
      return;
    }
    super.onCreate(savedInstanceState);
    setContentView(R.layout.share_dailog_panel);

    // Full width and content height; with the bottom gravity set next, the panel sits along the
    // lower edge of the screen.
    getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    setBottomGravity();

    // Lets the dialog framework close the dialog on outside touches, in addition to the root
    // view's own touch handler.
    setCanceledOnTouchOutside(true);

    initViews();
  }

  /**
   * 优先显示customTitle，不显示linkTitle
   *
   */
  public void setCustomTitle(String title) {
    if (AndroidInstantRuntime.support($ipChange, "24088")) {
      $ipChange.ipc$dispatch("24088", new Object[]{this, title});
      return;
    }
    // Read only by updateTitle, so it must be set before onCreate to take effect.
    customTitle = title;
  }

  /**
   * 设置不显示标题文字
   *
   */
  public void setHideTitle(boolean hide) {
    if (AndroidInstantRuntime.support($ipChange, "24091")) {
      $ipChange.ipc$dispatch("24091", new Object[]{this, hide});
      return;
    }
    // Read only by updateTitle, so it must be set before onCreate.
    hideTitle = hide;
  }

  /**
   * 设置链接地址（优先显示host),如果没有，显示linkTitle
   *
   */
  public void setLinkTitle(String title) {
    if (AndroidInstantRuntime.support($ipChange, "24103")) {
      $ipChange.ipc$dispatch("24103", new Object[]{this, title});
      return;
    }
    // Read only by updateTitle, so it must be set before onCreate.
    this.linkTitle = title;
  }

  /**
   * 监听弹框消失
   *
   */
  public void setOnDismissListener(onShareDismissListener shareDismissListener) {
    if (AndroidInstantRuntime.support($ipChange, "24153")) {
      $ipChange.ipc$dispatch("24153", new Object[]{this, shareDismissListener});
      return;
    }
    dismissListener = shareDismissListener;
  }

  /**
   * 监听弹框展示
   *
   */
  public void setOnShowListener(onShareShowListener shareShowListener) {
    if (AndroidInstantRuntime.support($ipChange, "24221")) {
      $ipChange.ipc$dispatch("24221", new Object[]{this, shareShowListener});
      return;
    }
    // Called by show() after the dialog is displayed.
    showListener = shareShowListener;
  }

  /**
   * 设置分享信息
   *
   * @param info 具体的分享信息
   */
  public void setShareInfo(ShareInfo info) {
    if (AndroidInstantRuntime.support($ipChange, "24235")) {
      $ipChange.ipc$dispatch("24235", new Object[]{this, info});
      return;
    }
    // Used for every click while no per-unit map is active, that is, unless the list constructor
    // received two non-empty lists.
    shareInfo = info;
  }

  public void setShareItemClickStatisticKey(String key) {
    if (AndroidInstantRuntime.support($ipChange, "24330")) {
      $ipChange.ipc$dispatch("24330", new Object[]{this, key});
      return;
    }
    // Null or empty keys fall back to the default "to".
    if (!TextUtils.isEmpty(key)) {
      statisticKey = key;
    } else {
      statisticKey = "to";
    }
  }

  /**
   * 设置Unit列表
   *
   * @param unitList 分享事件集合
   */
  public void setShareList(List<BaseShareUnit> unitList) {
    if (AndroidInstantRuntime.support($ipChange, "24412")) {
      $ipChange.ipc$dispatch("24412", new Object[]{this, unitList});
      return;
    }
    // Replaces and filters the units again; the rows change on screen only at the next
    // showShareUI.
    setUnitList(unitList);
    filterUnits();
  }

  /**
   * 设置分享点击的埋点key
   *
   */
  public void setShareUnitUtKey(String key) {
    if (AndroidInstantRuntime.support($ipChange, "24448")) {
      $ipChange.ipc$dispatch("24448", new Object[]{this, key});
      return;
    }
    // A non-null key turns on the extra per-click statistic in onUnitClicked.
    shareUnitUtKey = key;
  }

  /**
   * 展示弹框并通知监听
   *
   */
  @Override
  public void show() {
    if (AndroidInstantRuntime.support($ipChange, "24490")) {
      $ipChange.ipc$dispatch("24490", new Object[]{this});
      return;
    }
    // The listener runs after the dialog is displayed, which also makes isViewReady pass for
    // showShareUI.
    super.show();
    if (showListener != null) {
      showListener.onShow();
    }
  }

  /**
   * 显示分享的ShareActionBox
   *
   */
  public void showShareUI() {
    if (AndroidInstantRuntime.support($ipChange, "24492")) {
      $ipChange.ipc$dispatch("24492", new Object[]{this});
      return;
    }
    // Fills the rows only when the dialog is already showing; the usual order is show() and then
    // showShareUI().
    displayIfReady();
  }

  public ShareActionBox(@NonNull Context context, List<BaseShareUnit> unitList, ShareInfo info) {
    this(context, unitList);
    // The units are filtered and split by the delegated constructor before the info is stored.
    setShareInfo(info);
  }

  public ShareActionBox(@NonNull Context context, List<BaseShareUnit> unitList, List<ShareInfo> shareInfoList) {
    this(context, unitList);
    // The same unitList is used both for display and for index pairing with shareInfoList.
    setShareInfoList(unitList, shareInfoList);
  }

  /**
   * Callback that dismiss() runs after closing the dialog.
   */
  public interface onShareDismissListener {
    /**
     * 分享弹框消失
     *
     */
    void onDismiss();
  }

  /**
   * Callback that show() runs after displaying the dialog.
   */
  public interface onShareShowListener {
    /**
     * 分享弹框展示
     *
     */
    void onShow();
  }
}
