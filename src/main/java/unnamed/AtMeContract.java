package unnamed;

import com.alibaba.wukong.im.Message;

import java.util.List;

/**
 * Contract of the "@me" page: the messages in which the current user was mentioned, newest first.
 */
public interface AtMeContract {

    interface View {
        void setPresenter(BasePresenter presenter);

        /** the first page is ready in the presenter's list; historyMsgId marks the first read one */
        void onMessagesLoaded(long historyMsgId);

        void onHistoryMsgIdChanged(long historyMsgId);

        void setHasMore(boolean hasMore);

        void removeMessages(List<Long> messageIds);

        void showLoadFailure(String code, String reason);

        void refreshMessages();

        void appendMessages(List<Message> messages);

        void showLoading();

        void hideLoading();

        void showError(String code, String reason);

        boolean isContextValid();
    }

    interface Presenter extends BasePresenter<View> {
        void loadFirstPage();

        void loadMore();

        /** the messages shown so far; the same list instance for the presenter's life */
        List<Message> getMessages();

        void release();
    }
}
