/*
 * Wraps a single-column OptionsPickerView for choosing an organisation, and keeps the chosen org
 * id in user preferences. The constructor restores the saved id and builds the picker once.
 * convertPickerModel builds the rows on a background thread. It then stores them on the main
 * thread, aligns the selection with the saved id, fills the picker and notifies the
 * OptionListener. showPvOptionsDialog re-aligns the selection before showing. Confirming a
 * different row copies that org into mCurrentOrgInfo, notifies the listener and saves the id. The
 * org list, the picker rows and the selected index are shared state, and they stay null or empty
 * until convertPickerModel's main-thread step has run.
 */
package com.alibaba.android.qgsport.widgtet;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.OrgInfoObject;
import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.ThreadManager;
import com.alibaba.android.dingtalkbase.utils.TypeFaceUtil;
import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.alibaba.android.qgsport.R;
import com.alibaba.android.qgsport.bean.UserOrgInfoPickerModel;
import com.alibaba.android.qgsport.utils.LogDebugUtils;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 组织选择弹框
 */
public class CustomOptionPicker {
    /**
     * Row index treated as selected. Only setCurrentOrgInfo changes it, and onOptionsSelect
     * compares against it to ignore re-confirming the same row.
     */
    private int mCurrentSelectedOption = 0;
    /**
     * Only stored and returned here.
     */
    private boolean isNoOrg;

    /**
     * Picker rows, index-aligned with mOrgInfoObjects because convertPickerModel builds both in
     * the same loop.
     */
    private List<UserOrgInfoPickerModel> mUserOrgInfoPickerModelLists;
    private List<OrgInfoObject> mOrgInfoObjects;  //组织信息列表
    private OrgInfoObject mCurrentOrgInfo;
    /**
     * Id used by setOptionsSelected to locate the selected row. onChange updates it, but only with
     * a non-zero org id.
     */
    private long mCurrentOrgId;
    private OptionsPickerView mPvCustomOptions;
    private OptionListener mOptionListener;
    private OnPickerDisplayChangedListener mOnPickerDisplayChangedListener;

    /**
     * Negative, so the constructor's < 0 test detects a missing new-key value and falls back to
     * the old key.
     */
    private static final long INVALID_ORG_ID = -1;
    /**
     * 组织id存储用的key
     */
    //旧key
    private static final String SP_KEY_CURRENT_ORG_ID_KEY = "current_org_id_key";
    //新key
    private static final String SP_KEY_SPORT_CURRENT_ORG_ID_KEY = "sport_current_org_id_key";

    /**
     * 组织信息发生改变
     */
    public interface OptionListener {
        void onChangeOrgInfo(OrgInfoObject orgInfoObject);
    }


    /**
     * 初始化组织信息
     */
    public CustomOptionPicker(final Activity activity, OptionListener orgInfoChangedListener) {

        this.mOptionListener = orgInfoChangedListener;

        //如果新key有效则继续生效，否则在考虑使用旧key
        mCurrentOrgId = PreferenceUtils.getUserLong(SP_KEY_SPORT_CURRENT_ORG_ID_KEY, INVALID_ORG_ID);
        // Example: if the new key holds nothing, -1 comes back and the old key is read. If that is
        // also empty, the id stays -1 and, unless some row has that id, setOptionsSelected picks
        // row 0.
        if (mCurrentOrgId < 0) {
            mCurrentOrgId = PreferenceUtils.getUserLong(SP_KEY_CURRENT_ORG_ID_KEY, INVALID_ORG_ID);
        }
        // Built once here, before any data exists. Rows arrive later through convertPickerModel.
        initCustomOptionPicker(activity);
    }

    /**
     * 检测实际的选择，组织是否和选择一致
     */
    private void checkCurrentSelect(List<UserOrgInfoPickerModel> userOrgInfoPickerModelLists) {
        //寻找被选择的项目
        final int selected = setOptionsSelected(userOrgInfoPickerModelLists);
        // setOptionsSelected resolves the row, and setCurrentOrgInfo then replaces mCurrentOrgInfo
        // with a copy of that org and records the index.
        LogDebugUtils.logRecord("组织选择框 selected=" + selected);
        //修改组织项目
        mCurrentOrgInfo = setCurrentOrgInfo(selected);
        //修改显示项目
        if (mPvCustomOptions != null) {
            // Scrolls the wheel to the resolved row, so the display agrees with
            // mCurrentSelectedOption.
            mPvCustomOptions.setSelectOptions(selected);
        }
    }

    /**
     * The null guard keeps the picker single. The select listener reads options1 only, because the
     * picker has one level.
     */
    private void initCustomOptionPicker(final Activity activity) {
        if (mPvCustomOptions == null) {
            (mPvCustomOptions = new OptionsPickerBuilder(activity, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    //返回的分别是三个级别的选中位置
                    if (mCurrentSelectedOption == options1) {
                        // Confirming the already-selected row does nothing: no listener call and
                        // no preference write.
                        return;
                    }
                    // options1 indexes mOrgInfoObjects directly, which relies on the row list and
                    // the org list sharing indices.
                    mCurrentOrgInfo = setCurrentOrgInfo(options1);
                    onChange();
                    // Saved immediately and only under the new key. mCurrentOrgId itself changes
                    // later, inside onChange's posted runnable.
                    PreferenceUtils.setUserLong(SP_KEY_SPORT_CURRENT_ORG_ID_KEY, mCurrentOrgInfo.orgId);
                }
            }).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                @Override
                public void onOptionsSelectChanged(int options1, int options2, int options3) {
                }
            }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                @Override
                public void customLayout(View v) {
                    // Both buttons come from the custom layout. Confirm calls returnData, which
                    // hands the current wheel position to the select listener above, and then
                    // closes the dialog.
                    final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_confirm);
                    final TextView ivCancel = (TextView) v.findViewById(R.id.iv_cancel);
                    tvSubmit.setTypeface(TypefaceManager.getDefaultTypeface(), Typeface.BOLD);
                    ivCancel.setTypeface(TypefaceManager.getDefaultTypeface(), Typeface.BOLD);
                    tvSubmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mPvCustomOptions.returnData();
                            mPvCustomOptions.dismiss();
                        }
                    });

                    ivCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancel closes without returnData, so the selection and stored id
                            // stay unchanged.
                            mPvCustomOptions.dismiss();
                        }
                    });
                }
            }).setDecorView((ViewGroup) virtualButtonBeCovered(activity))
                    .setContentTextSize(16)
                    //统一使用系统默认字体
                    .setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"))
                    .setDividerColor(activity.getResources().getColor(R.color.common_default_gray10_color))
                    .setSelectOptions(mCurrentSelectedOption)
                    .setBgColor(activity.getResources().getColor(R.color.sport_c_white))
                    .setTextColorCenter(activity.getResources().getColor(R.color.sport_text_tip_normal))
                    .setLineSpacingMultiplier(2.5f)
                    .isRestoreItem(false)
                    .isCenterLabel(false)
                    .setOutSideColor(activity.getResources().getColor(R.color.sport_alpha40Black))
                    .setOutSideCancelable(true).build())
                    .setOnDismissListener(new OnDismissListener() {
                        // Forwarded on every dismissal, pairing with the onShow call in
                        // showPvOptionsDialog.
                        @Override
                        public void onDismiss(Object o) {
                            if (mOnPickerDisplayChangedListener != null) {
                                mOnPickerDisplayChangedListener.onDismiss();
                            }
                        }
                    });
        }
    }


    /**
     * With no OptionListener set, nothing is posted, so mCurrentOrgId is not updated either. The
     * listener can receive null if no org has been resolved yet.
     */
    private void onChange() {
        if (mOptionListener != null) {
            // 2：主线程
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    // An org id of 0 is passed to the listener but never stored as mCurrentOrgId.
                    if (mCurrentOrgInfo != null && mCurrentOrgInfo.orgId != 0) {
                        mCurrentOrgId = mCurrentOrgInfo.orgId;
                    }
                    mOptionListener.onChangeOrgInfo(mCurrentOrgInfo);
                }
            });
        }
    }


    /**
     * 设置当前显示的组织
     */
    private OrgInfoObject setCurrentOrgInfo(int index) {
        // Returns a new object carrying only orgId, corpId and orgName, so the listener gets a
        // copy rather than the list element. index must be within mOrgInfoObjects, and the method
        // also updates mCurrentSelectedOption.
        OrgInfoObject info = new OrgInfoObject();
        info.orgId = mOrgInfoObjects.get(index).orgId;
        info.corpId = mOrgInfoObjects.get(index).corpId;
        info.orgName = mOrgInfoObjects.get(index).orgName;
        mCurrentSelectedOption = index;
        return info;
    }

    /**
     * 在已知新选择列表的条件下寻找新的被选项目
     */
    private int setOptionsSelected(List<UserOrgInfoPickerModel> userOrgInfoPickerModelLists) {

        // Linear search for mCurrentOrgId, skipping null rows. Example: for row ids 11, 22, 33 a
        // saved id of 22 returns 1. A saved id of 44 runs the loop to 3, and the fallback below
        // resets it to 0.
        int index;
        boolean isFind = false;
        for (index = 0; index < userOrgInfoPickerModelLists.size(); index++) {
            if (userOrgInfoPickerModelLists.get(index) == null) {
                continue;
            }
            if (mCurrentOrgId == userOrgInfoPickerModelLists.get(index).getOrgId()) {
                isFind = true;
                break;
            }
        }
        //容错处理
        if (!isFind) {
            // An unmatched id selects the first row rather than an out-of-range index.
            index = 0;
        }
        return index;
    }

    /**
     * 刷新选择框
     */
    private void updataPickerData(final List<UserOrgInfoPickerModel> data) {
        // setPicker is posted to the main thread rather than run inline, even when the caller is
        // already there.
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                if (mPvCustomOptions != null) {
                    mPvCustomOptions.setPicker(data);
                }
            }
        });
    }

    /**
     * 屏幕底部虚拟按键被遮挡
     */
    private View virtualButtonBeCovered(Activity activity) {
        // Returns null when the activity, its window or the decor view is missing. That null is
        // then passed to setDecorView.
        if (activity == null || activity.getWindow() == null || activity.getWindow().getDecorView() == null) {
            return null;
        } else {
            return activity.getWindow().getDecorView();
        }
    }

    /**
     * The list passed in must not be null, since it is iterated on the background thread. Each
     * call replaces the rows completely.
     */
    public void convertPickerModel(final List<OrgInfoObject> mOrgInfoObjectLists) {
        //在后台线程组装数据
        ThreadManager.post(1, new Runnable() {
            @Override
            public void run() {
                // Null entries of the caller's list are skipped in both the org list and the
                // picker models, so their indices match.
                final List<OrgInfoObject> orgInfoObjects = new ArrayList<>();
                final List<UserOrgInfoPickerModel> pickerModels = new ArrayList<>();
                for (OrgInfoObject orgInfoObjectList : mOrgInfoObjectLists) {
                    if (orgInfoObjectList == null) {
                        continue;
                    }
                    //组装新的option，丢进列表
                    UserOrgInfoPickerModel userOrgInfoPickerModel = new UserOrgInfoPickerModel(orgInfoObjectList);
                    orgInfoObjects.add(orgInfoObjectList);
                    pickerModels.add(userOrgInfoPickerModel);
                }
                // 2：主线程
                ThreadManager.post(2, new Runnable() {
                    @Override
                    public void run() {
                        // Both lists are replaced together on the main thread, where the click
                        // handlers and showPvOptionsDialog also read them, so those readers see
                        // matching lists.
                        mOrgInfoObjects = orgInfoObjects;
                        mUserOrgInfoPickerModelLists = pickerModels;
                        //改变运行前，再次检查选择项目的有效性
                        if (!pickerModels.isEmpty()) {
                            checkCurrentSelect(pickerModels);
                        }
                        updataPickerData(pickerModels);
                        //组织信息完成后，推送一个组织变化消息
                        onChange();
                    }
                });
            }
        });
    }


    /**
     * Null until the first convertPickerModel has finished its main-thread step.
     */
    public List<UserOrgInfoPickerModel> getUserOrgInfoPickerModelLists() {
        return mUserOrgInfoPickerModelLists;
    }

    public boolean isNoOrg() {
        return isNoOrg;
    }

    public void setNoOrg(boolean noOrg) {
        isNoOrg = noOrg;
    }

    public void setOnPickerDisplayChangedListener(OnPickerDisplayChangedListener onPickerDisplayChangedListener) {
        mOnPickerDisplayChangedListener = onPickerDisplayChangedListener;
    }

    /**
     * Does nothing until rows exist or while the dialog is already open. Before showing, it
     * re-aligns the wheel with mCurrentOrgId.
     */
    public void showPvOptionsDialog() {
        //有数据，且显示尚未显示
        if (CollectionUtil.isNotEmpty(mUserOrgInfoPickerModelLists) && !mPvCustomOptions.isShowing()) {
            //当前选项进行校准
            checkCurrentSelect(mUserOrgInfoPickerModelLists);
            // onShow is sent before the dialog appears. onDismiss follows from the dismiss
            // listener.
            if (mOnPickerDisplayChangedListener != null) {
                mOnPickerDisplayChangedListener.onShow();
            }
            mPvCustomOptions.show();
        }
    }

    /**
     * 选择框显示或者隐藏时调用
     */
    public interface OnPickerDisplayChangedListener {
        void onShow();

        void onDismiss();
    }
}
