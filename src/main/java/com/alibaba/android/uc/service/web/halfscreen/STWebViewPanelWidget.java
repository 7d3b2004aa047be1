/*
 * Reuses all the behaviour of STWebViewHalfScreenFragment, only inflating a panel layout instead.
 * newInstance stores the article and link mode in the same argument form, so the inherited
 * parseArguments reads them.
 */
package com.alibaba.android.uc.service.web.halfscreen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.base.navi.schema.STSchemaBridgeHelper;
import com.alibaba.android.uc.framework.core.navi.NavigationBridge;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.Article;

import static com.alibaba.android.uc.service.web.halfscreen.JumpLinkType.JUMP_LINK_TYPE;

public class STWebViewPanelWidget extends STWebViewHalfScreenFragment {

    public static STWebViewPanelWidget newInstance(@NonNull Article article,
                                                   @JumpLinkType int jumpLinkType) {
        STWebViewPanelWidget fragment = new STWebViewPanelWidget();
        Bundle args = new Bundle();
        NavigationBridge bridge = NavigationBridge.newBuilder().setData(article).build();
        STSchemaBridgeHelper.configBridge(args, bridge, "bottom_sheet");
        args.putInt(JUMP_LINK_TYPE, jumpLinkType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Does not call the parent's onCreateView. The panel layout must still contain the close
     * button and title ids, which initView looks up without a null check.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.layout_webview_panel_widget, null);
        return view;
    }
}
