package com.alibaba.android.search.widget;

import com.alibaba.android.dingtalk.search.base.AbsSearchFragment;

import unnamed.ContactChooser;

/**
 * Base of the search result pages. A page names its layout through getLayoutResId (or overrides
 * getLayoutId), is told the typed text through onTextChanged, and may share a contact chooser:
 * setting one registers the page's choose listener with it, so the page follows the selection.
 */
public abstract class SearchBaseFragment extends AbsSearchFragment {

    protected ContactChooser contactChooser;
    private ContactChooser.ChooseListener chooseListener;

    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return getLayoutResId();
    }

    /** Called with the text typed in the search box; pages that search as you type override it. */
    public void onTextChanged(String text) {
    }

    /** The listener registered with the contact chooser; null when the page shows no selection. */
    public ContactChooser.ChooseListener createChooseListener() {
        return null;
    }

    public void setContactChooser(ContactChooser chooser) {
        if (contactChooser != null && chooseListener != null) {
            contactChooser.removeListener(chooseListener);
        }
        contactChooser = chooser;
        chooseListener = null;
        if (chooser != null) {
            chooseListener = createChooseListener();
            chooser.addListener(chooseListener);
        }
    }

    public ContactChooser getContactChooser() {
        return contactChooser;
    }

    @Override
    public void onDestroy() {
        if (contactChooser != null && chooseListener != null) {
            contactChooser.removeListener(chooseListener);
        }
        super.onDestroy();
    }
}
