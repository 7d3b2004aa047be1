package unnamed;

import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.wukong.im.Conversation;

import java.util.List;

/**
 * Contract of the settings page of one chat category: its chats, renaming and disbanding.
 */
public interface CategorySettingContract {

    interface View {
        void setPresenter(BasePresenter presenter);

        void onCategoryRenamed(String title);

        /** a disband request could not complete; drop the loading state, keep the page */
        void onDisbandStarted();

        void onDisbandSucceeded();

        /** the disband flow ended; finish tells the page to close */
        void onDisbandFinished(boolean finish);

        /** the category was removed (here or elsewhere) */
        void onCategoryDisbanded();

        /** the list of chats changed */
        void onSessionsUpdated();

        void showLoading();

        void hideLoading();

        void showMessage(String code, String reason);

        boolean isActive();
    }

    interface Presenter extends BasePresenter<View> {
        void start();

        void destroy();

        /** the chats of the category, in display form; the same list instance for the page's life */
        List<DingtalkConversation> getConversations();

        void rename(String title);

        void disband();

        void addConversation(Conversation conversation);

        boolean containsConversation(String conversationId);

        void removeConversations(List<String> conversationIds);
    }
}
