package unnamed;

/**
 * The server's diagnosis of a failed projection: code (11, 12 another Wi-Fi, 21, 22 a wrong cast
 * code, 31 an isolated Wi-Fi), the projector's cast code and Wi-Fi.
 */
public class ShareResultModel {
    public Integer errorCode;
    public String castCode;
    public String wifiName;
}
