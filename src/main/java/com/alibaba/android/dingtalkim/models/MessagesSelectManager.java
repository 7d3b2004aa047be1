/*
 * Runs multi-select mode for a chat screen by keeping a set of chosen messages, a bottom menu view
 * with its presenter, and a listener through which the host screen shows the select column and
 * swaps bottom views. The constructor picks the view and presenter pair once, from the content
 * source. After that, enterSelectMode and exitSelectMode call the listener in a fixed order, and
 * setMessageSelected keeps the menu enabled only while the set is non-empty. Each method first
 * asks AndroidInstantRuntime whether a replacement is registered under its id, and if so forwards
 * the call to it instead of running its own body.
 */
package com.alibaba.android.dingtalkim.models;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.views.MessageMoreMenuView;
import com.alibaba.android.dingtalkim.views.MessagePickMenuView;
import com.alibaba.android.dingtalkim.views.MessageSelectedView;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Collection;
import java.util.HashSet;

/**
 * 消息多选管理类
 */
public class MessagesSelectManager {
    /**
     * Checked at the top of every method; when support() returns false, the method's own body
     * runs.
     */
    private static transient IpChange $ipChange;

    public static final int MAX_SELECTED_COUNT = 100;
    private boolean inSelectMode;  // 是否多选模式
    /**
     * Messages ticked in select mode. Because it is a HashSet, selecting the same message twice
     * keeps one entry, and membership follows Message's equals and hashCode. It is emptied by
     * exitSelectMode.
     */
    private HashSet<Message> selectedMessages = new HashSet<>();
    private SelectModeListener selectModeListener;
    /**
     * Assigned together with menuView in initMenuView; the presenter receives this manager and the
     * view in its constructor.
     */
    private MessageSelectMenuContract.Presenter presenter;
    private MessageSelectMenuContract.View menuView;
    private Conversation conversation;
    private Activity activity;
    /**
     * Filled lazily by getHiddenSelectWidth; a value of 0 means it has not been computed yet.
     */
    private float hiddenSelectWidth;
    private String previousCid;

    /**
     * activity must be assigned before initMenuView runs, because the menu view constructors
     * receive it.
     */
    public MessagesSelectManager(Activity activity, Conversation conversation, int contendSource,
                                 SelectModeListener selectModeListener) {
        this.activity = activity;
        this.conversation = conversation;
        this.selectModeListener = selectModeListener;
        initMenuView(contendSource);
    }

    /**
     * Source 1 gives the pick menu, 2 gives MessageSelectedView with MessageSelectPresenter, and
     * any other value, such as 0, falls back to the more-menu pair.
     */
    private void initMenuView(int contentSource) {
        if (AndroidInstantRuntime.support($ipChange, "77393")) {
            $ipChange.ipc$dispatch("77393", new Object[]{this, contentSource});
            return;
        }

        switch (contentSource) {
            case 1:
                menuView = new MessagePickMenuView(activity);
                presenter = new MessagePickMenuPresenter(this, menuView);
                break;
            case 2:
                menuView = new MessageSelectedView(activity);
                presenter = new MessageSelectPresenter(this, menuView);
                break;
            default:
                menuView = new MessageMoreMenuView(activity);
                presenter = new MessageMoreMenuPresenter(this, menuView);
                break;
        }
        // Links view and presenter both ways: the presenter got the view in its constructor, and
        // the view gets the presenter here.
        menuView.setPresenter(presenter);
        // The set is still empty at this point, so the menu starts disabled.
        menuView.setViewEnabled(selectedMessages.size() > 0);
    }

    public Activity activity() {
        if (AndroidInstantRuntime.support($ipChange, "77365")) {
            return (Activity) $ipChange.ipc$dispatch("77365", new Object[]{this});
        }
        return activity;
    }

    /**
     * 判断该消息是否可以被选中
     * @param message 待选中的消息
     * @return true：可以选中；false：该消息无法被选中
     */
    public boolean canMessageSelected(Message message) {
        if (AndroidInstantRuntime.support($ipChange, "77369")) {
            return ((Boolean) $ipChange.ipc$dispatch("77369", new Object[]{this, message})).booleanValue();
        }

        // With no presenter or no message, nothing restricts selection, so the answer is true;
        // otherwise the presenter's rule decides.
        if (presenter == null || message == null) {
            return true;
        }
        return presenter.canSelected(message);
    }

    public Conversation conversation() {
        if (AndroidInstantRuntime.support($ipChange, "77374")) {
            return (Conversation) $ipChange.ipc$dispatch("77374", new Object[]{this});
        }
        return conversation;
    }

    /**
     * Only the presenter is released; the selection set and the mode flag are left untouched.
     */
    public void destroy() {
        if (AndroidInstantRuntime.support($ipChange, "77377")) {
            $ipChange.ipc$dispatch("77377", new Object[]{this});
            return;
        }

        if (presenter != null) {
            presenter.destroy();
        }
    }

    /**
     * 进入多选模式
     */
    public void enterSelectMode() {
        if (AndroidInstantRuntime.support($ipChange, "77380")) {
            $ipChange.ipc$dispatch("77380", new Object[]{this});
            return;
        }

        // The flag is set before any callback, so an isInSelectMode call made from a listener
        // callback already returns true.
        inSelectMode = true;
        if (selectModeListener != null) {
            selectModeListener.showHiddenSelect(true);
        }
        if (selectModeListener != null) {
            selectModeListener.enterSelectMode();
        }

        // refresh() runs only when tryInit() reports true, and the bottom menu is switched in
        // after that, so it is shown already refreshed.
        if (presenter != null && presenter.tryInit()) {
            menuView.refresh();
        }
        if (selectModeListener != null) {
            selectModeListener.switchToBottomMenuView(true);
        }
    }

    /**
     * 退出多选模式
     */
    public void exitSelectMode() {
        if (AndroidInstantRuntime.support($ipChange, "77384")) {
            $ipChange.ipc$dispatch("77384", new Object[]{this});
            return;
        }

        // Reverses enterSelectMode. The set is cleared before the listener's exitSelectMode, so
        // the listener already sees an empty selection.
        inSelectMode = false;
        if (selectModeListener != null) {
            selectModeListener.showHiddenSelect(false);
        }
        selectedMessages.clear();
        if (selectModeListener != null) {
            selectModeListener.exitSelectMode();
        }

        // The menu is reset before the host switches back to its last view.
        menuView.reset();
        if (selectModeListener != null) {
            selectModeListener.switchToLastView(true);
        }
    }

    public float getHiddenSelectWidth() {
        if (AndroidInstantRuntime.support($ipChange, "77386")) {
            return ((Float) $ipChange.ipc$dispatch("77386", new Object[]{this})).floatValue();
        }

        // Because 0 marks "not yet read", the resource is looked up on the first call only. The
        // dimension is stored negated, so a 40px width yields -40.
        if (hiddenSelectWidth == 0) {
            hiddenSelectWidth = -activity.getResources().getDimension(R.dimen.chatting_item_select_width);
        }
        return hiddenSelectWidth;
    }

    public View getMenuView() {
        if (AndroidInstantRuntime.support($ipChange, "77388")) {
            return (View) $ipChange.ipc$dispatch("77388", new Object[]{this});
        }
        return menuView.getView();
    }

    public String getPreviousCid() {
        if (AndroidInstantRuntime.support($ipChange, "77390")) {
            return (String) $ipChange.ipc$dispatch("77390", new Object[]{this});
        }
        return previousCid;
    }

    public int getSelectedMessagesCount() {
        if (AndroidInstantRuntime.support($ipChange, "77392")) {
            return ((Integer) $ipChange.ipc$dispatch("77392", new Object[]{this})).intValue();
        }
        return selectedMessages.size();
    }

    public boolean isInSelectMode() {
        if (AndroidInstantRuntime.support($ipChange, "77397")) {
            return ((Boolean) $ipChange.ipc$dispatch("77397", new Object[]{this})).booleanValue();
        }
        return inSelectMode;
    }

    public boolean isMessageSelected(Message message) {
        if (AndroidInstantRuntime.support($ipChange, "77398")) {
            return ((Boolean) $ipChange.ipc$dispatch("77398", new Object[]{this, message})).booleanValue();
        }
        // Matches through the set's contains, so it follows Message's equals and hashCode.
        return selectedMessages.contains(message);
    }

    public boolean isSelectMessagePresenter() {
        if (AndroidInstantRuntime.support($ipChange, "77400")) {
            return ((Boolean) $ipChange.ipc$dispatch("77400", new Object[]{this})).booleanValue();
        }
        // True when the constructor was given content source 2, which creates
        // MessageSelectPresenter.
        return presenter instanceof MessageSelectPresenter;
    }

    public boolean onBackPressed() {
        if (AndroidInstantRuntime.support($ipChange, "77402")) {
            return ((Boolean) $ipChange.ipc$dispatch("77402", new Object[]{this})).booleanValue();
        }

        // Back is consumed only in select mode and only when the menu allows returning to normal.
        // Otherwise false lets the caller handle back as usual.
        if (menuView.canBack2Normal() && inSelectMode) {
            exitSelectMode();
            return true;
        }
        return false;
    }

    public Collection<Message> selectMesasges() {
        if (AndroidInstantRuntime.support($ipChange, "77403")) {
            return (Collection) $ipChange.ipc$dispatch("77403", new Object[]{this});
        }

        // Returns the live set rather than a copy, so callers see later changes and any edit they
        // make alters this manager's selection.
        return selectedMessages;
    }

    public void setCanSelectCount(int canSelectCount) {
        if (AndroidInstantRuntime.support($ipChange, "77405")) {
            $ipChange.ipc$dispatch("77405", new Object[]{this, Integer.valueOf(canSelectCount)});
            return;
        }

        // This setter and the two below have an effect only with MessageSelectPresenter; for the
        // other presenters they do nothing.
        if (presenter instanceof MessageSelectPresenter) {
            ((MessageSelectPresenter) presenter).setMsgSelectCount(canSelectCount);
        }
    }

    public void setConversation(Conversation conversation) {
        if (AndroidInstantRuntime.support($ipChange, "77408")) {
            $ipChange.ipc$dispatch("77408", new Object[]{this, conversation});
            return;
        }
        this.conversation = conversation;
    }

    /**
     * 设置消息是多选状态
     * @param message 消息
     * @param selected 是否选中
     */
    public void setMessageSelected(Message message, boolean selected) {
        if (AndroidInstantRuntime.support($ipChange, "77412")) {
            $ipChange.ipc$dispatch("77412", new Object[]{this, message, Boolean.valueOf(selected)});
            return;
        }

        // A null message is ignored and the menu state is left as it was.
        if (message == null) {
            return;
        }
        if (selected) {
            selectedMessages.add(message);
        } else {
            selectedMessages.remove(message);
        }
        // The menu is enabled exactly when at least one message is selected; for example, removing
        // the only selected message leaves size 0 and disables it.
        menuView.setViewEnabled(selectedMessages.size() > 0);
    }

    public void setMsgEnableSpace(boolean needInterval) {
        if (AndroidInstantRuntime.support($ipChange, "77415")) {
            $ipChange.ipc$dispatch("77415", new Object[]{this, Boolean.valueOf(needInterval)});
            return;
        }

        if (presenter instanceof MessageSelectPresenter) {
            ((MessageSelectPresenter) presenter).enableSpaceMessageSelect(needInterval);
        }
    }

    public void setMsgValidDays(int validDays) {
        if (AndroidInstantRuntime.support($ipChange, "77418")) {
            $ipChange.ipc$dispatch("77418", new Object[]{this, Integer.valueOf(validDays)});
            return;
        }

        if (presenter instanceof MessageSelectPresenter) {
            ((MessageSelectPresenter) presenter).setMsgValidDays(validDays);
        }
    }

    public void setPreviousCid(String previousCid) {
        if (AndroidInstantRuntime.support($ipChange, "77420")) {
            $ipChange.ipc$dispatch("77420", new Object[]{this, previousCid});
            return;
        }
        this.previousCid = previousCid;
    }

    /**
     * Implemented by the host screen. Entering select mode calls showHiddenSelect(true),
     * enterSelectMode, then switchToBottomMenuView(true). Exiting calls showHiddenSelect(false),
     * exitSelectMode, then switchToLastView(true).
     */
    public interface SelectModeListener {
        void enterSelectMode();
        void exitSelectMode();
        void showHiddenSelect(boolean show);
        void switchToBottomMenuView(boolean show);
        void switchToLastView(boolean show);
    }
}
