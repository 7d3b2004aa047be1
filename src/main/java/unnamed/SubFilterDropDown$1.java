package unnamed;

import android.view.View;

/**
 * Click on the dimmed area of the sub-filter drop-down (outside its rows): closes it without a
 * choice.
 */
public final class SubFilterDropDown$1 implements View.OnClickListener {
    private final SubFilterDropDown dropDown;

    public SubFilterDropDown$1(SubFilterDropDown dropDown) {
        this.dropDown = dropDown;
    }

    @Override
    public void onClick(View v) {
        if (dropDown.listener != null) {
            dropDown.listener.onDismiss();
        } else {
            dropDown.dismiss();
        }
    }
}
