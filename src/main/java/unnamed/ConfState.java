package unnamed;

/**
 * The state of the phone (PSTN) conference that ConferenceManager holds: running once its members
 * are pulled, ended once it is over. A manager that holds no conference has no state (null).
 */
public enum ConfState {
    RUNNING,
    ENDED
}
