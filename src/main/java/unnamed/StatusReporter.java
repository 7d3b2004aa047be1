package unnamed;

/**
 * A followed yes/no status, such as whether the network is available; see {@link MutableData}.
 */
public class StatusReporter extends MutableData<Boolean> {
}
