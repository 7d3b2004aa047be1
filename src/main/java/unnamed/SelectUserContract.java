package unnamed;

import android.widget.BaseAdapter;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;

import java.util.List;

/** Screen contract of the ding receiver picker (DingSelectUserActivityV2). */
public final class SelectUserContract {

    private SelectUserContract() {
    }

    public interface Presenter extends BasePresenter<ViewCallback> {
        /** Hands the checked users back to the screen that opened the picker. */
        void confirm();

        /** Opens the contact chooser (0) or the group member chooser (1) for more receivers. */
        void addRecipient(int source);

        /** Picks the current user alone. */
        void selectMyself();

        void checkAll();

        void uncheckAll();

        void destroy();
    }

    public interface ViewCallback {
        void setPresenter(BasePresenter presenter);

        void showLoading();

        void hideLoading();

        void showError(String code, String reason);

        boolean isViewActive();

        void finishView();

        void setTitleText(String title);

        void showSelectReceiverTip(String text);

        void showConfirmMenu(boolean show);

        void setConfirmText(String text);

        void setAddContainerVisible(boolean visible);

        void setCheckHeaderVisible(boolean visible);

        void setCheckBoxChecked(boolean checked);

        void setSelectMyselfVisible(boolean visible);

        void setRecentReceiverTipVisible(boolean visible);

        void setRecentReceiverTip(String text);

        void setAdapter(BaseAdapter adapter);

        /** Builds the fast-scroll letters of the list, which is sorted by nickPinyin. */
        void buildLetterIndex(List<UserIdentityObject> users);

        void setSelectTipVisible(boolean visible);

        /** Tells the user to pick at least one receiver. */
        void showPrompt();
    }
}
