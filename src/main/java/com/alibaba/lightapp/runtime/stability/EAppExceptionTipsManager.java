/*
 * Decides whether a page URL should get a stability tip and builds the tip view.
 * getPageErrorTipsView runs on a worker thread: it parses rule configs stored as JSON in user
 * preferences, then takes the first config whose prefix, and optional full regex, fits the URL.
 * dispatchTipsView then builds the view on the main looper: warnType 0 gives a dismissible warning
 * banner (tag 0) and warnType 1 an error panel with a confirm button (tag 1). The result goes back
 * through the caller's RequestHandler. Both views can open the dialer for a configured number and
 * detach themselves from their container.
 */
package com.alibaba.lightapp.runtime.stability;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.GsonProxy;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.RuntimeUtil;
import com.alibaba.lightapp.runtime.idl.model.AppMalfunctionConfigModel;
import com.alibaba.lightapp.runtime.idl.model.AppStableConfigModel;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.lightapp.runtime.task.MultiTaskManager;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.reflect.TypeToken;
import com.selrovel.idl.client.RequestHandler;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EAppExceptionTipsManager {
    private static transient IpChange $ipChange;

    /**
     * Opens the dialer with the number filled in through a tel: URI; ACTION_DIAL leaves placing
     * the call to the user. If MultiTaskManager.jumpActivity returns false, the
     * system_call_fail_tip toast is shown instead.
     */
    private static void dialPhone(Context context, String str) {
        if (AndroidInstantRuntime.support($ipChange, "75453")) {
            $ipChange.ipc$dispatch("75453", new Object[]{context, str});
            return;
        }
        Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + str));
        // The flag is needed because the context here may not be an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!MultiTaskManager.jumpActivity(context, intent)) {
            AndTools.showToast(R.string.system_call_fail_tip);
        }
    }

    /**
     * Inflates the warning banner without a parent, so the caller must attach it; tag 0 marks it
     * as the warning kind, matching warnType 0. Its text is whatever
     * RuntimeUtil.getValueByLanguage picks from the map, and the close button detaches the banner
     * again. Returns null only when inflation gives null.
     */
    @Nullable
    public static View getFloatWarnTipsView(Context context, Map<String, String> map) {
        if (AndroidInstantRuntime.support($ipChange, "75462")) {
            return (View) $ipChange.ipc$dispatch("75462", new Object[]{context, map});
        }
        final View inflate = View.inflate(context, R.layout.app_warn_tips_layout, null);
        if (inflate == null) {
            return null;
        }
        inflate.setTag(0);
        ((TextView) inflate.findViewById(R.id.tips_text)).setText(RuntimeUtil.getValueByLanguage(map));
        inflate.findViewById(R.id.tips_close).setOnClickListener(new View.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(View view) {
                if (AndroidInstantRuntime.support($ipChange, "75441")) {
                    $ipChange.ipc$dispatch("75441", new Object[]{this, view});
                    return;
                }
                EAppExceptionTipsManager.removeFromParent(inflate);
            }
        });
        return inflate;
    }

    /**
     * Answers asynchronously. The check runs on a thread from AndTools.createThread, and whenever
     * no tip applies or something throws, onSuccess(null) is called from that thread. A built view
     * arrives later from the main thread. Passing a null requestHandler is allowed; the result is
     * then dropped.
     */
    public static void getPageErrorTipsView(final Context context, final String str, final RequestHandler<View> requestHandler) {
        if (AndroidInstantRuntime.support($ipChange, "75467")) {
            $ipChange.ipc$dispatch("75467", new Object[]{context, str, requestHandler});
            return;
        }
        AndTools.createThread("EAppExceptionTipsManager", 2).start(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "75427")) {
                    $ipChange.ipc$dispatch("75427", new Object[]{this});
                    return;
                }
                try {
                    // Only URLs that start with "http" go further, which admits https too; a null
                    // context, an empty URL or any other scheme ends with a null result.
                    if (context == null || TextUtils.isEmpty(str) || !str.startsWith("http")) {
                        RequestHandler handler = requestHandler;
                        if (handler != null) {
                            handler.onSuccess(null);
                        }
                    } else if (TextUtils.isEmpty(RuntimeUtil.getDomain(str))) {
                        RequestHandler handler = requestHandler;
                        if (handler != null) {
                            handler.onSuccess(null);
                        }
                    } else {
                        // The rules come from a JSON string stored under
                        // RUNTIME_APP_ERROR_INFO_KEY in user preferences; an empty or missing
                        // string means no tip.
                        String userString = PreferenceUtils.getUserString("RUNTIME_APP_ERROR_INFO_KEY");
                        if (TextUtils.isEmpty(userString)) {
                            RequestHandler handler = requestHandler;
                            if (handler != null) {
                                handler.onSuccess(null);
                            }
                        } else {
                            // Gson parses the whole model at once; malformed JSON that throws
                            // lands in the catch below, where it is traced and answered with null.
                            AppMalfunctionConfigModel appMalfunctionConfigModel = (AppMalfunctionConfigModel) GsonProxy.fromJson(userString, new TypeToken<AppMalfunctionConfigModel>() {
                            }.getType());
                            if (appMalfunctionConfigModel == null || appMalfunctionConfigModel.configs == null || appMalfunctionConfigModel.configs.isEmpty()) {
                                RequestHandler handler = requestHandler;
                                if (handler != null) {
                                    handler.onSuccess(null);
                                }
                            } else {
                                // On a match, dispatchTipsView reports to the handler by itself,
                                // so this branch must return before the null callback below.
                                AppStableConfigModel findMatchedConfig = EAppExceptionTipsManager.findMatchedConfig(appMalfunctionConfigModel.configs, str);
                                if (findMatchedConfig != null) {
                                    EAppExceptionTipsManager.dispatchTipsView(context, findMatchedConfig, requestHandler);
                                    return;
                                }
                                RequestHandler handler = requestHandler;
                                if (handler != null) {
                                    handler.onSuccess(null);
                                }
                            }
                        }
                    }
                } catch (Throwable th) {
                    // A failure here, including an invalid matchUrl pattern from
                    // findMatchedConfig, is traced under RuntimeStart with the URL and the
                    // message, then answered with null.
                    RuntimeTrace.trace("RuntimeStart", str, "EAppExceptionTipsManager getPageErrorTipsView exception: ", th.getMessage());
                    RequestHandler handler = requestHandler;
                    if (handler != null) {
                        handler.onSuccess(null);
                    }
                }
            }
        });
    }

    /**
     * Returns the first non-null config, in list order, whose prefixUrl starts the URL and whose
     * matchUrl, if set, matches the entire URL; later entries are not examined. Example: with
     * prefixes "http" and "https" both starting an https URL, whichever is listed first wins. A
     * config with an empty prefixUrl never matches.
     */
    private static AppStableConfigModel findMatchedConfig(List<AppStableConfigModel> list, String str) {
        if (AndroidInstantRuntime.support($ipChange, "75457")) {
            return (AppStableConfigModel) $ipChange.ipc$dispatch("75457", new Object[]{list, str});
        } else if (TextUtils.isEmpty(str) || list == null || list.isEmpty()) {
            return null;
        } else {
            String domain = RuntimeUtil.getDomain(str);
            if (TextUtils.isEmpty(domain)) {
                return null;
            }
            for (AppStableConfigModel appStableConfigModel : list) {
                if (appStableConfigModel != null) {
                    String prefixUrl = appStableConfigModel.prefixUrl;
                    if (!TextUtils.isEmpty(prefixUrl) && str.startsWith(prefixUrl)) {
                        String matchUrl = appStableConfigModel.matchUrl;
                        if (TextUtils.isEmpty(matchUrl)) {
                            // validateConfig only rejects an empty domain, which was already ruled
                            // out above, so on this path it returns the config itself.
                            return validateConfig(appStableConfigModel, domain);
                        }
                        // The pattern is compiled anew for each candidate on each call; an invalid
                        // pattern throws PatternSyntaxException, which ends the whole search.
                        // matches() needs the entire URL to fit, so a pattern covering only a path
                        // fragment, without surrounding .*, fails.
                        Pattern compile = Pattern.compile(matchUrl);
                        if (compile != null) {
                            Matcher matcher = compile.matcher(str);
                            if (matcher != null && matcher.matches()) {
                                return validateConfig(appStableConfigModel, domain);
                            }
                        } else {
                            continue;
                        }
                    }
                }
            }
            return null;
        }
    }

    /**
     * Builds the warning banner from desc. When a tel is set, the text is replaced by desc
     * followed by the contact-customer-service string, and only that appended part becomes a
     * colored link that opens the dialer.
     */
    private static View createWarnTipsView(final Context context, final AppStableConfigModel appStableConfigModel) {
        if (AndroidInstantRuntime.support($ipChange, "75460")) {
            return (View) $ipChange.ipc$dispatch("75460", new Object[]{context, appStableConfigModel});
        } else if (context == null || appStableConfigModel == null) {
            return null;
        } else {
            View floatWarnTipsView = getFloatWarnTipsView(context, appStableConfigModel.desc);
            if (!TextUtils.isEmpty(appStableConfigModel.tel)) {
                TextView textView = (TextView) floatWarnTipsView.findViewById(R.id.tips_text);
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                String valueByLanguage = RuntimeUtil.getValueByLanguage(appStableConfigModel.desc);
                String string = context.getString(R.string.dt_microapp_warn_contact_customer_service);
                spannableStringBuilder.append((CharSequence) valueByLanguage);
                spannableStringBuilder.append((CharSequence) string);
                // Both spans run from the end of the desc text to the end of the builder; with a
                // 12-character desc and a 10-character prompt, that is offsets 12 to 22. Flag 34
                // is Spanned.SPAN_EXCLUSIVE_INCLUSIVE.
                spannableStringBuilder.setSpan(new ClickableSpan() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onClick(View view) {
                        if (AndroidInstantRuntime.support($ipChange, "75438")) {
                            $ipChange.ipc$dispatch("75438", new Object[]{this, view});
                            return;
                        }
                        EAppExceptionTipsManager.dialPhone(context, appStableConfigModel.tel);
                    }
                }, valueByLanguage.length(), spannableStringBuilder.length(), 34);
                spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#38adff")), valueByLanguage.length(), spannableStringBuilder.length(), 34);
                textView.setText(spannableStringBuilder);
                // LinkMovementMethod routes taps on the TextView to the ClickableSpan; without it
                // the link would not react.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
            return floatWarnTipsView;
        }
    }

    /**
     * Builds the error panel, tagged 1 to match warnType 1. The confirm label is dt_common_i_know
     * when no tel is set, and otherwise the contact-provider string. Tapping the confirm area
     * always detaches the panel, and opens the dialer only when a tel exists.
     */
    private static View createErrorTipsView(final Context context, final AppStableConfigModel appStableConfigModel) {
        if (AndroidInstantRuntime.support($ipChange, "75464")) {
            return (View) $ipChange.ipc$dispatch("75464", new Object[]{context, appStableConfigModel});
        } else if (context == null || appStableConfigModel == null) {
            return null;
        } else {
            final View inflate = View.inflate(context, R.layout.app_error_tips_layout, null);
            if (inflate == null) {
                return null;
            }
            inflate.setTag(1);
            // With a null desc, the description view keeps whatever text the layout gives it.
            if (appStableConfigModel.desc != null) {
                ((TextView) inflate.findViewById(R.id.error_desc)).setText(RuntimeUtil.getValueByLanguage(appStableConfigModel.desc));
            }
            TextView textView = (TextView) inflate.findViewById(R.id.user_confirm_text);
            if (TextUtils.isEmpty(appStableConfigModel.tel)) {
                textView.setText(context.getText(R.string.dt_common_i_know));
            } else {
                textView.setText(context.getText(R.string.dt_microapp_warn_contact_provider));
            }
            inflate.findViewById(R.id.user_confirm_layout).setOnClickListener(new View.OnClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onClick(View view) {
                    if (AndroidInstantRuntime.support($ipChange, "75445")) {
                        $ipChange.ipc$dispatch("75445", new Object[]{this, view});
                        return;
                    }
                    EAppExceptionTipsManager.removeFromParent(inflate);
                    if (!TextUtils.isEmpty(appStableConfigModel.tel)) {
                        EAppExceptionTipsManager.dialPhone(context, appStableConfigModel.tel);
                    }
                }
            });
            return inflate;
        }
    }

    /**
     * A missing config or warnType is answered with null at once, on the calling thread. Otherwise
     * view creation is posted to the main looper, so the view is built and delivered on the main
     * thread. warnType 0 gives the warning banner, 1 the error panel, and any other value a null
     * view.
     */
    private static void dispatchTipsView(final Context context, final AppStableConfigModel appStableConfigModel, final RequestHandler<View> requestHandler) {
        if (AndroidInstantRuntime.support($ipChange, "75470")) {
            $ipChange.ipc$dispatch("75470", new Object[]{context, appStableConfigModel, requestHandler});
        } else if (appStableConfigModel == null || appStableConfigModel.warnType == null) {
            if (requestHandler != null) {
                requestHandler.onSuccess(null);
            }
        } else {
            MainLooperHandler.instance().post(new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    if (AndroidInstantRuntime.support($ipChange, "75435")) {
                        $ipChange.ipc$dispatch("75435", new Object[]{this});
                        return;
                    }
                    View view = null;
                    int intValue = appStableConfigModel.warnType.intValue();
                    if (intValue != 0) {
                        if (intValue == 1) {
                            view = EAppExceptionTipsManager.createErrorTipsView(context, appStableConfigModel);
                        }
                    } else {
                        view = EAppExceptionTipsManager.createWarnTipsView(context, appStableConfigModel);
                    }
                    RequestHandler handler = requestHandler;
                    if (handler != null) {
                        handler.onSuccess(view);
                    }
                }
            });
        }
    }

    /**
     * Detaches the view only when its parent is a ViewGroup; a null or already detached view is
     * left as it is, so a second tap does nothing.
     */
    private static void removeFromParent(View view) {
        if (AndroidInstantRuntime.support($ipChange, "75473")) {
            $ipChange.ipc$dispatch("75473", new Object[]{view});
        } else if (view != null) {
            ViewParent parent = view.getParent();
            if (parent != null && (parent instanceof ViewGroup)) {
                ((ViewGroup) parent).removeView(view);
            }
        }
    }

    /**
     * Passes the config through unchanged unless the config is null or the domain string is empty,
     * in which case it returns null.
     */
    private static AppStableConfigModel validateConfig(AppStableConfigModel appStableConfigModel, String str) {
        if (AndroidInstantRuntime.support($ipChange, "75475")) {
            return (AppStableConfigModel) $ipChange.ipc$dispatch("75475", new Object[]{appStableConfigModel, str});
        } else if (appStableConfigModel == null || TextUtils.isEmpty(str)) {
            return null;
        } else {
            return appStableConfigModel;
        }
    }
}
