package unnamed;

import com.alibaba.alimei.framework.model.AbsBaseModel;

import java.util.Map;

/**
 * Host of a mail list fragment (CMailMainFragment, CMailSessionFragment): the activity hears of
 * account and folder switches, edit mode, selection count, new mail and list scrolling.
 * The fragments report under one set of names and the hosts listen under another; each method
 * hands on to its counterpart, so a host implements only the names it uses.
 */
public interface MailListCallback {

    default void onAccountSwitched(String accountName) {
        onAccountChanged(accountName);
    }

    default void onAccountChanged(String accountName) {
    }

    default void onFolderSwitched(AbsBaseModel model) {
        onModelSelected(model);
    }

    default void onModelSelected(AbsBaseModel model) {
        onModelChanged(model);
    }

    default void onModelChanged(AbsBaseModel model) {
    }

    default void onFolderCountLoaded(AbsBaseModel model, int unreadCount) {
        onBaseModelLoaded(model, unreadCount);
    }

    default void onBaseModelLoaded(AbsBaseModel model, int unreadCount) {
        onModelCountChanged(model, unreadCount);
    }

    default void onModelCountChanged(AbsBaseModel model, int count) {
    }

    default void onEditorStateChanged(boolean editMode) {
        onEditModeChanged(editMode);
    }

    default void onEditModeChanged(boolean editMode) {
        onEditorModeChanged(editMode);
    }

    default void onEditorModeChanged(boolean editMode) {
        setEditMode(editMode);
    }

    default void setEditMode(boolean editMode) {
    }

    default void onSelectionCountChanged(int count) {
        onSelectCountChanged(count);
    }

    default void onSelectCountChanged(int count) {
        updateSelectCount(count);
    }

    default void updateSelectCount(int count) {
    }

    default void onNewMailStatus(Map<String, NewMailCount> newMailMap) {
        onNewMailChanged(newMailMap);
    }

    default void onNewMailChanged(Map<String, NewMailCount> newMailMap) {
        updateNewMailBadge(newMailMap);
    }

    default void updateNewMailBadge(Map<String, NewMailCount> newMailMap) {
    }

    default void onDrawerVisibilityChanged(boolean visible) {
        expandFolderGuide(visible);
    }

    default void expandFolderGuide(boolean expand) {
    }

    default void onRemoveStateChanged(boolean removing) {
    }

    default void onScrollPosition(boolean isScrollTop, int firstVisibleItem) {
        onListScrolled(isScrollTop, firstVisibleItem);
    }

    default void onListScrolled(boolean isScrollTop, int firstVisibleItem) {
    }
}
