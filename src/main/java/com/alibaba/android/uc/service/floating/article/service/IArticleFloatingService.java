/*
 * Contract for the floating article widget service: show, hide and re-show it, check whether it is
 * enabled or applies to a source, and store its position and window id.
 */
package com.alibaba.android.uc.service.floating.article.service;

import android.app.Activity;

import com.alibaba.android.uc.service.base.ISTService;

public interface IArticleFloatingService extends ISTService {

    /**
     * Source tag put into links opened from the widget and matched, ignoring case, by
     * checkFloatBtnShow.
     */
    String PARAMETER_ARTICLE_FLOATING_DATA = "news_levitate_page";

    void initAndShowFloat(Activity activity);

    void checkAndShowFloat(Activity activity);

    void safeHideFloatingView();

    void showFloatingView(Activity activity, String url);

    void hideFloatingView(boolean treatAsDismiss);

    boolean isFunctionEnable();

    boolean checkFloatBtnShow(String source);

    void setWindowIDOnFloatBtnClick(int windowID);

    void saveFloatViewLoc(int xPosition, int yPosition);

    void checkWindowIDAndShowFloat(int targetWindowId, Activity currentActivity);

    int getFloatingViewCenterX();

    int getFloatingViewCenterY();
}
