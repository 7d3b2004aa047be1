/*
 * Builds full-text search queries over the local message, conversation, user and contact tables,
 * runs them, and relays the results to a SearchTaskListener. Each private create…Task method fills
 * a SearchTask with a group name, a bizType from FTSIndexBuilder and a SearchTable tree. That tree
 * holds query columns, output columns, filters, ordering, an optional limit and usually a uid or
 * cid union with a second table. The public static search… methods hand that task and the query
 * string to SearchEngineAPI and forward its three callbacks unchanged; message tasks also carry an
 * index condition string from buildIndexWhereCondition. The two instance methods call the
 * IMSearchService held in a static field instead, which only the private constructor fills, so
 * getInstance() must have run before them.
 */
package com.alibaba.android.search.engine;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.search.base.SearchTaskListener;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.searchengine.SearchEngineAPI;
import com.alibaba.android.searchengine.listener.SearchEngineListener;
import com.alibaba.android.searchengine.models.SearchTable;
import com.alibaba.android.searchengine.models.SearchTask;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.context.IMModule;
import com.alibaba.wukong.im.interfaces.search.IMSearchService;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FTSSearchHelper {
    /**
     * Per-class dispatcher checked at the top of every method; when AndroidInstantRuntime.support
     * reports no support for a method's key, that method's own body runs.
     */
    private static transient IpChange $ipChange;
    /**
     * Declared volatile so a thread that reads a non-null value outside the lock in getInstance
     * also sees a fully constructed object.
     */
    private static volatile FTSSearchHelper instance;
    /**
     * Static but assigned only in the constructor; searchConversationMsg and
     * searchLatestCreatedGroupConversation dereference it, so it stays null until the singleton
     * has been built.
     */
    private static IMSearchService searchService;

    /**
     * Private so that getInstance is the only way to create the object; fetching the IM search
     * service here is what readies the instance methods.
     */
    private FTSSearchHelper() {
        searchService = IMModule.getInstance().getService(IMSearchService.class);
    }

    /**
     * Double-checked locking: the first null check keeps later calls free of the lock, and the
     * second check inside the class lock stops two racing first callers from each building an
     * instance.
     */
    public static FTSSearchHelper getInstance() {
        IpChange ipChange = $ipChange;
        // When the runtime supports this key, the dispatched result is returned and the singleton
        // logic is skipped; every method below opens with the same guard under its own key.
        if (AndroidInstantRuntime.support(ipChange, "32445")) {
            return (FTSSearchHelper) ipChange.ipc$dispatch("32445", new Object[0]);
        } else if (instance == null) {
            synchronized (FTSSearchHelper.class) {
                if (instance == null) {
                    instance = new FTSSearchHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Shorthand for createChatMsgSearchTask with no cid list, no sender list and lastCreateAt -1,
     * so buildIndexWhereCondition returns an empty string and only the table clauses filter the
     * results.
     */
    private static SearchTask createDefaultChatMsgSearchTask(int limitOffset, int limitNum, String proxyTable, String extension, int maxTableCount, boolean mergeRow) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31985")) {
            return (SearchTask) ipChange.ipc$dispatch("31985", new Object[]{Integer.valueOf(limitOffset), Integer.valueOf(limitNum), proxyTable, extension, Integer.valueOf(maxTableCount), Boolean.valueOf(mergeRow)});
        }
        return createChatMsgSearchTask(limitOffset, limitNum, proxyTable, extension, maxTableCount, mergeRow, null, null, -1);
    }

    /**
     * Builds the chat_msg task. Message rows come from the table named by proxyTable, are matched
     * on content, and are joined by cid to tbconversation for the conversation's title, icon and
     * tags. limitOffset/limitNum page the message table, a maxTableCount of 0 keeps the table's
     * own default, and mergeRow picks the ordering. cidList, messageSenderList and lastCreateAt
     * become the index condition.
     */
    public static SearchTask createChatMsgSearchTask(int limitOffset, int limitNum, String proxyTable, String extension, int maxTableCount, boolean mergeRow, List<String> cidList, List<Long> messageSenderList, long lastCreateAt) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32004")) {
            return (SearchTask) ipChange.ipc$dispatch("32004", new Object[]{Integer.valueOf(limitOffset), Integer.valueOf(limitNum), proxyTable, extension, Integer.valueOf(maxTableCount), Boolean.valueOf(mergeRow), cidList, messageSenderList, Long.valueOf(lastCreateAt)});
        }
        SearchTask task = new SearchTask();
        task.group = "chat_msg";
        task.bizType = FTSIndexBuilder.getChatMsgBizType();
        // The conversation side of the join gets output columns and filters but no query columns,
        // so only the message content column is matched against the query text.
        SearchTable conversationTable = new SearchTable("tbconversation");
        conversationTable.addOutColumns(new String[]{"title", "icon", "type", "tag", "status", "ext", "groupIcon", "groupIconType"});
        // Conversations whose status equals 2 are filtered out before the tag group below is
        // added.
        conversationTable.addWhereClause("status", "2", "!=");
        // These four lists describe one grouped OR clause. Entry i of whereColumn, whereValue and
        // whereOperator gives one test, and whereOperatorBefore holds the three connectives
        // between the four tests, one fewer than the conditions. The result reads tag=0 or tag=2
        // or tag=7 or tag=9.
        List<String> whereColumn = new ArrayList<>();
        List<String> whereValue = new ArrayList<>();
        List<String> whereOperator = new ArrayList<>();
        List<String> whereOperatorBefore = new ArrayList<>();
        whereColumn.add("tag");
        whereOperator.add("=");
        whereValue.add("0");
        whereOperatorBefore.add("or");
        whereColumn.add("tag");
        whereOperator.add("=");
        whereValue.add("2");
        whereOperatorBefore.add("or");
        whereColumn.add("tag");
        whereOperator.add("=");
        whereValue.add("7");
        whereOperatorBefore.add("or");
        whereColumn.add("tag");
        whereOperator.add("=");
        whereValue.add("9");
        conversationTable.addWhereClause(whereColumn, whereValue, whereOperator, whereOperatorBefore);
        // The message table is the root of the tree, and its name comes from the caller, so the
        // same builder can target whichever message table proxyTable names.
        SearchTable messageTable = new SearchTable(proxyTable);
        messageTable.mergeRow = mergeRow;
        // Zero means the caller set no cap, so the SearchTable keeps its own maxTableCount value.
        if (maxTableCount != 0) {
            messageTable.maxTableCount = maxTableCount;
        }
        // content is the only matched column. type and ext are renamed in the output:
        // getAppendString("type", " as ", "msg_type") yields "type as msg_type". This keeps them
        // distinct from the conversation table's own type and ext columns in joined rows.
        messageTable.addQueryColumns(new String[]{"content"});
        messageTable.addOutColumns(new String[]{"mid", "cid", "senderId", StringUtils.getAppendString("type", " as ", "msg_type"), "content", "createdAt", StringUtils.getAppendString("ext", " as ", "msg_ext"), "contentType", "recall"});
        // Without merging, hits are listed newest message first by createdAt; with merging, the
        // order moves to the conversation table's lastModify, newest conversation first.
        if (!mergeRow) {
            messageTable.addOrdeyByClause("createdAt", SearchTable.OrderByType.DESC);
        } else {
            conversationTable.addOrdeyByClause("lastModify", SearchTable.OrderByType.DESC);
        }
        // Messages whose status is the DELETED value, or whose recall flag is 1, are excluded.
        messageTable.addWhereClause("messageStatus", String.valueOf(Message.MessageStatus.DELETED.typeValue()), "!=");
        messageTable.addWhereClause("recall", "1", "!=");
        // Only messages of these content types are searched
        DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
        // The finished value is the text " in
        // (1,4,2,3,102,1600,1500,400,500,501,502,301,300,700)". It carries its own operator, which
        // is why the contentType clause below passes an empty operator string.
        builder.append(" in (")
                .append(1).append(",")
                .append(4).append(",")
                .append(2).append(",")
                .append(3).append(",")
                .append(102).append(",")
                .append(1600).append(",")
                .append(1500).append(",")
                .append(400).append(",")
                .append(500).append(",")
                .append(501).append(",")
                .append(502).append(",")
                .append(301).append(",")
                .append(300).append(",")
                .append(700).append(")");
        messageTable.addWhereClause("contentType", builder.toString(), "");
        // Keeps only rows whose creatorType equals the typeValue of Message.CreatorType.SELF.
        messageTable.addWhereClause("creatorType", String.valueOf(Message.CreatorType.SELF.typeValue()), "=");
        messageTable.addWhereClause("messageStatus", String.valueOf(Message.MessageStatus.DELETED.typeValue()), "!=");
        messageTable.addWhereClause("recall", "1", "!=");
        // Paging is added only with a non-negative offset and a positive count. For example, (0,
        // 20) adds a limit clause, while (0, 0) or (-1, 20) add none.
        if (limitOffset >= 0 && limitNum > 0) {
            messageTable.addLimitClause(limitOffset, limitNum);
        }
        // Links each message row to its conversation row where the two cid columns are equal.
        messageTable.union(conversationTable, "cid", "cid");
        task.searchTable = messageTable;
        // The caller's conversation, sender and time filters travel as one string beside the table
        // clauses. A null cidList, a null sender list and lastCreateAt of -1 leave it empty.
        task.indexWhereCondition = buildIndexWhereCondition(cidList, messageSenderList, lastCreateAt);
        return task;
    }

    /**
     * Builds the same query tree as createChatMsgSearchTask but under the chat-last-message
     * bizType. Here the message table's mergeRow is fixed to false, and the mergeRow argument only
     * picks which column drives the order.
     */
    private static SearchTask createChatLastMsgSearchTask(int limitOffset, int limitNum, String proxyTable, String extension, int maxTableCount, boolean mergeRow, List<String> cidList, List<Long> messageSenderList, long lastCreateAt) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31907")) {
            return (SearchTask) ipChange.ipc$dispatch("31907", new Object[]{Integer.valueOf(limitOffset), Integer.valueOf(limitNum), proxyTable, extension, Integer.valueOf(maxTableCount), Boolean.valueOf(mergeRow), cidList, messageSenderList, Long.valueOf(lastCreateAt)});
        }
        SearchTask task = new SearchTask();
        task.group = "chat_msg";
        // The group name stays chat_msg, so listeners receive results from this task under the
        // same group key as createChatMsgSearchTask, and only the bizType tells the two apart.
        task.bizType = FTSIndexBuilder.getChatLastMsgBizType();
        SearchTable conversationTable = new SearchTable("tbconversation");
        conversationTable.addOutColumns(new String[]{"title", "icon", "type", "tag", "status", "ext", "groupIcon", "groupIconType"});
        conversationTable.addWhereClause("status", "2", "!=");
        List<String> whereColumn = new ArrayList<>();
        List<String> whereValue = new ArrayList<>();
        List<String> whereOperator = new ArrayList<>();
        List<String> whereOperatorBefore = new ArrayList<>();
        whereColumn.add("tag");
        whereOperator.add("=");
        whereValue.add("0");
        whereOperatorBefore.add("or");
        whereColumn.add("tag");
        whereOperator.add("=");
        whereValue.add("2");
        whereOperatorBefore.add("or");
        whereColumn.add("tag");
        whereOperator.add("=");
        whereValue.add("7");
        whereOperatorBefore.add("or");
        whereColumn.add("tag");
        whereOperator.add("=");
        whereValue.add("9");
        conversationTable.addWhereClause(whereColumn, whereValue, whereOperator, whereOperatorBefore);
        SearchTable messageTable = new SearchTable(proxyTable);
        // Set to false whatever mergeRow is passed; the argument still decides the ordering a few
        // lines below.
        messageTable.mergeRow = false;
        if (maxTableCount != 0) {
            messageTable.maxTableCount = maxTableCount;
        }
        messageTable.addQueryColumns(new String[]{"content"});
        messageTable.addOutColumns(new String[]{"mid", "cid", "senderId", StringUtils.getAppendString("type", " as ", "msg_type"), "content", "createdAt", StringUtils.getAppendString("ext", " as ", "msg_ext"), "contentType", "recall"});
        // searchConversationLastMsg passes needGroupNick as mergeRow. A true value orders
        // conversations by lastModify descending, and false orders messages by createdAt
        // descending.
        if (!mergeRow) {
            messageTable.addOrdeyByClause("createdAt", SearchTable.OrderByType.DESC);
        } else {
            conversationTable.addOrdeyByClause("lastModify", SearchTable.OrderByType.DESC);
        }
        messageTable.addWhereClause("messageStatus", String.valueOf(Message.MessageStatus.DELETED.typeValue()), "!=");
        messageTable.addWhereClause("recall", "1", "!=");
        // Only messages of these content types are searched
        DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
        // The same content-type value string as in createChatMsgSearchTask; both lists must be
        // edited together for the two tasks to keep matching the same message kinds.
        builder.append(" in (")
                .append(1).append(",")
                .append(4).append(",")
                .append(2).append(",")
                .append(3).append(",")
                .append(102).append(",")
                .append(1600).append(",")
                .append(1500).append(",")
                .append(400).append(",")
                .append(500).append(",")
                .append(501).append(",")
                .append(502).append(",")
                .append(301).append(",")
                .append(300).append(",")
                .append(700).append(")");
        messageTable.addWhereClause("contentType", builder.toString(), "");
        messageTable.addWhereClause("creatorType", String.valueOf(Message.CreatorType.SELF.typeValue()), "=");
        messageTable.addWhereClause("messageStatus", String.valueOf(Message.MessageStatus.DELETED.typeValue()), "!=");
        messageTable.addWhereClause("recall", "1", "!=");
        // limitOffset and limitNum arrive here as whichever pair searchConversationLastMsg
        // selected from its needGroupNick flag.
        if (limitOffset >= 0 && limitNum > 0) {
            messageTable.addLimitClause(limitOffset, limitNum);
        }
        messageTable.union(conversationTable, "cid", "cid");
        task.searchTable = messageTable;
        // Empty or null cid and sender lists, with lastCreateAt at or below zero, give an empty
        // condition, leaving only the table clauses to filter.
        task.indexWhereCondition = buildIndexWhereCondition(cidList, messageSenderList, lastCreateAt);
        return task;
    }

    /**
     * Searches conversation titles among type 2 conversations, excluding statuses 2 and 5. A
     * non-null tagValue narrows to one tag, and a non-null orgId is matched against ownerId. A
     * positive lastCreateAt sets a lower bound on createAt.
     */
    public static SearchTask createGroupConversationSearchTask(int limitOffset, int limitNum, Long orgId, long lastCreateAt, Integer tagValue) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32146")) {
            return (SearchTask) ipChange.ipc$dispatch("32146", new Object[]{Integer.valueOf(limitOffset), Integer.valueOf(limitNum), orgId, Long.valueOf(lastCreateAt), tagValue});
        }
        SearchTask task = new SearchTask();
        task.group = "group_conversation";
        task.bizType = FTSIndexBuilder.getConversationBizType();
        SearchTable table = new SearchTable("tbconversation");
        // title is the only column matched against the query; the output columns list what each
        // result row carries back to the listener.
        table.addQueryColumns(new String[]{"title"});
        table.addOutColumns(new String[]{"cid", "title", "status", "icon", "type", "tag", "memberCount", "ext", "desc", "ownerId", "groupIconType", "lastModify", "groupIcon", "createAt"});
        // String.valueOf(2) and 2 + "" both give "2", so the two type clauses state the same test.
        table.addWhereClause("type", String.valueOf(2), "=");
        table.addWhereClause("type", 2 + "", "=");
        table.addWhereClause("status", "2", "!=");
        table.addWhereClause("status", "5", "!=");
        // Boxed parameters let null mean no filter. For example, tagValue 3 with orgId null adds
        // only tag=3, and both null add neither clause.
        if (tagValue != null) {
            table.addWhereClause("tag", String.valueOf(tagValue), "=");
        }
        if (orgId != null) {
            table.addWhereClause("ownerId", String.valueOf(orgId), "=");
        }
        // A positive lastCreateAt keeps only conversations created at or after it. Both branches
        // sort by createAt descending, so only the lower bound differs between them.
        if (lastCreateAt > 0) {
            table.addWhereClause("createAt", String.valueOf(lastCreateAt), ">=");
            table.addOrdeyByClause("createAt", SearchTable.OrderByType.DESC);
        } else {
            table.addOrdeyByClause("createAt", SearchTable.OrderByType.DESC);
        }
        // The same paging rule as the other builders: a limit only for offset >= 0 and count > 0.
        if (limitOffset >= 0 && limitNum > 0) {
            table.addLimitClause(limitOffset, limitNum);
        }
        task.searchTable = table;
        return task;
    }

    /**
     * Matches user nick and alias in tbuser and joins on uid to tb_common_contact, which adds
     * orgName and orgTitle. The uid exclusions, the ordering and the page limit all sit on the
     * common-contact table, not on tbuser.
     */
    private static SearchTask createCommonContactSearchTask(int limitOffset, int limitNum) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32048")) {
            return (SearchTask) ipChange.ipc$dispatch("32048", new Object[]{Integer.valueOf(limitOffset), Integer.valueOf(limitNum)});
        }
        SearchTask task = new SearchTask();
        task.group = "common_contact";
        task.bizType = FTSIndexBuilder.getUserBizType();
        SearchTable table = new SearchTable("tbuser");
        table.addQueryColumns(new String[]{"nick", "alias"});
        table.addOutColumns(new String[]{"uid", "profileType", "tag", "iconMediaId", "nick", "nickpinyin", "nickAlpha", "gender", "city", "stateCode", "mobile", "modifyTime", "labels", "data_complete", "is_orguser", "is_active", "real_name", "user_type", "extensation", "alias", "aliaspinyin", "dingtaklId", "email", "authOrg", "activeTime", "status", "orgEmail"});
        SearchTable commonContactTable = new SearchTable("tb_common_contact");
        commonContactTable.addOutColumns(new String[]{"orgName", "orgTitle"});
        // Eight fixed uids are excluded, each through its own != clause on the joined table;
        // adding or removing one means adding or removing a line here.
        commonContactTable.addWhereClause("uid", String.valueOf(237050L), "!=");
        commonContactTable.addWhereClause("uid", String.valueOf(165511L), "!=");
        commonContactTable.addWhereClause("uid", String.valueOf(4248001L), "!=");
        commonContactTable.addWhereClause("uid", String.valueOf(20999L), "!=");
        commonContactTable.addWhereClause("uid", String.valueOf(20981L), "!=");
        commonContactTable.addWhereClause("uid", String.valueOf(20993L), "!=");
        commonContactTable.addWhereClause("uid", String.valueOf(20986L), "!=");
        commonContactTable.addWhereClause("uid", String.valueOf(168717220L), "!=");
        // Contacts with a higher count come first, and ties are broken by the most recent
        // modifyTime; the calls chain because addOrdeyByClause returns the table.
        commonContactTable.addOrdeyByClause("count", SearchTable.OrderByType.DESC).addOrdeyByClause("modifyTime", SearchTable.OrderByType.DESC);
        if (limitOffset >= 0 && limitNum > 0) {
            commonContactTable.addLimitClause(limitOffset, limitNum);
        }
        // tbuser is the root and tb_common_contact is joined on equal uid columns, so results
        // carry fields from both tables.
        table.union(commonContactTable, "uid", "uid");
        task.searchTable = table;
        return task;
    }

    /**
     * Like createFriendSearchTask, but it matches the user's authOrgName instead of nick and
     * alias, and also outputs orgInfo. The group name friend_org_name keeps its results apart from
     * the plain friend group.
     */
    private static SearchTask createFriendOrgNameSearchTask(int limitOffset, int limitNum) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32122")) {
            return (SearchTask) ipChange.ipc$dispatch("32122", new Object[]{Integer.valueOf(limitOffset), Integer.valueOf(limitNum)});
        }
        SearchTask task = new SearchTask();
        task.group = "friend_org_name";
        task.bizType = FTSIndexBuilder.getUserBizType();
        SearchTable contactTable = new SearchTable("tbuser");
        contactTable.addQueryColumns(new String[]{"authOrgName"});
        contactTable.addOutColumns(new String[]{"uid", "profileType", "tag", "iconMediaId", "nick", "nickpinyin", "nickAlpha", "gender", "city", "stateCode", "mobile", "modifyTime", "labels", "data_complete", "is_orguser", "is_active", "real_name", "user_type", "extensation", "alias", "aliaspinyin", "dingtaklId", "email", "authOrg", "activeTime", "status", "orgEmail", "orgInfo"});
        // The connection table gets no columns or filters of its own; it takes part only through
        // the uid join and carries the page limit.
        SearchTable connectionTable = new SearchTable("tb_friend_connection");
        if (limitOffset >= 0 && limitNum > 0) {
            connectionTable.addLimitClause(limitOffset, limitNum);
        }
        contactTable.union(connectionTable, "uid", "uid");
        task.searchTable = contactTable;
        return task;
    }

    /**
     * Matches nick and alias of tbuser rows linked by uid to tb_friend_connection; the limit is
     * placed on the connection table rather than on tbuser.
     */
    private static SearchTask createFriendSearchTask(int limitOffset, int limitNum) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32135")) {
            return (SearchTask) ipChange.ipc$dispatch("32135", new Object[]{Integer.valueOf(limitOffset), Integer.valueOf(limitNum)});
        }
        SearchTask task = new SearchTask();
        task.group = "friend";
        task.bizType = FTSIndexBuilder.getUserBizType();
        SearchTable contactTable = new SearchTable("tbuser");
        contactTable.addQueryColumns(new String[]{"nick", "alias"});
        contactTable.addOutColumns(new String[]{"uid", "profileType", "tag", "iconMediaId", "nick", "nickpinyin", "nickAlpha", "gender", "city", "stateCode", "mobile", "modifyTime", "labels", "data_complete", "is_orguser", "is_active", "real_name", "user_type", "extensation", "alias", "aliaspinyin", "dingtaklId", "email", "authOrg", "activeTime", "status", "orgEmail"});
        SearchTable connectionTable = new SearchTable("tb_friend_connection");
        if (limitOffset >= 0 && limitNum > 0) {
            connectionTable.addLimitClause(limitOffset, limitNum);
        }
        contactTable.union(connectionTable, "uid", "uid");
        task.searchTable = contactTable;
        return task;
    }

    /**
     * A single-table search of tb_local_contact on name and phonenumber, with no join or filter
     * beyond the optional limit.
     */
    private static SearchTask createLocalContactSearchTask(int limitOffset, int limitNum) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32183")) {
            return (SearchTask) ipChange.ipc$dispatch("32183", new Object[]{Integer.valueOf(limitOffset), Integer.valueOf(limitNum)});
        }
        SearchTask task = new SearchTask();
        task.group = "local_contact";
        task.bizType = FTSIndexBuilder.getLocalContactBizType();
        task.searchTable = new SearchTable("tb_local_contact");
        task.searchTable.addQueryColumns(new String[]{"name", "phonenumber"});
        task.searchTable.addOutColumns(new String[]{"cid", "uid", "name", "pinyin", "phonenumber", "phonecode", "relation", "modifyTime", "isupload", "tag", "phoneunite"});
        if (limitOffset >= 0 && limitNum > 0) {
            task.searchTable.addLimitClause(limitOffset, limitNum);
        }
        return task;
    }

    /**
     * A single-table search of tb_user_intimacy on nick and empName, returning score, modifyTime
     * and the org and department fields.
     */
    private static SearchTask createRecommendContactSearchTask(int limitOffset, int limitNum) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32258")) {
            return (SearchTask) ipChange.ipc$dispatch("32258", new Object[]{Integer.valueOf(limitOffset), Integer.valueOf(limitNum)});
        }
        SearchTask task = new SearchTask();
        task.group = "task_recommend_contact";
        task.bizType = FTSIndexBuilder.getRecommendContactBizType();
        task.searchTable = new SearchTable("tb_user_intimacy");
        task.searchTable.addQueryColumns(new String[]{"nick", "empName"});
        task.searchTable.addOutColumns(new String[]{"uid", "score", "modifyTime", "nick", "orgId", "empName", "orgName", "depName", "avatar", "ver"});
        if (limitOffset >= 0 && limitNum > 0) {
            task.searchTable.addLimitClause(limitOffset, limitNum);
        }
        return task;
    }

    /**
     * Matches type 2 conversation titles and joins them by cid to tb_group_intimacy for score and
     * modifyTime. The limit is set on the intimacy table before the join is made.
     */
    private static SearchTask createRecommendGroupSearchTask(int limitOffset, int limitNum) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32285")) {
            return (SearchTask) ipChange.ipc$dispatch("32285", new Object[]{Integer.valueOf(limitOffset), Integer.valueOf(limitNum)});
        }
        SearchTask task = new SearchTask();
        task.group = "task_recommend_group";
        task.bizType = FTSIndexBuilder.getConversationBizType();
        SearchTable intimacyTable = new SearchTable("tb_group_intimacy");
        intimacyTable.addOutColumns(new String[]{"score", "modifyTime"});
        if (limitOffset >= 0 && limitNum > 0) {
            intimacyTable.addLimitClause(limitOffset, limitNum);
        }
        SearchTable conversationTable = new SearchTable("tbconversation");
        conversationTable.addQueryColumns(new String[]{"title"});
        conversationTable.addOutColumns(new String[]{"cid", "title", "status", "icon", "type", "tag", "memberCount", "ext", "desc", "ownerId", "groupIconType", "groupIcon"});
        conversationTable.addWhereClause("type", String.valueOf(2), "=");
        // Here the conversation table is the root and the intimacy table the joined side, the
        // reverse of the message tasks, where tbconversation is joined onto messages.
        conversationTable.union(intimacyTable, "cid", "cid");
        task.searchTable = conversationTable;
        return task;
    }

    /**
     * Uses the same tbuser output columns as createUserSearchTask, but also matches orgEmail
     * alongside nick and alias, and takes its bizType from getWukongUserBizType rather than
     * getUserBizType.
     */
    private static SearchTask createUserEmailSearchTask(int limitOffset, int limitNum) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32307")) {
            return (SearchTask) ipChange.ipc$dispatch("32307", new Object[]{Integer.valueOf(limitOffset), Integer.valueOf(limitNum)});
        }
        SearchTask task = new SearchTask();
        task.group = "task_user_email";
        task.bizType = FTSIndexBuilder.getWukongUserBizType();
        task.searchTable = new SearchTable("tbuser");
        task.searchTable.addQueryColumns(new String[]{"nick", "alias", "orgEmail"});
        task.searchTable.addOutColumns(new String[]{"uid", "profileType", "tag", "iconMediaId", "nick", "nickpinyin", "nickAlpha", "gender", "city", "stateCode", "mobile", "modifyTime", "labels", "data_complete", "is_orguser", "is_active", "real_name", "user_type", "extensation", "alias", "aliaspinyin", "dingtaklId", "email", "authOrg", "activeTime", "status", "orgEmail"});
        if (limitOffset >= 0 && limitNum > 0) {
            task.searchTable.addLimitClause(limitOffset, limitNum);
        }
        return task;
    }

    /**
     * A plain tbuser search on nick and alias under the user bizType, with the shared list of user
     * output columns.
     */
    private static SearchTask createUserSearchTask(int limitOffset, int limitNum) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32326")) {
            return (SearchTask) ipChange.ipc$dispatch("32326", new Object[]{Integer.valueOf(limitOffset), Integer.valueOf(limitNum)});
        }
        SearchTask task = new SearchTask();
        task.group = "task_user";
        task.bizType = FTSIndexBuilder.getUserBizType();
        task.searchTable = new SearchTable("tbuser");
        task.searchTable.addQueryColumns(new String[]{"nick", "alias"});
        task.searchTable.addOutColumns(new String[]{"uid", "profileType", "tag", "iconMediaId", "nick", "nickpinyin", "nickAlpha", "gender", "city", "stateCode", "mobile", "modifyTime", "labels", "data_complete", "is_orguser", "is_active", "real_name", "user_type", "extensation", "alias", "aliaspinyin", "dingtaklId", "email", "authOrg", "activeTime", "status", "orgEmail"});
        if (limitOffset >= 0 && limitNum > 0) {
            task.searchTable.addLimitClause(limitOffset, limitNum);
        }
        return task;
    }

    /**
     * Matches only alias and outputs openId, avatar, nickname and alias from tbuser, under the
     * wukong_user group.
     */
    private static SearchTask createWukongUserSearchTask(int limitOffset, int limitNum) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32379")) {
            return (SearchTask) ipChange.ipc$dispatch("32379", new Object[]{Integer.valueOf(limitOffset), Integer.valueOf(limitNum)});
        }
        SearchTask task = new SearchTask();
        task.group = "wukong_user";
        task.bizType = FTSIndexBuilder.getWukongUserBizType();
        task.searchTable = new SearchTable("tbuser");
        task.searchTable.addQueryColumns(new String[]{"alias"});
        task.searchTable.addOutColumns(new String[]{"openId", "avatar", "nickname", "alias"});
        if (limitOffset >= 0 && limitNum > 0) {
            task.searchTable.addLimitClause(limitOffset, limitNum);
        }
        return task;
    }

    /**
     * Joins up to three parts with " AND ", inserting the joiner only when text is already
     * present, so the result never starts with it. Example: cidList ["a"], senders [5, 7] and
     * lastCreateAt 100 give (cid='a') AND (senderId=5 OR senderId=7) AND createdAt>=100. Null
     * lists with lastCreateAt -1 give "".
     */
    private static String buildIndexWhereCondition(List<String> cidList, List<Long> messageSenderList, long lastCreateAt) {
        String time;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31850")) {
            return (String) ipChange.ipc$dispatch("31850", new Object[]{cidList, messageSenderList, Long.valueOf(lastCreateAt)});
        }
        String whereCondition = buildCidCondition(cidList);
        String str = buildSenderIdCondition(messageSenderList);
        if (!TextUtils.isEmpty(str)) {
            whereCondition = StringUtils.getAppendString(StringUtils.getAppendString(whereCondition, !TextUtils.isEmpty(whereCondition) ? " AND " : ""), str);
        }
        // Zero and negative values, such as the -1 used by createDefaultChatMsgSearchTask and
        // searchConversationMsg, add no time bound.
        if (lastCreateAt > 0) {
            time = StringUtils.getAppendString("createdAt", ">=", String.valueOf(lastCreateAt));
        } else {
            time = null;
        }
        if (!TextUtils.isEmpty(time)) {
            whereCondition = StringUtils.getAppendString(StringUtils.getAppendString(whereCondition, !TextUtils.isEmpty(whereCondition) ? " AND " : ""), time);
        }
        return whereCondition;
    }

    /**
     * Builds a parenthesised OR list of cid equality tests and skips empty cids. A null or empty
     * list, or one holding only empty entries, returns "" with no parentheses. Example: ["a", "",
     * "x'y"] gives (cid='a' OR cid='x''y').
     */
    private static String buildCidCondition(List<String> cidList) {
        String whereCondition = "";
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32434")) {
            return (String) ipChange.ipc$dispatch("32434", new Object[]{cidList});
        }
        if (cidList != null && cidList.size() > 0) {
            for (String cid : cidList) {
                if (!TextUtils.isEmpty(cid)) {
                    // Double single quotes so the cid stays inside its quoted literal
                    whereCondition = StringUtils.getAppendString(StringUtils.getAppendString(whereCondition, TextUtils.isEmpty(whereCondition) ? "(" : " OR "), "cid", "='", cid.replace("'", "''"), "'");
                }
            }
            // The closing parenthesis is added only when an opening one was written, so the string
            // stays balanced.
            if (!TextUtils.isEmpty(whereCondition)) {
                whereCondition = StringUtils.getAppendString(whereCondition, ")");
            }
        }
        return whereCondition;
    }

    /**
     * The same shape as buildCidCondition for numeric sender ids, written without quotes. Ids that
     * convert to zero or less are skipped. Example: [5, 0, 7] gives (senderId=5 OR senderId=7).
     */
    private static String buildSenderIdCondition(List<Long> messageSenderList) {
        String whereCondition = "";
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32454")) {
            return (String) ipChange.ipc$dispatch("32454", new Object[]{messageSenderList});
        }
        if (messageSenderList != null && messageSenderList.size() > 0) {
            for (Long id : messageSenderList) {
                long senderId = ConvertVoUtil.convertLong(id);
                if (senderId > 0) {
                    whereCondition = StringUtils.getAppendString(StringUtils.getAppendString(whereCondition, TextUtils.isEmpty(whereCondition) ? "(" : " OR "), "senderId", "=", String.valueOf(senderId));
                }
            }
            if (!TextUtils.isEmpty(whereCondition)) {
                whereCondition = StringUtils.getAppendString(whereCondition, ")");
            }
        }
        return whereCondition;
    }

    /**
     * Runs the default chat-message task with no cid, sender or time filter. tableExtensation
     * becomes the message table name and messageTabelSuffix the extension argument. sqlQueryLimit
     * becomes maxTableCount, and mergeSearch controls row merging and ordering.
     */
    public static void searchChatMsg(int limitOffset, int limitNum, String queryString, String tableExtensation, String messageTabelSuffix, int sqlQueryLimit, boolean mergeSearch, SearchTaskListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32463")) {
            ipChange.ipc$dispatch("32463", new Object[]{Integer.valueOf(limitOffset), Integer.valueOf(limitNum), queryString, tableExtensation, messageTabelSuffix, Integer.valueOf(sqlQueryLimit), Boolean.valueOf(mergeSearch), listener});
        } else if (listener != null) {
            // With a null listener nothing is searched, because results would have nowhere to go.
            // The listener parameter is captured by the anonymous class, so it must stay
            // unassigned in this method.
            SearchEngineAPI.getInstance().search(queryString, createDefaultChatMsgSearchTask(limitOffset, limitNum, tableExtensation, messageTabelSuffix, sqlQueryLimit, mergeSearch), new SearchEngineListener() {
                private static transient IpChange $ipChange;

                // Each callback of this anonymous listener checks its own dispatch key first and
                // otherwise forwards its arguments untouched, on whichever thread the engine calls
                // it.
                @Override
                public void canLoadMore(boolean canLoadMore) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "31823")) {
                        ipChange.ipc$dispatch("31823", new Object[]{this, Boolean.valueOf(canLoadMore)});
                        return;
                    }
                    listener.canLoadMore(canLoadMore);
                }

                // The engine's group string is passed through as is, so chat results arrive under
                // chat_msg, the group set in createChatMsgSearchTask.
                @Override
                public void onNewDataCome(String group, List<Map<String, String>> data) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "31840")) {
                        ipChange.ipc$dispatch("31840", new Object[]{this, group, data});
                        return;
                    }
                    listener.onNewDataCome(group, data);
                }

                @Override
                public void onAllDataCome(Map<String, List<Map<String, String>>> allData) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "31827")) {
                        ipChange.ipc$dispatch("31827", new Object[]{this, allData});
                        return;
                    }
                    listener.onAllDataCome(allData);
                }
            });
        }
    }

    /**
     * Runs the common-contact task built by createCommonContactSearchTask; results arrive under
     * the common_contact group.
     */
    public static void searchCommonContact(int limitOffset, int limitNum, String queryString, SearchTaskListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32520")) {
            ipChange.ipc$dispatch("32520", new Object[]{Integer.valueOf(limitOffset), Integer.valueOf(limitNum), queryString, listener});
        } else if (listener != null) {
            // The SearchEngineListener adapter forwards canLoadMore, onNewDataCome and
            // onAllDataCome to the caller's listener unchanged.
            SearchEngineAPI.getInstance().search(queryString, createCommonContactSearchTask(limitOffset, limitNum), new SearchEngineListener() {
                private static transient IpChange $ipChange;

                @Override
                public void canLoadMore(boolean canLoadMore) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "31312")) {
                        ipChange.ipc$dispatch("31312", new Object[]{this, Boolean.valueOf(canLoadMore)});
                        return;
                    }
                    listener.canLoadMore(canLoadMore);
                }

                @Override
                public void onNewDataCome(String group, List<Map<String, String>> data) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "31325")) {
                        ipChange.ipc$dispatch("31325", new Object[]{this, group, data});
                        return;
                    }
                    listener.onNewDataCome(group, data);
                }

                @Override
                public void onAllDataCome(Map<String, List<Map<String, String>>> allData) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "31317")) {
                        ipChange.ipc$dispatch("31317", new Object[]{this, allData});
                        return;
                    }
                    listener.onAllDataCome(allData);
                }
            });
        }
    }

    /**
     * Delegates with a null tableName, so the message table name becomes "", and with 0/0 as the
     * merged pair and needGroupNick true. That flag makes the caller's limitOffset1/limitNum1 the
     * paging that is actually used.
     */
    public static void searchConversationLastMsg(String queryString, List<String> cidList, List<Long> senderList, long lastCreatedAt, int limitOffset1, int limitNum1, SearchTaskListener searchSearchTaskListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32539")) {
            ipChange.ipc$dispatch("32539", new Object[]{queryString, cidList, senderList, Long.valueOf(lastCreatedAt), Integer.valueOf(limitOffset1), Integer.valueOf(limitNum1), searchSearchTaskListener});
            return;
        }
        searchConversationLastMsg(queryString, cidList, senderList, lastCreatedAt, null, 0, 0, limitOffset1, limitNum1, true, searchSearchTaskListener);
    }

    /**
     * needGroupNick picks the paging pair: true uses limitOffset1/limitNum1, and false uses
     * merged1/merged2. For example, needGroupNick false with merged1 0, merged2 10 and
     * limitOffset1 40 pages with offset 0 and count 10. needGroupNick is also passed on as
     * mergeRow, so it selects the ordering as well.
     */
    public static void searchConversationLastMsg(String queryString, List<String> cidList, List<Long> senderList, long lastCreatedAt, String tableName, int merged1, int merged2, int limitOffset1, int limitNum1, boolean needGroupNick, SearchTaskListener searchSearchTaskListener) {
        SearchTask task;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32555")) {
            ipChange.ipc$dispatch("32555", new Object[]{queryString, cidList, senderList, Long.valueOf(lastCreatedAt), tableName, Integer.valueOf(merged1), Integer.valueOf(merged2), Integer.valueOf(limitOffset1), Integer.valueOf(limitNum1), Boolean.valueOf(needGroupNick), searchSearchTaskListener});
            return;
        }
        if (needGroupNick) {
            // A null or empty tableName becomes "" before it names the message table; the cid,
            // sender and time arguments become the index condition.
            task = createChatLastMsgSearchTask(limitOffset1, limitNum1, TextUtils.isEmpty(tableName) ? "" : tableName, null, 0, needGroupNick, cidList, senderList, lastCreatedAt);
        } else {
            task = createChatLastMsgSearchTask(merged1, merged2, TextUtils.isEmpty(tableName) ? "" : tableName, null, 0, needGroupNick, cidList, senderList, lastCreatedAt);
        }
        // This adapter calls searchSearchTaskListener directly in each callback; the three
        // callbacks map one to one onto SearchTaskListener.
        SearchEngineAPI.getInstance().search(queryString, task, new SearchEngineListener() {
            private static transient IpChange $ipChange;

            @Override
            public void canLoadMore(boolean canLoadMore) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "31438")) {
                    ipChange.ipc$dispatch("31438", new Object[]{this, Boolean.valueOf(canLoadMore)});
                    return;
                }
                searchSearchTaskListener.canLoadMore(canLoadMore);
            }

            @Override
            public void onNewDataCome(String group, List<Map<String, String>> data) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "31449")) {
                    ipChange.ipc$dispatch("31449", new Object[]{this, group, data});
                    return;
                }
                searchSearchTaskListener.onNewDataCome(group, data);
            }

            @Override
            public void onAllDataCome(Map<String, List<Map<String, String>>> allData) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "31444")) {
                    ipChange.ipc$dispatch("31444", new Object[]{this, allData});
                    return;
                }
                searchSearchTaskListener.onAllDataCome(allData);
            }
        });
    }

    /**
     * Runs the friend task, matching nick and alias of users joined to tb_friend_connection;
     * skipped when listener is null.
     */
    public static void searchFriend(int limitOffset, int limitNum, String queryString, SearchTaskListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32643")) {
            ipChange.ipc$dispatch("32643", new Object[]{Integer.valueOf(limitOffset), Integer.valueOf(limitNum), queryString, listener});
        } else if (listener != null) {
            // The results and the more-to-load flag pass through unchanged under the friend group.
            SearchEngineAPI.getInstance().search(queryString, createFriendSearchTask(limitOffset, limitNum), new SearchEngineListener() {
                private static transient IpChange $ipChange;

                @Override
                public void canLoadMore(boolean canLoadMore) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "31533")) {
                        ipChange.ipc$dispatch("31533", new Object[]{this, Boolean.valueOf(canLoadMore)});
                        return;
                    }
                    listener.canLoadMore(canLoadMore);
                }

                @Override
                public void onNewDataCome(String group, List<Map<String, String>> data) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "31598")) {
                        ipChange.ipc$dispatch("31598", new Object[]{this, group, data});
                        return;
                    }
                    listener.onNewDataCome(group, data);
                }

                @Override
                public void onAllDataCome(Map<String, List<Map<String, String>>> allData) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "31590")) {
                        ipChange.ipc$dispatch("31590", new Object[]{this, allData});
                        return;
                    }
                    listener.onAllDataCome(allData);
                }
            });
        }
    }

    /**
     * Runs the friend task that matches authOrgName; results carry the extra orgInfo column and
     * arrive under friend_org_name.
     */
    public static void searchFriendOrgName(int limitOffset, int limitNum, String queryString, SearchTaskListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32647")) {
            ipChange.ipc$dispatch("32647", new Object[]{Integer.valueOf(limitOffset), Integer.valueOf(limitNum), queryString, listener});
        } else if (listener != null) {
            SearchEngineAPI.getInstance().search(queryString, createFriendOrgNameSearchTask(limitOffset, limitNum), new SearchEngineListener() {
                private static transient IpChange $ipChange;

                @Override
                public void canLoadMore(boolean canLoadMore) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "31617")) {
                        ipChange.ipc$dispatch("31617", new Object[]{this, Boolean.valueOf(canLoadMore)});
                        return;
                    }
                    listener.canLoadMore(canLoadMore);
                }

                @Override
                public void onNewDataCome(String group, List<Map<String, String>> data) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "31633")) {
                        ipChange.ipc$dispatch("31633", new Object[]{this, group, data});
                        return;
                    }
                    listener.onNewDataCome(group, data);
                }

                @Override
                public void onAllDataCome(Map<String, List<Map<String, String>>> allData) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "31626")) {
                        ipChange.ipc$dispatch("31626", new Object[]{this, allData});
                        return;
                    }
                    listener.onAllDataCome(allData);
                }
            });
        }
    }

    /**
     * Passes 0 as lastCreateAt, so no creation-time bound applies, although results are still
     * sorted newest first by createAt. A null orgId or tag drops that filter.
     */
    public static void searchGroupConversation(int limitOffset, int limitNum, String queryString, Long orgId, Integer tag, SearchTaskListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32669")) {
            ipChange.ipc$dispatch("32669", new Object[]{Integer.valueOf(limitOffset), Integer.valueOf(limitNum), queryString, orgId, tag, listener});
        } else if (listener != null) {
            // Forwards every engine callback to the caller's listener, with group_conversation as
            // the group set in the task.
            SearchEngineAPI.getInstance().search(queryString, createGroupConversationSearchTask(limitOffset, limitNum, orgId, 0, tag), new SearchEngineListener() {
                private static transient IpChange $ipChange;

                @Override
                public void canLoadMore(boolean canLoadMore) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "31019")) {
                        ipChange.ipc$dispatch("31019", new Object[]{this, Boolean.valueOf(canLoadMore)});
                        return;
                    }
                    listener.canLoadMore(canLoadMore);
                }

                @Override
                public void onNewDataCome(String group, List<Map<String, String>> data) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "31056")) {
                        ipChange.ipc$dispatch("31056", new Object[]{this, group, data});
                        return;
                    }
                    listener.onNewDataCome(group, data);
                }

                @Override
                public void onAllDataCome(Map<String, List<Map<String, String>>> allData) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "31029")) {
                        ipChange.ipc$dispatch("31029", new Object[]{this, allData});
                        return;
                    }
                    listener.onAllDataCome(allData);
                }
            });
        }
    }

    /**
     * Runs the tb_local_contact search on name and phone number; skipped when listener is null.
     */
    public static void searchLocalContact(int limitOffset, int limitNum, String queryString, SearchTaskListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32684")) {
            ipChange.ipc$dispatch("32684", new Object[]{Integer.valueOf(limitOffset), Integer.valueOf(limitNum), queryString, listener});
        } else if (listener != null) {
            SearchEngineAPI.getInstance().search(queryString, createLocalContactSearchTask(limitOffset, limitNum), new SearchEngineListener() {
                private static transient IpChange $ipChange;

                @Override
                public void canLoadMore(boolean canLoadMore) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "30995")) {
                        ipChange.ipc$dispatch("30995", new Object[]{this, Boolean.valueOf(canLoadMore)});
                        return;
                    }
                    listener.canLoadMore(canLoadMore);
                }

                @Override
                public void onNewDataCome(String group, List<Map<String, String>> data) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "31009")) {
                        ipChange.ipc$dispatch("31009", new Object[]{this, group, data});
                        return;
                    }
                    listener.onNewDataCome(group, data);
                }

                @Override
                public void onAllDataCome(Map<String, List<Map<String, String>>> allData) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "31006")) {
                        ipChange.ipc$dispatch("31006", new Object[]{this, allData});
                        return;
                    }
                    listener.onAllDataCome(allData);
                }
            });
        }
    }

    /**
     * Runs the tb_user_intimacy search on nick and empName under the task_recommend_contact group.
     */
    public static void searchRecommendContact(int limitOffset, int limitNum, String queryString, SearchTaskListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32715")) {
            ipChange.ipc$dispatch("32715", new Object[]{Integer.valueOf(limitOffset), Integer.valueOf(limitNum), queryString, listener});
        } else if (listener != null) {
            SearchEngineAPI.getInstance().search(queryString, createRecommendContactSearchTask(limitOffset, limitNum), new SearchEngineListener() {
                private static transient IpChange $ipChange;

                @Override
                public void canLoadMore(boolean canLoadMore) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "31476")) {
                        ipChange.ipc$dispatch("31476", new Object[]{this, Boolean.valueOf(canLoadMore)});
                        return;
                    }
                    listener.canLoadMore(canLoadMore);
                }

                @Override
                public void onNewDataCome(String group, List<Map<String, String>> data) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "31489")) {
                        ipChange.ipc$dispatch("31489", new Object[]{this, group, data});
                        return;
                    }
                    listener.onNewDataCome(group, data);
                }

                @Override
                public void onAllDataCome(Map<String, List<Map<String, String>>> allData) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "31486")) {
                        ipChange.ipc$dispatch("31486", new Object[]{this, allData});
                        return;
                    }
                    listener.onAllDataCome(allData);
                }
            });
        }
    }

    /**
     * Runs the group search joined to tb_group_intimacy; results arrive under task_recommend_group
     * with score and modifyTime attached.
     */
    public static void searchRecommendGroup(int limitOffset, int limitNum, String queryString, SearchTaskListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32733")) {
            ipChange.ipc$dispatch("32733", new Object[]{Integer.valueOf(limitOffset), Integer.valueOf(limitNum), queryString, listener});
        } else if (listener != null) {
            SearchEngineAPI.getInstance().search(queryString, createRecommendGroupSearchTask(limitOffset, limitNum), new SearchEngineListener() {
                private static transient IpChange $ipChange;

                @Override
                public void canLoadMore(boolean canLoadMore) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "31498")) {
                        ipChange.ipc$dispatch("31498", new Object[]{this, Boolean.valueOf(canLoadMore)});
                        return;
                    }
                    listener.canLoadMore(canLoadMore);
                }

                @Override
                public void onNewDataCome(String group, List<Map<String, String>> data) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "31510")) {
                        ipChange.ipc$dispatch("31510", new Object[]{this, group, data});
                        return;
                    }
                    listener.onNewDataCome(group, data);
                }

                @Override
                public void onAllDataCome(Map<String, List<Map<String, String>>> allData) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "31505")) {
                        ipChange.ipc$dispatch("31505", new Object[]{this, allData});
                        return;
                    }
                    listener.onAllDataCome(allData);
                }
            });
        }
    }

    /**
     * Runs the plain tbuser search on nick and alias; results arrive under task_user.
     */
    public static void searchUser(int limitOffset, int limitNum, String queryString, SearchTaskListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32743")) {
            ipChange.ipc$dispatch("32743", new Object[]{Integer.valueOf(limitOffset), Integer.valueOf(limitNum), queryString, listener});
        } else if (listener != null) {
            SearchEngineAPI.getInstance().search(queryString, createUserSearchTask(limitOffset, limitNum), new SearchEngineListener() {
                private static transient IpChange $ipChange;

                @Override
                public void canLoadMore(boolean canLoadMore) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "31669")) {
                        ipChange.ipc$dispatch("31669", new Object[]{this, Boolean.valueOf(canLoadMore)});
                        return;
                    }
                    listener.canLoadMore(canLoadMore);
                }

                @Override
                public void onNewDataCome(String group, List<Map<String, String>> data) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "31688")) {
                        ipChange.ipc$dispatch("31688", new Object[]{this, group, data});
                        return;
                    }
                    listener.onNewDataCome(group, data);
                }

                @Override
                public void onAllDataCome(Map<String, List<Map<String, String>>> allData) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "31676")) {
                        ipChange.ipc$dispatch("31676", new Object[]{this, allData});
                        return;
                    }
                    listener.onAllDataCome(allData);
                }
            });
        }
    }

    /**
     * Runs the tbuser search that also matches orgEmail; results arrive under task_user_email.
     */
    public static void searchUserForEmail(int limitOffset, int limitNum, String queryString, SearchTaskListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32747")) {
            ipChange.ipc$dispatch("32747", new Object[]{Integer.valueOf(limitOffset), Integer.valueOf(limitNum), queryString, listener});
        } else if (listener != null) {
            SearchEngineAPI.getInstance().search(queryString, createUserEmailSearchTask(limitOffset, limitNum), new SearchEngineListener() {
                private static transient IpChange $ipChange;

                @Override
                public void canLoadMore(boolean canLoadMore) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "31762")) {
                        ipChange.ipc$dispatch("31762", new Object[]{this, Boolean.valueOf(canLoadMore)});
                        return;
                    }
                    listener.canLoadMore(canLoadMore);
                }

                @Override
                public void onNewDataCome(String group, List<Map<String, String>> data) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "31809")) {
                        ipChange.ipc$dispatch("31809", new Object[]{this, group, data});
                        return;
                    }
                    listener.onNewDataCome(group, data);
                }

                @Override
                public void onAllDataCome(Map<String, List<Map<String, String>>> allData) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "31800")) {
                        ipChange.ipc$dispatch("31800", new Object[]{this, allData});
                        return;
                    }
                    listener.onAllDataCome(allData);
                }
            });
        }
    }

    /**
     * Runs the alias-only tbuser search; results arrive under wukong_user.
     */
    public static void searchWukongUser(int limitOffset, int limitNum, String queryString, SearchTaskListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32757")) {
            ipChange.ipc$dispatch("32757", new Object[]{Integer.valueOf(limitOffset), Integer.valueOf(limitNum), queryString, listener});
        } else if (listener != null) {
            SearchEngineAPI.getInstance().search(queryString, createWukongUserSearchTask(limitOffset, limitNum), new SearchEngineListener() {
                private static transient IpChange $ipChange;

                @Override
                public void canLoadMore(boolean canLoadMore) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "31519")) {
                        ipChange.ipc$dispatch("31519", new Object[]{this, Boolean.valueOf(canLoadMore)});
                        return;
                    }
                    listener.canLoadMore(canLoadMore);
                }

                @Override
                public void onNewDataCome(String group, List<Map<String, String>> data) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "31525")) {
                        ipChange.ipc$dispatch("31525", new Object[]{this, group, data});
                        return;
                    }
                    listener.onNewDataCome(group, data);
                }

                @Override
                public void onAllDataCome(Map<String, List<Map<String, String>>> allData) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "31521")) {
                        ipChange.ipc$dispatch("31521", new Object[]{this, allData});
                        return;
                    }
                    listener.onAllDataCome(allData);
                }
            });
        }
    }

    /**
     * Wraps one cid and one sender into single-element lists and delegates with lastCreatedAt -1,
     * a null table name and mergeSearch false. The caller's paging goes into the unmerged pair and
     * zeros into the merged pair. As an instance method it relies on searchService from the
     * constructor.
     */
    public void searchConversationMsg(String cid, String queryString, long senderId, int limitOffset, int limitNum, SearchTaskListener searchSearchTaskListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32616")) {
            ipChange.ipc$dispatch("32616", new Object[]{this, cid, queryString, Long.valueOf(senderId), Integer.valueOf(limitOffset), Integer.valueOf(limitNum), searchSearchTaskListener});
            return;
        }
        List<String> cidList = new ArrayList<>();
        cidList.add(cid);
        List<Long> senderList = new ArrayList<>();
        senderList.add(Long.valueOf(senderId));
        searchConversationMsg(queryString, cidList, senderList, -1, null, limitOffset, limitNum, 0, 0, false, searchSearchTaskListener);
    }

    /**
     * The opposite split from the single-cid overload: mergeSearch is true, zeros fill the
     * unmerged pair, and the caller's limitOffset1/limitNum1 fill the merged pair.
     */
    public void searchConversationMsg(String queryString, List<String> cidList, List<Long> senderList, long lastCreatedAt, int limitOffset1, int limitNum1, SearchTaskListener searchSearchTaskListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32625")) {
            ipChange.ipc$dispatch("32625", new Object[]{this, queryString, cidList, senderList, Long.valueOf(lastCreatedAt), Integer.valueOf(limitOffset1), Integer.valueOf(limitNum1), searchSearchTaskListener});
            return;
        }
        searchConversationMsg(queryString, cidList, senderList, lastCreatedAt, null, 0, 0, limitOffset1, limitNum1, true, searchSearchTaskListener);
    }

    /**
     * Sends the search to IMSearchService.searchLocalTxtMsg instead of SearchEngineAPI and adapts
     * that service's listener to SearchTaskListener. searchService is null until getInstance() has
     * created the singleton, so calling this through an instance obtained any other way is not
     * possible.
     */
    public void searchConversationMsg(String queryString, List<String> cidList, List<Long> senderList, long lastCreatedAt, String tableName, int limitOffset, int limitNum, int mergedLimitOffset, int mergedLimitNum, boolean mergeSearch, SearchTaskListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32633")) {
            ipChange.ipc$dispatch("32633", new Object[]{this, queryString, cidList, senderList, Long.valueOf(lastCreatedAt), tableName, Integer.valueOf(limitOffset), Integer.valueOf(limitNum), Integer.valueOf(mergedLimitOffset), Integer.valueOf(mergedLimitNum), Boolean.valueOf(mergeSearch), listener});
            return;
        }
        searchService.searchLocalTxtMsg(queryString, cidList, senderList, lastCreatedAt, tableName, limitOffset, limitNum, mergedLimitOffset, mergedLimitNum, mergeSearch, new IMSearchService.SearchLocalTxtMsgListener() {
            private static transient IpChange $ipChange;

            // The service's V1 callbacks map directly onto the matching SearchTaskListener methods
            // and are forwarded on the thread the service uses.
            @Override
            public void canLoadMoreV1(boolean canLoadMore) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "31377")) {
                    ipChange.ipc$dispatch("31377", new Object[]{this, Boolean.valueOf(canLoadMore)});
                    return;
                }
                listener.canLoadMore(canLoadMore);
            }

            @Override
            public void onAllDataComeV1(Map<String, List<Map<String, String>>> allData) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "31388")) {
                    ipChange.ipc$dispatch("31388", new Object[]{this, allData});
                    return;
                }
                listener.onAllDataCome(allData);
            }

            // This typed callback carries no group name, so results are reported under the fixed
            // chat_msg group, and the type argument is not passed on. The Runnable runs after this
            // callback returns.
            @Override
            public void onNewDataCome(List<Map<String, String>> data, int type) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "31406")) {
                    ipChange.ipc$dispatch("31406", new Object[]{this, data, Integer.valueOf(type)});
                    return;
                }
                // Deliver results on the main thread
                MainLooperHandler.instance().post(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "31347")) {
                            ipChange.ipc$dispatch("31347", new Object[]{this});
                            return;
                        }
                        listener.onNewDataCome("chat_msg", data);
                    }
                });
            }

            // The tagged variant forwards the service's tag as the group and is not posted to the
            // main looper, unlike the typed callback above.
            @Override
            public void onNewDataComeV1(String tag, List<Map<String, String>> data) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "31418")) {
                    ipChange.ipc$dispatch("31418", new Object[]{this, tag, data});
                    return;
                }
                listener.onNewDataCome(tag, data);
            }

            // Once the dispatch check passes, nothing runs here, so an error from the service
            // reaches no SearchTaskListener method.
            @Override
            public void onError(int error, String msg) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "31398")) {
                    ipChange.ipc$dispatch("31398", new Object[]{this, Integer.valueOf(error), msg});
                }
            }
        });
    }

    /**
     * Asks IMSearchService.searchGroupByName for groups whose name matches, within orgId, up to
     * limitNum results. The call is skipped when the listener is null, and as an instance method
     * it relies on searchService from the constructor.
     */
    public void searchLatestCreatedGroupConversation(String queryString, long orgId, int limitNum, SearchTaskListener searchSearchTaskListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32680")) {
            ipChange.ipc$dispatch("32680", new Object[]{this, queryString, Long.valueOf(orgId), Integer.valueOf(limitNum), searchSearchTaskListener});
        } else if (searchSearchTaskListener != null) {
            searchService.searchGroupByName(queryString, orgId, limitNum, new IMSearchService.SearchGroupListener() {
                private static transient IpChange $ipChange;

                // The V1 callbacks of the group listener forward all data and the more-to-load
                // flag directly to the caller's listener.
                @Override
                public void onAllDataComeV1(Map<String, List<Map<String, String>>> allData) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "31148")) {
                        ipChange.ipc$dispatch("31148", new Object[]{this, allData});
                        return;
                    }
                    searchSearchTaskListener.onAllDataCome(allData);
                }

                @Override
                public void canLoadMoreV1(boolean canLoadMore) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "31135")) {
                        ipChange.ipc$dispatch("31135", new Object[]{this, Boolean.valueOf(canLoadMore)});
                        return;
                    }
                    searchSearchTaskListener.canLoadMore(canLoadMore);
                }

                @Override
                public void onNewDataComeV1(String tag, List<Map<String, String>> data) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "31293")) {
                        ipChange.ipc$dispatch("31293", new Object[]{this, tag, data});
                        return;
                    }
                    searchSearchTaskListener.onNewDataCome(tag, data);
                }

                // Typed results are reported under group_conversation and, unlike in
                // searchConversationMsg, are forwarded on the calling thread rather than posted to
                // the main looper.
                @Override
                public void onNewDataCome(List<Map<String, String>> data, int type) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "31256")) {
                        ipChange.ipc$dispatch("31256", new Object[]{this, data, Integer.valueOf(type)});
                        return;
                    }
                    searchSearchTaskListener.onNewDataCome("group_conversation", data);
                }

                // As in searchConversationMsg, errors stop here after the dispatch check and are
                // not relayed to the listener.
                @Override
                public void onError(int error, String msg) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "31207")) {
                        ipChange.ipc$dispatch("31207", new Object[]{this, Integer.valueOf(error), msg});
                    }
                }
            });
        }
    }
}
