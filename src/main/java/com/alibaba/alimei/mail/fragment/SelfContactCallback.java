/*
 * Merges a self-contact result into the sender picker. New aliases, and either POP or SMTP
 * accounts, are appended to the adapter and recorded in the known lists, then postLoadSelfContact
 * receives the adapter and all three lists. The lists come from the caller and are changed in
 * place, so a later callback given the same lists skips entries already added here.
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

final class SelfContactCallback implements ApiCallback<UserSelfContactModel> {
    SelfContactCallback(MailComposeFragment fragment, List list,
            SenderAdapter adapter, List list2, List list3) {
        this.fragment = fragment;
        this.knownAliases = list;
        this.adapter = adapter;
        this.knownPopAccounts = list2;
        this.knownSmtpAccounts = list3;
    }

    @Override
    public void onSuccess(UserSelfContactModel selfContactFromDB) {
        // When the fragment is inactive, nothing is merged and postLoadSelfContact is not called.
        boolean abortRefreshUi = fragment.isInactive();

        if (!abortRefreshUi) {
            // Aliases are skipped for special accounts. Null aliases and those already in
            // knownAliases are ignored, so an alias that appears twice yields one item.
            if (!AccountUtils.isSpecialAccount(fragment.accountName)
                    && selfContactFromDB != null && selfContactFromDB.aliases != null
                    && selfContactFromDB.aliases.size() > 0) {
                for (String alias : selfContactFromDB.aliases) {
                    if (alias != null && !knownAliases.contains(alias)) {
                        knownAliases.add(alias);
                        // The item id is the string's hashCode, so two different strings with
                        // equal hashes get the same id.
                        adapter.addItem(
                                new SenderItem(alias.hashCode(), 0, alias),
                                true);
                    }
                }
            }

            // POP accounts take precedence: SMTP accounts are read only when the POP list is null
            // or empty, never both.
            if (selfContactFromDB != null && selfContactFromDB.popAccounts != null
                    && selfContactFromDB.popAccounts.size() > 0) {
                for (PopAccounts account : selfContactFromDB.popAccounts) {
                    if (account != null && !knownPopAccounts.contains(account.getPopAccount())) {
                        adapter.addItem(new SenderItem(account.getPopAccount().hashCode(),
                                0, account.getPopAccount()), true);
                        knownPopAccounts.add(account.getPopAccount());
                    }
                }
            } else if (selfContactFromDB != null && selfContactFromDB.smtpAccounts != null
                    && selfContactFromDB.smtpAccounts.size() > 0) {
                for (SmtpAccounts account : selfContactFromDB.smtpAccounts) {
                    if (account != null && !knownSmtpAccounts.contains(account.getSmtpAccounts())) {
                        adapter.addItem(new SenderItem(account.getSmtpAccounts().hashCode(),
                                0, account.getSmtpAccounts()), true);
                        knownSmtpAccounts.add(account.getSmtpAccounts());
                    }
                }
            }

            fragment.postLoadSelfContact(adapter, knownAliases, knownPopAccounts, knownSmtpAccounts);

        }
    }

    @Override
    public void onException(AlimeiSdkException exception) {
        // On failure, postLoadSelfContact still runs with whatever the lists already held.
        fragment.postLoadSelfContact(adapter, knownAliases, knownPopAccounts, knownSmtpAccounts);
    }

    final MailComposeFragment fragment;
    final List knownAliases;
    final SenderAdapter adapter;
    final List knownPopAccounts;
    final List knownSmtpAccounts;
}
