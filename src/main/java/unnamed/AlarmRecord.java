package unnamed;

/**
 * An alarm as some callers name it; see {@link AlarmEvent}.
 */
public class AlarmRecord extends AlarmEvent {
}
