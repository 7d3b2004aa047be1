/*
 * Routes raw JSON push messages to handlers by their "type" field. dispatcher first requires a
 * logged-in account and parses the message. It then either resolves the target account from the
 * message's "email" field or uses the email it was given. dispatchFromAccountEmail lowercases the
 * name, picks a handler from a static map, parses "data" into PushData and calls the handler. The
 * map starts with two types; addPushHandler can add more but never replaces one. A separate static
 * list holds folder-change listeners for other code to read.
 */
package com.alibaba.alimei.sdk.push.handler;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.alimei.framework.account.AccountApi;
import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.framework.model.UserAccountModel;
import com.alibaba.alimei.sdk.push.data.PushData;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pnf.dex2jar5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ApiCallback;
import unnamed.EmailLogger;
import unnamed.ErrorLogger;
import unnamed.LogFormatter;
import unnamed.AccountProvider;

/**
 * 消息分发
 */
public class PushDispatcher {
    /**
     * Keyed by the message's "type" string; static, so handlers registered here or through
     * addPushHandler last for the life of the process.
     */
    private static final HashMap<String, PushHandler<? extends PushData>> handlers = new HashMap<String, PushHandler<? extends PushData>>(2);

    static {
        handlers.put("800", new ChangedFolderHandler());
        handlers.put("700", new MailSendStatusHandler());
    }

    /**
     * 推送消息分发入口
     */
    public static final void dispatcher(Context context, String email, String originMsg) {
        // Without an account API the message is dropped silently, before it is even logged.
        AccountApi accountApi = AccountProvider.getAccountApi();
        if (accountApi != null) {
            boolean isLogin = accountApi.hasAccountLogin();
            ErrorLogger.info("PushDispatch---->>>");
            ErrorLogger.info(originMsg);
            // The raw message is logged before the login check, so dropped messages still appear
            // in the log.
            if (!isLogin) {
                ErrorLogger.debug("No account login when push message arrived!!");
                return;
            }

            // The message must be a JSON object with a string "email" member. A parse failure here
            // is not caught in this method, because only the later handler step has a try block.
            JsonParser parser = new JsonParser();
            JsonElement element = parser.parse(originMsg);
            JsonObject object = element.getAsJsonObject();
            JsonElement emailData = object.get("email");
            String accountEmail = emailData.getAsString();
            if (email == null && accountEmail != null) {
                // no account given: look up the local account matching the pushed email
                dispatchFromArbitraryEmail(context, accountEmail, object);
            } else {
                dispatchFromAccountEmail(context, email, object);
            }

        }
    }

    /**
     * Convenience form for messages that name their own target account in "email".
     */
    public static final void dispatcher(Context context, String originMsg) {
        dispatcher(context, null, originMsg);
    }

    /**
     * 任意账号推送的分发
     */
    private static final void dispatchFromArbitraryEmail(final Context context, final String email,
                                                         final JsonObject object) {
        // An empty email does nothing. The match happens in the callback, so dispatch may finish
        // after this method returns.
        AccountApi accountApi = AccountProvider.getAccountApi();
        if (accountApi != null && !TextUtils.isEmpty(email)) {
            accountApi.queryAllAccounts(new ApiCallback<List<UserAccountModel>>() {

                @Override
                public final void onSuccess(List<UserAccountModel> result) {
                    dex2jar5.mark(dex2jar5.check() ? 1 : 0);
                    if (result != null) {
                        UserAccountModel account = null;
                        // Takes the first non-null account whose accountName or masterAccount
                        // equals the email exactly, case-sensitive, then dispatches under that
                        // entry's accountName.
                        for (UserAccountModel item : result) {
                            if (item == null) {
                                continue;
                            }
                            if (email.equals(item.accountName)) {
                                account = item;
                                break;
                            }
                            if (email.equals(item.masterAccount)) {
                                account = item;
                                break;
                            }
                        }
                        if (account != null) {
                            dispatchFromAccountEmail(context, account.accountName, object);
                        } else {
                            EmailLogger.log("PushDispatcher", LogFormatter.format(
                                "not found account with email:", email));
                        }
                    }
                }

                @Override
                public final void onException(AlimeiSdkException error) {
                    dex2jar5.mark(dex2jar5.check() ? 1 : 0);
                    // A failed lookup drops the message after logging.
                    EmailLogger.log("PushDispatcher", "queryAllAccounts fail");
                }
            });
        }
    }

    /**
     * 当前登录账号推送的分发
     */
    private static final void dispatchFromAccountEmail(Context context, String email,
                                                       JsonObject object) {
        AccountApi accountApi = AccountProvider.getAccountApi();
        if (accountApi == null) {
            return;
        }
        // An empty name falls back to the default account; if that is also empty, the empty value
        // reaches the handler unchanged.
        if (TextUtils.isEmpty(email)) {
            email = accountApi.getDefaultAccountName();
        }
        if (!TextUtils.isEmpty(email)) {
            email = email.toLowerCase();
        }
        // Messages with no "type", or with a type that has no registered handler, are ignored
        // without logging.
        if (object.has("type")) {
            JsonElement jsonType = object.get("type");
            String type = jsonType.getAsString();
            PushHandler<?> handler = handlers.get(type); //消息路由
            if (handler != null) {
                // Exceptions from parsing and from the handler are caught here, so one bad message
                // only logs. The unchecked cast relies on each registered handler accepting the
                // PushData that parsePushData builds for the same type.
                try {
                    JsonElement jsonData = object.get("data");
                    PushData data = PushData.parsePushData(type, jsonData);
                    if (data != null) {
                        ((PushHandler<PushData>) handler).handlePushResult(context, email, data);
                    }
                } catch (Exception e) {
                    if (ErrorLogger.debugEnabled) {
                        e.printStackTrace();
                    }

                    EmailLogger.log(LogFormatter.format("dispatchFromAccountEmail parse data error:", e.getMessage()));
                }
            }
        }
    }

    /**
     * 增加消息路由
     */
    public static final void addPushHandler(String messageType, PushHandler handler) {
        // The first registration wins: a type already present, including 800 and 700, keeps its
        // handler.
        if (!handlers.containsKey(messageType)) {
            handlers.put(messageType, handler);
        }
    }

    /**
     * Created on first registration and null until then.
     */
    private static List<OnFolderChangeListener> sListeners = null;

    public static final void registerFolderChangeListener(OnFolderChangeListener listener) {
        if (listener == null) {
            return;
        }
        // Duplicates are detected with equals, so registering the same listener twice keeps one
        // entry.
        if (sListeners == null) {
            sListeners = new ArrayList<OnFolderChangeListener>();
        } else if (sListeners.contains(listener)) {
            return;
        }

        sListeners.add(listener);
    }

    public static final void unregisterFolderChangeListener(OnFolderChangeListener listener) {
        if (listener == null) {
            return;
        }
        if (sListeners == null || sListeners.size() == 0) {
            return;
        }
        sListeners.remove(listener);
    }

    /**
     * Returns the internal list itself, so callers see later registrations and must handle null
     * when nothing has been registered.
     */
    public static List<OnFolderChangeListener> getFolderChangeListeners() {
        return sListeners;
    }

}
