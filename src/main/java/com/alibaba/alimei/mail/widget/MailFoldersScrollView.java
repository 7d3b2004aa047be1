/*
 * Scroll view holding the multi-account row and the folder groups, inflated into itself from one
 * layout. initViews finds the account view, the system, custom and POP folder containers and two
 * dividers. onMeasure caps the height at six folder items plus one divider, then adds one more
 * item height, or two when the account manager reports multiple accounts. It measures with AT_MOST
 * so the view can be shorter than the cap and scrolls when content is taller.
 */
package com.alibaba.alimei.mail.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import unnamed.AccountManager2;
import unnamed.AppResources;

/**
 * 包含多账号、邮箱目录的滚动控件
 */
public class MailFoldersScrollView extends ScrollView {

    /**
     * 多账号
     */
    private MultiMailsView mailsView;

    /**
     * 系统文件夹布局（装文件夹项）
     */
    private LinearLayout systemFoldersLayout;

    /**
     * 自定义文件夹布局（装文件夹项）
     */
    private LinearLayout customFoldersLayout;

    /**
     * POP文件夹布局（装文件夹项）
     */
    private LinearLayout popFoldersLayout;

    /**
     * 自定义文件夹的divider
     */
    private View customFoldersDivider;

    /**
     * POP文件夹的divider
     */
    private View popFoldersDivider;

    private int itemCount = 1;

    private String selectedFolder = null;

    private int itemPaddingStart = 16;
    private int itemPaddingEnd = 16;


    boolean systemFoldersVisible = false;
    boolean customFoldersVisible = false;

    private LayoutInflater inflater = null;

    public MailFoldersScrollView(Context context) {
        super(context);
        initViews(context);
    }

    public MailFoldersScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public MailFoldersScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflating with this view as root attaches the layout directly; ScrollView accepts a
        // single child, so the layout needs a single root.
        LayoutInflater.from(context).inflate(AppResources.LayoutRes.alm_cmail_multi_mail_folders, this);
        mailsView = (MultiMailsView) findViewById(AppResources.IdRes.llMailLayout);
        systemFoldersLayout = (LinearLayout) findViewById(AppResources.IdRes.llSystemFolders);
        customFoldersLayout = (LinearLayout) findViewById(AppResources.IdRes.llCustomFolders);
        customFoldersDivider = findViewById(AppResources.IdRes.llCustomFoldersDivider);
        popFoldersDivider = findViewById(AppResources.IdRes.llPopFoldersDivider);
        popFoldersLayout = (LinearLayout) findViewById(AppResources.IdRes.llPopFolders);
    }

    private Activity getActivity() {
        return null;
    }

    private float getDimensionSize(int resourceId) {
        return getResources().getDimension(resourceId);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float dividerHeight = getDimensionSize(AppResources.DimenRes.alm_cmail_mail_folder_item_divider_height);
        // 单个item的高度
        float itemHeight = getDimensionSize(AppResources.DimenRes.alm_cmail_mail_folder_item_height);
        // 6个目录项的高度 + 分割线高度，再加上账号项的高度
        float measureHeight = 6 * itemHeight + 0 + dividerHeight;
        if (AccountManager2.getInstance().isMultiple()) {
            // With an item height of 48 and a divider of 1: 6 × 48 + 1 = 289, plus 96 for multiple
            // accounts gives 385, otherwise 289 + 48 = 337.
            measureHeight +=  2 * itemHeight;
        } else {
            measureHeight += itemHeight;
        }
        // AT_MOST lets the view be shorter than this height; the parent's width spec is passed on
        // unchanged.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int)measureHeight, MeasureSpec.AT_MOST));
    }
}
