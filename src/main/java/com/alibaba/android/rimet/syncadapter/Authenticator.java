/*
 * Implements the AbstractAccountAuthenticator callbacks that AccountManager routes to an
 * authenticator, with every call forwarded to an IpChange dispatcher when one is set. Without a
 * dispatcher, two overrides, addAccount and confirmCredentials, return null. The other five throw
 * UnsupportedOperationException, so no operation produces a result Bundle locally. No state is
 * kept besides the Context handed to the base class.
 */
package com.alibaba.android.rimet.syncadapter;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.Bundle;

import com.android.alibaba.ip.runtime.IpChange;

public class Authenticator extends AbstractAccountAuthenticator {
    /**
     * Static dispatch target checked at the start of each override; null means the local body
     * runs.
     */
    public static transient volatile IpChange $ipChange;
    public Authenticator(Context context) {
        super(context);
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        IpChange ipChange = $ipChange;
        if (!(ipChange instanceof IpChange)) {
            // Editing account properties has no local behaviour.
            throw new UnsupportedOperationException();
        } else {
            // Arguments go to ipc$dispatch as an Object array led by this, in the order of the
            // signature string's parameter list.
            return (Bundle)ipChange.ipc$dispatch("editProperties.(Landroid/accounts/AccountAuthenticatorResponse;Ljava/lang/String;)Landroid/os/Bundle;", new Object[]{this, response, accountType});
        }
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType, String[] requiredFeatures, Bundle options) throws NetworkErrorException {

        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Bundle)ipChange.ipc$dispatch("addAccount.(Landroid/accounts/AccountAuthenticatorResponse;Ljava/lang/String;Ljava/lang/String;[Ljava/lang/String;Landroid/os/Bundle;)Landroid/os/Bundle;", new Object[]{this, response, accountType, authTokenType, requiredFeatures, options});
        } else {
            // In the AbstractAccountAuthenticator contract, a null Bundle means the result is to
            // be delivered through the response object instead of being returned here.
            return null;
        }
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) throws NetworkErrorException {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Bundle)ipChange.ipc$dispatch("confirmCredentials.(Landroid/accounts/AccountAuthenticatorResponse;Landroid/accounts/Account;Landroid/os/Bundle;)Landroid/os/Bundle;", new Object[]{this, response, account, options});
        } else {
            // Same null return as addAccount; no credentials are checked locally.
            return null;
        }
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) throws NetworkErrorException {
        IpChange ipChange = $ipChange;
        if (!(ipChange instanceof IpChange)) {
            // Issuing tokens has no local implementation, so callers get the exception unless a
            // dispatcher is set.
            throw new UnsupportedOperationException();
        } else {
            return (Bundle)ipChange.ipc$dispatch("getAuthToken.(Landroid/accounts/AccountAuthenticatorResponse;Landroid/accounts/Account;Ljava/lang/String;Landroid/os/Bundle;)Landroid/os/Bundle;", new Object[]{this, response, account, authTokenType, options});
        }
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        IpChange ipChange = $ipChange;
        if (!(ipChange instanceof IpChange)) {
            // Looking up a label for a token type is likewise unsupported without a dispatcher.
            throw new UnsupportedOperationException();
        } else {
            return (String)ipChange.ipc$dispatch("getAuthTokenLabel.(Ljava/lang/String;)Ljava/lang/String;", new Object[]{this, authTokenType});
        }
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) throws NetworkErrorException {
        IpChange ipChange = $ipChange;
        if (!(ipChange instanceof IpChange)) {
            // Updating credentials is unsupported locally.
            throw new UnsupportedOperationException();
        } else {
            return (Bundle)ipChange.ipc$dispatch("updateCredentials.(Landroid/accounts/AccountAuthenticatorResponse;Landroid/accounts/Account;Ljava/lang/String;Landroid/os/Bundle;)Landroid/os/Bundle;", new Object[]{this, response, account, authTokenType, options});
        }
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) throws NetworkErrorException {
        IpChange ipChange = $ipChange;
        if (!(ipChange instanceof IpChange)) {
            // Feature queries are unsupported locally as well.
            throw new UnsupportedOperationException();
        } else {
            return (Bundle)ipChange.ipc$dispatch("hasFeatures.(Landroid/accounts/AccountAuthenticatorResponse;Landroid/accounts/Account;[Ljava/lang/String;)Landroid/os/Bundle;", new Object[]{this, response, account, features});
        }
    }
}
