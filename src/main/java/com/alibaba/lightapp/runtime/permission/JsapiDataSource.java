package com.alibaba.lightapp.runtime.permission;

import java.util.List;

/**
 * Lookup of JSAPI models by numeric id or by method name ("service.action"), with batch conversion
 * between the two and a full replace.
 */
public interface JsapiDataSource {
    public JsapiModel get(long id);
    public JsapiModel get(String method);

    /**
     * 查询表中所有JSAPI
     *
     * @return JSAPI列表
     */
    public List<JsapiModel> getJsapis();

    /**
     * 根据一组JSAPI id查询对应的JSAPI名称
     * 如果某个id对应的模型不存在，直接跳过
     *
     * @param ids JSAPI ID列表
     * @return JSAPI名称列表，有序
     */
    public List<String> idToName(List<Long> ids);

    /**
     * 通过名称查找有效的JSAPI的ID
     *
     * @param jsApiNames JSAPI名称列表
     * @return JSAPI ID 列表，名称数量和返回的ID数量可能不一致，名称无效时，返回的ID列表会更短
     */
    public List<Long> nameToId(List<String> jsApiNames);

    /**
     * 写入一组JSAPI，删除表中原有的JSAPI
     *
     * @param models 要写入的JSAPI models
     */
    public void setJsapis(List<JsapiModel> models);
}
