/*
 * Describes a request as a URL and a params string, on top of the protocol header accessors it
 * inherits.
 */
package cn.alrebex.gatewaycenter.request;

import cn.alrebex.gatewaycenter.header.IProtocolHeaderAdapter;

public interface IRequestAdapter extends IProtocolHeaderAdapter {

    /**
     * @return 返回url
     */
    String url();

    /**
     * @return 返回params
     */
    String params();
}
