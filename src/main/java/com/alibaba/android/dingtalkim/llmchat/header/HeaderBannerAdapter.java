/*
 * Wraps ChatAdapter so that a list of header views is shown above the chat items in one
 * RecyclerView. Positions below the header count are served from headerItems. All later positions
 * are shifted down by that count and passed to chatAdapter for view type, creation, binding and
 * recycling. Change events from chatAdapter are relayed with their positions moved up by the
 * header count. Adding or removing a banner or welcome header calls syncBannerAndWelcomeState, so
 * the welcome card's margin follows whether a banner is present.
 */
package com.alibaba.android.dingtalkim.llmchat.header;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalkim.llmchat.ChatAdapter;
import com.alibaba.android.dingtalkim.llmchat.widget.HistoryBannerView;
import com.alibaba.android.dingtalkim.llmchat.widget.WelcomeCardView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 在 ChatAdapter 前面插入 header（Banner、Welcome 等）的 adapter
 */
public class HeaderBannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header view types are negative, and onCreateViewHolder sends -1 and -2 to the headers, so
     * chatAdapter must never use these two values as its own view types.
     */
    public static final int TYPE_HEADER_BANNER = -1; // 定义 HeaderBanner 的类型
    public static final int TYPE_HEADER_WELCOME = -2; // 定义 WelcomeCard 的类型

    /**
     * Wrapped adapter that handles every position at or past the header count.
     */
    private final ChatAdapter chatAdapter;
    /**
     * Ordered headers: the index in this list is the adapter position, so the header at index 0 is
     * shown at the top.
     */
    private final List<HeaderItem> headerItems = new ArrayList<>();

    public HeaderBannerAdapter(ChatAdapter chatAdapter) {
        this.chatAdapter = chatAdapter;

        // 注册数据监听，按 header 数量偏移位置后通知更新
        chatAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // A whole-set change carries no positions to offset, so everything, headers
                // included, is rebound.
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // Chat positions are shifted past the headers; with two headers, a change at chat
                // position 3 is reported at adapter position 5.
                notifyItemRangeChanged(positionStart + headerItems.size(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                notifyItemRangeChanged(positionStart + headerItems.size(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + headerItems.size(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // Both ends of the move get the same header offset, so the move stays inside the
                // chat range.
                notifyItemMoved(fromPosition + headerItems.size(), toPosition + headerItems.size());
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + headerItems.size(), itemCount);
            }
        });
    }

    // 查找特定类型的 header View
    private View findHeaderView(int targetType) {
        // Only the first header of the type is returned when duplicates exist.
        for (HeaderItem headerItem : headerItems) {
            if (headerItem.type == targetType) {
                return headerItem.view; // 找到后返回
            }
        }
        return null; // 如果未找到，返回 null
    }

    // 在指定位置添加一个 header
    public void addHeader(int pos, HeaderItem headerItem) {
        // pos indexes the header list and must lie between 0 and its size, or List.add throws
        // IndexOutOfBoundsException.
        headerItems.add(pos, headerItem);

        // 如果添加的是 Banner 或 Welcome，则更新状态
        if (headerItem.type == TYPE_HEADER_BANNER || headerItem.type == TYPE_HEADER_WELCOME) {
            syncBannerAndWelcomeState();
        }
    }

    public void addHeader(HeaderItem headerItem) {
        // Appends after existing headers, directly above the first chat item.
        headerItems.add(headerItem);

        // 如果添加的是 Banner 或 Welcome，则更新状态
        if (headerItem.type == TYPE_HEADER_BANNER || headerItem.type == TYPE_HEADER_WELCOME) {
            syncBannerAndWelcomeState();
        }
    }

    @Nullable
    public HeaderItem getHeader(int type) {
        // Returns the first header with this type, or null when none is present.
        for (HeaderItem headerItem : headerItems) {
            if (headerItem.type == type) {
                return headerItem;
            }
        }
        return null;
    }

    public int getHeaderCount() {
        return headerItems.size();
    }

    @Nullable
    public <T> T getHeaderView(int type) {
        final HeaderItem header = getHeader(type);
        // The cast is unchecked, so the caller's target type must match the stored view; otherwise
        // a ClassCastException appears where the result is assigned.
        return header != null ? (T) header.view : null;
    }

    @Override
    public int getItemCount() {
        // Headers and chat items share one position range, headers first.
        return headerItems.size() + chatAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int pos) {
        // With two headers, positions 0 and 1 return header types and position 2 maps to chat
        // position 0.
        if (pos < headerItems.size()) {
            // 根据位置获取 header 的类型
            return headerItems.get(pos).type;
        }

        // 获取后续 item 的类型
        int position = pos - headerItems.size();
        return chatAdapter.getItemViewType(position);
    }

    public boolean hasHeader(int type) {
        for (HeaderItem headerItem : headerItems) {
            if (headerItem.type == type) {
                return true; // 找到后返回 true
            }
        }
        return false; // 未找到返回 false
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int pos) {
        // Header views are complete before being added, so they get no binding, and chatAdapter
        // never sees a header position.
        if (pos < headerItems.size()) {
            // header 无需绑定
            return;
        }

        // 绑定 chatAdapter 数据
        int position = pos - headerItems.size();
        chatAdapter.onBindViewHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int pos, @NonNull List<Object> payloads) {
        if (pos < headerItems.size()) {
            // header 无需绑定
            return;
        }

        // 绑定 chatAdapter 数据
        int position = pos - headerItems.size();
        // Payloads pass through unchanged, so chatAdapter can do partial updates.
        chatAdapter.onBindViewHolder(holder, position, payloads);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Header holders wrap the view already stored in headerItems instead of inflating one, so
        // a header of that type must still be listed here, and the banner and welcome types must
        // hold a HistoryBannerView and a WelcomeCardView for these casts to succeed.
        switch (viewType) {
            case TYPE_HEADER_BANNER:
                return new HeaderBannerViewHolder((HistoryBannerView) findHeaderView(viewType));
            case TYPE_HEADER_WELCOME:
                return new HeaderWelcomeViewHolder((WelcomeCardView) findHeaderView(viewType));
            default:
                return chatAdapter.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // header 的 ViewHolder 不交给 chatAdapter 回收
        if (holder instanceof HeaderBannerViewHolder || holder instanceof HeaderWelcomeViewHolder) {
            return;
        }
        chatAdapter.onViewRecycled(holder);
    }

    public void removeHeader(int type) {
        final Iterator<HeaderItem> iterator = headerItems.iterator();
        // The loop keeps going after a match, so every header of this type is removed, and the
        // sync runs once for each one removed.
        while (iterator.hasNext()) {
            HeaderItem item = iterator.next();
            if (item.type == type) {
                iterator.remove();
                if (type == TYPE_HEADER_BANNER || type == TYPE_HEADER_WELCOME) {
                    syncBannerAndWelcomeState();
                }
            }
        }
    }

    /**
     * 同步 HistoryBannerView 和 WelcomeCardView 的状态
     */
    public void syncBannerAndWelcomeState() {
        // The banner is read only to learn whether one exists.
        final HistoryBannerView bannerView = getHeaderView(TYPE_HEADER_BANNER);
        final WelcomeCardView welcomeView = getHeaderView(TYPE_HEADER_WELCOME);

        // Without a welcome card there is nothing to adjust; a banner alone needs no sync.
        if (welcomeView != null) {
            welcomeView.updateWelcomeMargin(bannerView != null); // 如果 bannerView 存在，则传递 true
        }
    }

    /**
     * Pairs a view with the type used both to look it up and as its RecyclerView view type.
     */
    public static class HeaderItem {
        public final int type;
        public final View view;

        public HeaderItem(int type, View view) {
            this.type = type;
            this.view = view;
        }
    }

}
