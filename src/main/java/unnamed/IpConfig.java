package unnamed;

import java.io.Serializable;

/**
 * A static IPv4 set-up a device is bound with: address, subnet mask, gateway and two DNS servers.
 */
public class IpConfig implements Serializable {
    public String ipAddress;
    public String subnetMask;
    public String gateway;
    public String preferredDns;
    public String alternativeDns;
}
