package com.alibaba.android.dingtalkim.llmchat.model;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

/**
 * 推荐问题结果信息对象
 * <p>
 * 该类实现了Marshal接口，用于将推荐问题结果信息序列化和反序列化
 */
public class RecommendQueriesResult implements Marshal {


    /**
     * 问题列表字段，用于存储推荐问题结果
     * 此字段表示推荐问题结果列表
     */
    @FieldId(1)
    public List<String> queries;

    /**
     * 解码方法，用于将序列化的数据转换为对象的字段值
     * <p>
     * 该方法根据字段ID将对应的数据解码到对应的字段中
     * 支持处理RecommendQueriesResult对象的字段：
     * - 字段ID 1: 推荐问题列表 (List&lt;String&gt;)
     *
     * @param fieldId 字段ID，用于标识要解码的字段
     * @param value   待解码的值，通过类型转换赋值给相应字段
     */
    @Override
    public void decode(int fieldId, Object value) {
        // Only id 1 is handled. queries stays null until it arrives, so getQueries() can return
        // null.
        if (fieldId == 1) {
            this.queries = (List<String>) value;
        }
    }

    /**
     * 获取问题列表
     * <p>
     * 该方法用于返回推荐的问题列表
     *
     * @return 问题列表，类型为List<String>，可能为null
     */
    public List<String> getQueries() {
        return queries;
    }

}
