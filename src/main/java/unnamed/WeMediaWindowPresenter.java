package unnamed;

import com.alibaba.android.uc.business.webmedia.base.WeMediaWindowContract;

/**
 * The we-media window presenter (see the one in business/webmedia/base) made from the activity
 * context the window factories hand it; attaching a window binds it.
 */
public class WeMediaWindowPresenter extends com.alibaba.android.uc.business.webmedia.base.WeMediaWindowPresenter
        implements WeMediaWindowContract.Presenter {

    public WeMediaWindowPresenter(ActivityContext activityContext) {
        super(activityContext.context);
    }

    @Override
    public void attachView(WeMediaWindowContract.AbstractWeMediaWindow window) {
        bindView(window);
    }
}
