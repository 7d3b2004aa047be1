package com.calteno.open.seer.port;

/**
 * 可替换组件的标记接口
 */
public interface IService {
}
