package unnamed;

/**
 * The MAC request DoorGuardImpl.getClientMac sends through MacQueryManager.
 */
public class MacQueryRequest extends MacRequest {
}
