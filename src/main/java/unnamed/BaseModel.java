package unnamed;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

/**
 * Base of the bank gateway request/response models (com.alipay.fc.custprod): plain serializable
 * beans sent as JSON.
 */
public class BaseModel implements Serializable {

    @Override
    public String toString() {
        return getClass().getSimpleName() + JSON.toJSONString(this);
    }
}
