/*
 * Builds the custom mini-app title bar: a title, back and home icons, and two option slots,
 * inflated into an H5TitleBarFrameLayout padded below the status bar. Background calls set the
 * static currentTheme (WHITE for opaque white, BLACK for a fully transparent or any other color),
 * recolor the title and icons to match, then call notifyTitleBarChanged. Click handlers forward to
 * the base class's page back, home and option events. setTitle drops empty text and text that
 * looks like a URL.
 */
package com.alibaba.lightapp.nebula.navigator;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.utils.TypeFaceUtil;
import com.alibaba.lightapp.runtime.R;
import com.alipay.mobile.h5container.api.H5ImageListener;
import com.alipay.mobile.nebula.util.H5ImageUtil;
import com.alipay.mobile.nebula.util.H5StatusBarUtils;
import com.alipay.mobile.nebula.view.AbsTitleView;
import com.alipay.mobile.nebula.view.H5TitleBarFrameLayout;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MiniAppNavigatorView extends AbsTitleView {
    private H5TitleBarFrameLayout titleBarLayout;
    private TextView mainTitle;
    private IconFontTextView backIcon;
    private IconFontTextView homeIcon;
    private View optionsView;
    private View options1View;
    private Context context;
    /**
     * Shared by every instance and read by the option-menu view; each constructor resets it to
     * WHITE, so the most recently built or updated navigator decides it.
     */
    private static NavigatorTheme currentTheme;
    /**
     * Used by setTitle with matches(), so the whole trimmed title must look like a host or URL,
     * with an optional http or https scheme, a dotted name and an optional path free of commas,
     * semicolons and CJK characters, to be rejected.
     */
    private Pattern urlPattern = Pattern.compile("(((https|http)?://)?([a-z0-9]+[.])|(www.))\\w+[.|\\/]([a-z0-9]{0,})?[[.]([a-z0-9]{0,})]+((/[\\S&&[^,;\u4E00-\u9FA5]]+)+)?([.][a-z0-9]{0,}+|/?)");

    /**
     * Title, back and home icons always share one color; the option slots are not recolored here.
     */
    private void applyTitleColor(@ColorInt int color) {
        mainTitle.setTextColor(color);
        backIcon.setTextColor(color);
        homeIcon.setTextColor(color);
    }


    public MiniAppNavigatorView(Context context) {
        this.context = context;
        ViewGroup parent = null;
        if (context instanceof Activity) {
            parent = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
        }
        titleBarLayout = (H5TitleBarFrameLayout) LayoutInflater.from(context).inflate(R.layout.mini_app_navigator, parent, false);
        // Each new navigator resets the shared theme to WHITE.
        currentTheme = NavigatorTheme.WHITE;
        mainTitle = (TextView) titleBarLayout.findViewById(R.id.mainTitle);
        mainTitle.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        backIcon = (IconFontTextView) titleBarLayout.findViewById(R.id.ift_back);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invokePageBackEvent();
            }
        });
        homeIcon = (IconFontTextView) titleBarLayout.findViewById(R.id.ift_home);
        homeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invokeHomeClickEvent();
            }
        });
        optionsView = titleBarLayout.findViewById(R.id.options);
        // Top padding equal to the status bar height keeps the title row below the status bar.
        titleBarLayout.setPadding(0, H5StatusBarUtils.getStatusBarHeight(context), 0, 0);
        options1View = titleBarLayout.findViewById(R.id.options1);
        options1View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The options1 slot reports index 1 to the base class's option click handling.
                invokeOptionClickEvent(1,false);
            }
        });

    }

    public static NavigatorTheme getCurrentTheme() {
        return currentTheme;
    }

    @Override
    public int getBackgroundColor() {
        return titleBarLayout.getContentBgView().getColor();
    }

    @Override
    public View getContentView() {
        return titleBarLayout;
    }

    @Override
    public TextView getMainTitleView() {
        return mainTitle;
    }

    @Override
    public TextView getSubTitleView() {
        return null;
    }

    @Override
    public View getOptionMenuContainer(int index) {
        // Index 1 maps to the second slot; every other index, including 0 and out-of-range values,
        // falls back to the first.
        if (index == 1) {
            return options1View;
        }
        return optionsView;
    }

    @Override
    public View getPopAnchor() {
        return optionsView;
    }

    @Override
    public String getTitle() {
        return mainTitle.getText().toString();
    }

    @Override
    public void resetTitle() {
        Resources resources = context.getResources();
        // Restores the default look: opaque white background, black title and icons, and the WHITE
        // theme.
        titleBarLayout.getContentBgView().setColor(resources.getColor(R.color.white));
        applyTitleColor(resources.getColor(R.color.colorBlack));
        currentTheme = NavigatorTheme.WHITE;
        notifyTitleBarChanged();
    }

    @Override
    public void setBackgroundAlphaValue(int alpha) {
        titleBarLayout.getContentBgView().setAlpha(alpha);
        // Only a fully transparent background flips to BLACK with white text; a partial alpha
        // keeps whatever theme and colors were set before.
        if (alpha <= 0) {
            currentTheme = NavigatorTheme.BLACK;
            applyTitleColor(context.getResources().getColor(R.color.white));
            notifyTitleBarChanged();
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        titleBarLayout.getContentBgView().setColor(color);
        // Only exact opaque white counts as WHITE; any other value, even white with lower alpha
        // such as 0x80FFFFFF, selects BLACK and white text.
        if (color == 0xFFFFFFFF) {
            currentTheme = NavigatorTheme.WHITE;
            applyTitleColor(context.getResources().getColor(R.color.colorBlack));
        } else {
            currentTheme = NavigatorTheme.BLACK;
            applyTitleColor(context.getResources().getColor(R.color.white));
        }
        notifyTitleBarChanged();
    }

    @Override
    public void setOptionMenu(boolean b, boolean b1, boolean b2, List<MenuData> list) {
        // Only the third flag enables icon loading; the first two flags are ignored.
        if(!b2){
            return;
        }
        // At most the first two menu entries are considered, and entries without an icon are
        // skipped.
        for (int count = 0; count < 2 && count < list.size(); count++){
            String icon = list.get(count).getIcon();
            if(TextUtils.isEmpty(icon)){
                continue;
            }
            H5ImageUtil.loadImage(icon, new H5ImageListener() {
                @Override
                public void onImage(Bitmap bitmap) {
                    // Every loaded bitmap goes into the same options1 image view, so with two
                    // icons the load that finishes last is shown.
                    ImageView imageView = (ImageView) options1View.findViewById(R.id.o1image);
                    imageView.setImageBitmap(bitmap);
                }
            });
        }
    }

    @Override
    public void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            return;
        }
        // The trimmed text is matched whole, so a title that merely contains a URL is still shown.
        Matcher matcher = urlPattern.matcher(title.trim());
        if (matcher.matches()) {
            //dont set title to url
            return;
        }
        mainTitle.setText(title);
    }

    @Override
    public void setSubTitle(String s) {

    }

    @Override
    public void setTitleImage(Bitmap bitmap) {

    }

    @Override
    public void setTitleTxtColor(int color) {
        // OR-ing 0xff << 24 forces full alpha, so 0x00336699 becomes 0xFF336699.
        mainTitle.setTextColor(color | (0xff << 24));
    }

    @Override
    public void showBackButton(boolean show) {
        // Back and home are mutually exclusive: showing one hides the other, while hiding one
        // leaves the other as it was.
        if (show) {
            homeIcon.setVisibility(View.GONE);
            backIcon.setVisibility(View.VISIBLE);
        } else {
            backIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void showBackHome(boolean show) {
        if (show) {
            backIcon.setVisibility(View.GONE);
            homeIcon.setVisibility(View.VISIBLE);
        } else {
            homeIcon.setVisibility(View.GONE);
        }

    }

    @Override
    public void showCloseButton(boolean b) {

    }

    @Override
    public void showOptionMenu(boolean show) {
        // INVISIBLE rather than GONE keeps the slots' space in the layout while hidden.
        optionsView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        options1View.setVisibility(show?View.VISIBLE:View.INVISIBLE);
    }

    @Override
    public void showTitleLoading(boolean b) {

    }
}
