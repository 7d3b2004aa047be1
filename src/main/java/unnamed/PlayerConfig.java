package unnamed;

/** A large live's player configuration: the video config with its decoder, scenario and scaling. */
public class PlayerConfig extends VideoConfig {

    public int decoderType;
    public int scenarioType;
    public int scaleType;

    public PlayerConfig(String businessId, String subBusiness) {
        super(businessId, subBusiness);
    }
}
