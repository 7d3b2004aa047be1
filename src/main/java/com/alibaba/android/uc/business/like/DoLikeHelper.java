/*
 * Builds the like widgets for a feed or live room and adds them to a container: an animation view,
 * and a like button that takes a DoLikeAnimationView and shows a formatted count. Both builders
 * take two image maps: localImageResource, which loadLocalImageResource can produce from bundled
 * drawables, and mapReplaceObj, the resource map from the server. When the two views are used
 * together, the animation view is created first so it can be passed to the button builder.
 * checkRefreshLikeCount is the only path here that changes a built button's count afterwards.
 * getRootPath picks a cache folder for animation files.
 */
package com.alibaba.android.uc.business.like;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.alibaba.android.uc.business.liveroom.config.LiveRoomConfigMgr;
import com.alibaba.android.uc.utils.CommonCountUtil;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.commonui.like.likewidget.BottomDoLikeView;
import com.calteno.open.commonui.like.likewidget.DoLikeAnimationView;
import com.calteno.open.commonui.like.strategy.ILikeCountShowStrategy;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no state; every method is static and works only on the arguments it is given.
 */
public class DoLikeHelper {

    /**
     * Creates the animation view and anchors it at the bottom-end of container. Its alpha, add
     * speed and curve duration come from the static LiveRoomConfigMgr getters. The view is
     * returned only after it has been added.
     */
    public static DoLikeAnimationView attachFlowLikeAnimationView(Map<String, Object> localImageResource,
                                                                  int margin,
                                                                  int height,
                                                                  int rightMargin,
                                                                  int bottomMargin,
                                                                  ViewGroup container,
                                                                  Context context,
                                                                  Map<String, Object> mapReplaceObj) {
        // margin is the width in dp, not a gap: a value of 40 gives a layout width of dpToPxI(40)
        // pixels, the same pixel value passed to setWidth below.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ResHelper.dpToPxI(margin),
                ResHelper.dpToPxI(height));
        params.gravity = Gravity.BOTTOM | Gravity.END;
        // Unlike width and height, both margins are assigned as given with no dp conversion, so
        // callers pass pixel values.
        params.bottomMargin = bottomMargin;
        params.rightMargin = rightMargin;
        final DoLikeAnimationView mDoLikeAnimationView =
                new DoLikeAnimationView.Builder(context)
                        .setResourceMapFromServer(mapReplaceObj)
                        .setLocalDefaultImageResource(localImageResource)
                        .setFavorDefaultViewAlpha(LiveRoomConfigMgr.getFavorDefaultViewAlpha())
                        .setWidth(ResHelper.dpToPxI(margin))
                        .setFavorDefaultViewAddSpeed(LiveRoomConfigMgr.getFavorDefaultViewAddSpeed())
                        .setFavorCurveDuration(LiveRoomConfigMgr.getFavorCurveDuration())
                        .build();
        container.addView(mDoLikeAnimationView, params);
        return mDoLikeAnimationView;
    }

    /**
     * Builds the same button as buildDoLikeView, with an identical builder chain, and also adds it
     * to container. A change to one chain has to be copied to the other for the two paths to
     * behave alike.
     */
    public static BottomDoLikeView attachFlowLikeViewContainer(Map<String, Object> localImageResource,
                                                               int height,
                                                               int rightMargin,
                                                               int likeCount,
                                                               ViewGroup container,
                                                               Context context,
                                                               Map<String, Object> mapReplaceObj,
                                                               DoLikeAnimationView mDoLikeAnimationView,
                                                               BottomDoLikeView.Builder.TouchLikeViewCallBack likeViewCallBack) {
        // The aggregation and vibrate flags come from instance methods, so a fresh manager is
        // created for each call, while the animation settings above use static getters.
        LiveRoomConfigMgr mLiveRoomConfigMgr = new LiveRoomConfigMgr();
        final BottomDoLikeView mBottomDoLikeView = new BottomDoLikeView.Builder()
                .initLikeNumText(likeCount)
                .setLocalImageResource(localImageResource)
                .setResourceMapFromServer(mapReplaceObj)
                .setTouchLikeViewCallback(likeViewCallBack)
                .setAnimationView(mDoLikeAnimationView)
                .setContext(context)
                .setDoLikeAggregationEnable(mLiveRoomConfigMgr.supportAggregationClickEnable())
                .setDoLikeVibrateEnable(mLiveRoomConfigMgr.supportDoLikeShockEnable())
                .setLikeCountNumStrategy(new ILikeCountShowStrategy() {

                    @Override
                    public String getLikeCountText(int likeNumCount) {
                        // Zero or negative counts show no text rather than a number. For example,
                        // 0 gives an empty label, while 12 gives whatever
                        // CommonCountUtil.format(12) returns.
                        if (likeNumCount <= 0) {
                            return "";
                        }
                        return CommonCountUtil.format(likeNumCount);
                    }
                }).setNeedCheckNetWork(true)
                .build();
        // Width wraps content so the button grows with its count text. Only the height is
        // converted from dp, rightMargin is used as pixels, and no bottom margin is set.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ResHelper.dpToPxI(height));
        params.gravity = Gravity.BOTTOM | Gravity.END;
        params.rightMargin = rightMargin;
        container.addView(mBottomDoLikeView, params);
        return mBottomDoLikeView;
    }

    /**
     * Returns the configured button without adding it to any parent, so the caller chooses its
     * placement and layout params.
     */
    public static BottomDoLikeView buildDoLikeView(
            Map<String, Object> localImageResource,
            int likeCount,
            Context context,
            Map<String, Object> mapReplaceObj,
            DoLikeAnimationView mDoLikeAnimationView,
            BottomDoLikeView.Builder.TouchLikeViewCallBack likeViewCallBack) {
        LiveRoomConfigMgr mLiveRoomConfigMgr = new LiveRoomConfigMgr();
        final BottomDoLikeView mBottomDoLikeView = new BottomDoLikeView.Builder()
                .initLikeNumText(likeCount)
                .setLocalImageResource(localImageResource)
                .setResourceMapFromServer(mapReplaceObj)
                .setTouchLikeViewCallback(likeViewCallBack)
                .setAnimationView(mDoLikeAnimationView)
                .setContext(context)
                .setDoLikeAggregationEnable(mLiveRoomConfigMgr.supportAggregationClickEnable())
                .setDoLikeVibrateEnable(mLiveRoomConfigMgr.supportDoLikeShockEnable())
                .setLikeCountNumStrategy(new ILikeCountShowStrategy() {
                    @Override
                    public String getLikeCountText(int likeNumCount) {
                        // Same display rule as in attachFlowLikeViewContainer: counts of zero or
                        // less produce an empty label.
                        if (likeNumCount <= 0) {
                            return "";
                        }
                        return CommonCountUtil.format(likeNumCount);
                    }
                }).setNeedCheckNetWork(true)
                .build();
        return mBottomDoLikeView;
    }

    /**
     * Only ever raises the shown count, and a null view is ignored. For example, a view showing 10
     * stays at 10 when likesCount is 8 or 10, and is refreshed to 12 when likesCount is 12.
     */
    public static void checkRefreshLikeCount(int likesCount, BottomDoLikeView dorLikeView) {
        if (dorLikeView != null) {
            if (likesCount > dorLikeView.getLikeNumCount()) {
                dorLikeView.refreshNumTextView(likesCount);
            }
        }
    }

    /**
     * Prefers the external cache dir when PermissionCompat reports it available. It falls back to
     * the internal cache dir when it is unavailable, when getExternalCacheDir throws, or when it
     * returns null. An empty string is returned only if building the final path throws.
     */
    public static String getRootPath(@NonNull Context context) {
        String rootPath = "";
        if (PermissionCompat.isExternalPrivateDirIsAvailable(context)) {
            File cacheDir = null;
            try {
                cacheDir = context.getExternalCacheDir();
            } catch (Throwable t) {
                // The failure is reported, and cacheDir stays null so the next line falls back to
                // the internal cache.
                AssertUtil.fail(t);
            }
            rootPath = cacheDir != null ? cacheDir.getAbsolutePath() : context.getCacheDir().getPath();
        } else {
            rootPath = context.getCacheDir().getPath();
        }
        try {
            // Appends a trailing separator so callers can add a file name directly: a cache dir of
            // <cache> becomes <cache>/flowAnimation/.
            rootPath = new File(rootPath).getAbsolutePath() + File.separator + "flowAnimation" + File.separator;
        } catch (Throwable t) {
            AssertUtil.fail(t);
            return "";
        }
        return rootPath;
    }

    /**
     * Returns a new map under four keys: "dynamic_icon_list" holds a list of up to six drawables,
     * and "plus_one_icon", "like_background_icon" and "like_icon" each hold one drawable.
     */
    public static Map<String, Object> loadLocalImageResource(int maxImgCount) {
        List<Drawable> dynamic_icon_list = new ArrayList<Drawable>();
        Map<String, Object> localImageResourceMap = new HashMap<>();
        dynamic_icon_list.add(ResHelper.getDrawable(R.drawable.dynamic_icon_1));
        dynamic_icon_list.add(ResHelper.getDrawable(R.drawable.dynamic_icon_2));
        dynamic_icon_list.add(ResHelper.getDrawable(R.drawable.dynamic_icon_3));
        dynamic_icon_list.add(ResHelper.getDrawable(R.drawable.dynamic_icon_4));
        dynamic_icon_list.add(ResHelper.getDrawable(R.drawable.dynamic_icon_5));
        dynamic_icon_list.add(ResHelper.getDrawable(R.drawable.dynamic_icon_6));

        // maxImgCount keeps the first icons in order. A value of 3 keeps icons 1 to 3, 6 or more
        // keeps all six, and 0 leaves an empty list. A negative value makes subList throw
        // IndexOutOfBoundsException.
        if (dynamic_icon_list.size() > maxImgCount) {
            dynamic_icon_list = dynamic_icon_list.subList(0, maxImgCount);
        }
        localImageResourceMap.put(
                "dynamic_icon_list", dynamic_icon_list);
        localImageResourceMap.put(
                "plus_one_icon",
                ResHelper.getDrawable(R.drawable.plus_one_icon));
        localImageResourceMap.put(
                "like_background_icon",
                ResHelper.getDrawable(R.drawable.like_background_icon));
        localImageResourceMap.put(
                "like_icon",
                ResHelper.getDrawable(R.drawable.like_icon));
        return localImageResourceMap;
    }

}
