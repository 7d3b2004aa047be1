package com.alibaba.android.rimet.biz.fastconfig;

import java.util.Map;

/**
 * A fast-config handler: it is compiled (checks it can run), started, handed the module configs
 * (module type to rule text), and fetches the index config at an url for a version.
 */
public interface FastConfigInterface {

    /**
     * @return true when the handler can run
     */
    boolean compile();

    void start();

    void handle(Map<String, String> configMap);

    void parseIndexConfigContent(String url, String version);
}
