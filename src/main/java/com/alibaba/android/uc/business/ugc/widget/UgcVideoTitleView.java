/*
 * A vertical title editor made of an EditText, a length counter and a tips label, all inflated
 * from one layout. Callers set it up through chained setters: setMaxLen stores the limit and adds
 * a newline-stripping filter and a length filter to the field. setTextWatcher wraps the caller's
 * watcher so that each text change redraws the counter from maxLen before the caller is told. A
 * touch listener keeps the nearest ScrollView ancestor from taking the gesture while the field
 * holds more lines than it shows. The tips label appears only through showIllegalTips, and only
 * once setIllegalTips has given it non-empty text.
 */
package com.alibaba.android.uc.business.ugc.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.business.ugc.utils.UgcUtils;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.reflect.ReflectionHelper;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ViewUtils;

public class UgcVideoTitleView extends LinearLayout {
    private EditText editText;
    private TextView counterView;
    private TextView tipsView;
    /**
     * Limit shown after the slash in the counter; it stays 0 until setMaxLen runs, so the counter
     * reads "n/0" in red before then.
     */
    private int maxLen;

    public UgcVideoTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        initView(context);
    }

    @Nullable
    private ViewGroup findScrollParent(View child) {
        ViewParent parent = child.getParent();
        if (!(parent instanceof View)) {
            return null;
        }

        if (parent instanceof ScrollView) {
            return (ViewGroup) parent;
        } else {
            return findScrollParent((View) parent);
        }
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_ugc_video_title_view, this);
        editText = findViewById(R.id.edit_text);
        editText.setTypeface(TypeFaceUtil.createFZRYS(Foundation.getApplication()));
        editText.setId(ViewUtils.generateViewId());
        editText.setHintTextColor(ResHelper.getColor(R.integer.alpha_80, R.color.common_default_gray50_color));
        // When the text overflows, keep the enclosing ScrollView from stealing the scroll gesture
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The field only scrolls internally when its line count exceeds getMaxLines.
                    // awakenScrollBars is a protected View method, so it is reached by reflection
                    // to flash the field's scrollbar.
                    if (editText.getLineCount() > editText.getMaxLines()) {
                        ReflectionHelper.invokeMethod(editText, "awakenScrollBars");
                        ViewGroup parent = findScrollParent(UgcVideoTitleView.this);
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                    }
                } else if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction()) {
                    // Releases the hold on up or cancel so the outer ScrollView can intercept
                    // again; the same line-count test decides whether a release is needed.
                    if (editText.getLineCount() > editText.getMaxLines()) {
                        ViewGroup parent = findScrollParent(UgcVideoTitleView.this);
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                // Returning false lets the EditText still handle the event itself, for cursor
                // placement and its own scrolling.
                return false;
            }
        });

        counterView = findViewById(R.id.text_counter);
        counterView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));

        tipsView = findViewById(R.id.text_tips_view);
        tipsView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
    }

    /**
     * Only the typed-length part is coloured. For example, with len 12 and maxLen 30, the suffix
     * "/30" has length 3 and the text is "12/30", so separatorPosition is 2 and "12" is drawn
     * gray. It turns red once len reaches 30. An empty field hides the counter with INVISIBLE,
     * which keeps its layout space.
     */
    private void setCounterString(int maxLen) {
        int len = editText.length();
        if (len <= 0) {
            counterView.setVisibility(INVISIBLE);
            return;
        }

        counterView.setVisibility(VISIBLE);
        String tempStr = "/";
        tempStr += maxLen;
        int suffixLength = tempStr.length();
        tempStr = len + tempStr;
        int separatorPosition = tempStr.length() - suffixLength;
        SpannableString counterStr = new SpannableString(tempStr);
        int color = len >= maxLen ? R.color.common_default_red_color : R.color.common_default_gray75_color;
        counterStr.setSpan(new ForegroundColorSpan(ResHelper.getColor(color)), 0, separatorPosition, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        counterView.setText(counterStr);
    }

    @Override
    public void clearFocus() {
        editText.clearFocus();
    }

    public String getText() {
        if (editText.getText() == null) {
            return "";
        }
        return editText.getText().toString();
    }

    public void hideIllegalTips() {
        tipsView.setVisibility(GONE);
    }

    public UgcVideoTitleView setHint(CharSequence hint) {
        editText.setHint(hint);
        return this;
    }

    public UgcVideoTitleView setIllegalTips(CharSequence text) {
        tipsView.setText(text);
        return this;
    }

    public UgcVideoTitleView setMaxLen(int maxLen) {
        this.maxLen = maxLen;
        UgcUtils.appendInputFilter(editText, new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source.toString().contains("\n")) {
                    Logger.d("UgcVideoTitleView", source + " 过滤替换换行符");
                    return source.toString().replace("\n", "");
                }
                return null;
            }
        });
        // Caps the field at maxLen characters. The limit is fixed when this filter is created,
        // while the counter reads the maxLen field each time it redraws.
        UgcUtils.appendInputFilter(editText, new InputFilter.LengthFilter(maxLen));
        return this;
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public UgcVideoTitleView setTextWatcher(@NonNull final UgcSimpleTextWatcher watcher) {
        // Each call adds another wrapping listener, so calling this twice notifies both watchers
        // and redraws the counter twice.
        this.editText.addTextChangedListener(new UgcSimpleTextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                watcher.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                watcher.onTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter is refreshed before the caller's afterTextChanged runs, so the
                // caller already sees the updated counter.
                setCounterString(maxLen);
                watcher.afterTextChanged(s);
            }
        });
        // The watcher doubles as the focus listener, which replaces any focus listener set
        // earlier.
        this.editText.setOnFocusChangeListener(watcher);
        return this;
    }

    public void showIllegalTips() {
        // Showing is skipped when no tips text has been set, so an empty label never takes up
        // layout space.
        if (StringUtil.isEmpty(tipsView.getText().toString())) {
            return;
        }
        tipsView.setVisibility(VISIBLE);
    }
}
