/*
 * Contract for a footer view that shows load-more progress. Callers switch it between states,
 * optionally with data such as a text, and read its view and parent for placement;
 * DefaultFooterState and DefaultFootData are ready-made choices for these.
 */
package com.alibaba.android.uc.bizwidget.common.pulltorefresh;

import android.view.View;
import android.view.ViewGroup;

public interface IFooterLoadingLayout {

    interface IFooterState {

        enum DefaultFooterState implements IFooterState {
            IDLE,
            LOADING,
            NO_MORE_DATA,
            NETWORK_ERROR
        }
    }

    interface IFooterData {

        class DefaultFootData implements IFooterData {

            private CharSequence text;

            public CharSequence getText() {
                return text;
            }

            public void setText(CharSequence text) {
                this.text = text;
            }
        }
    }

    void switchLoadingState(IFooterState tag, IFooterData data);

    ViewGroup getParentView();

    View getView();
}
