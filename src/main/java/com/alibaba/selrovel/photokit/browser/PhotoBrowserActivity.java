/*
 * Shows a single BrowserFragment in the content view. It reuses a fragment the fragment manager
 * restored after recreation, and otherwise creates one that takes the intent's extras as its
 * arguments. A long press saves the current photo and shows the custom action for the saved path
 * on the UI thread. A click on the save view of an item saves that position. Back presses go to
 * the fragment first.
 */
package com.alibaba.selrovel.photokit.browser;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.selrovel.photokit.PhotoFeatureManager;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.photokit.R;

/**
 * The gallery page (route /gallery.html, opened by MainModuleInterface.nav2PicPreviewPage): the
 * photo browser over the photos or the photo fetcher and the current photo of its extras; its save
 * button saves the photo on screen to the phone.
 */
public class PhotoBrowserActivity extends DingtalkBaseActivity {

    private BrowserFragment browser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the fragment manager restores the fragment into android.R.id.content.
        // Looking it up first avoids adding a second copy. The restored instance has no listener,
        // so the listener is set on every create.
        browser = (BrowserFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (browser == null) {
            browser = new BrowserFragment();
            browser.setArguments(getIntent().getExtras());
        }
        browser.setOnBrowserListener(new BaseBrowserFragment.OnBrowserListener() {
            @Override
            public void onLongClick(PhotoObject photoObject) {
                // Saves the page at the current index, not the long-pressed photoObject. A failed
                // save is silently ignored.
                browser.saveImageCallback(browser.getCurrentIndex(), false, new Callback<String>() {
                    @Override
                    public void onSuccess(final String path) {
                        // runOnUiThread runs the action at once when already on the UI thread, and
                        // otherwise posts it there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                PhotoFeatureManager.getInstance().getPhotoFeature()
                                        .showCustomAction(PhotoBrowserActivity.this, null, path);
                            }
                        });
                    }

                    @Override
                    public void onException(String code, String reason) {
                    }

                    @Override
                    public void onProgress(String data, int progress) {
                    }
                });
            }

            @Override
            public void onGridClick(View view, int position, PhotoObject photoObject) {
                // Only clicks on the save view act. Other item clicks are ignored.
                if (view.getId() == R.id.iv_pic_save) {
                    browser.saveImage(position);
                }
            }
        });
        // A restored fragment is already added, and adding it again would throw.
        if (!browser.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, browser).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment returns true when it has handled back itself, for example by closing its
        // own view. Only otherwise does the activity finish.
        if (!browser.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
