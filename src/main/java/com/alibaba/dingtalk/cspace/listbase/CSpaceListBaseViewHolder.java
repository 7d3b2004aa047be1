/*
 * Holds the row views that the fragment reads back from a row's tag, chiefly the checkbox toggled
 * during selection.
 */
package com.alibaba.dingtalk.cspace.listbase;

import android.widget.CheckBox;
import android.widget.ImageView;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;

public class CSpaceListBaseViewHolder {
    public CheckBox mCheckBox;
    public ImageView mImgIcon;
    public IconFontTextView mImgMore;
}
