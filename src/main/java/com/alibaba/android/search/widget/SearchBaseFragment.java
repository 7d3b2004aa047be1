package com.alibaba.android.search.widget;

import android.os.Bundle;

import com.alibaba.android.dingtalk.search.base.AbsSearchFragment;

import unnamed.ContactChooser;

/**
 * Base of the search result pages. A page names its layout through getLayoutResId (or overrides
 * getLayoutId), is told the typed text through onTextChanged, and may share a contact chooser:
 * setting one registers the page's choose listener with it, so the page follows the selection.
 */
public abstract class SearchBaseFragment extends AbsSearchFragment {

    /** Argument that turns the server searches of a page off (SearchConsts.FLAG_BLOCK_SEARCH). */
    public static final String ARG_SHOW_SEARCH = "intent_key_show_search";
    /** Same value as SearchConsts.FLAG_SHOW_SEARCH. */
    private static final int FLAG_SHOW_SEARCH = 1;

    protected ContactChooser contactChooser;
    /** Whether the page runs its server searches too; read from ARG_SHOW_SEARCH, on by default. */
    protected boolean isShowSearch = true;
    /** Choose mode set by the host before the page is created; -1 keeps the "choose_mode" argument. */
    private int chooseModeOverride = -1;
    private ContactChooser.ChooseListener chooseListener;

    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return getLayoutResId();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (chooseModeOverride >= 0) {
            mFragmentArgs.putInt("choose_mode", chooseModeOverride);
        }
        isShowSearch = mFragmentArgs.getInt(ARG_SHOW_SEARCH, FLAG_SHOW_SEARCH) == FLAG_SHOW_SEARCH;
    }

    /**
     * Sets how results are chosen (the "choose_mode" argument: 1 single, 2 multiple); it takes
     * effect when the page is created, whatever arguments are set afterwards.
     */
    public void setChooseMode(int chooseMode) {
        chooseModeOverride = chooseMode;
        if (mFragmentArgs != null) {
            mFragmentArgs.putInt("choose_mode", chooseMode);
        }
    }

    /** True while the page is attached to a host that is not finishing. */
    public boolean isActive() {
        return isAdded() && !isDetached() && getActivity() != null && !getActivity().isFinishing();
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
