package unnamed;

/**
 * Settings of the people picker that screens hand it in their intents.
 */
public final class ChooseConfig {

    /** Largest number of people the picker lets one pick ("count_limit"). */
    public static final int COUNT_LIMIT = 1000;

    private ChooseConfig() {
    }
}
