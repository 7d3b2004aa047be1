package com.alibaba.android.rimet;

import android.text.TextUtils;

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
     * Called by a screen right after setContentView: applies the status bar look of the base
     * activity to the new content.
     */
    protected void afterSetContentView() {
        updateImmersiveStatusBar();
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
