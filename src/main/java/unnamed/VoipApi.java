package unnamed;

/**
 * Calls of the mail account's voice service. No screen calls it yet; the account's API factory
 * hands out {@link VoipApiImpl}.
 */
public interface VoipApi {
}
