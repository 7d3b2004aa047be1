/*
 * Adds a translation bar above the input panel's edit text and lets callers control it. Almost
 * every public method forwards straight to the single TranslateRoofElement, which holds the
 * translate field, the language pair, the results and the visibility state. initView gives that
 * element the panel's edit text. watchSoftInput ties the element's language picker to the panel:
 * showing the picker while the soft keyboard is up closes this plugin's panel entry, and hiding it
 * reopens the entry after a short delay when nothing is open.
 */
package com.alibaba.android.dingtalkim.activities.inputpanel.translate;

import android.text.SpannableString;
import android.widget.EditText;

import cn.alrebex.android.ui.inputpanel.core.BasePlugin;
import cn.alrebex.android.ui.inputpanel.core.RoofElement;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 输入面板翻译插件
 */
public class TranslatePlugin extends BasePlugin {
    private static transient /* synthetic */ IpChange $ipChange;
    /**
     * Created once with the plugin and returned by getRoofElement, so the base class and every
     * forwarding method here work on the same instance.
     */
    private final TranslateRoofElement roofElement = new TranslateRoofElement();

    @Override
    public RoofElement getRoofElement() {
        // When a replacement is registered for a method in this class, the call is forwarded to it
        // and its result is returned instead of running the body.
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56245")) {
            return (RoofElement) ipChange.ipc$dispatch("56245", new Object[]{this});
        }
        return roofElement;
    }

    /**
     * Returns the translate field's current text, or an empty string when the field or its text is
     * null, so callers never receive null.
     */
    public String getTranslateString() {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56248")) {
            return (String) ipChange.ipc$dispatch("56248", new Object[]{this});
        }
        String transString = "";
        EditText transEditText = roofElement.getTranslateEditText();
        if (transEditText != null) {
            if (transEditText.getText() != null) {
                transString = transEditText.getText().toString();
            }
        }
        return transString;
    }

    @Override
    protected void initView() {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56251")) {
            ipChange.ipc$dispatch("56251", new Object[]{this});
            return;
        }
        super.initView();

        // mEditText is read after the base setup has run, so the roof element receives whatever
        // value that setup left.
        roofElement.setEditText(mEditText);
    }

    /**
     * The auto-translate flag lives only in the roof element; this class keeps no copy of it.
     */
    public boolean isAutoTransEnable() {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56257")) {
            return ((Boolean) ipChange.ipc$dispatch("56257", new Object[]{this})).booleanValue();
        }
        return roofElement.isAutoTransEnable();
    }

    public void setAutoTransEnable(boolean enable) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56260")) {
            ipChange.ipc$dispatch("56260", new Object[]{this, Boolean.valueOf(enable)});
            return;
        }
        roofElement.setAutoTransEnable(enable);
    }

    public void setOnTranslateListener(TranslateRoofElement.OnTranslateListener listener) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56268")) {
            ipChange.ipc$dispatch("56268", new Object[]{this, listener});
            return;
        }
        roofElement.setOnTranslateListener(listener);
    }

    public void setTranslateEditText(String text) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56274")) {
            ipChange.ipc$dispatch("56274", new Object[]{this, text});
            return;
        }
        roofElement.setTranslateEditText(text);
    }

    /**
     * Both codes are passed through unchanged, for example the pair that the language picker
     * reports.
     */
    public void setTranslateLanguage(String fromLanguage, String toLanguage) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56279")) {
            ipChange.ipc$dispatch("56279", new Object[]{this, fromLanguage, toLanguage});
            return;
        }
        roofElement.setTranslateLanguage(fromLanguage, toLanguage);
    }

    /**
     * All four values are handed over as given; this class does not look at them.
     */
    public void setTranslateResult(boolean isSource, String source, String language, SpannableString spannable) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56282")) {
            ipChange.ipc$dispatch("56282", new Object[]{this, Boolean.valueOf(isSource), source, language, spannable});
            return;
        }
        roofElement.setTranslateResult(isSource, source, language, spannable);
    }

    /**
     * Both longs are forwarded without any conversion or check.
     */
    public void setTranslateSmartTime(long smartTime, long smartTimeStamp) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56287")) {
            ipChange.ipc$dispatch("56287", new Object[]{this, Long.valueOf(smartTime), Long.valueOf(smartTimeStamp)});
            return;
        }
        roofElement.setTranslateSmartTime(smartTime, smartTimeStamp);
    }

    public void showTranslateParent(boolean show) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56293")) {
            ipChange.ipc$dispatch("56293", new Object[]{this, Boolean.valueOf(show)});
            return;
        }
        roofElement.showTranslateParent(show);
    }

    /**
     * Both flags are forwarded unchanged; this class keeps no visibility state of its own.
     */
    public void showTranslateView(boolean show, boolean animation) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56297")) {
            ipChange.ipc$dispatch("56297", new Object[]{this, Boolean.valueOf(show), Boolean.valueOf(animation)});
            return;
        }
        roofElement.showTranslateView(show, animation);
    }

    @Override
    protected void watchSoftInput() {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56300")) {
            ipChange.ipc$dispatch("56300", new Object[]{this});
            return;
        }
        // The base watcher is installed first, and the picker listener is added after it.
        super.watchSoftInput();
        roofElement.setOnShowPickerDialogListener(new TranslateRoofElement.OnShowPickerDialogListener() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void onShow() {
                final IpChange ipChange1 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange1, "56231")) {
                    ipChange1.ipc$dispatch("56231", new Object[]{this});
                    return;
                }
                // With the soft keyboard showing, the panel entry for mId is closed as the picker
                // appears; with the keyboard hidden, nothing changes.
                if (mSoftInputManager.isShow()) {
                    mController.closeById(mId);
                }
            }

            @Override
            public void onHide() {
                final IpChange ipChange1 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange1, "56224")) {
                    ipChange1.ipc$dispatch("56224", new Object[]{this});
                    return;
                }
                // The entry for mId is reopened only when the controller reports nothing open, and
                // only after a 100 ms delay posted on the roof element's view.
                if (!mController.isOpen()) {
                    roofElement.getView().postDelayed(new Runnable() {
                        private static transient /* synthetic */ IpChange $ipChange;

                        @Override
                        public void run() {
                            final IpChange ipChange2 = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange2, "56200")) {
                                ipChange2.ipc$dispatch("56200", new Object[]{this});
                                return;
                            }
                            mController.openById(mId);
                        }
                    }, 100L);
                }
            }
        });
    }
}
