/*
 * Shows the looping AI entry animation in a bottom-anchored, non-cancelable dialog and opens the
 * configured schema in a web view when it is tapped. The constructor inflates the layout and calls
 * setupViews, which adjusts the window, wires the click handler and starts loading the lottie
 * file. The load outcome goes to ShowCallback, whose owner decides whether to keep the dialog.
 * Clicks are reported to Seer whether or not navigation happens.
 */
package com.alibaba.android.search.fragment.ai;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.alibaba.android.search.R;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.lightapp.runtime.activity.delegate.WebMenuHelper;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;

/**
 *@desc: AI搜索入口Dialog
 */
public class AIEntryDialog extends Dialog {
    private static transient IpChange $ipChange;

    private AutoPlayLottieView lottieView;
    private AIEntryConfigData configData;
    private ShowCallback showCallback;

    /**
     * Receives the lottie load result; false means the animation file could not be opened or
     * parsed.
     */
    public interface ShowCallback{
        void onShow(boolean success);
    }

    public AIEntryDialog(@NonNull Context context, @NonNull AIEntryConfigData aiEntryConfig, @NonNull ShowCallback showCallback) {
        super(context, R.style.AIEntryDialogStyle);
        // The layout must be set before setupViews, because setupViews looks up R.id.lottie_icon
        // in it.
        this.setContentView(R.layout.dialog_ai_entry);
        this.configData = aiEntryConfig;
        this.showCallback = showCallback;
        // Back presses and outside taps do not close it; it has to be closed from code.
        this.setCancelable(false);

        setupViews();
    }


    private void setupViews() {
        if (AndroidInstantRuntime.support($ipChange, "42857")) {
            $ipChange.ipc$dispatch("42857", new Object[]{this});
            return;
        }
        // Without a window nothing is set up, so the animation never loads and showCallback is
        // never called.
        if (getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Not focusable, so focus and key input stay with the window underneath while the entry
        // floats at the bottom.
        lp.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        lp.flags |= WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        lp.gravity = Gravity.BOTTOM;
        getWindow().setBackgroundDrawableResource(R.color.common_default_translate);
        lottieView = findViewById(R.id.lottie_icon);
        lottieView.setOnClickListener(new ThrottleClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onSafeClick(View v) {
                if (AndroidInstantRuntime.support($ipChange, "42811")) {
                    $ipChange.ipc$dispatch("42811", new Object[]{this, v});
                    return;
                }

                if (StringUtil.isNotEmpty(configData.searchSchema)) {
                    Bundle arguments = new Bundle();
                    arguments.putString("url", configData.searchSchema);
                    // The options-menu flag is added only when the uniform menu is hidden, and
                    // then its value depends on the schema URL.
                    if(!WebMenuHelper.uniformMenuVisible()){
                        boolean showMenu = WebMenuHelper.showMenuOfUrl(configData.searchSchema);
                        arguments.putBoolean("show_options_menu", showMenu);
                    }
                    // The schema string is passed as the "url" argument of the common web view.
                    LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(getContext(), arguments);
                }
                // Reported on each onSafeClick, including when searchSchema is empty and nothing
                // opens.
                reportClickEvent();
            }
        });
        // lottiePath is opened as a file path; the load result is forwarded unchanged to
        // showCallback.
        lottieView.loadAnimAndStart(configData.lottiePath, new AutoPlayLottieView.LoadLottieListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onLoadResult(boolean success) {
                if (AndroidInstantRuntime.support($ipChange, "42846")) {
                    $ipChange.ipc$dispatch("42846", new Object[]{this, success});
                    return;
                }
                showCallback.onShow(success);
            }
        });
    }

    private void reportClickEvent() {
        if (AndroidInstantRuntime.support($ipChange, "42862")) {
            $ipChange.ipc$dispatch("42862", new Object[]{this});
            return;
        }
        // Fixed module and element identifiers, with positions "0" and "1", mark this button in
        // Seer's click data.
        ClickEvent clickEvent = new ClickEvent();
        clickEvent.setModule("search_content_mdl");
        clickEvent.setModulePosition("0");
        clickEvent.setElement("search_ai_btn");
        clickEvent.setElementPosition("1");
        Seer.getTracker().click(clickEvent);
    }

}
