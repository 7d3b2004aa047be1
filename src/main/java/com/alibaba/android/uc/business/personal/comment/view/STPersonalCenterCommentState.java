package com.alibaba.android.uc.business.personal.comment.view;

/**
 * States of the "my comments" page: the whole content area, and the footer while paging.
 */
public interface STPersonalCenterCommentState {

    enum ContentState {
        CONTENT_STATE_LOADING(0),
        CONTENT_STATE_EMPTY(1),
        CONTENT_STATE_SHOW_DATA(2),
        CONTENT_STATE_NETWORK_ERROR(3);

        private final int value;

        ContentState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    enum FooterState {
        FOOTER_STATE_LOADING(0),
        FOOTER_STATE_NO_MORE(1),
        FOOTER_STATE_NETWORK_ERROR(2),
        FOOTER_STATE_LOAD_MORE_COMPLETED(3);

        private final int value;

        FooterState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** params: SHOW_DATA the comment list; NETWORK_ERROR the error code and message. */
    void switchContentState(ContentState state, Object... params);

    /** params: LOAD_MORE_COMPLETED the comment list; NETWORK_ERROR the error code and message. */
    void switchFooterState(FooterState state, Object... params);
}
