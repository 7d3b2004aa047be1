/*
 * Shows a bottom dialog listing the reference sources of one chat message and reports analytics
 * for it. newInstance packs the source list and three ID strings into the fragment arguments, and
 * onCreate unpacks them. onViewCreated then reports the entrance click, sets the count title and
 * wires a vertical RecyclerView to ReferenceSourceAdapter. Exposure events are sent after the
 * first layout is posted and again each time scrolling stops, with exposedPositions limiting each
 * position to one report per dialog instance. Tapping a row reports a click, stops any TTS
 * playback in the host activity and opens the row's URL when it has a scheme.
 */
package com.alibaba.android.dingtalkim.llmchat;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.llmchat.log.LLMChatLogger;
import com.alibaba.android.dingtalkim.llmchat.model.ReferItemResult.ReferItem;
import com.alibaba.android.dingtalkim.llmchat.stat.LLMStat;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 参考来源弹窗
 */
public class ReferenceSourceDialog extends BaseBottomDialogFragment {
    /**
     * Argument keys; onCreate reads back exactly the keys newInstance writes, so the two must
     * change together.
     */
    private static final String ARG_SOURCES = "arg_sources";
    private static final String ARG_CONVERSATION_ID = "arg_conversation_id";
    private static final String ARG_MESSAGE_ID = "arg_message_id";
    private static final String ARG_BIZ_TYPE = "arg_biz_type";

    /**
     * Starts empty so size() and get() work when no list was passed; onCreate replaces it with the
     * unparcelled list, and the adapter is handed this same list instance.
     */
    private List<ReferItem> sources = new ArrayList<>();
    private String conversationId;
    private String messageId;
    private String bizType;
    /**
     * Adapter positions already reported as exposed; it is not saved in any bundle, so a new
     * dialog instance reports its visible rows again.
     */
    private final Set<Integer> exposedPositions = new HashSet<>();

    /**
     * Builds the dialog with its data in the arguments Bundle so the framework can recreate the
     * fragment; a null list leaves the key absent and the dialog shows zero sources.
     */
    public static ReferenceSourceDialog newInstance(List<ReferItem> sources, String conversationId, String messageId, String bizType) {
        ReferenceSourceDialog dialog = new ReferenceSourceDialog();
        Bundle args = new Bundle();
        if (sources != null) {
            // Copied into an ArrayList because putParcelableArrayList takes that type.
            args.putParcelableArrayList(ARG_SOURCES, new ArrayList<>(sources));
        }
        args.putString(ARG_CONVERSATION_ID, conversationId);
        args.putString(ARG_MESSAGE_ID, messageId);
        args.putString(ARG_BIZ_TYPE, bizType);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    protected View generateRootView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.dialog_llm_chat_reference_source, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getString with a default yields "" both when the key is missing and when null was
        // stored, so the ID fields are non-null whenever arguments exist.
        if (getArguments() != null) {
            ArrayList<ReferItem> parcelableList = getArguments().getParcelableArrayList(ARG_SOURCES);
            if(parcelableList!= null){
                sources = parcelableList;
            }
            conversationId = getArguments().getString(ARG_CONVERSATION_ID,"");
            messageId = getArguments().getString(ARG_MESSAGE_ID,"");
            bizType = getArguments().getString(ARG_BIZ_TYPE,"");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Opening the dialog counts as a click on the reference entrance; bizType prefixes both
        // names, e.g. bizType "chat" gives "chat_reference_entrance_btn" and "chat_content_mdl".
        LLMStat.clickStat(bizType + "_reference_entrance_btn", bizType + "_content_mdl",conversationId,messageId);
        view.findViewById(R.id.btn_close).setOnClickListener(this::onCloseClick);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        // Title carries the source count, e.g. three sources give "参考来源 (3)".
        tvTitle.setText(String.format(Locale.CHINA, "参考来源 (%d)", sources.size()));
        RecyclerView recyclerView = view.findViewById(R.id.recycler_sources);
        Context context = getContext();
        FragmentActivity activity = getActivity();
        // Without a context or host activity the list gets no layout manager or adapter, and no
        // exposure is reported.
        if (context != null && activity != null) {
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(new ReferenceSourceAdapter(sources, activity, conversationId, messageId, bizType));
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    // Exposure is checked only when scrolling comes to rest, not on every scroll
                    // frame.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        reportVisibleExposure(recyclerView,(LinearLayoutManager) layoutManager);
                    }
                }
            });
            // 首次展示时上报可见区域曝光
            recyclerView.post(() -> postReportVisibleExposure(recyclerView, (LinearLayoutManager) layoutManager));
        }
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    /**
     * Reports an exposure event for each visible row not reported before; the layout manager gives
     * -1 when nothing is laid out, so the method returns early then.
     */
    private void reportVisibleExposure(RecyclerView recyclerView, LinearLayoutManager layoutManager) {
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        if(firstVisible == -1) {
            return;
        }
        for (int i = firstVisible; i <= lastVisible; i++) {
            if (!exposedPositions.contains(i)) {
                View itemView = layoutManager.findViewByPosition(i);
                
                // A row whose view is missing or still has zero height has not been measured yet,
                // so it stays unreported and can be picked up on a later idle scroll.
                if (itemView != null && itemView.getHeight() > 0) {
                    exposedPositions.add(i);
                    // Null item fields are sent to the stat call as empty strings.
                    String itemId = "";
                    String itemTitle = "";
                    String itemUrl = "";
                    if(sources.get(i).getItemId()!= null){
                        itemId = sources.get(i).getItemId();
                    }
                    if(sources.get(i).getTitle()!= null){
                        itemTitle = sources.get(i).getTitle();
                    }
                    if(sources.get(i).getUrl()!= null){
                        itemUrl = sources.get(i).getUrl();
                    }
                    LLMStat.exposureReferenceItemStat("whole",bizType+"_reference_popup_mdl",conversationId,messageId,itemId,itemTitle,itemUrl);
                }
            }
        }
    }

    /**
     * Run from the posted runnable so the first check happens after the RecyclerView has laid out
     * its rows.
     */
    private void postReportVisibleExposure(RecyclerView recyclerView, LinearLayoutManager layoutManager) {
        reportVisibleExposure(recyclerView, layoutManager);
    }

    /**
     * 参考来源列表 Adapter
     */
    public static class ReferenceSourceAdapter extends RecyclerView.Adapter<ReferenceSourceAdapter.ReferenceItemViewHolder> {

        /**
         * The same list instance the dialog holds, so positions here match the dialog's exposure
         * positions.
         */
        private final List<ReferItem> items;
        private final Activity activity;
        private final String conversationId;
        private final String messageId;
        private final String bizType;

        ReferenceSourceAdapter(List<ReferItem> items, Activity activity, String conversationId, String messageId, String bizType) {
            this.items = items;
            this.activity = activity;
            this.conversationId = conversationId;
            this.messageId = messageId;
            this.bizType = bizType;
        }

        @NonNull
        @Override
        public ReferenceSourceAdapter.ReferenceItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_reference_source, parent, false);
            return new ReferenceSourceAdapter.ReferenceItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ReferenceSourceAdapter.ReferenceItemViewHolder holder, int position) {
            ReferItem item = items.get(position);

            String title = item.getTitle();
            String safeName = title != null
                    ? title
                    : "未知";
            // Rows are numbered from 1, e.g. position 0 with title "Guide" shows "1. Guide"; a
            // null title shows "未知".
            holder.titleView.setText(String.format(Locale.CHINA, "%d. %s", position + 1, safeName));
            // Content and source lines are hidden on every bind, so only the numbered title is
            // visible.
            holder.contentView.setVisibility(View.GONE);
            holder.sourceView.setVisibility(View.GONE);

            // Values are fixed into the click lambda at bind time, with null fields turned into
            // empty strings for the stat call.
            String url = item.getUrl() != null
                    ? item.getUrl()
                    : "";
            String itemId = item.getItemId() != null
                    ? item.getItemId()
                    : "";
            String itemTitle = item.getTitle() != null
                    ? item.getTitle()
            : "";
            holder.itemView.setOnClickListener(v -> onReferenceItemClick(url, itemId, itemTitle,v));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * The click stat and TTS stop happen before the URL check, so both occur even when no page
         * is opened.
         */
        private void onReferenceItemClick(String url, String itemId, String title,View view) {
            LLMChatLogger.i("ReferenceSourceDialog", "ReferItem click: url=" + url);
            LLMStat.clickReferenceItemStat("whole",bizType+"_reference_popup_mdl",conversationId,messageId,itemId,title,url);
            if (activity instanceof TtsControllable) {
                ((TtsControllable) activity).cancelTtsPlayback();
            }
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(Uri.parse(url).getScheme())) {
                    MainModuleInterface moduleImpl = MainModuleInterface.getInterfaceImpl();
                    if (moduleImpl != null) {
                        moduleImpl.navigateFromUrlInternally(activity, Uri.parse(url), null);
                    }
                }
        }

        static class ReferenceItemViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;
            TextView contentView;
            TextView sourceView;

            /**
             * Fonts are set once when the holder is created, so a recycled holder keeps them
             * across binds.
             */
            ReferenceItemViewHolder(@NonNull View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.tv_title);
                titleView.setTypeface(TypeFaceUtil.createFZRYS(itemView.getContext()));
                contentView = itemView.findViewById(R.id.tv_content);
                contentView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
                sourceView = itemView.findViewById(R.id.tv_source);
                sourceView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
            }
        }
    }
}
