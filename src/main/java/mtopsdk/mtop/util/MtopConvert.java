package mtopsdk.mtop.util;

import com.alibaba.fastjson.JSON;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Turns a gateway reply body into its reply class.
 */
public class MtopConvert {

    /** Null for an empty body, a body that is not JSON, or a class that is not a BaseOutDo. */
    public static BaseOutDo jsonToOutputDO(byte[] body, Class<?> outClass) {
        if (body == null || body.length == 0 || outClass == null || !BaseOutDo.class.isAssignableFrom(outClass)) {
            return null;
        }
        try {
            return (BaseOutDo) JSON.parseObject(new String(body, "UTF-8"), outClass);
        } catch (Exception e) {
            return null;
        }
    }
}
