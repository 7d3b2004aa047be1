/*
 * Serves as the base for cells with a CheckBox whose id is cell_checkbox. The cell registers
 * itself as its own click listener, so a tap anywhere on the row toggles the box while the box is
 * enabled. The attribute constructor applies the checked, checkable and request attributes once,
 * in that order, and the public setters change the same box later. setCheckable and
 * setCheckRequested each set clickable and enabled together, and each one also overwrites the
 * checked state.
 */
package com.alibaba.android.dingtalkbase.uidic.cells;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.alibaba.android.dingtalkbase.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public abstract class CheckableCell extends BaseCell implements View.OnClickListener {
    private static transient IpChange $ipChange;

    /**
     * This constructor reads no XML attributes; it only installs the click listener.
     */
    public CheckableCell(Context context) {
        super(context);
        setOnClickListener(this);
    }

    public CheckableCell(Context context, AttributeSet attrs) {
        // Delegates with defStyle 0, so attributes are read in only one place.
        this(context, attrs, 0);
    }

    public CheckableCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // initAttributes looks up cell_checkbox, so it runs after the super constructor.
        initAttributes(context, attrs);
        setOnClickListener(this);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (AndroidInstantRuntime.support($ipChange, "55090")) {
            $ipChange.ipc$dispatch("55090", new Object[]{this, context, attrs});
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CheckableCell);
        // Order matters here. checked is applied first, then checkable=false clears it, and then
        // request, when present, overrides both: true forces the box checked and disabled, and
        // false unchecks it and enables it. For example, checked=true together with
        // checkable=false ends unchecked.
        if (a != null) {
            CheckBox checkBox = (CheckBox) getView(R.id.cell_checkbox);
            if (a.hasValue(R.styleable.CheckableCell_checked)) {
                checkBox.setChecked(a.getBoolean(R.styleable.CheckableCell_checked, false));
            }
            if (a.hasValue(R.styleable.CheckableCell_checkable)) {
                setCheckable(a.getBoolean(R.styleable.CheckableCell_checkable, true));
            }
            if (a.hasValue(R.styleable.CheckableCell_request)) {
                setCheckRequested(a.getBoolean(R.styleable.CheckableCell_request, false));
            }
            // recycle hands the TypedArray back to the framework, so it must not be read after
            // this.
            a.recycle();
        }
    }

    @Override
    public void onClick(View view) {
        if (AndroidInstantRuntime.support($ipChange, "55094")) {
            $ipChange.ipc$dispatch("55094", new Object[]{this, view});
            return;
        }
        CheckBox checkBox = (CheckBox) getView(R.id.cell_checkbox);
        // After setCheckable(false) or setCheckRequested(true) the box is disabled, so taps on the
        // row do nothing. A toggle here fires any listener set through setOnCheckedChangeListener.
        if (checkBox.isEnabled()) {
            checkBox.setChecked(!checkBox.isChecked());
        }
    }

    public void setCheckRequested(boolean request) {
        if (AndroidInstantRuntime.support($ipChange, "55098")) {
            $ipChange.ipc$dispatch("55098", new Object[]{this, Boolean.valueOf(request)});
            return;
        }
        CheckBox checkBox = (CheckBox) getView(R.id.cell_checkbox);
        // A requested box is fixed as checked and the user cannot change it. Clearing the request
        // unchecks and re-enables it, dropping any earlier checked state.
        if (request) {
            checkBox.setChecked(true);
            checkBox.setClickable(false);
            checkBox.setEnabled(false);
            return;
        }
        checkBox.setChecked(false);
        checkBox.setClickable(true);
        checkBox.setEnabled(true);
    }

    public void setCheckVisible(boolean visible) {
        if (AndroidInstantRuntime.support($ipChange, "55102")) {
            $ipChange.ipc$dispatch("55102", new Object[]{this, Boolean.valueOf(visible)});
            return;
        }
        CheckBox checkBox = (CheckBox) getView(R.id.cell_checkbox);
        if (visible) {
            // A hidden checkbox frees its space. Tapping the cell
            // still toggles it while it is enabled.
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
        }
    }

    public void setCheckable(boolean isCheckable) {
        if (AndroidInstantRuntime.support($ipChange, "55106")) {
            $ipChange.ipc$dispatch("55106", new Object[]{this, Boolean.valueOf(isCheckable)});
            return;
        }
        CheckBox checkBox = (CheckBox) getView(R.id.cell_checkbox);
        // Clickable and enabled move together, and turning checkable off also unchecks the box.
        // Turning it back on leaves the box unchecked.
        checkBox.setClickable(isCheckable);
        checkBox.setEnabled(isCheckable);
        if (!isCheckable) {
            checkBox.setChecked(false);
        }
    }

    /**
     * This works even on a disabled box, because CheckBox.setChecked ignores the enabled state,
     * and it fires the change listener when the state actually changes.
     */
    public void setChecked(boolean checked) {
        if (AndroidInstantRuntime.support($ipChange, "55112")) {
            $ipChange.ipc$dispatch("55112", new Object[]{this, Boolean.valueOf(checked)});
        } else {
            ((CheckBox) getView(R.id.cell_checkbox)).setChecked(checked);
        }
    }

    /**
     * The listener is attached to the checkbox itself, so it fires for row taps through onClick
     * and for each setter above that changes the checked state.
     */
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "55117")) {
            $ipChange.ipc$dispatch("55117", new Object[]{this, listener});
        } else {
            ((CheckBox) getView(R.id.cell_checkbox)).setOnCheckedChangeListener(listener);
        }
    }
}
