// Stand-in for the device-security SDK session (net.security.device.api): result code and token.
package net.security.device.api;

public class SecuritySession {
    public int code;
    public String session;
}
