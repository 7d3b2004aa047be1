package unnamed;

/**
 * Why the user leaves the phone (PSTN) conference that ConferenceManager holds.
 */
public enum TeleConfExitReason {
    HANG_UP
}
