package unnamed;

/**
 * Progress of the network detection, 0..100, or -1 when it could not run.
 */
public class ProgressState {

    public int progress;

    public ProgressState(int progress) {
        this.progress = progress;
    }
}
