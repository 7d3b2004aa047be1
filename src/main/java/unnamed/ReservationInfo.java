package unnamed;

import java.util.List;

/** A reservation as its manage page shows it: theme, start and length (seconds), ding, and the invitees by their answer. */
public class ReservationInfo {
    public String title;
    public long startTime;
    public long duration;
    public boolean enableDing;
    public List<Long> acceptedUids;
    public List<Long> rejectedUids;
    public List<Long> unreadUids;
}
