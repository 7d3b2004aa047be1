package unnamed;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

/**
 * Records the navigation steps a user takes on start-up screens (for example entering home from
 * the guide slides), with the time of each step.
 */
public final class NavigationTracker {

    public static final String ENTER_HOME = "enter_home";
    public static final String ENTRY_HOME = ENTER_HOME;

    private static final int MAX_RECORDS = 50;
    private static final NavigationTracker INSTANCE = new NavigationTracker();

    private final List<String> mSteps = new ArrayList<>();
    private final List<Long> mTimes = new ArrayList<>();

    private NavigationTracker() {
    }

    public static NavigationTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void record(String step) {
        if (mSteps.size() >= MAX_RECORDS) {
            mSteps.remove(0);
            mTimes.remove(0);
        }
        mSteps.add(step);
        mTimes.add(SystemClock.elapsedRealtime());
    }

    public synchronized List<String> getSteps() {
        return new ArrayList<>(mSteps);
    }

    public synchronized String getLastStep() {
        return mSteps.isEmpty() ? null : mSteps.get(mSteps.size() - 1);
    }
}
