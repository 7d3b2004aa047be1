package unnamed;

import com.alibaba.alimei.framework.api.AbsApiImpl;

/**
 * The voice service API of one mail account.
 */
public class VoipApiImpl extends AbsApiImpl implements VoipApi {

    public VoipApiImpl(String accountName) {
        super(accountName);
    }
}
