/*
 * Multi-select variant of the common-contact row. It runs the parent binding, then swaps the
 * single-choice toggle for one that adds the contact to, or removes it from, the choose control's
 * selection. On each bind the control decides the cell's state: not checkable if disabled,
 * requested if marked so, otherwise checked according to whether it is already selected. Binding
 * without a choose control throws IllegalArgumentException.
 */
package com.alibaba.android.user.contact.organization.commoncontact;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.alibaba.android.dingtalk.userbase.model.CommonContactObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class MultiCommonViewHolder extends CommonContactViewHolder {
    private static transient IpChange $ipChange;
    /**
     * Holds the identity from the most recent bind; the listener reads this field at toggle time.
     */
    private UserIdentityObject identityObject;

    public MultiCommonViewHolder(Activity fragmentActivity) {
        super(fragmentActivity);
    }

    @Override // com.alibaba.android.user.contact.organization.commoncontact.CommonContactViewHolder
    public void handlerViewHolder(CommonContactObject commonContactObject, int i, ViewGroup viewGroup) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54539")) {
            ipChange.ipc$dispatch("54539", new Object[] { this, commonContactObject, Integer.valueOf(i), viewGroup });
            return;
        }
        // The parent sets the title, avatar, divider and its own single-choice listener, which is
        // removed below.
        super.handlerViewHolder(commonContactObject, i, viewGroup);
        this.identityObject = UserIdentityObject.getUserIdentityObject(commonContactObject);
        if (this.mChooseControl != null) {
            // Removing the listener before changing the checked state keeps the setChecked call
            // below from reaching the old handler.
            this.mCheckableAvatarCell.setOnCheckedChangeListener(null);
            if (this.mChooseControl.isDisable(this.identityObject)) {
                this.mCheckableAvatarCell.setCheckable(false);
            } else if (this.mChooseControl.isRequestSelect(this.identityObject)) {
                this.mCheckableAvatarCell.setCheckRequested(true);
            } else {
                this.mCheckableAvatarCell.setCheckable(true);
                this.mCheckableAvatarCell.setCheckRequested(false);
                this.mCheckableAvatarCell.setChecked(this.mChooseControl.isHasSelected(this.identityObject));
            }
            this.mCheckableAvatarCell.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                private static transient IpChange $ipChange;

                @Override // android.widget.CompoundButton.OnCheckedChangeListener
                public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "54527")) {
                        ipChange.ipc$dispatch("54527", new Object[] { this, compoundButton, Boolean.valueOf(z) });
                    } else if (z) {
                        // When the control refuses the add, the box is unchecked again so it
                        // matches the selection.
                        if (!MultiCommonViewHolder.this.mChooseControl.addChooseObject(MultiCommonViewHolder.this.identityObject)) {
                            compoundButton.setChecked(false);
                        }
                    } else {
                        MultiCommonViewHolder.this.mChooseControl.removeChooseObject(MultiCommonViewHolder.this.identityObject);
                    }
                }
            });
            return;
        }
        // Reached only when mChooseControl is null.
        throw new IllegalArgumentException("MultiCommonViewHolder need init choose control");
    }
}
