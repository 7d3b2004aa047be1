/*
 * Forwards the clear request's result to the presenter. Success goes to onOperationDone; failure
 * goes with its code and reason to onOperationFailed. Both do nothing once the view is inactive.
 */
package unnamed;

/** Result of emptying the recycle bin from {@link FocusRecyclePresenter}'s screen. */
public final class FocusRecyclePresenter$2 implements DataCallback<Object> {
    private final FocusRecyclePresenter presenter;

    public FocusRecyclePresenter$2(FocusRecyclePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onDataReceived(Object data) {
        presenter.onOperationDone();
    }

    @Override
    public void onException(String code, String reason) {
        presenter.onOperationFailed(code, reason);
    }
}
