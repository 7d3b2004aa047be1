package unnamed;

/** The live player's configuration for one view: business, decoders, player type and the live. */
public class VideoConfig {
    public final String businessId;
    public final String subBusiness;
    public int decoderTypeH265;
    public int decoderTypeH264;
    public int playerType;
    public int fullscreenMode;
    public String subBusinessType;
    public String liveId;

    public VideoConfig(String businessId, String subBusiness) {
        this.businessId = businessId;
        this.subBusiness = subBusiness;
    }
}
