/*
 * Stand-in for the Nebula H5 container API (com.alipay.mobile.nebula, the maker's web container SDK; a host, not served):
 * the title bar of a container page.
 */
package com.alipay.mobile.nebula.view;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import java.util.List;

public interface H5TitleView {

    /** One option menu entry set by the page (title and icon URL). */
    class MenuData {
        private final String name;
        private final String icon;

        public MenuData(String name, String icon) {
            this.name = name;
            this.icon = icon;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }
    }

    int getBackgroundColor();

    View getContentView();

    TextView getMainTitleView();

    TextView getSubTitleView();

    View getOptionMenuContainer(int index);

    View getPopAnchor();

    String getTitle();

    void resetTitle();

    void setBackgroundAlphaValue(int alpha);

    void setBackgroundColor(int color);

    void setOptionMenu(boolean reset, boolean override, boolean isTinyApp, List<MenuData> menus);

    void setTitle(String title);

    void setSubTitle(String subTitle);

    void setTitleImage(Bitmap bitmap);

    void setTitleTxtColor(int color);

    void showBackButton(boolean show);

    void showBackHome(boolean show);

    void showCloseButton(boolean show);

    void showOptionMenu(boolean show);

    void showTitleLoading(boolean show);
}
