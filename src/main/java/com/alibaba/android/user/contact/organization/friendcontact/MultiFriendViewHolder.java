/*
 * Binds one friend row with a checkbox for multi-selection and keeps the checkbox in step with the
 * shared choose control. handlerViewHolder runs on each bind. It derives the row's identity,
 * caches whether the row is disabled or already requested, and paints one of three checkbox
 * states. Clicks on the checkbox and on the row both end in updateChooseState, which reads the new
 * checked state and adds or removes the identity. Disabled and requested rows ignore clicks.
 */
package com.alibaba.android.user.contact.organization.friendcontact;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.user.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class MultiFriendViewHolder extends FriendViewHolder {
    /**
     * Each method first asks this hook whether it supports the method's key. If it does, the call
     * is handed over with the receiver and arguments, and the body below is skipped.
     */
    private transient static IpChange $ipChange;
    private UserIdentityObject identityObject;
    private CheckBox checkBox;
    /**
     * Set on every bind. While either of these flags is true, both click paths do nothing.
     */
    private boolean disabled;
    private boolean requestSelect;

    public MultiFriendViewHolder(Activity activity) {
        super(activity);
    }

    /**
     * Must run after the checkbox already holds its new checked state. If addChooseObject returns
     * false, the box is rolled back to unchecked so it does not show a selection the control
     * refused.
     */
    private void updateChooseState() {
        if (AndroidInstantRuntime.support($ipChange, "55055")) {
            $ipChange.ipc$dispatch("55055", new Object[]{this});
        } else if (checkBox.isChecked()) {
            if (this.mChooseControl.addChooseObject(this.identityObject)) {
                checkBox.setBackgroundResource(R.drawable.checkbox_pressed_red);
            } else {
                checkBox.setBackgroundResource(R.drawable.checkbox_normal);
                checkBox.setChecked(false);
            }
        } else {
            checkBox.setBackgroundResource(R.drawable.checkbox_normal);
            this.mChooseControl.removeChooseObject(this.identityObject);
        }
    }

    public void initChildView(View view) {
        if (AndroidInstantRuntime.support($ipChange, "55066")) {
            $ipChange.ipc$dispatch("55066", new Object[]{this, view});
            return;
        }
        super.initChildView(view);
        // handlerViewHolder dereferences this field, so binding must come after initChildView.
        this.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        this.checkBox.setVisibility(View.VISIBLE);
    }

    public void handlerViewHolder(UserProfileObject userProfileObject, int i, ViewGroup viewGroup) {
        if (AndroidInstantRuntime.support($ipChange, "55059")) {
            $ipChange.ipc$dispatch("55059", new Object[]{this, userProfileObject, new Integer(i), viewGroup});
            return;
        }
        super.handlerViewHolder(userProfileObject, i, viewGroup);
        this.identityObject = UserIdentityObject.getUserIdentityObject(userProfileObject);
        // Disabled is checked first, so a row that is both disabled and requested gets the disable
        // drawable.
        this.disabled = this.mChooseControl.isDisable(this.identityObject);
        this.requestSelect = this.mChooseControl.isRequestSelect(this.identityObject);
        if (this.disabled) {
            this.checkBox.setEnabled(false);
            this.checkBox.setBackgroundResource(R.drawable.checkbox_disable);
        } else if (this.requestSelect) {
            this.checkBox.setEnabled(false);
            this.checkBox.setBackgroundResource(R.drawable.checkbox_unable_gray);
        } else {
            // Only selectable rows take their checked state from the control.
            boolean isHasSelected = this.mChooseControl.isHasSelected(this.identityObject);
            this.checkBox.setChecked(isHasSelected);
            this.checkBox.setEnabled(true);
            if (isHasSelected) {
                this.checkBox.setBackgroundResource(R.drawable.checkbox_pressed_red);
            } else {
                this.checkBox.setBackgroundResource(R.drawable.checkbox_normal);
            }
        }
        // A CheckBox toggles itself before its click listener fires, so updateChooseState sees the
        // new state. The listener is replaced on every bind.
        this.checkBox.setOnClickListener(new View.OnClickListener() {
            private transient static IpChange $ipChange;

            public void onClick(View view) {
                if (AndroidInstantRuntime.support($ipChange, "55038")) {
                    $ipChange.ipc$dispatch("55038", new Object[]{this, view});
                } else if (!MultiFriendViewHolder.this.requestSelect && !MultiFriendViewHolder.this.disabled) {
                    MultiFriendViewHolder.this.updateChooseState();
                }
            }
        });
    }

    public void onViewClick(UserProfileObject userProfileObject, int i) {
        if (AndroidInstantRuntime.support($ipChange, "55071")) {
            $ipChange.ipc$dispatch("55071", new Object[]{this, userProfileObject, new Integer(i)});
        } else if (!this.requestSelect && !this.disabled) {
            // A tap on the row does not toggle the box by itself, so the box is flipped here
            // before the same update is applied.
            this.checkBox.setChecked(!this.checkBox.isChecked());
            updateChooseState();
        }
    }
}
