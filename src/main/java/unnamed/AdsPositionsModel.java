package unnamed;

import java.util.List;

/**
 * The ad positions pushed to the client.
 */
public class AdsPositionsModel {

    public List<AdsPositionModel> adsPositionModels;
}
