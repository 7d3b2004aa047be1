/*
 * String keys shared by the image monitor classes and their builders: the module name, the point
 * names, and the dimension and measure names each record carries.
 */
package com.alibaba.doraemon.impl.image.imageknife.tracker;

/**
 * Interface fields are implicitly public static final, and this interface is package-private, so
 * only classes in this tracker package can read these keys.
 */
interface Const {
    String MODULE = "image";
    /**
     * 图片MONITOR类型的一些描述参数
     */
    String POINT_BIG_IMAGE = "big_image";
    String POINT_LOAD = "load";
    String POINT_DEVICE_LEVEL = "device_level";

    /**
     * 大图统计的参数
     */
    String FILE_SIZE = "file_size";
    String WIDTH = "width";
    String HEIGHT = "height";
    String TYPE = "type";
    String URL = "url";

    /**
     * loader的描述参数
     */
    String LOADER_NAME = "loader_name";
    String VIA = "via";

    /**
     * 图片加载过程中的一些参数指标
     */
    String CODE = "code";
    String MSG = "msg";
    String DNS_RESULT = "dns";
    String DATA_SOURCE = "data_source";
    String PICK_DNS = "pick_dns";
    String HTTPDNS = "httpdns";
    String DURATION = "duration";
    String LOAD_TIMES = "load_times";
    String LEVEL = "level";
}
