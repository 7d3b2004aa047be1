package unnamed;

/** The recording tasks of deployment records; it holds no task until a recorder starts one. */
public class RecordTaskHelperImpl implements RecordTaskHelper {
}
