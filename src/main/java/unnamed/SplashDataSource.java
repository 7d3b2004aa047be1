package unnamed;

import com.alibaba.android.rimet.biz.object.SplashDataObject;

import java.util.List;

/**
 * Writable store of splash records, opened before use.
 */
public interface SplashDataSource {

    void open();

    /**
     * Inserts or replaces the records; returns how many were written.
     */
    int insertAll(List<SplashDataObject> splashDataList);
}
