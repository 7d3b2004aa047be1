/*
 * Lists every registered voice and marks the one stored in private preferences with a check.
 * Tapping a row saves that voice id, sets RESULT_OK and closes the screen, while the back button
 * closes it without setting a result. onCreate must load the selection before building the
 * adapter, because the adapter copies both the option list and the selected id when it is
 * constructed.
 */
package com.alibaba.android.dingtalkim.llmchat;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalkim.R;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;

import java.util.List;

/**
 * 音色选择界面。
 * 显示可用的 TTS 音色列表，点击选中音色后保存并返回，点击返回按钮退出。
 */
public class VoiceSelectActivity extends BaseLLMThemeActivity {

    /**
     * The same list object that VoiceOptionManager holds, not a copy.
     */
    private List<VoiceOptionManager.VoiceOption> voiceOptions;
    /**
     * The adapter keeps its own copy of this id, which selectVoice refreshes through
     * updateSelectedVoice.
     */
    private String selectedVoiceId;
    private SharedPreferences prefs;
    private VoiceAdapter adapter;

    // ---- 页面组件 ----
    private View backButton;
    private RecyclerView recyclerView;

    // ========================================================================
    //  生命周期
    // ========================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_select);
        // Any code that reads the saved voice must use this same file name together with
        // VoiceOptionManager.TTS_VOICE_KEY.
        prefs = getSharedPreferences("llm_chat_prefs", Context.MODE_PRIVATE);

        initViews();
        loadSelection();
        setupRecyclerView();
        setupListeners();
    }

    // ========================================================================
    //  初始化
    // ========================================================================

    private void initViews() {
        backButton = findViewById(R.id.btn_back);
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        recyclerView = findViewById(R.id.recycler_voice_list);
    }

    /**
     * 从 VoiceOptionManager 加载所有可用音色选项，并读取当前选中的音色。
     */
    private void loadSelection() {
        voiceOptions = VoiceOptionManager.getVoiceOptions();
        // When nothing has been saved, the default id is used. It is a registered key, so one row
        // still shows the check.
        selectedVoiceId = prefs.getString(VoiceOptionManager.TTS_VOICE_KEY, VoiceOptionManager.DEFAULT_VOICE_ID);
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new VoiceAdapter(this, voiceOptions, selectedVoiceId);
        recyclerView.setAdapter(adapter);

        // 添加分割线
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            private final Paint dividerPaint = new Paint();
            // Converts 0.5dp to pixels, and the +0.5f rounds the result: density 3.0 gives
            // 1.5+0.5=2 px, while density 2.0 gives 1.5, which truncates to 1 px.
            private final int dividerHeight = (int) (0.5f * getResources().getDisplayMetrics().density + 0.5f);
            {
                // This instance initializer runs when the decoration is constructed, so the paint
                // is ready before the first onDraw.
                dividerPaint.setColor(getResources().getColor(R.color.common_default_gray10_color));
                dividerPaint.setStyle(Paint.Style.FILL);
            }
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int pos = parent.getChildAdapterPosition(view);
                // Reserves dividerHeight below every row except the last adapter item, leaving
                // that gap for onDraw to fill.
                if (pos < state.getItemCount() - 1) {
                    outRect.bottom = dividerHeight;
                }
            }
            @Override
            public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int left = parent.getPaddingLeft();
                // The line spans the content width inside the RecyclerView's left and right
                // padding.
                int right = parent.getWidth() - parent.getPaddingRight();
                int childCount = parent.getChildCount();
                // Paints into the reserved gap from each attached child's bottom edge, skipping
                // the last attached child.
                for (int i = 0; i < childCount - 1; i++) {
                    View child = parent.getChildAt(i);
                    int top = child.getBottom();
                    int bottom = top + dividerHeight;
                    canvas.drawRect(left, top, right, bottom, dividerPaint);
                }
            }
        });
    }

    private void setupListeners() {
        backButton.setOnClickListener(this::onBackClicked);
    }

    // ========================================================================
    //  业务逻辑
    // ========================================================================

    private void onBackClicked(View v) {
        // No setResult call, so the caller receives the default cancelled result.
        finish();
    }

    private void selectVoice(VoiceOptionManager.VoiceOption option) {
        selectedVoiceId = option.voiceId;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(VoiceOptionManager.TTS_VOICE_KEY, selectedVoiceId);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a read right after this sees the new id.
        editor.apply();

        adapter.updateSelectedVoice(selectedVoiceId);
        // The rebind moves the check mark. It is visible only briefly, because the activity
        // finishes right after.
        adapter.notifyDataSetChanged();

        // 返回结果给上个页面
        setResult(RESULT_OK);
        finish();
    }

    // ========================================================================
    //  适配器
    // ========================================================================

    public class VoiceAdapter extends RecyclerView.Adapter<VoiceAdapter.OptionViewHolder> {

        private final Context context;
        private final List<VoiceOptionManager.VoiceOption> options;
        /**
         * Kept apart from the activity's field. Only updateSelectedVoice changes it.
         */
        private String selectedVoiceId;

        public VoiceAdapter(Context context, List<VoiceOptionManager.VoiceOption> options, String selectedVoiceId) {
            this.context = context;
            this.options = options;
            this.selectedVoiceId = selectedVoiceId;
        }

        @Override
        public int getItemCount() {
            return options.size();
        }

        public void updateSelectedVoice(String voiceId) {
            this.selectedVoiceId = voiceId;
        }

        @NonNull
        @Override
        public OptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.item_voice_option, parent, false);
            return new OptionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull OptionViewHolder holder, int position) {
            VoiceOptionManager.VoiceOption option = options.get(position);
            holder.titleView.setText(option.displayName);

            // equals is called on the option's id, so a null selectedVoiceId simply matches no
            // row.
            boolean isSelected = option.voiceId.equals(selectedVoiceId);
            // GONE removes the check's layout space on rows that are not selected.
            holder.checkView.setVisibility(isSelected ? View.VISIBLE : View.GONE);

            // Holders are recycled across positions, so the listener is set again on each bind to
            // capture the option now shown in that row.
            holder.itemView.setOnClickListener(v -> onItemClick(option, v));
        }

        private void onItemClick(VoiceOptionManager.VoiceOption option, View view) {
            selectVoice(option);
        }

        /**
         * An inner class of the adapter. Its view lookups run once per holder, not once per bind.
         */
        class OptionViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;
            ImageView checkView;

            public OptionViewHolder(@NonNull View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.tv_voice_name);
                checkView = itemView.findViewById(R.id.iv_check);
            }
        }
    }
}
