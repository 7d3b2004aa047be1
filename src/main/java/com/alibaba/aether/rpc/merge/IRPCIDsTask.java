/*
 * Describes an ID-batched request: the IDs it needs, its callback, its merge key, and how to fetch
 * the IDs that are left after merging.
 */
package com.alibaba.aether.rpc.merge;

import java.util.List;

public interface IRPCIDsTask<ID> {

    public List<ID> getIDs();

    public RPCIDSRequestCallback getRPCRequest();

    public Object getUniKey();

    public void onExecute(RPCIDSRequestCallback requestCallback, List<ID> requestIDs);

}
