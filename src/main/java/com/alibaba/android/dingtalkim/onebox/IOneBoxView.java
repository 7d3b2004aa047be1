/*
 * Declares what a caller needs from a box view: its inner pull and list views, a title bar with
 * subtitle, avatar, tags and right-side menus, height and visibility control, and listeners typed
 * by nested interfaces of OneBoxView. As an interface it holds no state and sets no call order;
 * each implementation decides both.
 */
package com.alibaba.android.dingtalkim.onebox;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.models.OneBoxTagModel;
import com.alibaba.android.dingtalkbase.widgets.OneBoxView;

import java.util.List;

public interface IOneBoxView {

    View getPullToRefreshView();

    View getContentListView();

    TextView getTitleView();

    /**
     * The ImageView result matches the View parameter of addRightMenu, so a menu can be built here
     * and then added.
     */
    ImageView getMenuImageView(Drawable drawable, int menuId);

    int getChildHeight();

    void closeOneBox();

    void setBackViewColor(int color);

    void setBgColor(int color);

    void setBackOnClickListener(View.OnClickListener onClickListener);

    void setStatus(String status);

    void setTitle(String title);

    /**
     * The height comes with two flags: whether the limit is enabled and whether the change is
     * animated.
     */
    void setMaxScrollHeight(int height, boolean enabled, boolean animate);

    void setSubTitleText(String text, int color);

    void removeAllRightMenu();

    void setTitleColor(int color);

    void setSubTitleColor(int color);

    void setTitleRightImage(Drawable drawable);

    /**
     * Same as the Drawable overload, but takes a resource id instead.
     */
    void setTitleRightImage(int resId);

    void addRightMenu(View view);

    /**
     * The index picks where among the existing right menus the view is inserted.
     */
    void addRightMenu(View view, int index);

    void setGuideListener(OneBoxView.GuideClickListener guideClickListener);

    void setGuideName(String name);

    void setDragCloseLimit(int limit);

    void setTypingTitle(String title);

    void showDefaultContainHeight(int height, boolean animate);

    void showBoxGuide(boolean show);

    void showOrHideOneBox(boolean show);

    void setViewStatusListener(OneBoxView.ViewStatusListener viewStatusListener);

    void setVisibility(int visibility);

    void firstOpenOneBox(boolean open);

    void setAvatar(String mediaId, String name);

    void setShowOneBox(boolean show);

    void setOnOneBoxPullViewVisibleChangedListener(OneBoxView.OnOneBoxPullViewVisibleChangedListener onOneBoxPullViewVisibleChangedListener);

    void showTagView(int position);

    void addTagHeader(List<OneBoxTagModel> tags);

    void addTitleRightView(View view);

    View getAvatarView();

    void removeTitleRightAllViews();

    void setContentResId(int resId);

    void setSubTitleInfo(OneBoxView.SubTextInfo subTextInfo);

    void onFilterSelected(String filter);
}
