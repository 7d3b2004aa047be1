package com.alibaba.android.user.contact.organization.selectedkit;

import com.alibaba.android.user.contact.organization.select.SelectModel;

/**
 * Told when a picked person or department is removed from the selection.
 */
public interface RemoveClickListener {

    void remove(SelectModel select);
}
