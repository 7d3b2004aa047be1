/*
 * Builds a vertical form row with a title, a text field that drops line breaks, an optional
 * area-code part and an error tip, configured through chained setters that each return this. The
 * constructor inflates the layout and binds the child views that every other method reads or
 * writes. The tip shows only after setIllegalTips has given it text, and the area group becomes
 * visible once an area code or area click listener is set. Focus checks and clearing are forwarded
 * to the inner EditText, so callers can treat the whole row as the input.
 */
package com.alibaba.android.uc.business.ugc.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.business.ugc.utils.UgcUtils;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ViewUtils;

public class UgcFormTextView extends LinearLayout {
    public static final String AREA_CN = "+86";
    /**
     * When AndroidInstantRuntime reports support for a method's id, that method hands its
     * arguments to this object instead of running its own body.
     */
    private static transient IpChange $ipChange;
    private TextView areaCodeView;
    private View areaGroup;
    private EditText editText;
    private View editLayout;
    private TextView tipsView;
    private TextView titleView;

    public UgcFormTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // 1 is LinearLayout.VERTICAL, which stacks the title above the edit line.
        setOrientation(1);
        LinearLayout.inflate(context, R.layout.layout_ugc_form_text_view, this);
        this.titleView = (TextView) findViewById(R.id.text_view);
        this.editLayout = findViewById(R.id.edit_layout);
        this.areaGroup = this.editLayout.findViewById(R.id.area_group);
        this.editText = (EditText) this.editLayout.findViewById(R.id.edit_text);
        this.editText.setTypeface(TypeFaceUtil.createFZRYS(Foundation.getApplication()));
        // A generated id keeps several of these rows on one screen from sharing the EditText's
        // layout id, which would mix up their saved text when view state is restored.
        this.editText.setId(ViewUtils.generateViewId());
        this.editText.setHintTextColor(ResHelper.getColor(R.integer.alpha_80, R.color.common_default_gray50_color));
        this.tipsView = (TextView) this.editLayout.findViewById(R.id.text_tips_view);
        this.areaCodeView = (TextView) this.editLayout.findViewById(R.id.area_code);
        this.tipsView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        // Strips line breaks from typed or pasted input; returning null keeps the input as it is.
        // Pasting "ab\ncd" inserts "abcd".
        UgcUtils.appendInputFilter(this.editText, new InputFilter() {
            private static transient IpChange $ipChange;

            @Override // android.text.InputFilter
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "91573")) {
                    return (CharSequence) ipChange.ipc$dispatch("91573", new Object[]{this, source, Integer.valueOf(start), Integer.valueOf(end), dest, Integer.valueOf(dstart), Integer.valueOf(dend)});
                } else if (!source.toString().contains("\n")) {
                    return null;
                } else {
                    Logger.d("UgcFormTextView", ((Object) source) + " 过滤替换换行符");
                    return source.toString().replace("\n", "");
                }
            }
        });
    }

    /**
     * Hiding removes the whole edit line, including the tip and area
     * group.
     */
    public UgcFormTextView setEditable(boolean isEditable) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "91580")) {
            return (UgcFormTextView) ipChange.ipc$dispatch("91580", new Object[]{this, Boolean.valueOf(isEditable)});
        }
        this.editLayout.setVisibility(isEditable ? View.VISIBLE : View.GONE);
        return this;
    }

    public UgcFormTextView setTitle(CharSequence title) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "91588")) {
            return (UgcFormTextView) ipChange.ipc$dispatch("91588", new Object[]{this, title});
        }
        this.titleView.setText(title);
        return this;
    }

    public UgcFormTextView setTitleColor(@ColorRes int resId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "91589")) {
            return (UgcFormTextView) ipChange.ipc$dispatch("91589", new Object[]{this, Integer.valueOf(resId)});
        }
        this.titleView.setTextColor(ResHelper.getColor(resId));
        return this;
    }

    public UgcFormTextView setText(String text) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "91586")) {
            return (UgcFormTextView) ipChange.ipc$dispatch("91586", new Object[]{this, text});
        }
        this.editText.setText(text);
        return this;
    }

    /**
     * Never returns null; a missing Editable gives the empty string.
     */
    public String getText() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "91576")) {
            return (String) ipChange.ipc$dispatch("91576", new Object[]{this});
        } else if (this.editText.getText() == null) {
            return "";
        } else {
            return this.editText.getText().toString();
        }
    }

    public UgcFormTextView setHint(CharSequence hint) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "91581")) {
            return (UgcFormTextView) ipChange.ipc$dispatch("91581", new Object[]{this, hint});
        }
        this.editText.setHint(hint);
        return this;
    }

    /**
     * Limits input to maxLen characters with an InputFilter.LengthFilter, handed to the same
     * UgcUtils.appendInputFilter helper the constructor used for the line-break filter.
     */
    public UgcFormTextView setMaxLen(int maxLen) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "91584")) {
            return (UgcFormTextView) ipChange.ipc$dispatch("91584", new Object[]{this, Integer.valueOf(maxLen)});
        }
        UgcUtils.appendInputFilter(this.editText, new InputFilter.LengthFilter(maxLen));
        return this;
    }

    /**
     * One watcher gets both text and focus events. addTextChangedListener adds to earlier
     * watchers, but setOnFocusChangeListener replaces the previous focus listener, so after two
     * calls only the last watcher sees focus changes.
     */
    public UgcFormTextView setTextWatcher(UgcSimpleTextWatcher watcher) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "91587")) {
            return (UgcFormTextView) ipChange.ipc$dispatch("91587", new Object[]{this, watcher});
        }
        this.editText.addTextChangedListener(watcher);
        this.editText.setOnFocusChangeListener(watcher);
        return this;
    }

    public UgcFormTextView setInputType(int inputType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "91583")) {
            return (UgcFormTextView) ipChange.ipc$dispatch("91583", new Object[]{this, Integer.valueOf(inputType)});
        }
        this.editText.setInputType(inputType);
        return this;
    }

    public UgcFormTextView setIllegalTips(CharSequence tips) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "91582")) {
            return (UgcFormTextView) ipChange.ipc$dispatch("91582", new Object[]{this, tips});
        }
        this.tipsView.setText(tips);
        return this;
    }

    /**
     * The tip is shown only if it has text, so setIllegalTips must come first; with empty text the
     * tip keeps its current visibility.
     */
    public void showIllegalTips() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "91590")) {
            ipChange.ipc$dispatch("91590", new Object[]{this});
        } else if (!StringUtil.isEmpty(this.tipsView.getText().toString())) {
            this.tipsView.setVisibility(View.VISIBLE);
        }
    }

    public void hideIllegalTips() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "91578")) {
            ipChange.ipc$dispatch("91578", new Object[]{this});
        } else {
            this.tipsView.setVisibility(View.GONE);
        }
    }

    /**
     * This override and hasFocus act on the EditText, so clearing or checking the row's focus
     * means the text field's focus.
     */
    @Override
    public void clearFocus() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "91574")) {
            ipChange.ipc$dispatch("91574", new Object[]{this});
            return;
        }
        this.editText.clearFocus();
    }

    @Override
    public boolean hasFocus() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "91577")) {
            return ((Boolean) ipChange.ipc$dispatch("91577", new Object[]{this})).booleanValue();
        }
        return this.editText.hasFocus();
    }

    /**
     * Also makes the area group visible. getAreaCode reads back the displayed text and returns ""
     * when it is null.
     */
    public UgcFormTextView setAreaCode(String areaCode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "91579")) {
            return (UgcFormTextView) ipChange.ipc$dispatch("91579", new Object[]{this, areaCode});
        }
        this.areaGroup.setVisibility(View.VISIBLE);
        this.areaCodeView.setText(areaCode);
        return this;
    }

    public String getAreaCode() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "91575")) {
            return (String) ipChange.ipc$dispatch("91575", new Object[]{this});
        } else if (this.areaCodeView.getText() == null) {
            return "";
        } else {
            return this.areaCodeView.getText().toString();
        }
    }

    /**
     * The same listener goes on both the code text and the icon, so a tap on either one fires it;
     * this also makes the area group visible.
     */
    public UgcFormTextView setOnAreaClickListener(View.OnClickListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "91585")) {
            return (UgcFormTextView) ipChange.ipc$dispatch("91585", new Object[]{this, listener});
        }
        this.areaGroup.setVisibility(View.VISIBLE);
        findViewById(R.id.area_code).setOnClickListener(listener);
        findViewById(R.id.area_icon).setOnClickListener(listener);
        return this;
    }
}
