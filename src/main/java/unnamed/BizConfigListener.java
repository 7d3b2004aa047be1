package unnamed;

/**
 * Told when the business config of a web page changes.
 */
public interface BizConfigListener {

    void applyBizConfig(BizParamConfig oldBizParamConfig, BizParamConfig newBizParamConfig);
}
