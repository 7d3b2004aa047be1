package unnamed;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkim.base.model.CryptionDo;
import com.alibaba.android.dtencrypt.DTEncryptException;
import com.alibaba.android.dtencrypt.IDTEncrypt;

import java.io.File;

/**
 * Encrypts files for an org with the third-party encryption engine (an {@link IDTEncrypt}) that
 * the app registers once it has set the engine up. The org is mapped to its corp id, the key the
 * engine works with. Without a registered engine, or for an org without a corp id, nothing is
 * encrypted and encrypt returns false.
 */
public final class FileCryptoManager {

    private static final String TAG = "FileCryptoManager";
    private static final FileCryptoManager INSTANCE = new FileCryptoManager();

    private volatile IDTEncrypt engine;

    private FileCryptoManager() {
    }

    public static FileCryptoManager getInstance() {
        return INSTANCE;
    }

    /** Registers the initialised encryption engine; null removes it. */
    public void setEngine(IDTEncrypt engine) {
        this.engine = engine;
    }

    public IDTEncrypt getEngine() {
        return engine;
    }

    /**
     * Encrypts cryption.srcPath into cryption.dstPath with the key of cryption.orgId. True only when
     * the engine reports success and the destination file exists afterwards.
     */
    public boolean encrypt(CryptionDo cryption) {
        IDTEncrypt current = engine;
        if (cryption == null || current == null
                || TextUtils.isEmpty(cryption.srcPath) || TextUtils.isEmpty(cryption.dstPath)) {
            return false;
        }
        String corpId = ContactInterface.getInstance().getCorpIdByOrgId(cryption.orgId);
        if (TextUtils.isEmpty(corpId)) {
            return false;
        }
        try {
            return current.encryptFile(corpId, cryption.srcPath, cryption.dstPath)
                    && new File(cryption.dstPath).exists();
        } catch (DTEncryptException e) {
            ModuleLogger.log(TAG, "encrypt fail: " + e.getMessage(), "im");
            return false;
        } catch (RuntimeException e) {
            ModuleLogger.log(TAG, "encrypt fail: " + e, "im");
            return false;
        }
    }
}
