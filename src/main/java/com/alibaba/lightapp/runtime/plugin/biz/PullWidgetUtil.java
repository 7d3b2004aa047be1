/*
 * Shows a single-choice dialog whose options are the keys of a map, and reports the chosen key
 * with its mapped value to an OnItemSelectedListener. The constructor copies the keys into an
 * array in the map's iteration order, so a dialog index maps back to a key by position, and the
 * key then looks up the value. Set the confirm and cancel flags before calling showPullWidget,
 * which reads them to decide which buttons to add. Without confirm, a tap reports and closes the
 * dialog at once; with confirm, a tap only records the index and the confirm button reports it.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.lightapp.runtime.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Map;

/**
 * 选择器
 *
 */
public class PullWidgetUtil {
    private static transient /* synthetic */ IpChange $ipChange;

    /**
     * 显示选择器的context
     */
    private Context mContext;
    /**
     * 需要选择的数据源
     */
    private Map<String, String> mValueMap;
    /**
     * 选择器的选项
     */
    private String[] mValues;
    /**
     * 当前选择的index
     */
    private int mChoseIndex;
    /**
     * 是否显示确定按钮
     */
    private boolean mShowConfirm;
    /**
     * 是否显示取消按钮
     */
    private boolean mShowCancel;
    /**
     * 选择回调
     */
    private OnItemSelectedListener mOnItemSelectedListener;

    /**
     * 构造函数
     *
     * @param context        显示选择器的context
     * @param map            需要选择的数据源
     * @param currentChoseId 当前已经选择的item的index
     */
    public PullWidgetUtil(Context context, Map<String, String> map, int currentChoseId) {
        mContext = context;
        mValueMap = map;
        mChoseIndex = currentChoseId;

        // An index outside 0..size-1 becomes -1; for example, size 3 with currentChoseId 3 gives
        // -1. That value is passed to the dialog as the checked item, and with confirm enabled the
        // confirm button reports nothing until a tap. A null map throws here.
        if (currentChoseId < 0 || currentChoseId >= map.size()) {
            mChoseIndex = -1;
        }

        initValues();
    }

    private void initValues() {
        if (AndroidInstantRuntime.support($ipChange, "68592")) {
            $ipChange.ipc$dispatch("68592", new Object[]{this});
            return;
        }

        // The map's iteration order fixes the option order: insertion order for a LinkedHashMap,
        // unspecified for a HashMap. Dialog indexes and lookups always agree because both go
        // through this array.
        mValues = new String[mValueMap.size()];
        int i = 0;
        for (Map.Entry<String, String> entry : mValueMap.entrySet()) {
            mValues[i] = entry.getKey();
            i++;
        }
    }

    /**
     * 设置监听
     */
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "68594")) {
            $ipChange.ipc$dispatch("68594", new Object[]{this, listener});
            return;
        }

        mOnItemSelectedListener = listener;
    }

    /**
     * 是否显示Cancel按钮
     */
    public void setShowCancel(boolean isShowCancel) {
        if (AndroidInstantRuntime.support($ipChange, "68596")) {
            $ipChange.ipc$dispatch("68596", new Object[]{this, isShowCancel});
            return;
        }

        mShowCancel = isShowCancel;
    }

    /**
     * 是否显示Comfirm按钮
     */
    public void setShowComfirm(boolean isShowConfirm) {
        if (AndroidInstantRuntime.support($ipChange, "68600")) {
            $ipChange.ipc$dispatch("68600", new Object[]{this, isShowConfirm});
            return;
        }

        mShowConfirm = isShowConfirm;
    }

    public void showPullWidget(final OnItemSelectedListener onItemSelectedListener) {
        if (AndroidInstantRuntime.support($ipChange, "68602")) {
            $ipChange.ipc$dispatch("68602", new Object[]{this, onItemSelectedListener});
            return;
        }

        // Only an Activity context is accepted; otherwise the call is traced, no dialog is shown
        // and the listener is never called.
        if (mContext == null || !(mContext instanceof Activity)) {
            TraceUtils.trace("lightapp", TAG, "showPullWidget cancel, context is not activity");
            return;
        }
        // The builder is final so the item listener below can dismiss the dialog it shows.
        final DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(mContext);
         DialogInterface.OnClickListener contentClickListener = new DialogInterface.OnClickListener() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (AndroidInstantRuntime.support($ipChange, "68572")) {
                    $ipChange.ipc$dispatch("68572", new Object[]{this, dialog, which});
                    return;
                }

                // The tapped index is stored on the instance, so it also becomes the preselected
                // item if showPullWidget is called again on the same object.
                mChoseIndex = which;

                if (!mShowConfirm) {
                    // Example: keys "A" and "B" mapped to "1" and "2" in that order; tapping index
                    // 1 reports ("B", "2").
                    String value = mValues[mChoseIndex];
                    String SpValue = mValueMap.get(value);
                    if (onItemSelectedListener != null) {
                        onItemSelectedListener.onItemSelected(value, SpValue);
                    }

                    if (builder != null && builder.isShowing()) {
                        builder.dismiss();
                    }
                }
            }
        };

        builder.setSingleChoiceItems(mValues, mChoseIndex, contentClickListener);

        // Each button is added only when its flag is set, so with both flags false the dialog has
        // just the option list.
        if (mShowConfirm) {
            builder.setPositiveButton(R.string.sure,
                    new DialogInterface.OnClickListener() {
                        private static transient /* synthetic */ IpChange $ipChange;

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (AndroidInstantRuntime.support($ipChange, "68580")) {
                                $ipChange.ipc$dispatch("68580", new Object[]{this, dialog, which});
                                return;
                            }

                            // This reports the last tapped item, or the preselected one if nothing
                            // was tapped. With neither, nothing is reported.
                            if (mChoseIndex < 0) {
                                return;
                            }
                            String value = mValues[mChoseIndex];
                            String SpValue = mValueMap.get(value);
                            if (onItemSelectedListener != null) {
                                onItemSelectedListener.onItemSelected(value, SpValue);
                            }
                        }
                    });
        }

        if (mShowCancel) {
            builder.setNegativeButton(R.string.login_cancel,
                    new DialogInterface.OnClickListener() {
                        private static transient /* synthetic */ IpChange $ipChange;

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (AndroidInstantRuntime.support($ipChange, "68587")) {
                                $ipChange.ipc$dispatch("68587", new Object[]{this, dialog, which});
                                return;
                            }

                            // Cancel reports only onCancel, with no key or value.
                            if (onItemSelectedListener != null) {
                                onItemSelectedListener.onCancel();
                            }

                        }
                    });
        }

        builder.show();
    }


    /**
     * onItemSelected receives the shown key first and its map value second; in this class onCancel
     * is called only from the cancel button.
     */
    public interface OnItemSelectedListener {
        void onCancel();

        void onItemSelected(String value, String Spvalue);
    }


    /**
     * Tag used when tracing a rejected context.
     */
    private final static String TAG = PullWidgetUtil.class.getSimpleName();
    final private static String PREF_KEY_INDEX = "PullWidgetUtil_Index";
}
