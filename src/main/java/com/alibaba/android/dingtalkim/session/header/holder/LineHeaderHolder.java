/*
 * Header with no content that inflates line_header_view, does no setup or refresh work, and
 * reports Header.LINE.
 */
package com.alibaba.android.dingtalkim.session.header.holder;

import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.session.header.Header;

public class LineHeaderHolder extends AbsHeaderHolder {
    @Override
    public Header getHeader() {
        return Header.LINE;
    }

    @Override
    protected int getViewLayoutId() {
        // Replaces the shared session header layout.
        return R.layout.line_header_view;
    }

    @Override
    void initView() {

    }

    @Override
    public void refreshView() {

    }
}
