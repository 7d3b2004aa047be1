/*
 * Stand-in for the CTID (network identity credential) SDK of the national identity
 * authentication platform. The real SDK reads the credential from the
 * device's secure element and talks to the platform; none of that exists here, so every call
 * answers with the SDK's "not available" error and no data.
 */
package cn.anicert.verification.lib_identify.identification;

import android.content.Context;

import cn.anicert.verification.lib_identify.third.CtidNum;
import cn.anicert.verification.lib_identify.third.Result;

public class CtidAuthService implements IctidAuthService {

    public static final String ERROR_NOT_AVAILABLE = "C0412";
    private static final String NOT_AVAILABLE = "CTID service not available on this device";

    private final Context context;

    public CtidAuthService(Context context) {
        this.context = context;
    }

    @Override
    public Result<String> getApplyData(ApplyData data) {
        return Result.error(ERROR_NOT_AVAILABLE, NOT_AVAILABLE);
    }

    @Override
    public Result<String> getAuthIDCardData(String randomNumber, IdCardData data) {
        return Result.error(ERROR_NOT_AVAILABLE, NOT_AVAILABLE);
    }

    /** Reads number and validity from a CTID credential; without the SDK's decoder nothing is read. */
    public static Result<CtidNum> getCtidNum(String ctid) {
        return Result.error(ERROR_NOT_AVAILABLE, NOT_AVAILABLE);
    }
}
