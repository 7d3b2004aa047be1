package unnamed;

import com.alibaba.alimei.restfulapi.support.Settings;

/** Builds the mail REST API's request URLs from the configured API host. */
public class RequestFactory {

    public String apiUrl(String path) {
        String host = Settings.getProperty(Settings.KEY_HOST_URL_API, null);
        return host == null ? path : host + path;
    }
}
