/*
 * Carries the outcome of a certification call as a serializable bean: a success flag, error code
 * and message, extra info, an int type, and two strings for a key and an initialization vector.
 * BiometricResponse and CertificationResponse extend it, so its fields are serialized along with
 * theirs. Every getter and setter first checks the static $ipChange and, if it is set, hands the
 * call to its ipc$dispatch with a name-and-signature string and an array holding this plus any
 * argument; only when it is null does the code touch the field.
 */
package com.alibaba.android.dingtalk.userbase.outcertify;

import com.android.alibaba.ip.runtime.IpChange;

import java.io.Serializable;

/**
 * 实名认证的返回对象
 */
public class CertifyResponse implements Serializable {
    /**
     * Static, so never part of the serialized state; volatile, so a value set on one thread is
     * seen by the next accessor call on any thread. While it is null every accessor uses its field
     * directly.
     */
    public static transient volatile IpChange $ipChange;

    /**
     * Kept fixed so serialized instances stay readable while the field layout stays compatible;
     * changing it makes earlier serialized data fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -3918247727836795168L;

    /**
     * Leaves every field at its default until the setters fill them: not succeeded, certify type 0
     * and all strings null.
     */
    public CertifyResponse() {
    }

    /**
     * 认证是否成功
     */
    private boolean mIsSucceed;
    /**
     * 认证失败的错误码
     */
    private String mErrorCode;
    /**
     * 认证错误的详细内容
     */
    private String mErrorMsg;

    /**
     * 附加信息
     */
    private String mAttachInfo;
    /**
     * 认证类型
     */
    private int mCertifyType;
    /**
     * 加密之后的密钥
     */
    private String mEncryptedKey;
    /**
     * 向量iv（初始向量）字符串
     */
    private String mIvParameter;

    public boolean isSucceed() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            // The Boolean returned by the dispatcher is auto-unboxed, so a null result throws
            // NullPointerException.
            return (Boolean)$ipChange.ipc$dispatch("isSucceed.()Z", new Object[]{this});
        } else {
            return this.mIsSucceed;
        }
    }

    public void setSucceed(boolean succeed) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            // The descriptor string encodes the method name and JVM signature (Z for boolean, V
            // for void), so it has to be kept in step if the method is renamed or its parameters
            // change.
            $ipChange.ipc$dispatch("setSucceed.(Z)V", new Object[]{this, succeed});
        } else {
            this.mIsSucceed = succeed;
        }
    }

    public String getErrorCode() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (String)$ipChange.ipc$dispatch("getErrorCode.()Ljava/lang/String;", new Object[]{this});
        } else {
            return this.mErrorCode;
        }
    }

    public void setErrorCode(String errorCode) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("setErrorCode.(Ljava/lang/String;)V", new Object[]{this, errorCode});
        } else {
            this.mErrorCode = errorCode;
        }
    }

    public String getErrorMsg() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (String)$ipChange.ipc$dispatch("getErrorMsg.()Ljava/lang/String;", new Object[]{this});
        } else {
            return this.mErrorMsg;
        }
    }

    public void setErrorMsg(String errorMsg) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("setErrorMsg.(Ljava/lang/String;)V", new Object[]{this, errorMsg});
        } else {
            this.mErrorMsg = errorMsg;
        }
    }

    public String getAttachInfo() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (String)$ipChange.ipc$dispatch("getAttachInfo.()Ljava/lang/String;", new Object[]{this});
        } else {
            return this.mAttachInfo;
        }
    }

    public void setAttachInfo(String attachInfo) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("setAttachInfo.(Ljava/lang/String;)V", new Object[]{this, attachInfo});
        } else {
            this.mAttachInfo = attachInfo;
        }
    }

    public int getCertifyType() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return ((Number)$ipChange.ipc$dispatch("getCertifyType.()I", new Object[]{this})).intValue();
        } else {
            return this.mCertifyType;
        }
    }

    public void setCertifyType(int certifyType) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("setCertifyType.(I)V", new Object[]{this, certifyType});
        } else {
            this.mCertifyType = certifyType;
        }
    }

    public String getEncryptedKey() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (String)$ipChange.ipc$dispatch("getEncryptedKey.()Ljava/lang/String;", new Object[]{this});
        } else {
            return this.mEncryptedKey;
        }
    }

    public void setEncryptedKey(String encryptedKey) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("setEncryptedKey.(Ljava/lang/String;)V", new Object[]{this, encryptedKey});
        } else {
            this.mEncryptedKey = encryptedKey;
        }
    }

    public String getIvParameter() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (String)$ipChange.ipc$dispatch("getIvParameter.()Ljava/lang/String;", new Object[]{this});
        } else {
            return this.mIvParameter;
        }
    }

    public void setIvParameter(String ivParameter) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("setIvParameter.(Ljava/lang/String;)V", new Object[]{this, ivParameter});
        } else {
            this.mIvParameter = ivParameter;
        }
    }
}
