/*
 * Turns mail SDK error codes into a filled-in CustomDialog whose choices call back into a
 * LoginCallback. showErrorDialog, reached directly or through either handleError, walks a static
 * list of ErrorHandler implementations in a fixed order. The first handler whose matches accepts
 * the code and Scene sets the dialog's message, title, items or buttons. Each click listener
 * dismisses the dialog and then calls the LoginCallback method picked by the clicked index. A
 * dialog passed in by the caller is only filled, while one created here is shown only when some
 * handler matched.
 */
package com.alibaba.alimei.mail.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.alimei.framework.SDKError;
import com.alibaba.android.dingtalkbase.widgets.views.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLogger;
import unnamed.DisplayUtils;
import unnamed.LoginCallback;
import unnamed.R;
import unnamed.StringUtils2;

public final class MailCommonProtocolUtils {
    /**
     * Filled on the first call of showErrorDialog and reused afterwards. Order matters because
     * only the first match handles a code: CertificateErrorHandler and ConnectionErrorHandler
     * accept any scene, MailListPreventHandler needs MAIL_LIST, and every other handler needs
     * LOGIN.
     */
    private static List<ErrorHandler> handlers = new ArrayList<>();

    /**
     * Login-scene shortcut that takes the Context from the given dialog, so dialog must be
     * non-null here. Since the dialog is passed in, it is filled but not shown.
     */
    public static boolean handleError(CustomDialog dialog, String errorCode, String errorMessage,
            LoginCallback loginCallback) {
        final Context context = dialog.getContext();
        return showErrorDialog(context, dialog, Scene.LOGIN, errorCode, errorMessage, loginCallback);
    }

    /** Shows the error dialog of the scene (a new one when dialog is null) for the error code. */
    public static boolean handleError(Context context, CustomDialog dialog, Scene scene, String errorCode,
            String errorMessage, LoginCallback loginCallback) {
        return showErrorDialog(context, dialog, scene, errorCode, errorMessage, loginCallback);
    }

    /**
     * Returns true when a handler matched. For an unknown code or scene it returns false, shows
     * nothing, and a dialog created here is simply dropped. When a dialog is supplied, context is
     * not used, because each handler reads the Context from the dialog itself.
     */
    public static boolean showErrorDialog(final Context context, CustomDialog dialog, Scene scene, final String errorCode,
            final String errorMessage, final LoginCallback loginCallback) {
        final CustomDialog errorDialog;
        if (dialog != null) {
            errorDialog = dialog;
        } else {
            errorDialog = new CustomDialog(context);
            errorDialog.setIconVisible(false);
            errorDialog.setCanceledOnTouchOutside(true);
            // Handlers dismiss the dialog themselves in every click listener (a dialog with a
            // confirm listener does not dismiss on its own).
        }

        boolean hasHandled = false;
        // The first handler that matches the error code and scene fills the dialog
        if (handlers.size() == 0) {
            handlers.add(new QqMailAuthCodeHandler());
            handlers.add(new DomainNotExistHandler());
            handlers.add(new PlainAuthDisallowedHandler());
            handlers.add(new CertificateErrorHandler());
            handlers.add(new ConnectionErrorHandler());
            handlers.add(new UserSuspendedHandler());
            handlers.add(new BadCredentialsHandler());
            handlers.add(new SslUnavailableHandler());
            handlers.add(new PlainConnectionHandler());
            handlers.add(new HostNotResolvedHandler());
            handlers.add(new MailListPreventHandler());
        }
        // The break stops at the first match, so a later handler for the same code and scene is
        // never reached.
        for (ErrorHandler handler : handlers) {
            if (handler.matches(errorCode, scene)) {
                handler.populateDialog(errorDialog, errorMessage, loginCallback);
                hasHandled = true;
                break;
            }
        }

        // Only a dialog created here is shown here; a passed-in one is left to the caller
        if (hasHandled && dialog != errorDialog) {
            errorDialog.show();
        }

        return hasHandled;
    }

    /**
     * LOGIN-scene handler for the authorization-code error. It pulls a link out of the error
     * message, puts it under a fixed tip, and offers three items: help page, retry, cancel.
     */
    static final class QqMailAuthCodeHandler implements ErrorHandler {

        @Override
        public final boolean matches(String errorCode, Scene scene) {
            return scene == Scene.LOGIN && SDKError.QQMAIL_AUTHORIZED_CODE_ERROR.getErrorCode().equals(errorCode);
        }

        @Override
        public final void populateDialog(final CustomDialog dialog, String errorMessage, final LoginCallback loginCallback) {
            if (dialog == null) {
                return;
            }

            final Context context = dialog.getContext();

            String tipUrl = "";
            if (!TextUtils.isEmpty(errorMessage)) {
                // Everything from the first "http" to the end of the message becomes tipUrl; any
                // text before it is dropped. Without "http", tipUrl stays empty and the dialog
                // shows the tip text followed by a line break.
                int urlIndex = errorMessage.indexOf("http");
                if (urlIndex >= 0) {
                    tipUrl = errorMessage.substring(urlIndex);
                    AppLogger.log("qq tip url: " + tipUrl);
                }
            }

            String qqMailTips = StringUtils2.concat(new String[]{context.getString(R.string.dt_mail_qq_login_tip1),
                    "\r\n", tipUrl});
            dialog.message = qqMailTips;
            // Indexes 0, 1 and 2 map to opening the help page, retrying and cancelling. The items
            // come from an array resource, so its order must match this switch.
            dialog.setItems(R.array.mail_login_failed_choose7, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int which) {
                    // Every listener in this class dismisses before acting, because an items
                    // dialog does not close on its own here. The callback is skipped when
                    // loginCallback is null.
                    dialog.dismiss();
                    switch (which) {
                    case 0:
                        if (loginCallback != null) {
                            loginCallback.openUrl("https://help.example/markets/mail/openIMAP_qq");
                        }
                        break;
                    case 1:
                        if (loginCallback != null) {
                            loginCallback.onRetryLogin();
                        }
                        break;
                    case 2:
                        if (loginCallback != null) {
                            loginCallback.onCancel();
                        }
                        break;
                    default:
                        break;
                    }
                }
            });
        }
    }

    /**
     * LOGIN-scene handler for an unknown mail domain. It shows a tip followed by the raw error
     * message; item 0 retries and item 1 cancels.
     */
    static final class DomainNotExistHandler implements ErrorHandler {

        @Override
        public final boolean matches(String errorCode, Scene scene) {
            return scene == Scene.LOGIN && SDKError.LOGIN_DOMAIN_NOT_EXIST_ERROR.getErrorCode().equals(errorCode);
        }

        @Override
        public final void populateDialog(final CustomDialog dialog, String errorMessage, final LoginCallback loginCallback) {
            if (dialog == null) {
                return;
            }

            final Context context = dialog.getContext();
            String detailTips = StringUtils2.concat(new String[]{context.getString(R.string.dt_mail_agent_login_tip2),
                    "\r\n", errorMessage});
            dialog.message = detailTips;
            dialog.setItems(R.array.mail_login_failed_choose8, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int which) {
                    dialog.dismiss();
                    switch (which) {
                    case 0:
                        if (loginCallback != null) {
                            loginCallback.onRetryLogin();
                        }
                        break;
                    case 1:
                        if (loginCallback != null) {
                            loginCallback.onCancel();
                        }
                        break;
                    default:
                        break;
                    }
                }
            });
        }
    }

    /**
     * LOGIN-scene handler for refused plain authentication. The tip and the raw message are joined
     * with a space instead of a line break. Only item 0 has an action, which is cancel.
     */
    static final class PlainAuthDisallowedHandler implements ErrorHandler {

        @Override
        public final boolean matches(String errorCode, Scene scene) {
            return scene == Scene.LOGIN &&
                    SDKError.PLAIN_AUTHENTICATION_DISALLOWED_ERROR.getErrorCode().equals(errorCode);
        }

        @Override
        public final void populateDialog(final CustomDialog dialog, String errorMessage, final LoginCallback loginCallback) {
            if (dialog == null) {
                return;
            }

            final Context context = dialog.getContext();
            String statusMessage = StringUtils2.concat(new String[]{context
                    .getString(R.string.dt_mail_agent_login_disallow_plain), " ", errorMessage});
            dialog.message = statusMessage;
            dialog.setItems(R.array.mail_login_failed_choose1, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int which) {
                    dialog.dismiss();
                    switch (which) {
                    case 0:
                        if (loginCallback != null) {
                            loginCallback.onCancel();
                        }
                        break;
                    default:
                        break;
                    }
                }
            });
        }
    }

    /**
     * Matches the certificate validation error in any scene. Title and message come only from
     * resources, so errorMessage is not shown. Item 0 calls onCertificateError.
     */
    static final class CertificateErrorHandler implements ErrorHandler {

        @Override
        public final boolean matches(String errorCode, Scene scene) {
            return SDKError.CERTIFICATE_VALIDATE_ERROR.getErrorCode().equals(errorCode);
        }

        @Override
        public final void populateDialog(final CustomDialog dialog, String errorMessage, final LoginCallback loginCallback) {
            if (dialog == null) {
                return;
            }

            final Context context = dialog.getContext();
            dialog.title = context.getString(R.string.dt_mail_agent_logn_server_verfity_error);
            dialog.message = context.getString(R.string.dt_mail_agent_logn_server_verfity_error_tip);
            dialog.setItems(R.array.mail_login_failed_choose9, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int which) {
                    dialog.dismiss();
                    switch (which) {
                    case 0:
                        if (loginCallback != null) {
                            loginCallback.onCertificateError();
                        }
                        break;
                    default:
                        break;
                    }
                }
            });
        }
    }

    static final class ConnectionErrorHandler implements ErrorHandler {

        @Override
        public final boolean matches(String errorCode, Scene scene) {
            // Any of three codes, incoming connection, outgoing connection or time-out, leads to
            // the same dialog in any scene.
            return SDKError.INCOMING_CONNECTION_ERROR.getErrorCode().equals(errorCode)
                    || SDKError.OUTING_CONNECTION_ERROR.getErrorCode().equals(errorCode)
                    || SDKError.TIMED_OUT_ERROR.getErrorCode().equals(errorCode);
        }

        @Override
        public final void populateDialog(final CustomDialog dialog, String errorMessage, final LoginCallback loginCallback) {
            if (dialog == null) {
                return;
            }

            final Context context = dialog.getContext();
            String tipsMessage;
            // When the network is up, the dialog shows the server-no-response text plus the raw
            // message. When it is down, it shows only the no-connection text and drops
            // errorMessage.
            if (DisplayUtils.isNetworkAvailable(context)) {
                tipsMessage = StringUtils2.concat(new String[]{context.getString(R.string.dt_mail_agent_server_no_response), "\r\n", errorMessage});
            } else {
                tipsMessage = context.getString(R.string.network_no_connection);
            }

            dialog.message = tipsMessage;
            dialog.setItems(R.array.mail_login_failed_choose1, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int which) {
                    dialog.dismiss();
                    switch (which) {
                    case 0:
                        if (loginCallback != null) {
                            loginCallback.onCancel();
                        }
                        break;
                    default:
                        break;
                    }
                }
            });
        }
    }

    /**
     * LOGIN-scene handler for a suspended user. It appends the raw message to the tip; item 0
     * opens the help page and item 1 cancels.
     */
    static final class UserSuspendedHandler implements ErrorHandler {

        @Override
        public final boolean matches(String errorCode, Scene scene) {
            return scene == Scene.LOGIN && SDKError.USER_SUSPENDED_ERROR.getErrorCode().equals(errorCode);
        }

        @Override
        public final void populateDialog(final CustomDialog dialog, String errorMessage, final LoginCallback loginCallback) {
            if (dialog == null) {
                return;
            }

            final Context context = dialog.getContext();
            String msg = context.getString(R.string.dt_mail_agent_user_suspended);
            msg = StringUtils2.concat(new String[]{msg, "\r\n", errorMessage});
            dialog.message = msg;
            dialog.setItems(R.array.mail_login_failed_choose10, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int which) {
                    dialog.dismiss();
                    switch (which) {
                    case 0:
                        if (loginCallback != null) {
                            loginCallback.openUrl("https://help.example/markets/mail/openIMAP");
                        }
                        break;
                    case 1:
                        if (loginCallback != null) {
                            loginCallback.onCancel();
                        }
                        break;
                    default:
                        break;
                    }
                }
            });
        }
    }

    /**
     * LOGIN-scene handler for a wrong user name or password. It ignores errorMessage; item 0
     * retries, 1 cancels and 2 opens the help page.
     */
    static final class BadCredentialsHandler implements ErrorHandler {

        @Override
        public final boolean matches(String errorCode, Scene scene) {
            return scene == Scene.LOGIN
                    && SDKError.USERNAME_OR_PASSWORD_ERROR.getErrorCode().equals(errorCode);
        }

        @Override
        public final void populateDialog(final CustomDialog dialog, String errorMessage, final LoginCallback loginCallback) {
            if (dialog == null) {
                return;
            }

            final Context context = dialog.getContext();
            dialog.message = context.getString(R.string.dt_mail_agent_login_tip1);
            dialog.setItems(R.array.mail_login_failed_choose11, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int which) {
                    dialog.dismiss();
                    switch (which) {
                    case 0:
                        if (loginCallback != null) {
                            loginCallback.onRetryLogin();
                        }
                        break;
                    case 1:
                        if (loginCallback != null) {
                            loginCallback.onCancel();
                        }
                        break;
                    case 2:
                        if (loginCallback != null) {
                            loginCallback.openUrl("https://help.example/markets/mail/openIMAP");
                        }
                        break;
                    default:
                        break;
                    }
                }
            });
        }
    }

    /**
     * LOGIN-scene handler for an unavailable SSL connection. It uses yes/no buttons instead of an
     * item list.
     */
    static final class SslUnavailableHandler implements ErrorHandler {

        @Override
        public final boolean matches(String errorCode, Scene scene) {
            return scene == Scene.LOGIN
                    && SDKError.SSL_CONNECTION_NOT_AVAILABLE_ERROR.getErrorCode().equals(errorCode);
        }

        @Override
        public final void populateDialog(final CustomDialog dialog, String errorMessage, final LoginCallback loginCallback) {
            if (dialog == null) {
                return;
            }

            final Context context = dialog.getContext();
            dialog.title = context.getString(R.string.dt_mail_no_ssl_vailable_title);
            dialog.message = context.getString(R.string.dt_mail_no_ssl_vailable_tips);
            dialog.positiveText = context.getString(R.string.dt_mail_common_yes);
            dialog.negativeText = context.getString(R.string.dt_mail_common_no);
            // "No" only dismisses, so the callback is never told and the login flow simply stops
            // here.
            dialog.negativeListener = new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            };
            // "Yes" dismisses and then calls switchSsl(false), asking the caller to retry without
            // SSL.
            dialog.positiveListener = new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    if (loginCallback != null) {
                        loginCallback.switchSsl(false);
                    }
                }
            };
        }
    }

    /**
     * LOGIN-scene handler for an unavailable non-SSL connection. Whichever item is clicked, the
     * listener dismisses and calls switchSsl(true), because it ignores which.
     */
    static final class PlainConnectionHandler implements ErrorHandler {

        @Override
        public final boolean matches(String errorCode, Scene scene) {
            return scene == Scene.LOGIN && SDKError.PLAIN_CONNECTION_NOT_AVAILABLE_ERROR.getErrorCode().equals(errorCode);
        }

        @Override
        public final void populateDialog(final CustomDialog dialog, String errorMessage, final LoginCallback loginCallback) {
            if (dialog == null) {
                return;
            }

            final Context context = dialog.getContext();
            dialog.title = context.getString(R.string.dt_mail_nonssl_connection_not_vailable_title);
            dialog.message = context.getString(R.string.dt_mail_nonssl_connection_not_vailable_tips);
            dialog.setItems(R.array.mail_bind_warning_choose, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int which) {
                    dialog.dismiss();
                    if (loginCallback != null) {
                        loginCallback.switchSsl(true);
                    }
                }
            });
        }
    }

    /**
     * LOGIN-scene handler for an unresolvable host. It shows a fixed tip without the raw message;
     * item 0 cancels.
     */
    static final class HostNotResolvedHandler implements ErrorHandler {

        @Override
        public final boolean matches(String errorCode, Scene scene) {
            return scene == Scene.LOGIN && SDKError.HOST_NOT_RESOLVE_ERROR.getErrorCode().equals(errorCode);
        }

        @Override
        public final void populateDialog(final CustomDialog dialog, String errorMessage, final LoginCallback loginCallback) {
            if (dialog == null) {
                return;
            }

            final Context context = dialog.getContext();
            dialog.message = context.getString(R.string.dt_mail_host_not_resolved_tips);
            dialog.setItems(R.array.mail_login_failed_choose1, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int which) {
                    dialog.dismiss();
                    switch (which) {
                    case 0:
                        if (loginCallback != null) {
                            loginCallback.onCancel();
                        }
                        break;
                    default:
                        break;
                    }
                }
            });
        }
    }

    /**
     * The only handler limited to the MAIL_LIST scene. Item 0 calls onMailListPrevented and item 1
     * cancels.
     */
    static final class MailListPreventHandler implements ErrorHandler {
        @Override
        public final boolean matches(String errorCode, Scene scene) {
            return scene == Scene.MAIL_LIST
                    && SDKError.NETEASE_PULL_MAIL_PREVENT_ERROR.getErrorCode().equals(errorCode);
        }

        @Override
        public final void populateDialog(final CustomDialog dialog, String errorMessage, final LoginCallback loginCallback) {
            if (dialog == null) {
                return;
            }

            final Context context = dialog.getContext();
            dialog.message = context.getString(R.string.dt_mail_list_prevent_163);
            dialog.setItems(R.array.mail_login_failed_choose12, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int which) {
                    dialog.dismiss();
                    switch (which) {
                    case 0:
                        if (loginCallback != null) {
                            loginCallback.onMailListPrevented();
                        }
                        break;

                    case 1:
                        if (loginCallback != null) {
                            loginCallback.onCancel();
                        }
                        break;
                    default:
                        break;
                    }
                }
            });
        }
    }

    /**
     * matches is called on each handler in list order until one returns true, so it should only
     * test the code and scene. populateDialog runs once, on the matching handler, before
     * showErrorDialog shows a dialog it created.
     */
    interface ErrorHandler {
        boolean matches(String errorCode, Scene scene);

        void populateDialog(CustomDialog dialog, String errorMessage, LoginCallback loginCallback);
    }

    /**
     * Screen on which the error occurred. Handlers compare it by identity, and a null scene passes
     * only the two handlers that ignore the scene.
     */
    public enum Scene {
        LOGIN,
        MAIL_LIST
    }
}
