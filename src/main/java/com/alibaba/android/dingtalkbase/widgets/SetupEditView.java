/*
 * A compound input row: a label TextView of configurable width, an AutoCompleteTextView, and two
 * ImageViews for a clear icon and an extra action icon, inflated from widget_setup_edit_view into
 * this FrameLayout. Construction reads label, hint and label width from XML attributes, makes this
 * object the edit field's click, focus and text listener, then applies the attributes through
 * setData. Acting as the field's TextWatcher lets the view swap the hint and place the cursor
 * before relaying text events to the single watcher set by setTextChangedListener. Touches on the
 * two icons go through internal listeners that forward only gesture ends to listeners the caller
 * supplies. Every method first asks AndroidInstantRuntime.support with its own key and, when that
 * returns true, hands the call and its arguments to $ipChange instead of running its body.
 */
package com.alibaba.android.dingtalkbase.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.R;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.RimetLog;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class SetupEditView extends FrameLayout implements View.OnClickListener, TextWatcher, View.OnFocusChangeListener {
    /**
     * Static, so one dispatch target is shared by all instances; each anonymous listener below
     * declares its own.
     */
    private static transient IpChange $ipChange;
    private TextView labelView;
    private AutoCompleteTextView editView;
    private ImageView opsView;

    private ImageView clearView;
    /**
     * One slot only: a new watcher replaces the previous one, and null stops all relaying from the
     * three TextWatcher callbacks.
     */
    private TextWatcher textChangedListener;
    View.OnTouchListener mOpsTouchListener =new View.OnTouchListener() {
        private static transient IpChange $ipChange;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (AndroidInstantRuntime.support($ipChange, "65266")) {
                return (Boolean)$ipChange.ipc$dispatch("65266", new Object[]{this, view, event});
            } else {
                int action = event.getAction();
                // Only ACTION_UP and ACTION_CANCEL reach the registered listener,
                // so it sees each gesture end once. Returning false lets the ImageView still
                // handle the touch itself.
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    if (opsViewOnTouchListener != null) {
                        opsViewOnTouchListener.onTouch(view, event);
                    }
                }
                return false;
            }
        }
    };
    private CharSequence label;
    /**
     * Kept so onTextChanged can restore the hint once the field is emptied; only a non-empty hint
     * passed to setData replaces it.
     */
    private CharSequence hint;
    /**
     * Pixels, taken from the editLabelWidth attribute or defaulting to 100dp, and applied to the
     * label only once in initView.
     */
    private float labelWidth;
    private View.OnTouchListener opsViewOnTouchListener;
    private View.OnTouchListener clearViewOnTouchListener;
    /**
     * Behaves like mOpsTouchListener but also logs every action, including the ones it does not
     * forward.
     */
    private View.OnTouchListener clearTouchListener = new View.OnTouchListener() {
        private static transient IpChange $ipChange;

        public boolean onTouch(View view, MotionEvent event) {
            if (AndroidInstantRuntime.support($ipChange, "65261")) {
                return (Boolean)$ipChange.ipc$dispatch("65261", new Object[]{this, view, event});
            } else {
                int action = event.getAction();
                RimetLog.d("SetupEditView", "action = " + action);
                if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && clearViewOnTouchListener != null) {
                    clearViewOnTouchListener.onTouch(view, event);
                    return false;
                } else {
                    return false;
                }
            }
        }
    };

    public SetupEditView(Context context) {
        super(context);
        this.initView(context, (AttributeSet)null, -1);
    }

    /**
     * Shared by all three constructors; each passes its attrs and, except the three-argument one,
     * -1 as defStyle.
     */
    private void initView(Context context, AttributeSet attrs, int defStyle) {
        if (AndroidInstantRuntime.support($ipChange, "65316")) {
            $ipChange.ipc$dispatch("65316", new Object[]{this, context, attrs, defStyle});
        } else {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SetupEditView, defStyle, 0);
            this.label = ta.getString(R.styleable.SetupEditView_editLabel);
            this.hint = ta.getString(R.styleable.SetupEditView_editHint);
            this.labelWidth = ta.getDimension(R.styleable.SetupEditView_editLabelWidth, (float)AndTools.dp2px(context, 100.0F));
            // The TypedArray is recycled as soon as the three values are copied into fields,
            // before any view exists.
            ta.recycle();
            LayoutInflater.from(context).inflate(R.layout.widget_setup_edit_view, this, true);
            this.labelView = (TextView)this.findViewById(R.id.label_view);
            // Changes the inflated layout params in place, which works because no layout pass has
            // happened yet.
            this.labelView.getLayoutParams().width = (int)this.labelWidth;
            this.editView = (AutoCompleteTextView)this.findViewById(R.id.edit_view);
            this.clearView = (ImageView)this.findViewById(R.id.clear_view);
            this.opsView = (ImageView)this.findViewById(R.id.ops_view);
            // Icons get touch listeners rather than click listeners, so callers see raw ACTION_UP
            // and ACTION_CANCEL events.
            this.opsView.setOnTouchListener(this.mOpsTouchListener);
            this.editView.setOnClickListener(this);
            this.editView.addTextChangedListener(this);
            this.editView.setOnFocusChangeListener(this);
            this.clearView.setOnTouchListener(this.clearTouchListener);
            // With text null, only a non-empty label and hint are applied; the edit field keeps
            // whatever text the layout gave it.
            this.setData(this.label, this.hint, (CharSequence)null);
            this.clearView.setContentDescription(this.getContext().getString(R.string.dt_accessibility_input_clear_tip));
        }
    }

    public void afterTextChanged(Editable s) {
        if (AndroidInstantRuntime.support($ipChange, "65279")) {
            $ipChange.ipc$dispatch("65279", new Object[]{this, s});
        } else {
            if (this.textChangedListener != null) {
                this.textChangedListener.afterTextChanged(s);
            }

        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (AndroidInstantRuntime.support($ipChange, "65284")) {
            $ipChange.ipc$dispatch("65284", new Object[]{this, s, start, count, after});
        } else {
            if (this.textChangedListener != null) {
                this.textChangedListener.beforeTextChanged(s, start, count, after);
            }

        }
    }

    public ImageView getClearView() {
        return (ImageView)(AndroidInstantRuntime.support($ipChange, "65291") ? $ipChange.ipc$dispatch("65291", new Object[]{this}) : this.clearView);
    }

    /** Shows the address suggestions of the input. */
    public void showDropDown() {
        // Relies on an adapter the caller has set on getEditText(); this class sets none.
        getEditText().showDropDown();
    }

    /**
     * Returns the inner field itself, so callers can attach adapters or listeners that this class
     * does not wrap.
     */
    public AutoCompleteTextView getEditText() {
        return (AutoCompleteTextView)(AndroidInstantRuntime.support($ipChange, "65297") ? $ipChange.ipc$dispatch("65297", new Object[]{this}) : this.editView);
    }

    public ImageView getOpsView() {
        return (ImageView)(AndroidInstantRuntime.support($ipChange, "65303") ? $ipChange.ipc$dispatch("65303", new Object[]{this}) : this.opsView);
    }

    public CharSequence getText() {
        return (CharSequence)(AndroidInstantRuntime.support($ipChange, "65308") ? $ipChange.ipc$dispatch("65308", new Object[]{this}) : this.editView.getText());
    }

    /**
     * Acts only when the field lacks focus: it requests focus and moves the cursor to the end,
     * which also triggers onFocusChange and its keyboard request.
     */
    public void handleEditViewFocusClick() {
        if (AndroidInstantRuntime.support($ipChange, "65312")) {
            $ipChange.ipc$dispatch("65312", new Object[]{this});
        } else {
            if (!this.editView.hasFocus()) {
                this.editView.requestFocus();
                this.editView.setSelection(this.editView.length());
            }

        }
    }

    public boolean isEmpty() {
        // TextUtils.isEmpty treats both null and a zero-length Editable as empty.
        return AndroidInstantRuntime.support($ipChange, "65324") ? (Boolean)$ipChange.ipc$dispatch("65324", new Object[]{this}) : TextUtils.isEmpty(this.editView.getText());
    }

    public void onClick(View v) {
        if (AndroidInstantRuntime.support($ipChange, "65328")) {
            $ipChange.ipc$dispatch("65328", new Object[]{this, v});
        } else {
            int id = v.getId();
            if (R.id.edit_view == id) {
                this.handleEditViewFocusClick();
            }

        }
    }

    /**
     * Gaining focus puts the cursor after the last character and asks for the soft keyboard;
     * losing focus moves the cursor to 0 so the start of long text stays in view.
     */
    public void onFocusChange(View v, boolean hasFocus) {
        if (AndroidInstantRuntime.support($ipChange, "65332")) {
            $ipChange.ipc$dispatch("65332", new Object[]{this, v, hasFocus});
        } else if (hasFocus) {
            this.editView.setSelection(this.editView.length());
            ((InputMethodManager)this.getContext().getSystemService("input_method")).showSoftInput(this.editView, 0);
        } else {
            this.editView.setSelection(0);
        }

    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (AndroidInstantRuntime.support($ipChange, "65346")) {
            $ipChange.ipc$dispatch("65346", new Object[]{this, s, start, before, count});
        } else {
            // Typing "a" into an empty field clears the hint; deleting it again restores the
            // stored hint.
            this.editView.setHint(TextUtils.isEmpty(s) ? this.hint : "");
            if (this.textChangedListener != null) {
                this.textChangedListener.onTextChanged(s, start, before, count);
            }

        }
    }

    /**
     * Receives only ACTION_UP and ACTION_CANCEL from the clear icon; passing null stops
     * forwarding.
     */
    public void setClearViewOnTouchListener(View.OnTouchListener onTouchListener) {
        if (AndroidInstantRuntime.support($ipChange, "65353")) {
            $ipChange.ipc$dispatch("65353", new Object[]{this, onTouchListener});
        } else {
            this.clearViewOnTouchListener = onTouchListener;
        }

    }

    /**
     * Takes the View visibility constants and passes them straight to the clear icon.
     */
    public void setClearViewVisible(int visible) {
        if (AndroidInstantRuntime.support($ipChange, "65356")) {
            $ipChange.ipc$dispatch("65356", new Object[]{this, visible});
        } else {
            this.clearView.setVisibility(visible);
        }

    }

    public void setData(SetupEditView.Position position, int labelRes, int hintRes, String text) {
        if (AndroidInstantRuntime.support($ipChange, "65359")) {
            $ipChange.ipc$dispatch("65359", new Object[]{this, position, labelRes, hintRes, text});
        } else {
            if (position != SetupEditView.Position.TOP && position != SetupEditView.Position.MIDDLE) {
                Position bottom = SetupEditView.Position.BOTTOM;
            }

            // Label, hint and text are applied by the resource-id overload below.
            this.setData(labelRes, hintRes, text);
        }
    }

    /**
     * Disabling also hides the clear icon (8 is GONE) and enabling shows it again (0 is VISIBLE),
     * overriding any earlier setClearViewVisible call.
     */
    public void setEnabled(boolean enabled) {
        if (AndroidInstantRuntime.support($ipChange, "65382")) {
            $ipChange.ipc$dispatch("65382", new Object[]{this, enabled});
        } else {
            super.setEnabled(enabled);
            this.editView.setEnabled(enabled);
            this.clearView.setVisibility(enabled ? 0 : 8);
        }

    }

    /**
     * Input type 0 means no keyboard input, and the field is disabled as well; the clear icon is
     * left as it was.
     */
    public void setNotEditable() {
        if (AndroidInstantRuntime.support($ipChange, "65385")) {
            $ipChange.ipc$dispatch("65385", new Object[]{this});
        } else {
            this.opsView.setVisibility(View.GONE);
            this.editView.setInputType(0);
            this.editView.setEnabled(false);
        }

    }

    public void setOpsViewImageDrawable(Drawable drawable) {
        if (AndroidInstantRuntime.support($ipChange, "65389")) {
            $ipChange.ipc$dispatch("65389", new Object[]{this, drawable});
        } else {
            this.opsView.setImageDrawable(drawable);
        }

    }

    public void setOpsViewImageResource(int resId) {
        if (AndroidInstantRuntime.support($ipChange, "65392")) {
            $ipChange.ipc$dispatch("65392", new Object[]{this, resId});
        } else {
            this.opsView.setImageResource(resId);
        }

    }

    /**
     * Receives only ACTION_UP and ACTION_CANCEL from the action icon, via mOpsTouchListener.
     */
    public void setOpsViewOnTouchListener(View.OnTouchListener onTouchListener) {
        if (AndroidInstantRuntime.support($ipChange, "65396")) {
            $ipChange.ipc$dispatch("65396", new Object[]{this, onTouchListener});
        } else {
            this.opsViewOnTouchListener = onTouchListener;
        }

    }

    public void setOpsViewVisible(int visible) {
        if (AndroidInstantRuntime.support($ipChange, "65399")) {
            $ipChange.ipc$dispatch("65399", new Object[]{this, visible});
        } else {
            this.opsView.setVisibility(visible);
        }
    }

    public void setText(CharSequence text) {
        if (AndroidInstantRuntime.support($ipChange, "65404")) {
            $ipChange.ipc$dispatch("65404", new Object[]{this, text});
        } else {
            this.editView.setText(text);
        }

    }

    /**
     * The watcher is called after this view's own handling, so in onTextChanged the hint is
     * already updated.
     */
    public void setTextChangedListener(TextWatcher watcher) {
        if (AndroidInstantRuntime.support($ipChange, "65408")) {
            $ipChange.ipc$dispatch("65408", new Object[]{this, watcher});
        } else {
            this.textChangedListener = watcher;
        }

    }

    /**
     * Number of typed characters the field needs before it shows suggestions.
     */
    public void setThreshold(int threshold) {
        if (AndroidInstantRuntime.support($ipChange, "65410")) {
            $ipChange.ipc$dispatch("65410", new Object[]{this, threshold});
        } else {
            this.editView.setThreshold(threshold);
        }

    }

    public SetupEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context, attrs, -1);
    }

    /**
     * Ids of 0 or below become null, which setData then ignores; for example setData(0,
     * R.string.x, null) changes only the hint.
     */
    public void setData(int labelRes, int hintRes, CharSequence text) {
        if (AndroidInstantRuntime.support($ipChange, "65366")) {
            $ipChange.ipc$dispatch("65366", new Object[]{this, labelRes, hintRes, text});
        } else {
            this.setData(labelRes > 0 ? this.getResources().getString(labelRes) : null, hintRes > 0 ? this.getResources().getString(hintRes) : null, text);
        }

    }

    /**
     * Each argument is applied only when non-empty, so null or "" leaves the label, hint or text
     * unchanged; this method cannot clear any of them.
     */
    public void setData(CharSequence label, CharSequence hint, CharSequence text) {
        if (AndroidInstantRuntime.support($ipChange, "65370")) {
            $ipChange.ipc$dispatch("65370", new Object[]{this, label, hint, text});
        } else {
            if (!TextUtils.isEmpty(label)) {
                this.labelView.setText(label);
            }

            if (!TextUtils.isEmpty(hint)) {
                this.hint = hint;
                this.editView.setHint(hint);
            }

            if (!TextUtils.isEmpty(text)) {
                this.editView.setText(text);
            }

        }
    }

    public SetupEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initView(context, attrs, defStyle);
    }

    /**
     * Sets only the text, keeping the current label and hint.
     */
    public void setData(CharSequence text) {
        if (AndroidInstantRuntime.support($ipChange, "65376")) {
            $ipChange.ipc$dispatch("65376", new Object[]{this, text});
        } else {
            this.setData((CharSequence)null, (CharSequence)null, text);
        }

    }

    /**
     * Looks the id up through getResources, so an unknown id throws Resources.NotFoundException
     * before any text is set.
     */
    public void setData(int textRes) {
        if (AndroidInstantRuntime.support($ipChange, "65378")) {
            $ipChange.ipc$dispatch("65378", new Object[]{this, textRes});
        } else {
            this.setData(this.getResources().getString(textRes));
        }

    }

    /**
     * Resolved by TextView.setText(int), so the string resource is loaded and shown in the field.
     */
    public void setText(int resid) {
        if (AndroidInstantRuntime.support($ipChange, "65406")) {
            $ipChange.ipc$dispatch("65406", new Object[]{this, resid});
        } else {
            this.editView.setText(resid);
        }

    }

    public enum Position {
        TOP,
        MIDDLE,
        BOTTOM,
        NORMAL
    }
}
