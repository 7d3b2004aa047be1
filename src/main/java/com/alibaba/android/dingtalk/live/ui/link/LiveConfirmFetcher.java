/*
 * Supplies the confirmation text shown before linking a live stream: no title, and a message read
 * from a string resource, or null when no context is given.
 */
package com.alibaba.android.dingtalk.live.ui.link;

import android.content.Context;

import com.alibaba.android.dingtalkim.base.fetcher.ConfirmFetcher;

import java.io.Serializable;

import unnamed.R;

public class LiveConfirmFetcher extends ConfirmFetcher {
    private static final long serialVersionUID = 4297956666681390028L;

    @Override
    public String title(final Context context, final Serializable extra) {
        return null;
    }

    @Override
    public String message(final Context context,
                          final Serializable extra) {
        return null == context ? null : context.getString(R.string.dt_lv_link_live_confirm_message);
    }
}
