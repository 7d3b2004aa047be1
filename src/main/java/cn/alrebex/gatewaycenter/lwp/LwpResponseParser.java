/*
 * Turns an LWP response into a Java object chosen by its status: the decoded body for OK or
 * PARTIAL, a ResultError otherwise. The dt response header selects the decoder. An exception
 * outside the inner catches, such as one from a null status, becomes a BAD_REQUEST ResultError
 * carrying the exception's message. Callers therefore get an object or null rather than an
 * exception, and must test for ResultError themselves.
 */
package cn.alrebex.gatewaycenter.lwp;

import androidx.annotation.Nullable;

import com.selrovel.idl.service.ResultError;
import com.selrovel.pack.common.Cast;
import com.selrovel.pack.common.CastFactory;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Response;

import java.lang.reflect.Type;

public class LwpResponseParser {

    @Nullable
    public static Object parseResponseBody(Response response, Type type) {
        try {
            Constants.Status status = response.status();
            Object bodyEntity = null;
            byte[] payload = response.payload();
            Cast cast = CastFactory.getCast(response.header("dt"));
            if (Constants.Status.OK == status || Constants.Status.PARTIAL == status) {
                // Void or a null payload yields null, and a decode failure also yields null rather
                // than an error.
                if (type != Void.class && payload != null) {
                    try {
                        bodyEntity = cast.cast(payload, type);
                    } catch (Throwable e) {
                        e.printStackTrace();
                        bodyEntity = null;
                    }
                }
                return bodyEntity;
            } else if (Constants.Status.INTERNAL_SERVER_ERROR == status) {
                // Unlike BAD_REQUEST, a decode failure here is not caught locally; it falls to the
                // outer catch, which reports it as BAD_REQUEST.
                ResultError error = cast.cast(payload, ResultError.class);
                return error;
            } else if (Constants.Status.BAD_REQUEST == status) {
                ResultError error;
                try {
                    error = cast.cast(payload, ResultError.class);
                } catch (Throwable e) {
                    e.printStackTrace();
                    error = null;
                }
                // If the payload didn't decode as a ResultError, its raw UTF-8 text becomes the
                // message under the status code.
                if (error == null) {
                    error = new ResultError("" + status.code,
                            payload != null ? new String(payload, "utf-8") : "");
                }
                return error;
            } else {
                // Any other status skips decoding and wraps the raw UTF-8 payload text with the
                // status code.
                ResultError error = new ResultError("" + status.code,
                        payload != null ? new String(payload, "utf-8") : "");
                return error;
            }
        } catch (Exception e) {
            ResultError error = new ResultError(String.valueOf(Constants.Status.BAD_REQUEST.code), e.getMessage());
            return error;
        }
    }
}
