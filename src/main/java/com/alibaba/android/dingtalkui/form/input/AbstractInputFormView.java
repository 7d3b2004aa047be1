/*
 * Base class for a form row that pairs an edit text with an alert line below it: tapping the row
 * focuses the edit text, and losing focus ends input and can run a validation. Each constructor
 * calls setUpListeners. That applies hint, inputType and digits from XML attributes, then attaches
 * a click listener to the row and a focus listener and text watcher to the edit text that
 * subclasses return from getEditTextInParent. Gaining focus shows the keyboard. Losing focus calls
 * endInputting(true) and, if a TextCheckListener was registered, shows or hides the alert from its
 * result. Any text edit hides a showing alert, and subclasses supply the expand, collapse and
 * reset animation steps.
 */
package com.alibaba.android.dingtalkui.form.input;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkui.R;
import com.alibaba.android.dingtalkui.form.AbstractFormView;
import com.alibaba.android.dingtalkui.form.privatewidget.FormLabelTextView;
import com.alibaba.android.dingtalkui.interfaces.HasEditable;
import com.alibaba.android.dingtalkui.utils.AndUtils;
import com.alibaba.android.dingtalkui.widget.base.AbstractEditText;
import com.alibaba.android.dingtalkui.widget.base.AbstractTextView;
import com.alibaba.android.dingtalkui.widget.image.DtRedAsteriskView;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * Implements HasEditable by exposing the current edit text content through getText. Subclasses
 * decide which child views serve as the edit text and the alert.
 */
public abstract class AbstractInputFormView extends AbstractFormView implements HasEditable {
    /**
     * Each method first asks AndroidInstantRuntime.support whether a replacement is registered
     * under its id. When it is, the arguments go to ipc$dispatch and the method's own body is
     * skipped.
     */
    private static transient IpChange $ipChange;

    /**
     * True only after setHint received a non-empty string, and reset to false by an empty or null
     * one.
     */
    protected boolean mHasHint = false;
    /**
     * Becomes true only through setTextCheckListener and is never cleared here. It gates
     * validation on focus loss.
     */
    protected boolean hasTextCheckListener = false;
    protected AbstractEditText mAbstractEditText;
    protected AbstractTextView mAlert;
    /**
     * Message passed to showAlert when the registered check rejects the text on focus loss.
     */
    protected String mAlertText;
    protected TextCheckListener mTextCheckListener;

    /**
     * Records whether showAlert ran more recently than dismissAlert. onTextChanged uses it to
     * avoid clearing an alert that is already hidden.
     */
    private boolean alertShowing = false;

    /**
     * All three constructors end in setUpListeners. mAbstractEditText must already be assigned by
     * then, because it is dereferenced right away.
     */
    public AbstractInputFormView(@NonNull Context context) {
        super(context);
        setUpListeners(null);
    }

    public AbstractInputFormView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setUpListeners(attrs);
    }

    public AbstractInputFormView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUpListeners(attrs);
    }

    /**
     * Reads hint, inputType and digits from the layout attributes. A null attrs yields defaults,
     * so none of the setters run.
     */
    private void applyAttributes(AttributeSet attrs) {
        if (AndroidInstantRuntime.support($ipChange, "16388")) {
            $ipChange.ipc$dispatch("16388", new Object[]{this, attrs});
            return;
        }
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.AbstractInputFormView);
        String hint = typedArray.getString(R.styleable.AbstractInputFormView_android_hint);
        int inputType = typedArray.getInt(R.styleable.AbstractInputFormView_android_inputType, -1);
        String digits = typedArray.getString(R.styleable.AbstractInputFormView_android_digits);

        // The three values are already copied into locals, so the TypedArray can be recycled
        // before the setters use them.
        typedArray.recycle();
        if (hint != null) {
            setHint(hint);
        }
        // -1 is the default passed to getInt and means the attribute was absent. In that case the
        // edit text keeps whatever input type it already has.
        if (inputType != -1) {
            setInputType(inputType);
        }
        if (digits != null) {
            setDigits(digits);
        }
    }

    /**
     * Applies XML attributes first, then wires the three listeners that drive the input lifecycle.
     */
    private void setUpListeners(AttributeSet attrs) {
        if (AndroidInstantRuntime.support($ipChange, "16433")) {
            $ipChange.ipc$dispatch("16433", new Object[]{this, attrs});
            return;
        }
        applyAttributes(attrs);
        // A tap anywhere on the row starts animated input, which makes the edit text focusable and
        // moves focus into it.
        setOnClickListener(new OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(View v) {
                if (AndroidInstantRuntime.support($ipChange, "15526")) {
                    $ipChange.ipc$dispatch("15526", new Object[]{this, v});
                    return;
                }
                startInputting(true);
            }
        });
        // Focus changes on the edit text go through onInputFocusChange, so subclasses can extend
        // them.
        mAbstractEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (AndroidInstantRuntime.support($ipChange, "15595")) {
                    $ipChange.ipc$dispatch("15595", new Object[]{this, v, hasFocus});
                    return;
                }
                onInputFocusChange(hasFocus);
            }
        });
        // Only afterTextChanged forwards anything. The other two callbacks do nothing beyond the
        // dispatch check.
        mAbstractEditText.addTextChangedListener(new TextWatcher() {
            private static transient IpChange $ipChange;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (AndroidInstantRuntime.support($ipChange, "15660")) {
                    $ipChange.ipc$dispatch("15660", new Object[]{this, s, start, count, after});
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (AndroidInstantRuntime.support($ipChange, "15671")) {
                    $ipChange.ipc$dispatch("15671", new Object[]{this, s, start, before, count});
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (AndroidInstantRuntime.support($ipChange, "15645")) {
                    $ipChange.ipc$dispatch("15645", new Object[]{this, s});
                    return;
                }
                // The qualified call reaches the outer onTextChanged(Editable) rather than this
                // watcher's own onTextChanged overload.
                AbstractInputFormView.this.onTextChanged(s);
            }
        });
    }

    protected abstract void collapse(boolean animate);

    /**
     * Adds an extra watcher to the edit text. It is added after the internal watcher set up in
     * setUpListeners.
     */
    public void addTextChangeListener(TextWatcher s) {
        if (AndroidInstantRuntime.support($ipChange, "15777")) {
            $ipChange.ipc$dispatch("15777", new Object[]{this, s});
            return;
        }
        mAbstractEditText.addTextChangedListener(s);
    }

    /**
     * Clears the message and sets the view to GONE, so the alert takes no layout space.
     */
    public void dismissAlert() {
        if (AndroidInstantRuntime.support($ipChange, "15934")) {
            $ipChange.ipc$dispatch("15934", new Object[]{this});
            return;
        }
        alertShowing = false;
        mAlert.setText("");
        mAlert.setVisibility(GONE);
    }

    /**
     * Public entry point that ends input without animation.
     */
    public void endInputting() {
        if (AndroidInstantRuntime.support($ipChange, "16097")) {
            $ipChange.ipc$dispatch("16097", new Object[]{this});
            return;
        }
        endInputting(false);
    }

    /**
     * Puts the caret at the start, drops focus and turns off focusability. After this the edit
     * text cannot take focus from a touch until startInputting re-enables it. Overrides must call
     * super. The animate flag is unused here and only matters to subclasses.
     */
    @CallSuper
    protected void endInputting(boolean animate) {
        if (AndroidInstantRuntime.support($ipChange, "16015")) {
            $ipChange.ipc$dispatch("16015", new Object[]{this, animate});
            return;
        }
        mAbstractEditText.setSelection(0);
        mAbstractEditText.clearFocus();
        mAbstractEditText.setFocusable(false);
        mAbstractEditText.setFocusableInTouchMode(false);
    }

    protected abstract void expand(boolean animate);

    /**
     * Calls super.findViews first, then resolves the edit text and alert through the subclass
     * hooks.
     */
    @Override
    protected void findViews() {
        if (AndroidInstantRuntime.support($ipChange, "16132")) {
            $ipChange.ipc$dispatch("16132", new Object[]{this});
            return;
        }
        super.findViews();
        mAbstractEditText = getEditTextInParent();
        mAlert = getAlertViewInParent();
    }

    protected abstract AbstractTextView getAlertViewInParent();

    /**
     * Casts the inherited label, which throws ClassCastException if the subclass layout supplies a
     * different view type.
     */
    protected FormLabelTextView getLabel() {
        if (AndroidInstantRuntime.support($ipChange, "16179")) {
            return (FormLabelTextView)$ipChange.ipc$dispatch("16179", new Object[]{this});
        }
        return (FormLabelTextView) mLabel;
    }

    /**
     * Casts the inherited required-field indicator in the same way as getLabel.
     */
    protected DtRedAsteriskView getMustFillIndicator() {
        if (AndroidInstantRuntime.support($ipChange, "16184")) {
            return (DtRedAsteriskView)$ipChange.ipc$dispatch("16184", new Object[]{this});
        }
        return (DtRedAsteriskView) mMustFillIndicator;
    }

    @Override
    public String getText() {
        if (AndroidInstantRuntime.support($ipChange, "16292")) {
            return (String)$ipChange.ipc$dispatch("16292", new Object[]{this});
        }
        return mAbstractEditText.getText().toString();
    }

    /**
     * Lets the subclass stop any running label animation once the view leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (AndroidInstantRuntime.support($ipChange, "16466")) {
            $ipChange.ipc$dispatch("16466", new Object[]{this});
            return;
        }
        super.onDetachedFromWindow();
        resetAnimation();
    }

    /**
     * On focus loss, input is ended before validation, so the check always sees the final text.
     * Without a registered listener, no alert is shown or hidden here.
     */
    @CallSuper
    protected void onInputFocusChange(boolean hasFocus) {
        if (AndroidInstantRuntime.support($ipChange, "16510")) {
            $ipChange.ipc$dispatch("16510", new Object[]{this, hasFocus});
            return;
        }
        if (!hasFocus) {
            endInputting(true);
            if (hasTextCheckListener) {
                // A failing check shows mAlertText, and a passing one hides any earlier alert.
                if (!validateText()) {
                    showAlert(mAlertText);
                } else {
                    dismissAlert();
                }
            }
        } else {
            AndUtils.showKeyboardImplicit(getContext(), mAbstractEditText);
        }
    }

    /**
     * Runs after every edit. An alert from a failed check disappears as soon as the user changes
     * the text.
     */
    @CallSuper
    protected void onTextChanged(Editable s) {
        if (AndroidInstantRuntime.support($ipChange, "16523")) {
            $ipChange.ipc$dispatch("16523", new Object[]{this, s});
            return;
        }
        if (alertShowing) {
            dismissAlert();
        }
    }

    /**
     * Replaces the edit text's key listener with a DigitsKeyListener, which accepts only the
     * characters in digits.
     */
    public void setDigits(@NonNull String digits) {
        if (AndroidInstantRuntime.support($ipChange, "16545")) {
            $ipChange.ipc$dispatch("16545", new Object[]{this, digits});
            return;
        }
        mAbstractEditText.setKeyListener(DigitsKeyListener.getInstance(digits));
    }

    /**
     * Propagates the enabled state to the edit text and the alert, as well as the row itself.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (AndroidInstantRuntime.support($ipChange, "16607")) {
            $ipChange.ipc$dispatch("16607", new Object[]{this, enabled});
            return;
        }
        super.setEnabled(enabled);
        mAbstractEditText.setEnabled(enabled);
        mAlert.setEnabled(enabled);
    }

    public void setHint(String hint) {
        if (AndroidInstantRuntime.support($ipChange, "16700")) {
            $ipChange.ipc$dispatch("16700", new Object[]{this, hint});
            return;
        }
        // Null and "" are both treated as no hint, so the hint is cleared and mHasHint is false.
        if (TextUtils.isEmpty(hint)) {
            mAbstractEditText.setHint("");
            mHasHint = false;
        } else {
            mAbstractEditText.setHint(hint);
            mHasHint = true;
        }
    }

    public void setInputType(int type) {
        if (AndroidInstantRuntime.support($ipChange, "16737")) {
            $ipChange.ipc$dispatch("16737", new Object[]{this, type});
            return;
        }
        mAbstractEditText.setInputType(type);
    }

    protected abstract void resetAnimation();

    /**
     * Null is stored as "". Wrapping the update in startInputting and endInputting, both without
     * animation, lets subclasses refresh state that depends on the text. For example,
     * setText("abc") leaves a non-empty field, so a subclass's end-of-input logic treats it as
     * filled.
     */
    public void setText(String text) {
        if (AndroidInstantRuntime.support($ipChange, "16752")) {
            $ipChange.ipc$dispatch("16752", new Object[]{this, text});
            return;
        }
        if (text == null) {
            text = "";
        }
        startInputting();
        mAbstractEditText.setText(text);
        endInputting();
    }

    /**
     * Keeps both the alert text and the check. Validation starts with the next focus loss.
     */
    public void setTextCheckListener(String alertText, TextCheckListener textCheckListener) {
        if (AndroidInstantRuntime.support($ipChange, "16764")) {
            $ipChange.ipc$dispatch("16764", new Object[]{this, alertText, textCheckListener});
            return;
        }
        mAlertText = alertText;
        mTextCheckListener = textCheckListener;
        hasTextCheckListener = true;
    }

    /**
     * Sets alertShowing first, so the next text change dismisses this alert.
     */
    public void showAlert(String alertText) {
        if (AndroidInstantRuntime.support($ipChange, "16811")) {
            $ipChange.ipc$dispatch("16811", new Object[]{this, alertText});
            return;
        }
        alertShowing = true;
        mAlert.setText(alertText);
        mAlert.setVisibility(VISIBLE);
    }

    /**
     * Public entry point that starts input without animation.
     */
    public void startInputting() {
        if (AndroidInstantRuntime.support($ipChange, "16871")) {
            $ipChange.ipc$dispatch("16871", new Object[]{this});
            return;
        }
        startInputting(false);
    }

    /**
     * Restores focusability turned off by endInputting, then focuses the edit text. Overrides must
     * call super.
     */
    @CallSuper
    protected void startInputting(boolean animate) {
        if (AndroidInstantRuntime.support($ipChange, "16834")) {
            $ipChange.ipc$dispatch("16834", new Object[]{this, animate});
            return;
        }
        mAbstractEditText.setFocusable(true);
        mAbstractEditText.setFocusableInTouchMode(true);
        mAbstractEditText.requestFocus();
        // Places the caret after the last character. For text "abc" the selection is 3.
        mAbstractEditText.setSelection(mAbstractEditText.getText().length());
    }

    /**
     * Passes the current text to the registered check.
     */
    private boolean validateText() {
        if (AndroidInstantRuntime.support($ipChange, "15874")) {
            return (Boolean)$ipChange.ipc$dispatch("15874", new Object[]{this});
        }
        return mTextCheckListener.check(getText());
    }

    /**
     * Implementations return true when the text is acceptable. A false result makes the row show
     * its alert text on focus loss.
     */
    public interface TextCheckListener {
        boolean check(String text);
    }

    /**
     * Supplies the edit text child that the whole base class relies on.
     */
    protected abstract AbstractEditText getEditTextInParent();
}
