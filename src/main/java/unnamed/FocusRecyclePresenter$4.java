package unnamed;

/** Result of deleting dings (chosen ones or the whole list) on {@link FocusRecyclePresenter}'s screen. */
public final class FocusRecyclePresenter$4 implements DataCallback<Object> {
    private final FocusRecyclePresenter presenter;

    public FocusRecyclePresenter$4(FocusRecyclePresenter presenter) {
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
