/*
 * Pairs a View that only renders loading, details, answers and errors with a Presenter that loads
 * by reservation id and handles accept, reject and restart.
 */
package unnamed;

/** View/presenter split of the reserved business conference's detail page. */
public interface TeleBusinessConfRecordContract {

    interface View {
        void setPresenter(BasePresenter presenter);

        /**
         * The presenter calls onPrepared before a detail request and onReset when that request
         * answers, whether it succeeds or fails.
         */
        void onPrepared();

        void onReset();

        boolean isLoadingDisabled();

        void onErrorMessage(String errorCode, String errorMessage);

        void showConfDetail(TeleBusinessConfInfo detail);

        void showResult(boolean isAccepted);

        void closePage();

        void onRestartVideoConf(TeleBusinessConfInfo detail);

        void onRestartMicroConf(TeleBusinessConfInfo detail);
    }

    /**
     * Implementations call setPresenter on their View so the page can forward user actions.
     */
    interface Presenter extends BasePresenter<View> {
        void loadConfDetail(String reservationId);

        void accept();

        void reject();

        void restart();
    }
}
