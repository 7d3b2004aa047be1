package unnamed;

/**
 * Marker of a service interface called over the long-connection gateway (LWP); served like any
 * {@link IdlService}.
 */
public interface LwpService extends IdlService {
}
