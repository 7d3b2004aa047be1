package unnamed;

import java.util.List;

/**
 * Keeps the fast check-in schedules of the last listFastCheckScheduleV2 answer (FCPlanFetcher).
 */
public class FCPlanRepository {

    private static final FCPlanRepository INSTANCE = new FCPlanRepository();

    public volatile List<FastCheckSchedule> schedules;

    private FCPlanRepository() {
    }

    public static FCPlanRepository getInstance() {
        return INSTANCE;
    }
}
