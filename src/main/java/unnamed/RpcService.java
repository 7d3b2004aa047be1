package unnamed;

import com.selrovel.idl.service.SClient;

/**
 * Marker of the app-server RPC interfaces with RpcCallback results (mini-app, CRM, health); like
 * IdlService they are proxied over the long-connection gateway.
 */
public interface RpcService extends SClient {
}
