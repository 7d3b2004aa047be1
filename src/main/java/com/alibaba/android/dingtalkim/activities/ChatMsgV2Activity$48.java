/*
 * Scroll listener for the chat activity's message list. It switches the list container's bottom
 * mode and then passes each scroll on to up to three optional callbacks. Bottom mode turns on only
 * when three things hold: the last visible position is the final row once headers and footers are
 * counted, the data source's reachedLatest is set, and that row's bottom edge sits within the
 * container height. In every other case where messages are loaded, bottom mode turns off.
 */
package com.alibaba.android.dingtalkim.activities;

import android.view.View;
import android.widget.AbsListView;

import com.pnf.dex2jar6;

final class ChatMsgV2Activity$48
  implements AbsListView.OnScrollListener
{
  final ChatMsgV2Activity activity;

  ChatMsgV2Activity$48(ChatMsgV2Activity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onScrollStateChanged(AbsListView view, int scrollState)
  {
  }

  @Override
  public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
  {
    dex2jar6.record(dex2jar6.isActive() ? 1 : 0);
    // With no data source, no messages, no container or no list view, bottom mode is left as it
    // was, not reset.
    if ((this.activity.messageDataSource != null) && (this.activity.messageDataSource.getMessages() != null) && (this.activity.messageDataSource.getMessages().size() > 0) && (this.activity.messageListContainer != null) && (this.activity.messageListContainer.getListView() != null))
    {
      int lastPosition = this.activity.messageListContainer.getListView().getLastVisiblePosition();
      // Example: 1 header, 20 messages and 1 footer give a final index of 1 + 20 + 1 - 1 = 21.
      // Only a last visible position of 21 passes this check.
      if ((lastPosition == this.activity.messageListContainer.getListView().getHeaderViewsCount() + this.activity.messageDataSource.getMessages().size() + this.activity.messageListContainer.getListView().getFooterViewsCount() - 1) && (this.activity.messageDataSource.reachedLatest))
      {
        View lastChild = this.activity.messageListContainer.getListView().getChildAt(this.activity.messageListContainer.getListView().getChildCount() - 1);
        // bottom mode only when the last row is fully visible
        if ((lastChild != null) && (lastChild.getBottom() <= this.activity.messageListContainer.getHeight()))
          this.activity.messageListContainer.setBottomMode(true);
        else
          this.activity.messageListContainer.setBottomMode(false);
      }
      else
      {
        this.activity.messageListContainer.setBottomMode(false);
      }
    }
    // The callbacks are notified on every scroll, whether or not the bottom-mode block ran.
    if (this.activity.scrollCallbackFirst != null)
      this.activity.scrollCallbackFirst.onListScrolled();
    if (this.activity.scrollCallbackSecond != null)
      this.activity.scrollCallbackSecond.onListScrolled();
    if (this.activity.scrollCallbackThird != null)
      this.activity.scrollCallbackThird.onListScrolled();
  }
}
