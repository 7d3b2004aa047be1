package unnamed;

import android.view.View;

import com.taobao.windmill.bundle.container.core.AppConfigModel;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.router.WMLPageModel;

/**
 * The frame around one mini app page: its navigation bar (title, left and right items, menu,
 * drawer, badge) and the content view the page is placed in.
 */
public interface PageFrame {

    /** Wraps the page's content view and returns the frame's root view. */
    View getView(View content);

    void setData(boolean needHomeBtn, AppInfoModel appInfo, AppConfigModel.WindowModel window, WMLPageModel pageModel);

    void setTitle(String title);

    void setTitleIcon(String iconSrc);

    void setActionbarBg(String actionbarBg);

    void setActionbarBgColor(String bgColor);

    int getActionBarHeight();

    void showActionbar(boolean isShow);

    void showMenu(boolean show);

    void setOnBackClickListener(View.OnClickListener backClickListener);

    void setOnCloseClickListener(View.OnClickListener closeClickListener);

    void setRightButton(String iconSrc, View.OnClickListener clickListener);

    void addRightButton(String iconSrc, View.OnClickListener clickListener);

    void setRightText(String text, View.OnClickListener clickListener);

    void addRightText(String text, View.OnClickListener clickListener);

    void resetRightButton();

    void setLeftButton(String iconSrc, View.OnClickListener clickListener);

    void setLeftText(String text, View.OnClickListener clickListener);

    boolean openDrawer();

    boolean closeDrawer();

    void setBackgroundTextStyle(String style);

    void setExtendStyle(String key, String styleValue);

    boolean hasIndexBadge();

    void scaleIndexBadge();

    void resetIndexBadge();

    void onResume();

    void onPause();
}
