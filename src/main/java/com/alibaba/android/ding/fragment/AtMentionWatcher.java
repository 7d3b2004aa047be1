/*
 * Watches the detail fragment's reply box. On a pure deletion, beforeTextChanged checks whether
 * the removed character is the marker that closes a known mention and stores that mention's range
 * in fragment fields. afterTextChanged then deletes that range so the whole mention goes at once,
 * and it also cuts the text to 500 characters. onTextChanged opens the member list when an
 * insertion ends with '@'. The callbacks share state only through the fragment, so they rely on
 * the platform calling them in before, on, after order.
 */
package com.alibaba.android.ding.fragment;

import androidx.fragment.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;

import com.pnf.dex2jar8;

import unnamed.AppResources;
import unnamed.ActivityUtils;
import unnamed.DingNavUtils$3;
import unnamed.Navigator;

final class AtMentionWatcher implements TextWatcher {
    final DingDetailFragment fragment;

    AtMentionWatcher(DingDetailFragment dingDetailFragment) {
        this.fragment = dingDetailFragment;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        // after == 0 means characters are only being removed; the flag is cleared here so that a
        // range from an earlier deletion is not reused.
        if (after == 0) {
            this.fragment.isConversationMeeting = false;
            // deleting the marker char after an @mention removes the whole mention
            if (start < charSequence.length() && charSequence.charAt(start) == 7) {
                // Example: with "@Bo" followed by the marker at index 3, deleting the marker gives
                // start 3. The scan finds '@' at 0 and takes "Bo"; if atUsers holds that name, it
                // records 0 and 3. An '@' whose name does not match lets the scan continue further
                // left.
                for (int index = start - 1; index >= 0; index--) {
                    if (charSequence.charAt(index) == '@') {
                        this.fragment.isConversationMeeting = this.fragment.atUsers.containsValue(charSequence.subSequence(index + 1, start).toString());
                        if (this.fragment.isConversationMeeting) {
                            this.fragment.atStart = index;
                            this.fragment.atEnd = start;
                            return;
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        boolean endsWithAt = false;
        if (this.fragment.ding != null) {
            String text = charSequence.toString();
            // before == 0 restricts this to insertions, and only the inserted slice is checked, so
            // deleting back to an '@' opens nothing.
            if (before == 0 && text.substring(start, start + count).endsWith("@")) {
                endsWithAt = true;
            }
            if (endsWithAt) {
                FragmentActivity activity = this.fragment.getActivity();
                String dingId = this.fragment.dingId;
                String title = this.fragment.getString(AppResources.string.ding_members_tilte_at);
                if (activity != null) {
                    Navigator.from(activity).to("https://qr.dingtalk.com/ding/members", new DingNavUtils$3(dingId, title));
                }
            }
        }
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        boolean overLimit = false;
        if (this.fragment.isConversationMeeting) {
            // The marker is already gone here, so atStart..atEnd covers just the '@' and the name.
            editable.delete(this.fragment.atStart, this.fragment.atEnd);
        }
        if (editable.length() > 500) {
            overLimit = true;
        }
        if (overLimit) {
            // 48 is Gravity.TOP, so the toast sits near the top, 130 dp down.
            ActivityUtils.showToast(this.fragment.getString(AppResources.string.ding_comment_num_limit), 48, 0, ActivityUtils.dipToPx(this.fragment.getActivity(), 130.0f));
            editable.delete(500, editable.length());
            this.fragment.inputPanel.getSendMessageEditText().setTextKeepState(editable);
        }
    }
}
