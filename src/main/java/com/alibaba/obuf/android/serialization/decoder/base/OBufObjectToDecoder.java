package com.alibaba.obuf.android.serialization.decoder.base;

import com.alibaba.obuf.android.scheme.Scheme;
import com.alibaba.obuf.android.serialization.TypeDecoder;

/**
 * 从bytes生成对象的解码器基类，需要对field的decoder进行初始化。
 * 
 */
public abstract class OBufObjectToDecoder extends ObjectToDecoder {

    /**
     * 初始化基本decoder，用于处理object field的逻辑
     * 
     * @param decoders 对应的field decoder列表
     * @param scheme 该类的scheme
     */
    public abstract void init(TypeDecoder[] decoders, Scheme scheme);

}
