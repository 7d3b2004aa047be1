/*
 * Supplies a ViewPager with one page per LiveMenu. setData stores the article and room id, then
 * chooses the menus: for status 0 or 4 it keeps only the first menu of type 4, and otherwise it
 * uses all of the live room's menus. instantiateItem gets each page view from
 * LiveRoomContentFactory, tags it with its position, and adds it to the container.
 * LiveRoomViewPager reads that tag back. Because getItemPosition returns POSITION_NONE, every
 * notifyDataSetChanged rebuilds all pages.
 */
package com.alibaba.android.uc.business.liveroom.tabcontent;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatus;
import com.alibaba.android.uc.business.liveroom.tabcontent.comment.ICommentConfig;
import com.alibaba.android.uc.business.liveroom.theme.LiveRoomThemeConfig;
import com.alibaba.android.uc.framework.ui.widget.RecycleViewPager;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.LiveMenu;

import java.util.ArrayList;
import java.util.List;

public class LiveRoomPagerAdapter extends PagerAdapter {
    /**
     * Null until setData runs; getCount treats null as zero pages, while getItem and getPageTitle
     * need setData first.
     */
    private List<LiveMenu> menus;
    private Article article;
    private String roomId;
    private LiveRoomContentFactory contentFactory;
    private ICommentConfig commentConfig;
    private LiveRoomThemeConfig themeConfig;

    public Article getArticle() {
        return article;
    }

    public String getRoomId() {
        return roomId;
    }

    public LiveMenu getItem(int position) {
        return menus.get(position);
    }

    public LiveRoomPagerAdapter(ICommentConfig commentConfig,LiveRoomThemeConfig config) {
        this.commentConfig = commentConfig;
        this.themeConfig = config;
        contentFactory = new LiveRoomContentFactory();
    }

    /**
     * 删除缓存的item资源
     */
    public void destroy() {
        // Only the factory's view cache is cleared; views already in the container stay attached.
        contentFactory.clearCache();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the View that instantiateItem returned.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return (menus != null) ? menus.size() : 0;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its view itself.
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return RecycleViewPager.RecyclePageAdapter.POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return menus.get(position).getTitle();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The generic return is inferred as View, so every view the factory builds must be a View.
        View view = contentFactory.createContentView(container.getContext(), article, menus.get(position), roomId, commentConfig,themeConfig);
        // LiveRoomViewPager maps children back to adapter positions through this tag.
        view.setTag(R.id.live_room_view_tag_key, position);
        container.addView(view);
        return view;
    }

    public void setData(Article article, String roomId, @LiveRoomStatus int status) {
        this.article = article;
        this.roomId = roomId;
        // In this branch the list holds at most one menu; if no menu has type 4, it stays empty
        // and the pager shows no pages.
        if (status == 0 || 4 == status) {
            menus = new ArrayList<>(2);
            List<LiveMenu> liveMenus = article.getBean().liveRoom.getLiveMenus();
            for (LiveMenu menu : liveMenus) {
                if (4 == menu.getType()) {
                    menus.add(menu);
                    break;
                }
            }
        } else {
            // The article's own list is used directly rather than a copy.
            menus = article.getBean().liveRoom.getLiveMenus();
        }

        notifyDataSetChanged();
    }
}
