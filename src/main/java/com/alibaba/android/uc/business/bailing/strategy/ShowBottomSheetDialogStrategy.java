/*
 * Opens the window's bottom sheet for the current article whenever handEvent fires.
 * showBottomSheetDialog first dismisses a visible sheet, then resolves the hosting activity
 * through STAppContext and goes on only for a Window2Activity. It next requires the current card
 * to be an Article that VideoUtil accepts, packs that article into a NavigationBridge inside a
 * Bundle, and shows the window's dialog with the activity's support fragment manager.
 */
package com.alibaba.android.uc.business.bailing.strategy;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.uc.base.navi.schema.STSchemaBridgeHelper;
import com.alibaba.android.uc.base.navi.window2.Window2Activity;
import com.alibaba.android.uc.business.bailing.ImmersiveWindowPresenter;
import com.alibaba.android.uc.business.bailing.STImmersiveWindow;
import com.alibaba.android.uc.business.bailing.util.VideoUtil;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveBottomSheetDialog;
import com.alibaba.android.uc.framework.core.environment.STActivityContext;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.framework.core.navi.NavigationBridge;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.event.EventParams;

public class ShowBottomSheetDialogStrategy implements EventStrategy<ImmersiveWindowPresenter, STImmersiveWindow, EventParams> {

    public void showBottomSheetDialog(STImmersiveWindow window) {
        if (window == null) {
            return;
        }
        // The result is used without a null check, so the window must always supply a dialog.
        ImmersiveBottomSheetDialog bottomSheetDialog = window.getBottomSheetDialog();
        // A visible sheet is dismissed before any of the checks below, so it closes even when no
        // new sheet is shown.
        if (bottomSheetDialog.isVisible()) {
            bottomSheetDialog.dismiss();
        }

        Context ctx = window.getContext();
        STActivityContext stActivityContext = STAppContext.instance().getActivityContextSafe(ctx);
        if (stActivityContext == null) return;
        FragmentActivity activity = null;
        // Any activity that is not a Window2Activity leaves activity null and ends the method,
        // since its support fragment manager is needed to show the dialog.
        if (stActivityContext.getActivity() instanceof  Window2Activity) {
            activity = (Window2Activity)stActivityContext.getActivity();
        }

        if (activity == null) return;

        AbstractCardData cardData = window.getCurrentCardData();
        if (!(cardData instanceof Article)) {
            return;
        }
        Article article = (Article) cardData;

        if(!VideoUtil.canShowBottomDialog(article))
            return;

        Bundle bundle = new Bundle();
        NavigationBridge navigationBridge = NavigationBridge.newBuilder().setData(article).build();
        // The article reaches the dialog only through these arguments, configured under the same
        // "bottom_sheet" name later used as the fragment tag.
        STSchemaBridgeHelper.configBridge(bundle, navigationBridge, "bottom_sheet");
        bottomSheetDialog.setArguments(bundle);

        bottomSheetDialog.show(activity.getSupportFragmentManager(), "bottom_sheet");

    }

    @Override
    public boolean handEvent(ImmersiveWindowPresenter presenter, STImmersiveWindow window, EventParams params) {
        // Reports the event handled even when one of the checks stopped the sheet from showing.
        showBottomSheetDialog(window);
        return true;
    }
}
