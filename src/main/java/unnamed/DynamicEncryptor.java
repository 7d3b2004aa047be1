package unnamed;

import com.alibaba.alimei.framework.utils.encrypt.dynamic.DynamicEncrypt;
import com.alibaba.alimei.sdk.AlimeiSDK;
import com.alibaba.dingtalk.cspace.mail.encrypt.AlimeiDynamicEncrypt;

/**
 * The mail module's dynamic encryption: the drive's one, made the framework's dynamic encryption
 * when its key is set up.
 */
public class DynamicEncryptor extends AlimeiDynamicEncrypt implements Encryptor {

    @Override
    public void initKey(String accountId, String keyName) {
        init(AlimeiSDK.getAppContext(), keyName);
        DynamicEncrypt.setEncrypt(this);
    }
}
