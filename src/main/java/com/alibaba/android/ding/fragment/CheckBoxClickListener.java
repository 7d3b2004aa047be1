/*
 * Toggles the fragment's business-type check box by calling CheckBoxActions.updateChecked with the
 * host activity, the box, the current ding and the opposite of the box's present checked state.
 */
package com.alibaba.android.ding.fragment;

import android.view.View;

import com.pnf.dex2jar8;

import unnamed.CheckBoxActions;

/* compiled from: DingDetailFragment */
final class CheckBoxClickListener implements View.OnClickListener {
    final /* synthetic */ DingDetailFragment fragment;

    CheckBoxClickListener(DingDetailFragment this$0) {
        this.fragment = this$0;
    }

    public final void onClick(View view) {
        dex2jar8.setFlag(dex2jar8.isFlagSet() ? 1 : 0);
        // isChecked() ^ true is the negation, so a box that shows checked asks for unchecked.
        CheckBoxActions.updateChecked(this.fragment.getActivity(), this.fragment.bizTypeCheckBox, this.fragment.ding, this.fragment.bizTypeCheckBox.isChecked() ^ true);
    }
}
