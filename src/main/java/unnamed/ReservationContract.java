/*
 * Declares the contract between the page that reserves or manages a conference and its presenter.
 * The presenter takes create, update, cancel and query requests. The view gets each outcome
 * through its result calls, the loaded reservation, start and end of loading, and a failure as
 * code and reason.
 */
package unnamed;

import android.app.Activity;

/** View/presenter split of the page that reserves a conference or manages a reservation. */
public interface ReservationContract {

    interface View {
        void setPresenter(BasePresenter presenter);

        Activity getActivity();

        void onCreateResult(boolean result);

        void onUpdateResult(boolean result);

        void onCancelResult(boolean result);

        void showReservationInfo(ReservationInfo info);

        void onLoadStart();

        void onLoadEnd();

        void showError(String code, String reason);

        boolean isActive();
    }

    interface Presenter extends BasePresenter<View> {
        void createReservation(ConfCreateRequest request);

        void updateReservation(ConfUpdateRequest request);

        void cancelReservation(ReservationCancelRequest request);

        void queryReservation(ReservationQueryRequest request);

        String getCreatedReservationId();
    }
}
