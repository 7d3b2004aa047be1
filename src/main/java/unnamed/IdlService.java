package unnamed;

import com.selrovel.idl.service.SClient;

/**
 * Marker of an IDL service interface (the *IService interfaces). Such an interface is served by the
 * RPC proxy of {@link com.selrovel.idl.client.ServiceFactory}; its methods take an
 * {@link IdlCallback} as the last parameter.
 */
public interface IdlService extends SClient {
}
