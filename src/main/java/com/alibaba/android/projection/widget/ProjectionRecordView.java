/*
 * A panel that lists up to three recent projection records as tappable rows, each showing a
 * record's cast code, with a close button above them. showRecords keeps the caller's list and
 * shows one row for each of the first three records; a null or empty list changes nothing. Row and
 * close taps go to the RecordListener set through setRecordListener. Each row handler checks the
 * list size before reading its index, so a tap never reads past the stored records.
 */
package com.alibaba.android.projection.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import unnamed.ProjectionR;
import unnamed.ProjectionRecord;

/**
 * <p>历史记录视图</p>
 */
public class ProjectionRecordView extends LinearLayout {
    /** 私有监听器 */
    private RecordListener listener;
    /** 历史记录列表 */
    private List<ProjectionRecord> records;
    /** 关闭按钮 */
    private View closeButton;
    /** 第一行 */
    private TextView firstItemView;
    /** 第二行 */
    private TextView secondItemView;
    /** 第三行 */
    private TextView thirdItemView;

    public ProjectionRecordView(Context context) {
        this(context, null);
    }

    public ProjectionRecordView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProjectionRecordView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating into this layout must come first, or the row and close lookups below find
        // nothing.
        LayoutInflater.from(context).inflate(ProjectionR.layout.layout_focus_projecting_history_records_view, this, true);
        closeButton = findViewById(ProjectionR.id.history_close);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onCloseClicked();
                }
            }
        });
        firstItemView = (TextView)findViewById(ProjectionR.id.item_content_0);
        // 异常安全处理
        firstItemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row passes its own index (0, 1 or 2) only after checking the list has that
                // many entries; without a listener or a list, a tap does nothing.
                if(listener != null && records != null && records.size() > 0) {
                    listener.onRecordClicked(ProjectionRecordView.this, records.get(0));
                }
            }
        });
        secondItemView = (TextView)findViewById(ProjectionR.id.item_content_1);
        // 异常安全处理
        secondItemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null && records != null && records.size() >= 2) {
                    listener.onRecordClicked(ProjectionRecordView.this, records.get(1));
                }
            }
        });
        thirdItemView = (TextView)findViewById(ProjectionR.id.item_content_2);
        // 异常安全处理
        thirdItemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null && records != null && records.size() >= 3) {
                    listener.onRecordClicked(ProjectionRecordView.this, records.get(2));
                }
            }
        });
    }

    /**
     * 设置监听器
     */
    public void setRecordListener(RecordListener listener) {
        this.listener = listener;
    }

    /** Shows the view with these records. */
    public final void show(List<ProjectionRecord> records) {
        setVisibility(View.VISIBLE);
        showRecords(records);
    }

    public final void hide() {
        setVisibility(View.GONE);
    }

    /**
     * 设置列表数据
     */
    public final void showRecords(List<ProjectionRecord> records) {
        // Null or empty input returns at once without storing or hiding anything. The list is kept
        // by reference, so the row click handlers see any later changes the caller makes to it.
        if(records != null && !records.isEmpty()) {
            this.records = records;
            int size = this.records.size();
            // Records beyond the third are ignored; a list of five shows only its first three.
            if(size >= 3) {
                firstItemView.setVisibility(VISIBLE);
                secondItemView.setVisibility(VISIBLE);
                thirdItemView.setVisibility(VISIBLE);
                ProjectionRecord record0 = this.records.get(0);
                // A null entry leaves its row visible but still showing whatever text it had
                // before.
                if(record0 != null) {
                    firstItemView.setText(record0.castCode);
                }
                ProjectionRecord record1 = this.records.get(1);
                if(record1 != null) {
                    secondItemView.setText(record1.castCode);
                }
                ProjectionRecord record2 = this.records.get(2);
                if(record2 != null) {
                    thirdItemView.setText(record2.castCode);
                }
            } else if(size >= 2) {
                firstItemView.setVisibility(VISIBLE);
                secondItemView.setVisibility(VISIBLE);
                thirdItemView.setVisibility(GONE);
                ProjectionRecord record0 = this.records.get(0);
                if(record0 != null) {
                    firstItemView.setText(record0.castCode);
                }
                ProjectionRecord record1 = this.records.get(1);
                if(record1 != null) {
                    secondItemView.setText(record1.castCode);
                }
            } else {
                firstItemView.setVisibility(VISIBLE);
                secondItemView.setVisibility(GONE);
                thirdItemView.setVisibility(GONE);
                ProjectionRecord record0 = this.records.get(0);
                if(record0 != null) {
                    firstItemView.setText(record0.castCode);
                }
            }
            // The panel is made visible here as well, so showRecords alone can reveal it without
            // going through show.
            setVisibility(VISIBLE);
        }
    }

    /**
     * 隐藏列表
     */
    public final void hideRecords() {
        // Only visibility changes; the stored list and row texts remain until the next showRecords
        // call.
        firstItemView.setVisibility(GONE);
        secondItemView.setVisibility(GONE);
        thirdItemView.setVisibility(GONE);
        setVisibility(GONE);
    }

    /**
     * 历史记录监听器
     */
    public interface RecordListener {

        /**
         * 关闭按钮事件回调
         */
        void onCloseClicked();

        /**
         * 行点击事件
         */
        void onRecordClicked(View view, ProjectionRecord record);
    }
}
