/*
 * Declares storage of per-mail extras: send status, read status, recipients kept as participants,
 * recipient lookup entries, address info and revoke status. Most methods are keyed by the account
 * key and the mail's server id.
 */
package com.alibaba.alimei.sdk.datasource;

import com.alibaba.alimei.restfulapi.data.AliAddress;
import com.alibaba.alimei.restfulapi.data.MailSendStatus;
import com.alibaba.alimei.restfulapi.response.data.MailAddrInfoResult;
import com.alibaba.alimei.restfulapi.response.data.MailReadListResult;
import com.alibaba.alimei.restfulapi.response.data.RevokeMailQueryResult;
import com.alibaba.alimei.sdk.db.lookup.entry.RecipientLookup;
import com.alibaba.alimei.sdk.model.MailParticipantsModel;
import com.alibaba.alimei.sdk.model.MailReadStatusModel;
import com.alibaba.alimei.sdk.model.RevokeStatusModel;
import java.util.List;
import java.util.Map;

/**
 * Data access of the mail SDK; implemented by the datasource of the same name plus "Impl".
 */
public interface MailAdditionalDatasource {

    int handleMailSendStatus(long accountKey, String mailServerId, MailSendStatus status);

    MailReadStatusModel queryMailReadStatus(long accountKey, String serverId);

    /**
     * Takes a forceLoad flag, unlike handleMailRecipientIntoParticipants below, which receives the
     * address lists directly.
     */
    void loadMailRecipientIntoParticipants(long accountKey, String mailServerId, boolean forceLoad);

    void handleMailRecipientIntoParticipants(long accountKey, String mailServerId, List<AliAddress> tos, List<AliAddress> ccs, List<AliAddress> bccs, AliAddress from);

    void handleMailReadListResult(long accountKey, String accountName, String mailServerId, MailReadListResult readResult);

    /**
     * Returns participant lists grouped under String keys; includeMailSender is a flag passed with
     * the query.
     */
    Map<String, List<MailParticipantsModel>> queryMailParticipantsMap(long accountKey, String mailServerId, boolean includeMailSender);

    boolean insertLookUp(List<RecipientLookup> list);

    /**
     * Takes a search key and a count n for a blurred query of lookup entries of one account.
     */
    List<RecipientLookup> blurredLookUpQuery(String accountName,String key,int n);

    boolean lookupContains(String account, String key);

    void handleMailInfoStatus(long accountKey, String mailServerId, MailAddrInfoResult result);

    /**
     * Revoke status is kept per account: clear all, store a server result list, list all, and
     * delete or query one mail by server id.
     */
    void deleteAllRevokeStatus(long accountKey);

    void handleRevokeStatus(long accountKey, List<RevokeMailQueryResult> list);

    List<RevokeStatusModel> queryAllRevokeStatus(long accountKey);

    void deleteRevokeStatus(long accountKey, String serverId);

    RevokeStatusModel queryRevokeStatus(long accountKey, String serverId);

}
