package com.alibaba.android.rimet;

import android.text.TextUtils;
import android.view.WindowManager;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;

/**
 * Base of the shell's own screens (slides, album, device status, home). It adds the spm code of
 * the page to the base activity's page tracking: a screen names its page through getPageName and
 * its spm code through getSpmCode, and the page's spm value is built from both.
 */
public class BaseActivity extends DingtalkBaseActivity {

    /**
     * Spm code of the page ("a.b"), or null when the page has none.
     */
    protected String getSpmCode() {
        return null;
    }

    /**
     * Called by a screen right after setContentView: a full-screen screen hides the status bar,
     * the others get the base activity's status bar look.
     */
    protected void afterSetContentView() {
        if (isFullScreenActivity()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            return;
        }
        updateImmersiveStatusBar();
    }

    /**
     * Whether the screen covers the whole display (video pages); false by default.
     */
    public boolean isFullScreenActivity() {
        return false;
    }

    @Override
    protected String getPageSpmCnt() {
        String spm = getSpmCode();
        if (TextUtils.isEmpty(spm)) {
            return super.getPageSpmCnt();
        }
        return spm;
    }
}
