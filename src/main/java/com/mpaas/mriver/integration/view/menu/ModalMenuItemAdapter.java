/*
 * Adapter that fills a modal menu RecyclerView with TinyMenuItemData, one inflated cell per item,
 * scaled by the menu scale. Each bound cell shows an icon, the item name and an optional badge.
 * The icon is, in order of preference, a bitmap loaded from the item's URL, the item's own
 * drawable, or an icon-font glyph and color looked up by menu id. The badge is a number or a dot,
 * shown only when the item has a badge type and a positive message count. Each cell is tagged with
 * its item so that the single click listener attached at creation can tell which item was tapped.
 * setData replaces the list and redraws every cell.
 */
package com.mpaas.mriver.integration.view.menu;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.mobile.antui.badge.AUBadgeView;
import com.alipay.mobile.antui.badge.bubble.AUBubbleView;
import com.alipay.mobile.antui.basic.AUImageView;
import com.alipay.mobile.antui.basic.AUTextView;
import com.mpaas.mriver.base.util.H5ImageListener;
import com.mpaas.mriver.base.util.H5ImageUtil;
import com.mpaas.mriver.integration.MriverResources;
import com.mpaas.mriver.integration.view.autolayout.AutoLayoutUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * modal menu RecyclerView 的adapter
 */
public class ModalMenuItemAdapter extends RecyclerView.Adapter<ModalMenuItemAdapter.MenuItemViewHolder> {

    /**
     * Owned copy of the menu items; setData refills it and getData returns this same list.
     */
    private final List<TinyMenuItemData> items = new ArrayList<>();
    private final Context context;
    private final Resources resources;
    /**
     * Menu id to glyph string, filled on the first lookup.
     */
    private final Map<String, String> menuTitles = new HashMap<>();
    private Typeface iconFont;
    private final String appId;
    private View.OnClickListener itemClickListener;
    /**
     * Pixel width already multiplied by menuScale and truncated by the int cast.
     */
    private int itemWidth;
    private int firstItemPadding;
    private final float menuScale;

    public ModalMenuItemAdapter(Context context, String appId) {
        this.context = context;
        resources = context.getResources();
        this.appId = appId;
        // Scale applied to the item widths here and to every inflated cell in onCreateViewHolder.
        menuScale = TinyMenuUtils.getMenuScale(context);
        firstItemPadding = (int) (resources.getDimensionPixelSize(MriverResources.dimen.tiny_modal_menu_item_first_padding) * menuScale);
        itemWidth = (int) (resources.getDimensionPixelSize(MriverResources.dimen.tiny_modal_menu_item_width) * menuScale);
        // Loaded once from assets and shared by every holder's icon-font view.
        iconFont = Typeface.createFromAsset(context.getAssets(), "mrv_iconfont.ttf");
    }

    /**
     * Fills the table once, while it is empty, then looks the id up. The strings are shown in the
     * icon-font view, so they render as glyphs in the icon typeface. A null or unknown id, or an
     * empty entry, falls back to the default string.
     */
    private String getMenuItemTitle(String id) {
        if (menuTitles.isEmpty()) {
            menuTitles.put("1001", resources.getString(MriverResources.string.modal_menu_item_about));
            menuTitles.put("1004", resources.getString(MriverResources.string.modal_menu_item_desktop_shortcut));
            menuTitles.put("1022", resources.getString(MriverResources.string.modal_menu_item_add_to_home));
            menuTitles.put("1023", resources.getString(MriverResources.string.modal_menu_item_remove_from_home));

            menuTitles.put("BACK_TO_HOME", resources.getString(MriverResources.string.modal_menu_item_go_to_homepage));

            menuTitles.put("1011", resources.getString(MriverResources.string.menu_item_unfavorite_icon_font_unicode));
            menuTitles.put("1005", resources.getString(MriverResources.string.menu_item_favorite_icon_font_unicode));

            menuTitles.put("1002", resources.getString(MriverResources.string.modal_menu_item_share));
            menuTitles.put("1012", resources.getString(MriverResources.string.modal_menu_item_message));
            menuTitles.put("1013", resources.getString(MriverResources.string.modal_menu_item_feedback));
            menuTitles.put("1014", resources.getString(MriverResources.string.menu_item_back_to_home));

            menuTitles.put("OPEN_PERFORMANCE_ID", resources.getString(MriverResources.string.menu_item_performance));
            menuTitles.put("CLOSE_PERFORMANCE_ID", resources.getString(MriverResources.string.menu_item_performance));

            menuTitles.put("OPEN_VCONSOLE_ID", resources.getString(MriverResources.string.menu_item_debug));
            menuTitles.put("CLOSE_VCONSOLE_ID", resources.getString(MriverResources.string.menu_item_debug));

            menuTitles.put("1015", resources.getString(MriverResources.string.modal_menu_item_custom_service));
            menuTitles.put("1016", resources.getString(MriverResources.string.menu_my_favorite_tiny_app));

            menuTitles.put("INTERGRATE_SETTING_ID", resources.getString(MriverResources.string.menu_setting_icon));
            menuTitles.put("1021", resources.getString(MriverResources.string.modal_menu_item_setting));
            menuTitles.put("1025", resources.getString(MriverResources.string.modal_menu_item_refresh));

            menuTitles.put("default", resources.getString(MriverResources.string.menu_item_default));

        }
        String title = menuTitles.get(id);
        if (TextUtils.isEmpty(title)) {
            title = resources.getString(MriverResources.string.menu_item_default);
        }
        return title;
    }

    /**
     * Picks one icon source: the URL first, then the item drawable, then the icon font. The image
     * view's tag holds the URL being loaded so that a bitmap arriving after the holder was rebound
     * is dropped.
     */
    private void bindItemIcon(MenuItemViewHolder viewHolder, final TinyMenuItemData item) {
        final String iconUrl = item.iconUrl;
        final Drawable h5MenuIcon = item.h5MenuIcon;
        if(!TextUtils.isEmpty(iconUrl)) {
            viewHolder.iconFontView.setVisibility(View.GONE);
            viewHolder.image.setVisibility(View.VISIBLE);
            viewHolder.image.setTag(iconUrl);
            H5ImageUtil.loadImage(iconUrl, this.appId, new H5ImageListener() {
                @Override
                public void onImage(Bitmap bitmap) {
                    String tag = iconUrl;
                    // If the holder has since been bound to another URL, or to a drawable that
                    // cleared the tag, this late bitmap is ignored.
                    if(tag.equals(viewHolder.image.getTag())) {
                        viewHolder.image.setImageBitmap(bitmap);
                    }
                }
            });

        }else if(h5MenuIcon != null) {
            viewHolder.iconFontView.setVisibility(View.GONE);
            viewHolder.image.setVisibility(View.VISIBLE);
            // Clearing the tag makes any load still pending from an earlier bind of this holder
            // fail the check in onImage.
            viewHolder.image.setTag(null);
            viewHolder.image.setImageDrawable(h5MenuIcon);
        }else{
            viewHolder.iconFontView.setVisibility(View.VISIBLE);
            viewHolder.image.setVisibility(View.GONE);
            // Unknown ids get the default glyph and color.
            String title = getMenuItemTitle(item.mid);
            viewHolder.iconFontView.setText(title);
            int color = getMenuItemColor(item.mid);
            viewHolder.iconFontView.setTextColor(color);
        }
    }

    /**
     * A null or empty id becomes "" because a switch on a null String throws NullPointerException;
     * "" and any id without a case take the default color.
     */
    private int getMenuItemColor(String id) {
        if (TextUtils.isEmpty(id)) {
            id = "";
        }
        int color;
        switch (id) {
            case "1005":
                // 收藏
            case "1011":
                // 已收藏
                color = resources.getColor(MriverResources.color.tiny_menu_item_favorite);
                break;
            case "1004":
                // 创建桌面快捷方式
                color = resources.getColor(MriverResources.color.tiny_menu_item_shortcut);
                break;
            case "1014":
                // 返回首页
                color = resources.getColor(MriverResources.color.tiny_menu_item_backHome);
                break;
            case "1012":
                // 大家聊
                color = resources.getColor(MriverResources.color.tiny_menu_item_message);
                break;
            case "1002":
                // 分享
                color = resources.getColor(MriverResources.color.tiny_menu_item_share);
                break;
            case "1022":
                // 添加到我的应用
            case "1023":
                // 从我的应用中移除
                color = resources.getColor(MriverResources.color.tiny_menu_item_add_to_home);
                break;
            case "1025":
                // 重新加载
                color = resources.getColor(MriverResources.color.tiny_menu_item_relaunch);
                break;
            default:
                color = resources.getColor(MriverResources.color.tiny_menu_item_default);
                break;
        }
        return color;
    }

    /**
     * Returns the live internal list; changes made through it are not announced to the
     * RecyclerView.
     */
    public List<TinyMenuItemData> getData() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Copies the elements into the owned list and redraws all cells; a null list throws from
     * addAll after the old items are already cleared.
     */
    public void setData(List<TinyMenuItemData> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * The listener is attached in onCreateViewHolder, so only cells created after this call
     * receive it.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(MenuItemViewHolder viewHolder, int i) {
        TinyMenuItemData item = items.get(i);
        // Lets the click listener read the tapped item from the cell's tag.
        viewHolder.itemView.setTag(item);

        //image
        bindItemIcon(viewHolder, item);

        // title
        viewHolder.titleView.setText(item.menuName);

        ViewGroup.LayoutParams layoutParams = viewHolder.itemView.getLayoutParams();
        // Only the first cell gets a left padding and widens by it; with firstItemPadding 16 and
        // itemWidth 64 it is 80 px wide and the others stay 64. Both branches set padding because
        // holders are reused at other positions.
        if(i == 0){
            viewHolder.itemView.setPadding(firstItemPadding, 0, 0, 0);
            layoutParams.width = firstItemPadding + itemWidth;
        }else{
            viewHolder.itemView.setPadding(0,0,0,0);
            layoutParams.width = itemWidth;
        }

        // All badge views are hidden first because a reused holder may still show its previous
        // item's badge; the tips bubble is never shown here.
        viewHolder.redDot.setVisibility(View.GONE);
        viewHolder.tipsBubble.setVisibility(View.GONE);
        viewHolder.redDotNumber.setVisibility(View.GONE);

        int type = item.badgeType;
        // Type 1 shows the count, type 2 a plain dot, and any other positive type shows nothing.
        if (type > 0 && item.messageCount > 0) {
            // 1: number badge, 2: dot badge
            if (type == 1) {
                viewHolder.redDotNumber.setVisibility(View.VISIBLE);
                viewHolder.redDotNumber.setStyleAndContent(AUBadgeView.Style.NUM, "");
                viewHolder.redDotNumber.setMsgCount(item.messageCount, true);
            } else if (type == 2) {
                viewHolder.redDot.setVisibility(View.VISIBLE);
                viewHolder.redDot.setStyleAndContent(AUBadgeView.Style.POINT, "");
            }
        }
    }

    @Override
    public MenuItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with the parent for layout params but not attached; every cell then gets the
        // same listener and is scaled by menuScale.
        View view = LayoutInflater.from(context).inflate(MriverResources.layout.tiny_modal_menu_item, viewGroup, false);
        view.setOnClickListener(itemClickListener);
        MenuItemViewHolder holder = new MenuItemViewHolder(view);
        AutoLayoutUtils.scaleView(view, menuScale);
        return holder;
    }

    /**
     * An inner class rather than a static one, so its constructor can apply the adapter's icon
     * typeface.
     */
    public class MenuItemViewHolder extends RecyclerView.ViewHolder {

        AUImageView image;
        AUTextView iconFontView;
        AUTextView titleView;
        AUBadgeView redDot;
        AUBubbleView tipsBubble;
        AUBadgeView redDotNumber;

        MenuItemViewHolder(View view) {
            super(view);
            image = view.findViewById(MriverResources.id.tiny_menu_item_image);
            iconFontView = view.findViewById(MriverResources.id.tiny_menu_item_iconfont);
            titleView = view.findViewById(MriverResources.id.tiny_menu_item_title);
            tipsBubble = view.findViewById(MriverResources.id.tiny_menu_red_dot_tips);
            redDot = view.findViewById(MriverResources.id.tiny_menu_red_dot);
            redDotNumber = view.findViewById(MriverResources.id.tiny_menu_red_dot_number);

            iconFontView.setTypeface(iconFont);
        }
    }
}
