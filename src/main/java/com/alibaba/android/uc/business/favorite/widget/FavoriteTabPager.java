/*
 * A FrameLayout holding a two-tab pager. Tab 0 is a FavoriteContentFragment drawn through a
 * FavoritePageView, and tab 1 is a fragment obtained from FavoriteInterface. setupViews builds the
 * tab titles, both fragments, the pager adapter and a divider line once, in the constructor. Tab
 * selection and scroll begin/end are sent to the registered observer as events 4, 6 and 7, tagged
 * with a tab index and the page view's edit state. The pager also observes the page view and
 * relays its events 0, 2 and 5 onward. Public methods act on pageView for tab 0, and on imFragment
 * only when it implements FavEditInterface.
 */
package com.alibaba.android.uc.business.favorite.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.uc.business.STWebHandler;
import com.alibaba.android.uc.business.favorite.base.EventParamsKey;
import com.alibaba.android.uc.business.favorite.base.bean.FavoriteContentBean;
import com.alibaba.android.uc.business.favorite.fragment.FavoriteContentFragment;
import com.alibaba.android.uc.business.webmedia.widget.TabPagerWidget;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.framework.ui.widget.recyclerview.LoadingFooter;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.android.ucfeeds.base.FavEditCallBack;
import com.alibaba.android.ucfeeds.base.FavEditInterface;
import com.alibaba.dingtalk.cspacebase.favorite.FavoriteInterface;
import com.calteno.open.foundation.utils.codec.URLCodec;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.net.URLUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.skinmanager.common.SkinColorUtils;

import java.util.ArrayList;
import java.util.List;

public class FavoriteTabPager extends FrameLayout implements IObserver {
    private IObserver observer;
    private List<Fragment> fragments;
    private TabPagerWidget tabPager;
    private FavoriteContentFragment contentFragment;
    private Fragment imFragment;
    /**
     * Only onTabPageSelected changes this, and it starts at 0 (the article tab). It tags outgoing
     * events and decides in handleEvent whether a clicked URL is unwrapped.
     */
    private int currentTabIndex =0;

    /**
     * Holds one tab title. Entries in tabs line up by index with entries in fragments, because
     * getTabView reads tabs.get(position) for the same position the adapter uses to serve the
     * fragment.
     */
    private static class TabInfo2 {
        String title;
    }

    public static class CustomTextView extends TextView {
        public CustomTextView(Context context) {
            super(context);
        }

        /**
         * Colors resolved when the tab was created would stay on the old skin, so the state list
         * is rebuilt from the current skin on every theme change.
         */
        @Override
        public void onThemeChanged() {
            super.onThemeChanged();
            setTextColor(buildTabColorStateList(
                    SkinColorUtils.getColor(getContext(), R.color.skin_favorite_tab_title_normal),
                    SkinColorUtils.getColor(getContext(), R.color.skin_favorite_tab_title_select)));
        }

        @Override
        public void setSelected(boolean selected) {
            // Bold text marks the selected tab alongside the selected color from the color state
            // list.
            super.setSelected(selected);
            setTypeface(TypeFaceUtil.getSysTypeface(selected ? "DEFAULT_BOLD" : "DEFAULT"));
        }
    }

    private Context context;
    private FavoritePageView pageView;
    private List<TabInfo2> tabs = new ArrayList<>();

    public FavoriteTabPager(@NonNull Context context) {
        super(context);
        this.context = context;
        setupViews();
    }

    /**
     * ColorStateList picks the first entry whose states match the view. The selected entry must
     * come first because EMPTY_STATE_SET matches every view. A selected tab matches entry 0 and
     * gets select. An unselected tab falls through to entry 1 and gets normal. Swapped, every tab
     * would show normal.
     */
    private static ColorStateList buildTabColorStateList(int normal, int select) {
        int[][] stateList = new int[2][];
        int[] colorStates = new int[2];
        stateList[0] = SELECTED_STATE_SET;
        colorStates[0] = select;

        stateList[1] = EMPTY_STATE_SET;
        colorStates[1] = normal;
        return new ColorStateList(stateList, colorStates);
    }

    private TextView createTabView(Context context, String title) {
        TextView textView = new CustomTextView(context);
        textView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));

        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setSingleLine();
        textView.setText(title);
        textView.setTextColor(buildTabColorStateList(SkinColorUtils.getColor(getContext(), R.color.skin_favorite_tab_title_normal),
                SkinColorUtils.getColor(getContext(), R.color.skin_favorite_tab_title_select)));
        textView.setEnableChangeFontSize(true);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(
                R.dimen.st_feeds_we_media_my_subscribe_title_text_size));

        // With clickable off, the text view does not consume touches itself.
        textView.setClickable(false);
        return textView;
    }

    /**
     * The order matters here. pageView must exist before contentFragment receives it, and
     * imFragment must be fetched before setClickListener checks it. Both tabs must be added before
     * the adapter can ask for tab views. Fragments are added in the same order as the titles
     * (article, then IM).
     */
    private void setupViews() {

        TabInfo2 personalInfo = new TabInfo2();
        // Passing this makes the pager the page view's observer, which is how events reach
        // handleEvent.
        pageView = new FavoritePageView(context,this);
        personalInfo.title = ResHelper.getString(R.string.st_feeds_myfavorite_article);
        tabs.add(personalInfo);

        TabInfo2 flowInfo = new TabInfo2();
        flowInfo.title = ResHelper.getString(R.string.st_feeds_myfavorite_im);
        tabs.add(flowInfo);

        tabPager = new TabPagerWidget(context);
        tabPager.setSelectedTabIndicatorColorRes(R.color.skin_favorite_tab_select_line);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                ResHelper.getDimenInt(R.dimen.st_feeds_list_card_103_title_height));
        lp.gravity = Gravity.CENTER;
        lp.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_6);
        lp.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_6);
        tabPager.setTabLayoutParams(lp);
        tabPager.setTabMargin(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12));
        fragments = new ArrayList<>();
        contentFragment = FavoriteContentFragment.newInstance();
        contentFragment.setFavoritePageView(pageView);
        imFragment = FavoriteInterface.getInterfaceImpl().getFavoriteListFragment();

        setClickListener();
        fragments.add(contentFragment);
        fragments.add(imFragment);
        // The context must be an AppCompatActivity, or this cast throws and the pager cannot be
        // built.
        FragmentManager manager = ((AppCompatActivity )context).getSupportFragmentManager();
        tabPager.setTabPagerAdapter(new TabPagerWidget.TabFragmentPagerAdapter(manager) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public View getTabView(Context context, int position) {
                return createTabView(context, tabs.get(position).title);
            }

        });
        tabPager.setOnTabPageChangeListener(new TabPagerWidget.OnTabPageChangeListenerAdapter() {
            @Override
            public void onTabPageSelected(int position) {
                // The index is stored before notifying, so later scroll events and item clicks
                // report the newly selected tab.
                currentTabIndex = position;
                if (observer != null) {
                    EventParams params = EventParams.obtain();
                    params.put(EventParamsKey.FAV_TAB_INDEX_KEY, position);
                    params.put(EventParamsKey.FAV_EDIT_STATE_KEY, pageView.isEditState());
                    observer.handleEvent(4, params, null);
                    // Params are recycled as soon as the observer's call returns, so anything the
                    // observer needs must be read during that call.
                    params.recycle();
                }
            }

            @Override
            public void onTabPageScrollBegin() {
                if (observer != null) {
                    EventParams params = EventParams.obtain();
                    // At scroll begin this is still the tab the scroll started from, because
                    // currentTabIndex changes only on selection.
                    params.put(EventParamsKey.FAV_TAB_INDEX_KEY, currentTabIndex);
                    params.put(EventParamsKey.FAV_EDIT_STATE_KEY, pageView.isEditState());
                    observer.handleEvent(6, params, null);
                    params.recycle();
                }
            }

            @Override
            public void onTabPageScrollEnd() {
                if (observer != null) {
                    EventParams params = EventParams.obtain();
                    params.put(EventParamsKey.FAV_TAB_INDEX_KEY, currentTabIndex);
                    params.put(EventParamsKey.FAV_EDIT_STATE_KEY, pageView.isEditState());
                    observer.handleEvent(7, params, null);
                    params.recycle();
                }
            }
        });
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(tabPager,linearLayoutParams);

        // The divider's top margin equals the tab strip height, so a line one dimen thick sits
        // just under the tab row.
        View divider = new View(context);
        divider.setBackgroundColor(ResHelper.getColor(R.color.common_default_gray10_color));
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_1));
        layoutParams.topMargin = ResHelper.getDimenInt(R.dimen.st_feeds_list_card_103_title_height);
        addView(divider, layoutParams);
    }


    /**
     * Acts only on the article tab. IM deletion goes through setImDeleteSelect.
     */
    public void deleteConetnt(){
        if (pageView != null){
            pageView.deleteSelected();
        }
    }

    public void deleteItemById(String deleteId) {
        if (pageView != null){
            pageView.deleteItemById(deleteId);
        }
    }

    /**
     * Returns null if pageView is null.
     */
    public FavoriteAdapter getAdapter(){
        if (pageView != null){
            return pageView.getAdapter();
        }
        return null;
    }


    /**
     * Page 0 asks pageView and page 1 asks the IM fragment. Any other page, or an IM fragment
     * without FavEditInterface, yields 0. For example, getSelectedNumber(2) returns 0.
     */
    public int getSelectedNumber(int page){
        if (page == 0 ){
            if (pageView != null){
                return pageView.getSelectedNumber();
            }
        }else if (page == 1){
            if ( imFragment instanceof FavEditInterface){
                return ((FavEditInterface)imFragment).getSelectedListSize();
            }
        }
        return 0;
    }

    /**
     * Returns 0 unless the IM fragment implements FavEditInterface.
     */
    public int getSourceData(){
        if (imFragment != null && imFragment instanceof FavEditInterface){
           return ((FavEditInterface)imFragment).getSourceData();
        }
        return 0;
    }

    /**
     * Receives events from pageView. Ids other than 0, 2 and 5 are ignored, nothing is forwarded
     * while no observer is set, and the method always returns false.
     */
    @Override
    public boolean handleEvent(int eventId, EventParams eventParams, EventParams params2) {

        switch (eventId) {
            case 0:
                if (observer != null) {
                    EventParams params = EventParams.obtain();
                    // Any nonzero tab index is reported as 1.
                    params.put(EventParamsKey.FAV_TAB_INDEX_KEY, currentTabIndex == 0 ? 0 : 1);
                    observer.handleEvent(0, params, null);
                    params.recycle();
                }
                break;
            case 2:
                // Both an observer and incoming params are needed here. A missing web config also
                // drops the click silently.
                if (observer != null && eventParams != null) {
                    STWebHandler.WebConfig webConfig =
                            (STWebHandler.WebConfig) eventParams.get(EventParamsKey.FAV_NOTIFY_WEB_CONFIG_KEY);
                    if (webConfig != null) {
                        if (currentTabIndex == 1){
                            // IM tab items carry the target link encoded in the "url" query parameter
                            String strUrl = URLUtil.getParamFromUrl(webConfig.url, "url");
                            strUrl = URLCodec.decode(strUrl);
                            Logger.d("favorite","onItemCLick, url = "+strUrl);

                            // The same config object is changed in place and put back under its
                            // key before forwarding.
                            webConfig.url = strUrl;
                            eventParams.put(EventParamsKey.FAV_NOTIFY_WEB_CONFIG_KEY,webConfig);
                        }
                        // The click carries the current tab index so the receiver can tell which
                        // tab it came from.
                        eventParams.put(EventParamsKey.FAV_NOTIFY_CLICK_KEY, currentTabIndex);
                        observer.handleEvent(2, eventParams, null);
                    }
                }
                break;
            case 5:
                if (observer != null) {
                    // Forwarded with no params in either slot.
                    observer.handleEvent(5,null,null);
                }
                break;
        }
        return false;
    }

    public boolean isAllSelected() {
        if ( pageView != null ){
            return pageView.isAllSelected();
        }
        return false;
    }

    /**
     * Reports the IM tab's select-all state. isAllSelected covers only the article tab.
     */
    public boolean isImSelectAll() {
        if ( imFragment != null && imFragment instanceof FavEditInterface){
            return ((FavEditInterface)imFragment).isAllSelected();
        }
        return false;
    }

    /**
     * Both fragments are removed in one transaction committed synchronously. Allowing state loss
     * lets this run even after the activity has saved its state. Any exception is printed and
     * passed to AssertUtil.fail rather than rethrown.
     */
    public void popFragment() {
        try {
            FragmentManager manager = ((AppCompatActivity) context).getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            for (Fragment fragment : fragments) {
                transaction.remove(fragment);
            }
            transaction.commitNowAllowingStateLoss();
        }catch (Exception e){
            e.printStackTrace();
            AssertUtil.fail(e);
        }
    }

    public void reset() {
        if ( pageView != null){
            pageView.reset();
        }
    }

    public void setAllSelected(boolean isAllSelected) {
        if ( pageView != null){
             pageView.setAllSelected(isAllSelected);
        }
    }

    /**
     * The listener sends event 2 straight to the observer with null params. This path skips the
     * URL unwrapping in handleEvent. The observer is read at click time, so setting it later still
     * takes effect. It is called from setupViews and again by setImEdit(true).
     */
    public void setClickListener(){
        if (imFragment instanceof FavEditInterface){
            View.OnClickListener onItemClickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (observer != null ){
                        observer.handleEvent(2,null,null);
                    }
                }
            };
            ((FavEditInterface) imFragment).onEditItemClick(onItemClickListener);
        }
    }

    public void setEditState(boolean isEditState) {
        if (pageView != null){
            pageView.setEditState(isEditState);
        }
    }

    /**
     * A null callback, or an IM fragment lacking FavEditInterface, leaves nothing registered.
     */
    public void setFavEditCallBack(FavEditCallBack favEditCallBack) {
        if (favEditCallBack != null && imFragment instanceof FavEditInterface){
            ((FavEditInterface) imFragment).addCallBackListener(favEditCallBack);
        }
    }

    public void setFooterState(int page,LoadingFooter.State state,View.OnClickListener listener){
        if ( page == 0 ){
            pageView.setFooterState(state, listener);
        }else{
            pageView.setFooterState(state,listener);
        }
    }

    public void setImAllSelected(boolean isAllSelected) {
        if ( imFragment != null && imFragment instanceof FavEditInterface){
            ((FavEditInterface)imFragment).setAllSelected(isAllSelected);
        }
    }

    public void setImDeleteSelect() {
        if ( imFragment != null && imFragment instanceof FavEditInterface){
            ((FavEditInterface)imFragment).deleteSelected();
        }
    }

    public void setImEdit(boolean isEdit) {
        if (isEdit){
            // The item click listener is attached again before edit mode is turned on.
            setClickListener();
        }
        if ( imFragment != null && imFragment instanceof FavEditInterface){
            ((FavEditInterface)imFragment).setEditMode(isEdit);
        }
    }

    public void setObserver(IObserver observer) {
        this.observer = observer;
    }


    /**
     * Only page 0 is handled, and other page values do nothing. pageView is used without a null
     * check.
     */
    public void showData(int page, List<FavoriteContentBean> content) {
        if ( page == 0 ){
            pageView.showData(content);
        }
    }

    /**
     * Like showData, only page 0 reaches pageView.
     */
    public void switchContentType(int page, int type) {
        if (page == 0 ){
            pageView.switchContentType(type);
        }
    }
}
