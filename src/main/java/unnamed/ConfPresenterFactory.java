package unnamed;

import com.alibaba.android.teleconf.presenters.manger.VideoConfContract;

/**
 * Gives a video conference screen its presenter: creating the factory hands the view a new
 * VideoConfPresenter through setPresenter.
 */
public final class ConfPresenterFactory {

    public final VideoConfContract.Presenter presenter;

    public ConfPresenterFactory(VideoConfContract.View view) {
        this.presenter = new VideoConfPresenter(view);
    }
}
