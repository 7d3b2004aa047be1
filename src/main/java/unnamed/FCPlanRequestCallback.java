/*
 * Receives the result of the fast check-in schedule load: on success the list is stored in the
 * repository and then passed to the callback; on failure only the callback hears the code and
 * reason.
 */
package unnamed;

import java.util.List;

/**
 * Answer of OAUploadIService.listFastCheckScheduleV2: kept in the repository and handed to the
 * fetcher's callback on the main thread.
 */
public class FCPlanRequestCallback extends LoadCallback<List<FastCheckSchedule>> {

    private final FCPlanRepository mRepository;
    private final DataCallback mCallback;

    public FCPlanRequestCallback(FCPlanRepository repository, DataCallback callback) {
        mRepository = repository;
        mCallback = callback;
    }

    @Override
    public void onLoadSuccess(List<FastCheckSchedule> result) {
        if (mRepository != null) {
            // Stored before the callback runs, so the callback already sees the new list in the
            // repository.
            mRepository.schedules = result;
        }
        if (mCallback != null) {
            mCallback.onDataReceived(result);
        }
    }

    @Override
    public void onException(String code, String reason, Throwable throwable) {
        if (mCallback != null) {
            // The throwable is not passed on, and the repository keeps its earlier list.
            mCallback.onException(code, reason);
        }
    }
}
