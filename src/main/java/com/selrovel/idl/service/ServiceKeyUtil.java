package com.selrovel.idl.service;

/**
 * Builds request paths: "/r/" + [Adaptor/] + service + "/" + method.
 */
public final class ServiceKeyUtil {

    public static final String PATH_START = "/r/";
    public static final String PATH_SEP = "/";

    private ServiceKeyUtil() {
    }

    private static final String SERVICE_SUFFIX = "Service";

    /**
     * The service domain is the interface's simple name without its "Service" suffix, e.g.
     * IDLSendService gives "IDLSend" and OAuthIService gives "OAuthI".
     */
    public static String getServiceDomainFromClass(String simpleName) {
        if (simpleName == null) {
            return null;
        }
        String name = simpleName;
        int idx = name.lastIndexOf('$');
        if (idx >= 0) {
            name = name.substring(idx + 1);
        }
        if (name.endsWith(SERVICE_SUFFIX) && name.length() > SERVICE_SUFFIX.length()) {
            name = name.substring(0, name.length() - SERVICE_SUFFIX.length());
        }
        return name;
    }
}
