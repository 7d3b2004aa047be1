package unnamed;

import com.alibaba.alimei.framework.utils.encrypt.dynamic.IEncrypt;

/** The mail module's dynamic encryption, set up with a named key for an account. */
public interface Encryptor extends IEncrypt {

    void initKey(String accountId, String keyName);
}
