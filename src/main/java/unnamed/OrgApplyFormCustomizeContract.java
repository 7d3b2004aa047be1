package unnamed;

import com.alibaba.android.dingtalk.userbase.model.OrgFormObject;

/**
 * The join-form customisation pages (the form's questions and its image item, and the page that
 * edits one of them) split into view and presenter.
 */
public interface OrgApplyFormCustomizeContract {

    /** What a form page shows. */
    interface FormView {
        void setPresenter(BasePresenter presenter);

        /** The form as the server holds it now. */
        void setForm(OrgFormObject form);

        void showLoading();

        void hideLoading();

        void showError(String errorCode, String errorMessage);

        boolean isValid();
    }

    /** The organisation's join form, read and saved on the server. */
    interface Presenter extends BasePresenter<FormView> {
        /** The form being customised (the one the page was opened with, or the last one saved). */
        OrgFormObject getForm();

        /** Reads the form again from the server. */
        void loadForm();

        /** Saves the form as the organisation's join form. */
        void updateForm(long orgId, OrgFormObject form);

        void destroy();
    }
}
