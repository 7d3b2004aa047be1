package unnamed;

/** Resets the calendar module (CalendarInterface.resetCalendar): alarm and caches released, state back to signed-out. */
public final class CalendarResetHelper {

    private CalendarResetHelper() {
    }

    /** Takes back the reminder alarm and drops the calendar's view caches. */
    public static void releaseResources() {
        CalendarAlarmScheduler.cancel();
        CalendarCache.getInstance().clearAll();
    }

    /** Forgets the folders and their settings; the next sync lists them again. */
    public static void resetState() {
        java.util.List<FolderObject> folders = FolderManager.getInstance().folders;
        synchronized (folders) {
            folders.clear();
        }
        FolderManager.getInstance().groups.clear();
        FolderManager.getInstance().cacheDirty = true;
        FolderExtraManager.getInstance().extras.clear();
    }
}
