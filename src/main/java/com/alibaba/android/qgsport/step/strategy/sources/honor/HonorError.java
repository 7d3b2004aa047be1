/*
 * Classifies failures from the Honor sign-in and health services so the step code can pick a
 * reaction. Each HonorError carries a numeric code and one of three source types, and
 * HonorHealthApi.checkOnErrorHappen later fills in the chosen action. DEFAULT_CONFIG maps a
 * "type_action" key to the codes that trigger that action, so one number can be handled
 * differently depending on its type.
 */
package com.alibaba.android.qgsport.step.strategy.sources.honor;

import androidx.annotation.IntDef;
import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HonorError {
    /**
     * Also listed under health_auth in DEFAULT_CONFIG, so by default a health error with this code
     * leads to authenticating again.
     */
    public static final int CODE_USER_NOT_LOGIN = 21;


    @Retention(RetentionPolicy.SOURCE)
    @StringDef({ErrorType.AUTH, ErrorType.HEALTH, ErrorType.INNER})
    public @interface ErrorType {
        String AUTH = "auth";
        String HEALTH = "health";
        String INNER = "inner";
    }

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({Action.AUTH, Action.DEGRADE, Action.IGNORE, Action.INCREASE_ERROR, Action.REFRESH_TOKEN, Action.SILENCE_AUTH})
    public @interface Action {
        String AUTH = "auth";//再次认证
        String DEGRADE = "degrade";//降级逻辑
        String IGNORE = "ignore";//忽略此错误
        String INCREASE_ERROR = "increaseError";//增加错误
        String REFRESH_TOKEN = "refreshToken";//走刷新token逻辑
        String SILENCE_AUTH = "silenceAuth";//走静默认证逻辑
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({InnerError.PARSE_ERROR, InnerError.AK_IS_INVALID, InnerError.REFRESH_TOKEN_INVALID})
    public @interface InnerError {
        // Locally raised codes, kept negative. REFRESH_TOKEN_INVALID is the one checkOnErrorHappen
        // turns into a silent sign-in when no configured list matches.
        int PARSE_ERROR = -10001;
        int AK_IS_INVALID = -10002;
        int REFRESH_TOKEN_INVALID = -10003;
    }

    //配置
    public static final Map<String, List<Integer>> DEFAULT_CONFIG = new HashMap<>();

    static {
        // Keys are built as type + "_" + action, for example "health_auth", and an empty list
        // means no code maps to that action by default. Code 12 sits under both health_ignore and
        // auth_increaseError, so the error type decides how it is handled.
        DEFAULT_CONFIG.put(ErrorType.HEALTH + "_" + Action.AUTH, Arrays.asList(3, 14, 20, 21));
        DEFAULT_CONFIG.put(ErrorType.HEALTH + "_" + Action.IGNORE, Arrays.asList(2, 11, 12, 17));
        DEFAULT_CONFIG.put(ErrorType.HEALTH + "_" + Action.DEGRADE, Collections.singletonList(10));
        DEFAULT_CONFIG.put(ErrorType.HEALTH + "_" + Action.INCREASE_ERROR, Collections.emptyList());

        DEFAULT_CONFIG.put(ErrorType.AUTH + "_" + Action.AUTH, Collections.emptyList());
        DEFAULT_CONFIG.put(ErrorType.AUTH + "_" + Action.IGNORE, Collections.emptyList());
        DEFAULT_CONFIG.put(ErrorType.AUTH + "_" + Action.DEGRADE, Arrays.asList(29, 34, 35));
        DEFAULT_CONFIG.put(ErrorType.AUTH + "_" + Action.REFRESH_TOKEN, Collections.emptyList());
        DEFAULT_CONFIG.put(ErrorType.AUTH + "_" + Action.INCREASE_ERROR, Arrays.asList(12, 60, 40, 56));

    }

    int code;

    @ErrorType
    String type;

    /**
     * Null after construction. checkOnErrorHappen writes the resolved action here before passing
     * the error to the registered handlers.
     */
    @Action
    String action;

    private HonorError(int code, @ErrorType String type) {
        this.code = code;
        this.type = type;
    }

    public static HonorError AuthError(int code) {
        return new HonorError(code, ErrorType.AUTH);
    }

    public static HonorError HealthError(int code) {
        return new HonorError(code, ErrorType.HEALTH);
    }

    public static HonorError InnerError(int code) {
        return new HonorError(code, ErrorType.INNER);
    }
}
