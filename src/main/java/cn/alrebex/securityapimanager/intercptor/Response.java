package cn.alrebex.securityapimanager.intercptor;

import java.util.HashMap;
import java.util.Map;

/**
 * What the interceptors concluded about one API call.
 */
public class Response {

    public boolean blocked;
    public final Map<String, String> extras = new HashMap<String, String>();
}
