package com.alibaba.android.ding.fragment;

import android.text.Editable;
import android.text.TextWatcher;

/** Comment input: a typed '@' opens the member picker; @-names deleted from the text are dropped. */
final class InputTextWatcher implements TextWatcher {
    final DingDetailFragment fragment;

    InputTextWatcher(DingDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (count == 1 && s != null && start < s.length() && s.charAt(start) == '@' && fragment.dingPresenter != null) {
            fragment.dingPresenter.pickAtUsers(fragment.getActivity());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (fragment.atUsers.isEmpty()) {
            return;
        }
        String text = s == null ? "" : s.toString();
        fragment.atUsers.values().removeIf(nick -> !text.contains("@" + nick));
    }
}
