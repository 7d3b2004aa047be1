package unnamed;

import com.alibaba.android.rimet.biz.object.SplashDataObject;
import com.alibaba.android.rimet.biz.splash.SplashDataSourceImpl;

import java.util.List;

/**
 * Splash records in the app database table tb_splash_data, through {@link SplashDataSourceImpl}.
 */
public class SplashDataStore implements SplashDataSource {

    private SplashDataSourceImpl mImpl;

    @Override
    public synchronized void open() {
        if (mImpl == null) {
            mImpl = new SplashDataSourceImpl();
        }
    }

    @Override
    public int insertAll(List<SplashDataObject> splashDataList) {
        if (splashDataList == null || splashDataList.isEmpty()) {
            return 0;
        }
        open();
        return mImpl.bulkMerge(splashDataList);
    }

    /**
     * Up to limit records, highest priority first.
     */
    public List<SplashDataObject> query(int limit) {
        open();
        return mImpl.queryBySize(limit);
    }
}
