package unnamed;

/** What a ding member picker is opened for; passed to the picker as "picker_config". */
public final class UserPickerConfig {

    /** Picking receivers of a new ding. */
    public static final int CREATE = 0;
    /** Adding receivers to a sent ding. */
    public static final int ADD_RECEIVER = 1;
    /** Picking carbon-copy members of a task. */
    public static final int ADD_CC = 2;

    private UserPickerConfig() {
    }
}
