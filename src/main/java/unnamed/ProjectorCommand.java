package unnamed;

/**
 * A command the page sends to the projector (e.g. 8 with the session id).
 */
public class ProjectorCommand extends DeviceMessage {
    public ProjectorCommand(int type, Object payload) {
        super(type, payload);
    }
}
