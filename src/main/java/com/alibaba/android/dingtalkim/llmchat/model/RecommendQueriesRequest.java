package com.alibaba.android.dingtalkim.llmchat.model;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

/**
 * 推荐问题请求对象，用于获取推荐问题结果
 * <p>
 * 此类用于封装获取推荐问题结果接口所需的请求参数，包括推荐问题类型和参数映射
 */
public class RecommendQueriesRequest implements Marshal {

    /**
     * 推荐问题列表类型
     */
    @FieldId(1)
    public String type;

    /**
     * 请求参数映射，用于传递额外的请求参数
     */
    @FieldId(2)
    public Map<String, String> paramMap;

    /**
     * 解码方法，用于将序列化的数据转换为对象的字段值
     * <p>
     * 该方法根据字段ID将对应的数据解码到对应的字段中
     * 支持处理RecommendQueriesRequest对象的两个字段：
     * - 字段ID 1: 推荐问题列表类型 (String)
     * - 字段ID 2: 请求参数映射 (Map&lt;String, String&gt;)
     *
     * @param fieldId 字段ID，用于标识要解码的字段
     * @param value   待解码的值，通过类型转换赋值给相应字段
     */
    @Override
    public void decode(int fieldId, Object value) {
        // Both casts are unchecked, so a map with non-String entries fails only when an entry is
        // read. Unknown ids are ignored.
        if (fieldId == 1) {
            this.type = (String) value;
        } else if (fieldId == 2) {
            this.paramMap = (Map<String, String>) value;
        }

    }
}
