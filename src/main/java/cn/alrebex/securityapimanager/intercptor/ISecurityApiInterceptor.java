package cn.alrebex.securityapimanager.intercptor;

/**
 * Looks at a privacy-sensitive API call after it is recorded.
 */
public interface ISecurityApiInterceptor {

    void intercept(SecurityApiRequest request, Response response);
}
