package unnamed;

import com.alibaba.alimei.emailcommon.mail.MessagingException;
import com.alibaba.alimei.framework.SDKError;
import com.alibaba.alimei.framework.exception.AlimeiSdkException;

/**
 * Turns a failure of the mail engine into the SDK's exception, with the SDK error the failure
 * stands for (an IO error when it names none).
 */
public final class ExceptionConverter {

    private ExceptionConverter() {
    }

    public static AlimeiSdkException convert(MessagingException e) {
        SDKError error = e == null ? null : e.getError();
        return AlimeiSdkException.buildSdkException(error == null ? SDKError.IOError : error, e);
    }
}
