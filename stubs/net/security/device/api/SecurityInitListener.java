// Stand-in for the device-security SDK callback (net.security.device.api): told the init result code.
package net.security.device.api;

public interface SecurityInitListener {
    void onInitFinish(int code);
}
