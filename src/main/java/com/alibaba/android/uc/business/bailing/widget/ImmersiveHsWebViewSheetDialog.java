/*
 * Bottom sheet dialog that hosts a half-screen web fragment for one article. When the dialog is
 * created, initDataOnDialogCreated reads the article and jump link type from a navigation bridge
 * in the arguments, consumes the bridge, and inserts the fragment. The fragment calls back through
 * onHalfScreenWindowClosed to dismiss the dialog. Sheet height and the move-up condition both come
 * from the article through VideoUtil. onResume dismisses the dialog when no fragment exists or its
 * WebView is not in a normal state.
 */
package com.alibaba.android.uc.business.bailing.widget;

import android.os.Bundle;

import com.alibaba.android.uc.base.navi.schema.STSchemaBridgeHelper;
import com.alibaba.android.uc.business.bailing.util.VideoUtil;
import com.alibaba.android.uc.framework.core.navi.NavigationBridge;
import com.alibaba.android.uc.service.web.halfscreen.IHsWebViewFragmentEventListener;
import com.alibaba.android.uc.service.web.halfscreen.STWebViewHalfScreenFragment;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.Article;

/**
 * 沉浸页半层浮窗容器
 */
public class ImmersiveHsWebViewSheetDialog extends BottomSheetDialog implements IHsWebViewFragmentEventListener {
    private int jumpLinkType;
    private Article article;
    private STWebViewHalfScreenFragment halfScreenFragment;

    @Override
    public int initLayoutId() {
        return R.layout.dialog_immersive_hsweb_layout;
    }

    @Override
    public void initViewOnViewCreated() {
    }

    private void addWebViewFragment() {
        // With no article, no fragment is created and halfScreenFragment stays null, so the next
        // onResume dismisses the dialog.
        if (article == null) {
            return;
        }
        halfScreenFragment = STWebViewHalfScreenFragment.newInstance(article, jumpLinkType);
        halfScreenFragment.setHalfScreenFragmentEventListener(this);
        getChildFragmentManager()
            .beginTransaction()
            .replace(R.id.hs_webview_container, halfScreenFragment)
            .addToBackStack(null)
            .commitAllowingStateLoss();
    }

    @Override
    public boolean extendMoveUpCondition() {
        return !VideoUtil.isVrType(article);
    }

    @Override
    public int getBottomSheetDialogHeight() {
        return VideoUtil.getBottomSheetDialogHeight(article);
    }

    @Override
    public void initDataOnDialogCreated() {
        Bundle args = getArguments();
        NavigationBridge bridge = STSchemaBridgeHelper.getBridge(args);
        if (bridge != null && bridge.data() instanceof Article) {
            article = (Article) bridge.data();
            // The jump link type is read only when the bridge carries an Article, and defaults to
            // 0 when absent.
            jumpLinkType = args.getInt("jump_link_type", 0);
            STSchemaBridgeHelper.removeBridge(args);
            addWebViewFragment();
        }
    }

    @Override
    public void onHalfScreenWindowClosed() {
        dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 半屏页面不存在或 WebView 状态异常时关闭此弹框
        if (halfScreenFragment == null || !halfScreenFragment.isWebViewStateNormal()) {
            dismiss();
        }
    }
}
