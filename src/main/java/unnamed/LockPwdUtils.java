package unnamed;

import com.alibaba.android.dingtalkbase.tools.PwdChecker;

/**
 * The lock password and burn-chat lock values are kept as security codes tied to the user id
 * (see {@link PwdChecker}): encrypt makes the code of a plain value, matches tells whether a
 * stored code is the code of a plain value ("" = no password, "0"/"1" = switch off/on).
 */
public class LockPwdUtils {

    private LockPwdUtils() {
    }

    public static String encrypt(String plain, long uid) {
        return PwdChecker.getSecurityCode(plain, uid);
    }

    public static boolean matches(String securityCode, String plain, long uid) {
        return PwdChecker.check(securityCode, plain, uid);
    }
}
