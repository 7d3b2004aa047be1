/*
 * Supplies the card views for a RecyclerView that shows the cards of one chat message's card
 * group. The adapter holds the card list and the owning ChatMessage, and hands each item, a
 * last-position flag and the message to CardViewHolder.bind. bind sets the title and source text
 * and builds a badge from icons, text, colors and a border. It also sizes the thumbnail container
 * from the image's aspect ratio within configurable limits, and adds a click handler that reports
 * the card to the hosting activity and opens its URL. Each method first checks $ipChange; when a
 * replacement is registered for the method's key, the call is forwarded there and the body below
 * is skipped.
 */
package com.alibaba.android.dingtalkim.llmchat.customtag.cardgroup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.llmchat.ChatAdapter;
import com.alibaba.android.dingtalkim.llmchat.ChatMessage;
import com.alibaba.android.dingtalkim.llmchat.log.LLMChatLogger;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.Collections;
import java.util.List;

public class CardGroupAdapter extends RecyclerView.Adapter<CardGroupAdapter.CardViewHolder> {
    /**
     * Static hook checked at the top of every method. When AndroidInstantRuntime.support accepts
     * it for that method's key, the dispatched result is returned instead of running the method's
     * own code.
     */
    private static transient IpChange $ipChange;

    /**
     * Starts as an empty list, so getItemCount and getItem work before setItems is ever called.
     * setItems stores the caller's list reference as given.
     */
    private List<CardGroupModel.CardItem> items = Collections.emptyList();
    /**
     * The message that owns every card in this group. It is passed unchanged to each bind, so a
     * click can report which message the card came from.
     */
    private final ChatMessage message;

    public CardGroupAdapter(ChatMessage message) {
        this.message = message;
    }

    public CardGroupModel.CardItem getItem(int position) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79905")) {
            return (CardGroupModel.CardItem) ipChange.ipc$dispatch("79905", new Object[]{this, Integer.valueOf(position)});
        }
        // Returns null rather than throwing for an index outside 0..size-1, for example -1 or
        // size.
        return (position >= 0 && position < items.size()) ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79907")) {
            return (Integer) ipChange.ipc$dispatch("79907", new Object[]{this});
        }
        return items.size();
    }

    public void setItems(List<CardGroupModel.CardItem> items) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79914")) {
            ipChange.ipc$dispatch("79914", new Object[]{this, items});
            return;
        }
        // A null argument becomes the empty list, so later size and get calls never see null.
        // notifyDataSetChanged then rebinds every visible card, because no finer-grained change is
        // computed.
        this.items = items != null ? items : Collections.emptyList();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull CardViewHolder holder, int position) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79909")) {
            ipChange.ipc$dispatch("79909", new Object[]{this, holder, Integer.valueOf(position)});
            return;
        }
        CardGroupModel.CardItem item = items.get(position);
        // isLast is true only for the final index, for example position 2 of 3 items. bind uses it
        // to drop the right margin on that card.
        holder.bind(item, position == items.size() - 1, message);
    }

    @NonNull
    @Override
    public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79912")) {
            return (CardViewHolder) ipChange.ipc$dispatch("79912", new Object[]{this, parent, Integer.valueOf(viewType)});
        }
        // Inflated with attachToRoot false so the RecyclerView attaches the view itself. The
        // parent is still passed so that the root gets layout params, which bind reads as
        // MarginLayoutParams.
        return new CardViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_group_card, parent, false));
    }

    /**
     * Holds one card's views and tracks the item it currently shows. A holder is reused for many
     * items as the list scrolls, so the bind steps set or hide views explicitly rather than
     * relying on what an earlier item left behind.
     */
    public static class CardViewHolder extends RecyclerView.ViewHolder {
        private static transient IpChange $ipChange;
        private final ImageView thumbnail;
        private final TextView title;
        private final TextView source;
        
        // Badge related views
        private final View badgeContainer;
        private final ImageView badgeIcon;
        private final IconFontTextView badgeIconFont;
        private final View badgeSpacer;
        private final TextView badge;
        private final ImageView badgeRightIcon;
        private final IconFontTextView badgeRightIconFont;
        /**
         * The item passed to the most recent bind. The delayed thumbnail reload compares against
         * it to detect that the holder has since been rebound to another card.
         */
        private CardGroupModel.CardItem boundItem;

        /**
         * The findViewById results are cached in final fields so bind never searches the view
         * tree. The ids must exist in item_card_group_card, or the setTypeface calls fail with a
         * NullPointerException.
         */
        CardViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.iv_card_thumbnail);
            title = itemView.findViewById(R.id.tv_card_title);
            // Typefaces are looked up once per holder here, not on every bind.
            title.setTypeface(TypeFaceUtil.getSysTypeface("flutter_assets/fonts/FZBIAOYSJW.TTF"));
            source = itemView.findViewById(R.id.tv_card_source);
            source.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
            
            // Initialize Badge views
            badgeContainer = itemView.findViewById(R.id.badge_container);
            badgeIcon = itemView.findViewById(R.id.iv_badge_icon);
            badgeIconFont = itemView.findViewById(R.id.tv_badge_icon_font);
            badgeSpacer = itemView.findViewById(R.id.badge_spacer);
            badge = itemView.findViewById(R.id.tv_card_badge);
            badgeRightIcon = itemView.findViewById(R.id.iv_badge_right_icon);
            badgeRightIconFont = itemView.findViewById(R.id.tv_badge_right_icon_font);
            
            // Set typeface for badge text
            badge.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        }

        /**
         * Bind background color to the badge
         */
        private void bindBackground(CardGroupModel.CardItem item) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "79868")) {
                ipChange.ipc$dispatch("79868", new Object[]{this, item});
                return;
            }
            String bgColorHex = item.getBackgroundColorHex();
            int bgColor = item.getBackgroundColor();
            
            // Create rounded corner drawable
            float density = itemView.getResources().getDisplayMetrics().density;
            // The radius is 3dp converted to pixels, for example 7.5 px at density 2.5. The
            // eight-value radii array holds x/y pairs running clockwise from top-left, so the top
            // corners stay square and only the bottom two are rounded.
            float radius = 3 * density;
            
            // Priority: Hex > Int (Alpha Mode) > Default
            if (!TextUtils.isEmpty(bgColorHex)) {
                try {
                    GradientDrawable bg = new GradientDrawable();
                    // Color.parseColor accepts forms such as #RRGGBB and #AARRGGBB and throws
                    // IllegalArgumentException on anything else. That exception routes to the
                    // integer color, and from there to the default drawable.
                    bg.setColor(Color.parseColor(bgColorHex));
                    bg.setCornerRadii(new float[]{0, 0, 0, 0, radius, radius, radius, radius});
                    applyBorder(bg, item, density);
                    badgeContainer.setBackground(bg);
                } catch (IllegalArgumentException e) {
                    // Fallback to integer if parsing fails
                    if (bgColor > 0) {
                        GradientDrawable bg = new GradientDrawable();
                        // OR-ing in 0xFF000000 forces full opacity, so 0x3366CC becomes
                        // 0xFF3366CC. Only positive values reach this branch; 0, and ints that
                        // already have the top bit set, fall through to the default drawable.
                        bg.setColor(0xFF000000 | bgColor);
                        bg.setCornerRadii(new float[]{0, 0, 0, 0, radius, radius, radius, radius});
                        applyBorder(bg, item, density);
                        badgeContainer.setBackground(bg);
                    } else {
                        // applyBorder is not called on this path, so a border color on the item
                        // has no effect when the resource background is used.
                        badgeContainer.setBackgroundResource(R.drawable.bg_badge_gradient);
                    }
                }
            } else if (bgColor > 0) {
                // Integer color: forced to full opacity
                GradientDrawable bg = new GradientDrawable();
                bg.setColor(0xFF000000 | bgColor);
                bg.setCornerRadii(new float[]{0, 0, 0, 0, radius, radius, radius, radius});
                
                applyBorder(bg, item, density);
                badgeContainer.setBackground(bg);
            } else {
                // Default gradient background
                badgeContainer.setBackgroundResource(R.drawable.bg_badge_gradient);
            }
        }

        /**
         * Bind text color to the badge text
         */
        private void bindBadgeTextColor(CardGroupModel.CardItem item) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "79871")) {
                ipChange.ipc$dispatch("79871", new Object[]{this, item});
                return;
            }
            int colorInt = item.getColor();
            
            // Here the integer color takes precedence over the hex string. bindBackground uses the
            // opposite order, where the hex string wins over the integer.
            if (colorInt > 0) {
                // Integer color: forced to full opacity
                badge.setTextColor(0xFF000000 | colorInt);
                return;
            }

            // Check for dedicated Content Hex
            String contentHex = item.getContentColorHex();
            // An empty or unparsable content hex drops through to white, so the previous item's
            // text color is never left in place.
            if (!TextUtils.isEmpty(contentHex)) {
                try {
                    badge.setTextColor(Color.parseColor(contentHex));
                    return;
                } catch (IllegalArgumentException e) {
                    // Fall back to white
                }
            }

            // Fallback: Default to white
            badge.setTextColor(Color.WHITE);
        }
        
        /**
         * Apply border to GradientDrawable if borderColorHex is provided
         */
        private void applyBorder(GradientDrawable drawable, CardGroupModel.CardItem item, float density) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "79875")) {
                ipChange.ipc$dispatch("79875", new Object[]{this, drawable, item, Float.valueOf(density)});
                return;
            }
            String borderColorHex = item.getBorderColorHex();
            if (!TextUtils.isEmpty(borderColorHex)) {
                // Adding 0.5 before the int cast rounds to the nearest pixel: density 1.5 gives 2
                // px, and density 2.75 gives 3 px.
                int strokeWidth = (int) (1 * density + 0.5f); // 1dp border
                try {
                    // An unparsable border hex leaves the drawable without a stroke but keeps the
                    // fill the caller set. Callers pass a freshly created drawable each time, so
                    // no stroke from an earlier item can carry over.
                    drawable.setStroke(strokeWidth, Color.parseColor(borderColorHex));
                } catch (IllegalArgumentException e) {
                    // Ignore invalid color format
                }
            }
        }

        /**
         * Bind left icon, opMarkContent (text), and right icon of the badge, honoring the mark type
         */
        private void bindBadge(CardGroupModel.CardItem item) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "79884")) {
                ipChange.ipc$dispatch("79884", new Object[]{this, item});
                return;
            }
            boolean hasIconUrl = !TextUtils.isEmpty(item.getIconUrl());
            boolean hasIconFont = !TextUtils.isEmpty(item.getIconFont());
            // For the left icon, a URL takes priority over an icon font name. Each counts only
            // when non-empty.
            boolean hasLeftIcon = hasIconUrl || hasIconFont;
            
            boolean hasMarkContent = !TextUtils.isEmpty(item.getOpMarkContent());
            
            // The same URL-before-font priority applies to the right icon, which is resolved in
            // bindRightIcon.
            boolean hasRightIconUrl = !TextUtils.isEmpty(item.getRightIconUrl());
            boolean hasRightIconFont = !TextUtils.isEmpty(item.getRightIconFont());
            boolean hasRightIcon = hasRightIconUrl || hasRightIconFont;

            // 1. Initial Visibility based on Content Existence
            boolean showLeftRow = hasLeftIcon;
            boolean showMarkText = hasMarkContent;
            boolean showRightIcon = hasRightIcon;

            // 2. Apply MarkType Rules
            int markType = item.getMarkType();
            // Take an item with a left icon, a text and a right icon. markType 2 shows only the
            // text, markType 3 shows both icons and hides the text, and any other value, such as
            // 0, shows all three.
            if (markType == 2) { // Show Mark Text ONLY. Hide Left and Right.
                showLeftRow = false;
                showMarkText = hasMarkContent;
                showRightIcon = false;
            } else if (markType == 3) { // Hide Mark Text.
                showLeftRow = hasLeftIcon;
                showMarkText = false;
                showRightIcon = hasRightIcon;
            }
            // Other mark types: show everything that has content

            // 3. Apply Container Visibility
            boolean anyVisible = showLeftRow || showMarkText || showRightIcon;
            if (!anyVisible) {
                // When nothing is shown, the container is removed from layout and both image views
                // are cleared so they stop holding the previous item's image. The text and font
                // views keep their old values but stay hidden inside the gone container.
                badgeContainer.setVisibility(View.GONE);
                badgeIcon.setImageDrawable(null);
                badgeRightIcon.setImageDrawable(null);
            } else {
                // bindBackground runs only on this branch, so a hidden badge never has its colors
                // or border resolved.
                badgeContainer.setVisibility(View.VISIBLE);
                
                // --- Bind Background and Border (always on container) ---
                bindBackground(item);
                
                // --- Bind Left IconFont Row ---
                if (showLeftRow) {
                    if (hasIconUrl) {
                        badgeIcon.setVisibility(View.VISIBLE);
                        badgeIconFont.setVisibility(View.GONE);
                        // Glide.with is tied to the holder's context, so the load follows that
                        // activity's lifecycle. into(badgeIcon) also replaces any earlier request
                        // still pending for the same view.
                        Glide.with(itemView.getContext())
                                .load(item.getIconUrl())
                                .into(badgeIcon);
                    } else {
                        badgeIcon.setVisibility(View.GONE);
                        // getStringResId resolves the name to a string resource. A result of 0
                        // means no such resource exists, and the whole left row is then treated as
                        // hidden.
                        int resId = getStringResId(item.getIconFont());
                        if (resId != 0) {
                            badgeIconFont.setVisibility(View.VISIBLE);
                            badgeIconFont.setText(itemView.getResources().getString(resId));
                            int iconFontColor = item.getIconColor();
                            // A positive icon color is given full alpha; otherwise the glyph is
                            // drawn in opaque white (0xFFFFFFFF).
                            badgeIconFont.setTextColor(iconFontColor > 0 ? (0xFF000000 | iconFontColor) : 0xFFFFFFFF);
                        } else {
                            badgeIconFont.setVisibility(View.GONE);
                            // Clearing the flag matters for the spacer below: when no glyph
                            // resolves, no gap is left before the text.
                            showLeftRow = false; // Effectively hidden
                        }
                    }
                } else {
                    badgeIcon.setVisibility(View.GONE);
                    badgeIconFont.setVisibility(View.GONE);
                }
                
                // --- Bind Spacer ---
                // Spacer appears if Left is visible AND Middle is visible
                boolean showSpacer = showLeftRow && showMarkText;
                // With a left icon and text both visible, the spacer is shown. With text only, or
                // with an icon whose font name did not resolve, it is not. The right icon never
                // affects it.
                badgeSpacer.setVisibility(showSpacer ? View.VISIBLE : View.GONE);
                
                // --- Bind Mark Text ---
                if (showMarkText) {
                    badge.setVisibility(View.VISIBLE);
                    badge.setText(item.getOpMarkContent());
                    // The text color is resolved only when the text is actually shown.
                    bindBadgeTextColor(item);
                } else {
                    badge.setVisibility(View.GONE);
                }
                
                // --- Bind Right Icon ---
                bindRightIcon(item, showRightIcon, hasRightIconUrl, hasRightIconFont);
            }
        }
        
        /**
         * Bind right icon (right side)
         */
        private void bindRightIcon(CardGroupModel.CardItem item, boolean showRight, boolean hasRightIconUrl, boolean hasRightIconFont) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "79891")) {
                ipChange.ipc$dispatch("79891", new Object[]{this, item, Boolean.valueOf(showRight), Boolean.valueOf(hasRightIconUrl), Boolean.valueOf(hasRightIconFont)});
                return;
            }
            // showRight already includes the markType rules applied in bindBadge. The two has*
            // flags then choose between a URL image and a font glyph, with the URL first.
            if (showRight) {
                if (hasRightIconUrl) {
                    badgeRightIcon.setVisibility(View.VISIBLE);
                    badgeRightIconFont.setVisibility(View.GONE);
                    Glide.with(itemView.getContext())
                            .load(item.getRightIconUrl())
                            .into(badgeRightIcon);
                } else {
                    badgeRightIcon.setVisibility(View.GONE);
                    int resId = getStringResId(item.getRightIconFont());
                    if (resId != 0) {
                        badgeRightIconFont.setVisibility(View.VISIBLE);
                        badgeRightIconFont.setText(itemView.getResources().getString(resId));
                        int color = item.getRightIconColor();
                        badgeRightIconFont.setTextColor(color > 0 ? (0xFF000000 | color) : 0xFFFFFFFF);
                    } else {
                        // Unlike the left side, an unresolved right font name hides only its own
                        // view and changes no other part of the badge.
                        badgeRightIconFont.setVisibility(View.GONE);
                    }
                }
            } else {
                badgeRightIcon.setVisibility(View.GONE);
                badgeRightIconFont.setVisibility(View.GONE);
            }
        }
        
        /**
         * Get string resource ID by string name
         */
        private int getStringResId(String name) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "79896")) {
                return (Integer) ipChange.ipc$dispatch("79896", new Object[]{this, name});
            }
            try {
                // getIdentifier looks the name up among string resources in the app's own package
                // and returns 0 when nothing matches. Any exception is also mapped to 0, which
                // callers treat as no icon.
                return itemView.getResources().getIdentifier(
                        name, "string", itemView.getContext().getPackageName());
            } catch (Exception e) {
                return 0;
            }
        }

        void bind(CardGroupModel.CardItem item, boolean isLast, ChatMessage message) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "79878")) {
                ipChange.ipc$dispatch("79878", new Object[]{this, item, Boolean.valueOf(isLast), message});
                return;
            }
            // boundItem is set before the activity check, so the thumbnail guard always sees the
            // newest item even when the rest of binding is skipped.
            boundItem = item;
            // Binding proceeds only while the context is an Activity that AndTools reports as
            // active. Otherwise the views keep whatever they showed before, and no Glide load is
            // started.
            if (itemView.getContext() instanceof Activity && AndTools.isActivityActive((Activity) itemView.getContext())) {
                // Bind title text
                title.setText(item.getTitle());

                // 缩略图高度固定 140dp，宽度上下限从 AGUA 读取（dp），再换算像素
                int thumbHeightDp = 140;
                // The minimum and maximum widths are read in dp from the
                // ai_chat_llm_card_group_config dictionary on every bind, with 50 and 800 passed
                // as the default arguments, and then converted to pixels below.
                int minWidthDp = AguaEntry.getInstance()
                        .getDictValue("ai_chat_llm_card_group_config", "min_width", 50)
                        .intValue();
                int maxWidthDp = AguaEntry.getInstance()
                        .getDictValue("ai_chat_llm_card_group_config", "max_width", 800)
                        .intValue();
                final int THUMB_HEIGHT = ResHelper.dpToPxI(thumbHeightDp);
                final int MIN_WIDTH = ResHelper.dpToPxI(minWidthDp);
                final int MAX_WIDTH = ResHelper.dpToPxI(maxWidthDp);

                // 缩略图尺寸：先根据 API 宽高预设容器尺寸
                if (item.getThumbnailWidth() > 0 && item.getThumbnailHeight() > 0) {
                    // The width follows the API aspect ratio at the fixed height and is clamped to
                    // [MIN_WIDTH, MAX_WIDTH]. With THUMB_HEIGHT at 420 px, a 1200x800 image gives
                    // 420 * 1.5 = 630 px, which is kept if it lies within the limits. A 4000x500
                    // image would give 3360 px and be cut to MAX_WIDTH.
                    int targetWidth = (int) (THUMB_HEIGHT * ((float) item.getThumbnailWidth() / item.getThumbnailHeight()));
                    targetWidth = Math.max(MIN_WIDTH, Math.min(targetWidth, MAX_WIDTH));
                    setThumbnailSize(targetWidth, THUMB_HEIGHT);
                } else {
                    // 兜底：3:2 宽高比
                    int targetWidth = (int) (THUMB_HEIGHT * 3.0f / 2.0f);
                    // Without API sizes, the container gets a provisional 3:2 width, for example
                    // 630 px for a 420 px height. The listener below may replace it once the
                    // image's real size is known.
                    targetWidth = Math.max(MIN_WIDTH, Math.min(targetWidth, MAX_WIDTH));
                    setThumbnailSize(targetWidth, THUMB_HEIGHT);
                }

                // 最后一个无右间距，其余 8dp
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
                // When the item view has no layout params, the margin step is skipped. Otherwise
                // every card except the last gets an 8dp right gap.
                if (lp != null) {
                    lp.rightMargin = isLast ? 0 : ResHelper.dpToPxI(8);
                    itemView.setLayoutParams(lp);
                }

                // A null source and an empty source both hide the view, so no blank line takes up
                // space.
                if (item.getSource() != null && !item.getSource().isEmpty()) {
                    source.setVisibility(View.VISIBLE);
                    source.setText(item.getSource());
                } else {
                    source.setVisibility(View.GONE);
                }

                // Bind Badge Info
                bindBadge(item);

                // Check if API has dimensions for smart decoding
                final String thumbnailUrl = item.getThumbnailUrl();
                // This is the same test as the sizing step above. Here it chooses between a single
                // sized load and the two-pass load that measures the image first.
                final boolean hasApiDimensions = item.getThumbnailWidth() > 0 && item.getThumbnailHeight() > 0;
                
                // 加载缩略图：有 API 宽高时按计算出的尺寸直接加载；无则先按原图解析尺寸，再按比例渲染
                if (thumbnailUrl != null && !thumbnailUrl.isEmpty()) {
                    // The corner rounding is applied after FitCenter in the MultiTransformation,
                    // so the rounded corners sit on the scaled bitmap's edges.
                    final int cornerRadius = ResHelper.dpToPxI(3);

                    if (hasApiDimensions) {
                        // 已有 API 宽高：按比例算出宽度，FitCenter + 圆角
                        int targetWidth = (int) (THUMB_HEIGHT * ((float) item.getThumbnailWidth() / item.getThumbnailHeight()));
                        // Recomputes the same clamped width as the sizing step and passes it to
                        // override, so Glide decodes the image at the container size rather than
                        // at full resolution.
                        targetWidth = Math.max(MIN_WIDTH, Math.min(targetWidth, MAX_WIDTH));

                        Glide.with(itemView.getContext())
                                .load(thumbnailUrl)
                                .placeholder(R.drawable.default_placeholderdefault)
                                .error(R.drawable.default_image_error)
                                .override(targetWidth, THUMB_HEIGHT)
                                .transform(new MultiTransformation<>(
                                        new FitCenter(),
                                        new RoundedCorners(cornerRadius)))
                                .into(thumbnail);
                    } else {
                        // 无 API 宽高：先按原图尺寸解析，再按比例渲染
                        Glide.with(itemView.getContext())
                                .load(thumbnailUrl)
                                .placeholder(R.drawable.default_placeholderdefault)
                                .error(R.drawable.default_image_error)
                                .override(Target.SIZE_ORIGINAL)
                                .listener(new RequestListener<Drawable>() {
                                    private static transient IpChange $ipChange;

                                    // This is the second pass of the two-pass load. It reloads at
                                    // the measured size with the same placeholder, error image and
                                    // transforms as the API-size path. It checks again that the
                                    // activity is active, because it runs later from a posted
                                    // task.
                                    private void loadThumbnail(String thumbnailUrl, int width, int height, int cornerRadius) {
                                        IpChange ipChange = $ipChange;
                                        if (AndroidInstantRuntime.support(ipChange, "79850")) {
                                            ipChange.ipc$dispatch("79850", new Object[]{this, thumbnailUrl, Integer.valueOf(width), Integer.valueOf(height), Integer.valueOf(cornerRadius)});
                                            return;
                                        }
                                        if (itemView.getContext() instanceof Activity && AndTools.isActivityActive((Activity) itemView.getContext())) {
                                            Glide.with(itemView.getContext())
                                                    .load(thumbnailUrl)
                                                    .placeholder(R.drawable.default_placeholderdefault)
                                                    .error(R.drawable.default_image_error)
                                                    .override(width, height)
                                                    .transform(new MultiTransformation<>(
                                                            new FitCenter(),
                                                            new RoundedCorners(cornerRadius)))
                                                    .into(thumbnail);
                                        }
                                    }

                                    @Override
                                    public boolean onResourceReady(@NonNull Drawable resource, @NonNull Object model,
                                            @NonNull Target<Drawable> target, @NonNull DataSource dataSource, boolean isFirstResource) {
                                        IpChange ipChange = $ipChange;
                                        if (AndroidInstantRuntime.support(ipChange, "79858")) {
                                            return (Boolean) ipChange.ipc$dispatch("79858",
                                                    new Object[]{this, resource, model, target, dataSource, Boolean.valueOf(isFirstResource)});
                                        }
                                        // The first pass loads at SIZE_ORIGINAL, so these
                                        // intrinsic sizes are the image's own. For example, an
                                        // 800x1600 portrait image at a 420 px height gives 420 *
                                        // 0.5 = 210 px, which is raised to MIN_WIDTH if that is
                                        // larger.
                                        int intrinsicWidth = resource.getIntrinsicWidth();
                                        int intrinsicHeight = resource.getIntrinsicHeight();
                                        final int targetWidth;
                                        if (intrinsicWidth > 0 && intrinsicHeight > 0) {
                                            targetWidth = Math.max(MIN_WIDTH, Math.min((int) (THUMB_HEIGHT * ((float) intrinsicWidth / intrinsicHeight)), MAX_WIDTH));
                                            setThumbnailSize(targetWidth, THUMB_HEIGHT);
                                        } else {
                                            // Non-positive intrinsic sizes, such as the -1 a
                                            // Drawable reports when it has no intrinsic size, fall
                                            // back to the 3:2 width. In that case the container
                                            // keeps the size set earlier in bind.
                                            targetWidth = Math.max(MIN_WIDTH, Math.min((int) (THUMB_HEIGHT * 3.0f / 2.0f), MAX_WIDTH));
                                        }
                                        // Reload at the computed size; this result is consumed here
                                        thumbnail.post(() -> {
                                            // The reload is posted and compares the item against
                                            // boundItem by identity. If the holder was rebound to
                                            // another card in the meantime, the stale image is not
                                            // loaded into the reused view.
                                            if (boundItem == item) {
                                                loadThumbnail(thumbnailUrl, targetWidth, THUMB_HEIGHT, cornerRadius);
                                            }
                                        });
                                        // Returning true tells Glide the resource has been
                                        // handled, so the full-size first image is never set on
                                        // thumbnail. Only the posted reload displays the picture.
                                        return true;
                                    }

                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                            @NonNull Target<Drawable> target, boolean isFirstResource) {
                                        IpChange ipChange = $ipChange;
                                        if (AndroidInstantRuntime.support(ipChange, "79854")) {
                                            return (Boolean) ipChange.ipc$dispatch("79854",
                                                    new Object[]{this, e, model, target, Boolean.valueOf(isFirstResource)});
                                        }
                                        // Returning false lets Glide handle the failure normally
                                        // and show the error drawable in thumbnail. No second pass
                                        // follows.
                                        return false;
                                    }
                                })
                                .into(thumbnail);
                    }
                } else {
                    // With no thumbnail URL, the image view is emptied so a recycled holder does
                    // not keep showing the previous card's image.
                    thumbnail.setImageDrawable(null);
                }

                // Set click listener
                itemView.setOnClickListener(v -> onItemClick(item, message, v));
            }
        }

        private void setThumbnailSize(int width, int height) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "79897")) {
                ipChange.ipc$dispatch("79897", new Object[]{this, Integer.valueOf(width), Integer.valueOf(height)});
                return;
            }
            // This sizes the thumbnail's parent container, not the ImageView itself. Nothing
            // happens if the thumbnail has no parent or the parent has no layout params. Calling
            // setLayoutParams makes the new size take effect in the next layout pass.
            View parent = (View) thumbnail.getParent();
            if (parent != null) {
                ViewGroup.LayoutParams lp = parent.getLayoutParams();
                if (lp != null) {
                    lp.width = width;
                    lp.height = height;
                    parent.setLayoutParams(lp);
                }
            }
        }

        private void onItemClick(CardGroupModel.CardItem item, ChatMessage message, View view) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "79895")) {
                ipChange.ipc$dispatch("79895", new Object[]{this, item, message, view});
                return;
            }
            String url = item.getUrl();
            LLMChatLogger.i("CardGroupAdapter", "CardGroupViewHolder click: url=" + url);
            // Both steps need an Activity context. The activity is told about the click first when
            // it implements ChatAdapter.OnChatActionListener, and navigation then runs regardless
            // of whether it does.
            if (itemView.getContext() instanceof Activity) {
                Activity activity = (Activity) itemView.getContext();
                if (activity instanceof ChatAdapter.OnChatActionListener) {
                    ((ChatAdapter.OnChatActionListener) activity).onCardGroupClicked(message, item);
                }
                // Navigation happens only for a non-empty URL whose parsed Uri has a scheme; a
                // bare path or a plain word has no scheme and is ignored. The URL is parsed twice,
                // once for the check and once for the call.
                if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(Uri.parse(url).getScheme())) {
                    MainModuleInterface.getInterfaceImpl().navigateFromUrlInternally(activity, Uri.parse(url), null);
                }
            }
        }
    }
}
