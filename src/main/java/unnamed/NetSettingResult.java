package unnamed;

/**
 * The organisation's network settings the quick-connect page needs: its Wi-Fi name, whether the
 * phone joins it by itself and whether station authorisation is on.
 */
public final class NetSettingResult {
    public String corpId;
    public String ssid;
    public Boolean autoConnect;
    public Boolean staAuthOn;
}
