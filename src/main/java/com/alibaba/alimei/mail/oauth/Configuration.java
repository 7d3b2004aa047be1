/*
 * Loads an account's OAuth client settings from a JSON raw resource chosen per account, checks
 * them, and exposes them as public fields. getInstance hands out one cached instance per account
 * name. The private constructor parses the JSON, then fills the fields through readProperty and
 * readUri. Any InvalidConfigurationException raised along the way is caught there and its message
 * kept in configError. Callers must check configError before trusting the fields, since those
 * after the failing step stay unset. getConnectionBuilder picks the HTTPS or plain builder from
 * the https_required flag.
 */
package com.alibaba.alimei.mail.oauth;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okio.Buffer;
import okio.BufferedSource;
import okio.Okio;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ConfigResources;
import unnamed.ConnectionBuilder;
import unnamed.HttpConnectionBuilder;
import unnamed.HttpsConnectionBuilder;
import unnamed.StringUtils2;

public final class Configuration {

    /**
     * Private preferences file named accountName + "_config", e.g. "work_config" for account
     * "work", so each account keeps its own settings.
     */
    public final SharedPreferences preferences;

    /**
     * Null after a full load; otherwise it holds the message of the first validation failure, and
     * every field assigned after that point keeps its default.
     */
    public String configError;

    public String configHash;
    /**
     * Null when client_id is absent or blank; in that case, and only without a discovery_uri, the
     * registration endpoint is read as well.
     */
    public String clientId;
    public String clientSecret;
    public String authorizationScope;

    /**
     * Set only when no discovery_uri is configured; with one, all four endpoint fields stay null
     * and only discoveryUri is filled.
     */
    public Uri authorizationEndpointUri;
    private Uri userInfoEndpointUri;
    public Uri tokenEndpointUri;
    public Uri registrationEndpointUri;
    public Uri redirectUri;

    private Uri discoveryUri;
    /**
     * Defaults to true when https_required is missing from the JSON, so plain HTTP must be asked
     * for explicitly.
     */
    private boolean httpsRequired;

    private final Context context;
    private final String accountName;
    private final Resources resources;

    private JSONObject configJson;

    // One cached configuration per account, released once no longer referenced
    private static Map<String, WeakReference<Configuration>> instances =
            new ConcurrentHashMap<String, WeakReference<Configuration>>();

    /**
     * Synchronized so the lookup and the put happen as one step, and two calls for the same
     * account get the same object. An entry whose referent has been collected is treated like a
     * missing one and replaced. A new instance keeps the Context passed on that first call.
     */
    public static synchronized Configuration getInstance(Context context, String accountName) {

        WeakReference<Configuration> weakRef = instances.get(accountName);

        Configuration config = null;

        if (weakRef != null) {
            config = weakRef.get();
        }

        if (config == null) {
            config = new Configuration(context, accountName);
            weakRef = new WeakReference<Configuration>(config);
            instances.put(accountName, weakRef);
        }

        return config;
    }

    private Configuration(Context context, String accountName) {

        this.context = context;
        this.accountName = accountName;

        String prefName = StringUtils2.concat(new String[]{accountName, "_", "config"});
        preferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);

        resources = context.getResources();

        try {

            // A resource id that cannot be opened makes openRawResource throw
            // Resources.NotFoundException, which is not an InvalidConfigurationException and so
            // propagates out of getInstance instead of landing in configError.
            int oauthConfigRes = ConfigResources.forAccount(this.accountName).getConfigResId();
            InputStream configInputStream = resources.openRawResource(oauthConfigRes);

            BufferedSource source = Okio.buffer(Okio.source(configInputStream));
            Buffer configBuffer = new Buffer();

            try {

                source.readAll(configBuffer);

                String json = configBuffer.readString(Charset.forName("UTF-8"));

                configJson = new JSONObject(json);

            } catch (IOException ex) {

                throw new InvalidConfigurationException(
                        "Failed to read configuration: " + ex.getMessage());
            } catch (JSONException ex) {

                throw new InvalidConfigurationException(
                        "Unable to parse configuration: " + ex.getMessage());
            } finally {
                // The stream is closed in finally so it is released on read and parse failures
                // too; a close error is ignored because the data has already been read or the load
                // has already failed.
                try {
                    source.close();
                } catch (IOException ignored) {
                }
            }

            configHash = configBuffer.sha256().base64();

            clientId = readProperty("client_id");
            clientSecret = readProperty("client_secret");
            // A missing or blank secret becomes an empty string, so clientSecret is non-null once
            // this line has run.
            if (TextUtils.isEmpty(clientSecret)) {
                clientSecret = "";
            }

            authorizationScope = readProperty("authorization_scope");

            redirectUri = readUri("redirect_uri");
            // Rebuilds the VIEW/BROWSABLE intent a browser would fire for redirectUri, limited to
            // this package. If no activity here resolves it, the authorization response could not
            // reach the app, so the configuration is rejected.
            Intent redirectIntent = new Intent();
            redirectIntent.setPackage(this.context.getPackageName());
            redirectIntent.setAction(Intent.ACTION_VIEW);
            redirectIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            redirectIntent.setData(redirectUri);

            boolean handlesRedirect = !context.getPackageManager()
                    .queryIntentActivities(redirectIntent, 0)
                    .isEmpty();

            if (!handlesRedirect) {
                throw new InvalidConfigurationException("redirect_uri is not handled by any activity"
                        + " in this app! Ensure that the appAuthRedirectScheme in your build.gradle"
                        + " file is correctly configured, or that an appropriate intent filter"
                        + " exists in your app manifest.");
            }

            // A discovery_uri takes precedence: when it is present, the explicit endpoint keys are
            // not read at all.
            if (readProperty("discovery_uri") == null) {

                authorizationEndpointUri = readUri("authorization_endpoint_uri");
                tokenEndpointUri = readUri("token_endpoint_uri");
                userInfoEndpointUri = readUri("user_info_endpoint_uri");
                if (clientId == null) {
                    registrationEndpointUri = readUri("registration_endpoint_uri");
                }
            } else {
                discoveryUri = readUri("discovery_uri");
            }

            httpsRequired = configJson.optBoolean("https_required", true);

        } catch (InvalidConfigurationException ex) {

            configError = ex.getMessage();
            return;
        }
    }

    /**
     * Returns a shared builder singleton rather than a new object; which one depends only on
     * httpsRequired as set by the constructor.
     */
    public final ConnectionBuilder getConnectionBuilder() {
        return httpsRequired ? HttpsConnectionBuilder.INSTANCE : HttpConnectionBuilder.INSTANCE;
    }

    /**
     * Trims the value and turns blank into null. For example, "  abc " gives "abc", while "   " or
     * a missing key gives null, so callers only need a null check.
     */
    @Nullable
    private String readProperty(String propName) {

        String value = configJson.optString(propName);
        if (value != null) {

            value = value.trim();
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }

        return null;
    }

    /**
     * Returns null when the property is absent or blank. Otherwise the value must parse as an
     * absolute, hierarchical URI with no user info, query or fragment, and each violation throws
     * with the property name in the message.
     */
    @NonNull
    private Uri readUri(String propName) throws InvalidConfigurationException {

        String value = readProperty(propName);

        Uri uri = null;
        if (!TextUtils.isEmpty(value)) {

            try {
                uri = Uri.parse(value);
            } catch (Throwable parseEx) {
                throw new InvalidConfigurationException(propName + " could not be parsed", parseEx);
            }

            // An opaque form such as "urn:x" fails isHierarchical, and a relative path such as
            // "/auth" fails isAbsolute.
            if (!uri.isHierarchical() || !uri.isAbsolute()) {
                throw new InvalidConfigurationException(propName + " must be hierarchical and "
                        + "absolute");
            }

            if (!TextUtils.isEmpty(uri.getEncodedUserInfo())) {
                throw new InvalidConfigurationException(propName + " must not have user info");
            }

            // For example, an endpoint value ending in "?x=1" is rejected here, even when the rest
            // of it is valid.
            if (!TextUtils.isEmpty(uri.getEncodedQuery())) {
                throw new InvalidConfigurationException(
                        propName + " must not have query parameters");
            }

            if (!TextUtils.isEmpty(uri.getEncodedFragment())) {
                throw new InvalidConfigurationException(propName + " must not have a fragment");
            }
        }

        return uri;
    }

    /**
     * Thrown by readUri and by the constructor's own checks. The constructor catches it, so it
     * never reaches callers of getInstance; only its message survives, in configError.
     */
    public static final class InvalidConfigurationException extends Exception {
        InvalidConfigurationException(String reason) {
            super(reason);
        }

        InvalidConfigurationException(String reason, Throwable cause) {
            super(reason, cause);
        }
    }
}
