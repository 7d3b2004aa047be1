/*
 * Stand-in for the mPaaS Mriver mini-app engine API (com.mpaas.mriver, the maker's SDK; a host, not served):
 * a title bar the engine shows above a mini-app page.
 */
package com.mpaas.mriver.base.view.title;

import android.graphics.Bitmap;
import android.view.View;

import com.alibaba.ariver.app.api.Page;
import com.mpaas.mriver.base.view.ITitleEventDispatcher;
import com.mpaas.mriver.base.view.TitleBarTheme;

public interface ITitleView {
    void setTitle(String title);

    void setTitleImage(Bitmap bitmap, String text);

    String getTitle();

    View getDivider();

    void addCapsuleButtonGroup(View view);

    View getOptionMenuContainer();

    View getOptionMenuContainer(int menuId);

    void applyTheme(TitleBarTheme theme);

    View getContentView();

    boolean isShowHomeButton();

    void setPage(Page page);

    void onRelease();

    void setAlpha(int alpha, boolean applyTitle);

    void setBackgroundColor(int color);

    void setOptionMenu(Bitmap optionImage);

    void setStatusBarColor(int color);

    void setTitleEventDispatcher(ITitleEventDispatcher dispatcher);

    void setTitlePenetrate(boolean penetrate);

    void showBackButton(boolean show);

    void showHomeButton(boolean show);

    void showOptionMenu(boolean show);

    void showTitleLoading(boolean show);
}
