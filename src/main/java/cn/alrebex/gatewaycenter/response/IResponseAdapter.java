/*
 * Exposes a response both as raw body text and as a typed entity, with its string code, a link
 * back to the originating request adapter, and the header accessors inherited from
 * IProtocolHeaderAdapter.
 */
package cn.alrebex.gatewaycenter.response;

import cn.alrebex.gatewaycenter.header.IProtocolHeaderAdapter;
import cn.alrebex.gatewaycenter.request.IRequestAdapter;

import java.lang.reflect.Type;

public interface IResponseAdapter extends IProtocolHeaderAdapter {

    /**
     * @return 返回对应的IRequestAdapter
     */
    IRequestAdapter request();

    /**
     * @return 返回code
     */
    String code();

    /**
     * @return 返回body
     */
    String body();

    /**
     * @return 返回body的Entity
     */
    Object bodyEntity();

    /**
     * @return 返回body的type信息
     */
    Type type();

}
