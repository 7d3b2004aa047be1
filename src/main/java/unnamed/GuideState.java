package unnamed;

/**
 * Where the user is in the mail guide: step 10 means the staff guide was shown and its status is
 * still to be reported (then 11); state says whether the guide opens the mail home afterwards
 * (0 stays on the page opened).
 */
public final class GuideState {

    private static final GuideState INSTANCE = new GuideState();

    public volatile int step;

    public volatile int state = 1;

    private GuideState() {
    }

    public static GuideState getInstance() {
        return INSTANCE;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setState(int state) {
        this.state = state;
    }
}
