/*
 * Merges a self-contact result into the sender picker the same way as SelfContactCallback. New
 * aliases and either POP or SMTP accounts are appended to the adapter and to the known lists.
 * Unlike that callback, it never calls postLoadSelfContact, on success or on failure, so its only
 * effect is on the adapter and the lists.
 */
package com.alibaba.alimei.mail.fragment;

import com.alibaba.alimei.contact.model.UserSelfContactModel;
import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.restfulapi.data.contact.PopAccounts;
import com.alibaba.alimei.restfulapi.data.contact.SmtpAccounts;

import java.util.List;

import unnamed.AccountUtils;
import unnamed.ApiCallback;
import unnamed.SenderAdapter;
import unnamed.SenderItem;

final class SelfContactFallbackCallback implements ApiCallback<UserSelfContactModel> {
    SelfContactFallbackCallback(MailComposeFragment fragment, List list,
            SenderAdapter adapter, List list2, List list3) {
        this.fragment = fragment;
        this.knownAliases = list;
        this.adapter = adapter;
        this.knownPopAccounts = list2;
        this.knownSmtpAccounts = list3;
    }

    @Override
    public void onSuccess(UserSelfContactModel selfContactFromServer) {
        // An inactive fragment causes the whole result to be ignored.
        boolean abortRefreshUi = fragment.isInactive();

        if (!abortRefreshUi) {
            // Special accounts get no aliases. Each alias is checked against knownAliases before
            // it reaches the adapter, so it is added at most once, with its hashCode as the item
            // id.
            if (!AccountUtils.isSpecialAccount(fragment.accountName)
                    && selfContactFromServer != null && selfContactFromServer.aliases != null
                    && selfContactFromServer.aliases.size() > 0) {
                for (String alias : selfContactFromServer.aliases) {
                    if (alias != null && !knownAliases.contains(alias)) {
                        adapter.addItem(
                                new SenderItem(alias.hashCode(), 0, alias),
                                true);
                        knownAliases.add(alias);
                    }
                }
            }

            // The SMTP list is consulted only if the POP list is null or empty, never both.
            if (selfContactFromServer != null && selfContactFromServer.popAccounts != null
                    && selfContactFromServer.popAccounts.size() > 0) {
                for (PopAccounts account : selfContactFromServer.popAccounts) {
                    // Null entries are skipped, and the check against knownPopAccounts keeps an
                    // account already listed from being added twice.
                    if (account != null && !knownPopAccounts.contains(account.getPopAccount())) {
                        adapter.addItem(new SenderItem(account.getPopAccount().hashCode(),
                                0, account.getPopAccount()), true);
                        knownPopAccounts.add(account.getPopAccount());
                    }
                }
            } else if (selfContactFromServer != null && selfContactFromServer.smtpAccounts != null
                    && selfContactFromServer.smtpAccounts.size() > 0) {
                for (SmtpAccounts account : selfContactFromServer.smtpAccounts) {
                    if (account != null && !knownSmtpAccounts.contains(account.getSmtpAccounts())) {
                        adapter.addItem(new SenderItem(account.getSmtpAccounts().hashCode(),
                                0, account.getSmtpAccounts()), true);
                        knownSmtpAccounts.add(account.getSmtpAccounts());
                    }
                }
            }
        }
    }

    /**
     * Errors are ignored without logging and leave the adapter and lists unchanged.
     */
    @Override
    public void onException(AlimeiSdkException exception) {
    }

    final MailComposeFragment fragment;
    final List knownAliases;
    final SenderAdapter adapter;
    final List knownPopAccounts;
    final List knownSmtpAccounts;
}
