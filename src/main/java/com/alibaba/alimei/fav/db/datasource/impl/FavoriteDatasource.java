/*
 * Stores favorites as FavoriteEntry rows in the cloud-space database and converts between rows and
 * FavoriteModel. Local edits set _dirty to 1 so queryDirtyFavorite can find them: the field-based
 * updateFavorite, the duplicate rewrite in checkDumplicate, and the markAsDelete methods. Server
 * data goes through insertFavorite(String, Favorite) and updateFavorite(long, Favorite), which set
 * _dirty to 0. JSON content is copied into name, ding-text and type_list columns so that
 * searchFavorites can match them with LIKE. The read queries skip soft-deleted rows, except
 * getFavoriteModel and queryDirtyFavorite.
 */
package com.alibaba.alimei.fav.db.datasource.impl;

import android.text.TextUtils;

import com.alibaba.alimei.cspace.db.datasource.DatasourceCenter;
import com.alibaba.alimei.fav.FavoriteType;
import com.alibaba.alimei.fav.db.datasource.IFavoriteDatasource;
import com.alibaba.alimei.fav.db.entry.FavoriteEntry;
import com.alibaba.alimei.fav.model.FavoriteModel;
import com.alibaba.alimei.framework.datasource.BaseDatasource;
import com.alibaba.alimei.orm.query.Delete;
import com.alibaba.alimei.orm.query.Select;
import com.alibaba.alimei.orm.query.Update;
import com.alibaba.alimei.restfulapi.v2.data.Favorite;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class FavoriteDatasource extends BaseDatasource implements IFavoriteDatasource {
    @Override
    public FavoriteModel insertFavorite(String accountName, String type, String content, String title,String summary) {
        FavoriteModel model = new FavoriteModel(accountName, type, content, title, summary);
        if (!TextUtils.isEmpty(model.getMsgId())) {
            FavoriteModel favoriteModel = checkDumplicate(model.getMsgId(), accountName, type, content, title, summary);
            if (favoriteModel != null) {
                // 消息已存在，做更新
                return favoriteModel;
            }
        }
        // In the other case a new row is saved, and its generated row id becomes the model id that
        // the id-based methods expect.
        FavoriteEntry entry = getFavoriteEntry(model);
        long entryId = entry.save();
        model.setId(entryId);
        return model;
    }

    /**
     * 检查收藏体列表是否有已存在
     * @param msgId 收藏主键id
     * @param accountName 云邮箱账号
     * @param type 收藏体类型
     * @param content 收藏体正文
     * @param title 收藏体标题
     * @param summary 收藏体摘要
     * @return 已存在返回收藏体对象，否则为null
     */
    private FavoriteModel checkDumplicate(String msgId, String accountName, String type, String content, String title,String summary) {
        // Only the first row from executeSingle is used, and the update below targets only that
        // row's _id.
        Select select = new Select(FavoriteEntry.class);
        select.columnAnd("msgId", msgId);
        select.columnAnd("account_name", accountName);
        select.columnAnd("_delete", 0);
        FavoriteEntry entry = select.executeSingle();
        if (entry == null) {
            return null;
        }

        // The model is built from the row with the new type, title, summary and content. Its dirty
        // flag and modified time are refreshed below.
        entry.type = type;
        entry.title = title;
        entry.summary = summary;
        entry.content = content;
        FavoriteModel model = new FavoriteModel(accountName, entry);
        Update update = new Update(FavoriteEntry.class);
        long currentTime = (new Date()).getTime();
        update.addUpdateColumn("modified_time", currentTime);
        update.addUpdateColumn("_dirty", true);
        update.addUpdateColumn("_type", type);
        update.addUpdateColumn("_title", title);
        update.addUpdateColumn("_summary", summary);
        update.addUpdateColumn("_content", content);
        // A temporary entry built from the new fields runs the same JSON parsing as a fresh
        // insert, so type_list and the search columns match what insertFavorite would have stored.
        FavoriteEntry fresh = getFavoriteEntry(new FavoriteModel(accountName, type, content, title, summary));
        update.addUpdateColumn("type_list", fresh.typeList);
        // The name and ding columns are overwritten only when the new content parses as JSON;
        // otherwise the old values stay. A missing ding text is written as an empty string rather
        // than null.
        if (FavoriteModel.getContentJsonObject(content) != null) {
            update.addUpdateColumn("c_name", fresh.conversationName);
            update.addUpdateColumn("nick", fresh.nick);
            update.addUpdateColumn("alias", fresh.alias);
            update.addUpdateColumn("real_name", fresh.realName);
            update.addUpdateColumn("ding_text", fresh.dingText == null ? "" : fresh.dingText);
        }
        update.columnAnd("_id", entry.id);
        int updateCount = update.execute();
        // The dirty flag and the new time are set on the returned model only if a row actually
        // changed. With zero rows updated, the model still carries the new type, title, summary
        // and content.
        if (updateCount > 0) {
            model.setDirty(true);
            model.setModifiedTime(currentTime);
        }
        return model;
    }

    @Override
    public List<FavoriteModel> insertFavorites(String accountName, List<FavoriteModel> favoriteModelList) {
        List<FavoriteModel> favorites = new ArrayList<FavoriteModel>();
        if (favoriteModelList != null) {
            for (FavoriteModel item : favoriteModelList) {
                if (!TextUtils.isEmpty(item.getMsgId())) {
                    FavoriteModel model = checkDumplicate(item.getMsgId(), accountName, item.getType(), item.getContent(), item.getTitle(), item.getSummary());
                    if (model != null) {
                        // 消息已存在
                        favorites.add(model);
                        continue;
                    }
                }
                FavoriteEntry entry = getFavoriteEntry(item);
                long entryId = entry.save();
                item.setId(entryId);
                favorites.add(item);
            }
        }
        return favorites;
    }

    /**
     * Copies every model field into a new entry that is not yet saved; a null model gives null.
     * Booleans become 1 or 0 to match the integer checks such as _delete = 0 in the queries.
     */
    public static FavoriteEntry getFavoriteEntry(FavoriteModel favoriteModel) {
        if (favoriteModel == null) {
            return null;
        }
        FavoriteEntry entry = new FavoriteEntry();
        entry.accountName = favoriteModel.getAccountName();
        entry.content = favoriteModel.getContent();
        entry.type = favoriteModel.getType();
        entry.title = favoriteModel.getTitle();
        entry.serverId = favoriteModel.getServerId();
        entry.summary = favoriteModel.getSummary();
        entry.dirty = favoriteModel.isDirty() ? 1 : 0;
        entry.delete = favoriteModel.isDelete() ? 1 : 0;
        entry.tag = favoriteModel.getTag();
        entry.createTime = favoriteModel.getCreateTime();
        entry.modifiedTime = favoriteModel.getModifiedTime();
        entry.msgId = favoriteModel.getMsgId();

        // optString returns "" for absent keys, so JSON content without names stores empty
        // strings, not nulls.
        JSONObject jsonObject = FavoriteModel.getContentJsonObject(favoriteModel.getContent());
        if (jsonObject != null) {
            String cname = jsonObject.optString("cname");
            String nickName = jsonObject.optString("nick");
            String alias = jsonObject.optString("alias");
            String realName = jsonObject.optString("realname");

            entry.conversationName = cname;
            entry.nick = nickName;
            entry.alias = alias;
            entry.realName = realName;

            // Ding text is taken from the top-level title, not from inside dingExt. It is set only
            // when dingExt is an object and that title is non-empty.
            JSONObject dingExt = jsonObject.optJSONObject("dingExt");
            if (dingExt != null) {
                String dingText = jsonObject.optString("title");
                if (!TextUtils.isEmpty(dingText)) {
                    entry.dingText = dingText;
                }
            }
        }

        // type_list is always set. Without JSON it is just the type, or "" when the type is null.
        entry.typeList = getTypes(favoriteModel.getType(), jsonObject);
        return entry;
    }

    /**
     * Builds the type list searched by searchFavorites. Example: type "oa" with JSON
     * {"src":"ding"} gives "oa_ding_link", and type "space" with JSON without src gives
     * "space_file". With null JSON, "link" stays "link", because the method returns before the
     * pairing step.
     */
    public static String getTypes(String type, JSONObject jsonObject) {
        StringBuilder stringBuilder = new StringBuilder(type == null ? "" : type);

        if (jsonObject == null) {
            return stringBuilder.toString();
        }

        String src = jsonObject.optString("src");
        // Only an exact src of "ding" is appended; optString returns "" when src is missing.
        if (!TextUtils.isEmpty(src) && src.equals("ding")) {
            stringBuilder.append("_").append(src);
        }

        if (FavoriteType.OA.equals(type)) {
            stringBuilder.append("_").append(FavoriteType.LINK);

        } else if (FavoriteType.LINK.equals(type)) {
            stringBuilder.append("_").append(FavoriteType.OA);

        } else if (FavoriteType.FILE.equals(type)) {
            stringBuilder.append("_").append(FavoriteType.SPACE);

        } else if (FavoriteType.SPACE.equals(type)) {
            stringBuilder.append("_").append(FavoriteType.FILE);
        }

        return stringBuilder.toString();
    }

    @Override
    protected String getDatabaseName() {
        // Uses the same database as FavoriteSyncDatasource.
        return DatasourceCenter.getInstance().getCSpaceDataBaseName();
    }

    @Override
    public FavoriteModel getFavoriteModel(long favoriteId) {
        Select select = new Select(FavoriteEntry.class);
        select.columnAnd("_id", favoriteId);
        FavoriteEntry entry = select.executeSingle();
        if (entry != null) {
            return new FavoriteModel(entry.accountName, entry);
        }
        return null;
    }

    @Override
    public boolean deleteFavorite(long favoriteId) {
        Delete delete = new Delete(FavoriteEntry.class);
        delete.where("_id=?", favoriteId);
        return delete.execute() > 0;
    }

    @Override
    public int deleteAllFavorite(String accountName) {
        Delete delete = new Delete(FavoriteEntry.class);
        delete.where("account_name=?", accountName);
        return delete.execute();
    }

    @Override
    public boolean markAsDelete(long favoriteId) {
        Update update = new Update(FavoriteEntry.class);
        update.addUpdateColumn("_delete", true);
        update.addUpdateColumn("_dirty", true);
        update.where("_id=?", favoriteId);
        return update.execute() > 0;
    }

    @Override
    public boolean markAsDeleteBatch(List<Long> favoriteIdList) {
        if (favoriteIdList == null || favoriteIdList.size() == 0) {
            return false;
        }

        Update update = new Update(FavoriteEntry.class);
        update.addUpdateColumn("_delete", true);
        update.addUpdateColumn("_dirty", true);
        if (favoriteIdList.size() == 1) {
            return markAsDelete(favoriteIdList.get(0));
        }

        update.andInList("_id", favoriteIdList);
        if (update.execute() > 0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean markAsDeleteBatchByServerId(List<Long> serverIdList) {
        if (serverIdList == null || serverIdList.size() == 0) {
            return false;
        }

        Update update = new Update(FavoriteEntry.class);
        update.addUpdateColumn("_delete", true);
        update.addUpdateColumn("_dirty", true);
        if (serverIdList.size() == 1) {
            return markAsDeleteByServerId(serverIdList.get(0));
        }

        update.andInList("server_id", serverIdList);
        if (update.execute() > 0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean markAsDeleteByServerId(long serverId) {
        Update update = new Update(FavoriteEntry.class);
        update.addUpdateColumn("_delete", true);
        update.addUpdateColumn("_dirty", true);
        update.where("server_id=?", serverId);
        return update.execute() > 0;
    }

    @Override
    public List<FavoriteModel> queryAll(String accountName) {
        Select select = new Select(FavoriteEntry.class);
        select.columnAnd("account_name", accountName);
        select.columnAnd("_delete", 0);
        select.orderBy("modified_time" + " DESC");
        List<FavoriteEntry> list = select.execute();
        List<FavoriteModel> result = null;
        if (list != null) {
            result = new ArrayList<FavoriteModel>();
            for (FavoriteEntry entry : list) {
                FavoriteModel item = new FavoriteModel(accountName, entry);
                result.add(item);
            }
        }
        return result;
    }

    @Override
    public List<FavoriteModel> queryByModifiedTime(String accountName, long time) {
        Select select = new Select(FavoriteEntry.class);
        select.columnAnd("account_name", accountName);
        select.columnAnd("_delete", 0);
        select.and("modified_time" + ">?", time);
        List<FavoriteEntry> list = select.execute();
        List<FavoriteModel> result = null;
        if (list != null) {
            result = new ArrayList<FavoriteModel>();
            for (FavoriteEntry entry : list) {
                FavoriteModel item = new FavoriteModel(accountName, entry);
                result.add(item);
            }
        }
        return result;
    }

    @Override
    public List<FavoriteModel> queryDirtyFavorite(String accountName) {
        Select select = new Select(FavoriteEntry.class);
        select.columnAnd("account_name", accountName);
        select.columnAnd("_dirty", 1);
        select.orderBy("modified_time" + " ASC");
        List<FavoriteEntry> list = select.execute();
        List<FavoriteModel> result = null;
        if (list != null) {
            result = new ArrayList<FavoriteModel>();
            for (FavoriteEntry entry : list) {
                FavoriteModel item = new FavoriteModel(accountName, entry);
                result.add(item);
            }
        }
        return result;
    }

    @Override
    public List<FavoriteModel> searchFavorites(String accountName, String keyword, List<String> types) {
        if (TextUtils.isEmpty(keyword) && (types == null || types.size() == 0)) {
            return queryAll(accountName);
        }

        Select select = new Select(FavoriteEntry.class);
        select.where("account_name" + "=?", accountName);
        select.columnAnd("_delete", 0);

        // Each type is a substring match on type_list joined by OR. Types ["file","oa"] give
        // "(type_list LIKE ? OR type_list LIKE ?)" with "%file%" and "%oa%", so "file" also
        // matches a row stored as "space_file".
        if (types != null && types.size() > 0) {
            String[] params =new String[types.size()] ;
            StringBuilder stringBuilder = new StringBuilder("(");
            for (int i = 0; i < types.size(); i++) {
                stringBuilder.append("type_list" + " LIKE ? ");
                if (i < types.size() - 1) {
                    stringBuilder.append(" OR ");
                }

                params[i] = "%" + types.get(i) + "%";
            }
            stringBuilder.append(") ");
            select.and(stringBuilder.toString(), params);
        }

        if (!TextUtils.isEmpty(keyword)) {
            String keyPattern = "%" + keyword + "%";
            StringBuilder stringBuilder = new StringBuilder("(");
            stringBuilder.append("_title" + " LIKE ? OR ");
            stringBuilder.append("_summary" + " LIKE ? OR ");
            stringBuilder.append("ding_text" + " LIKE ? OR ");
            stringBuilder.append("nick" + " LIKE ? OR ");
            stringBuilder.append("alias" + " LIKE ? OR ");
            stringBuilder.append("real_name" + " LIKE ? OR ");
            stringBuilder.append("c_name" + " LIKE ?");
            stringBuilder.append(") ");
            // Each of the seven placeholders needs its own copy of the pattern, so adding a
            // searched column means adding another argument here.
            select.and(stringBuilder.toString(), keyPattern, keyPattern, keyPattern, keyPattern, keyPattern, keyPattern, keyPattern);
        }

        StringBuilder orderBy = new StringBuilder("modified_time" + " DESC ");
        select.orderBy(orderBy.toString());

        List<FavoriteEntry> list = select.execute();

        List<FavoriteModel> result = new ArrayList<FavoriteModel>();
        if (list != null) {
            for (FavoriteEntry entry : list) {
                FavoriteModel item = new FavoriteModel(accountName, entry);
                result.add(item);
            }
        }

        return result;
    }

    @Override
    public FavoriteModel updateFavorite(long favoriteId, String type, String content, String title, String summary) {
        Update update = new Update(FavoriteEntry.class);
        update.addUpdateColumn("_type", type);
        update.addUpdateColumn("_content", content);
        update.addUpdateColumn("_title", title);
        update.addUpdateColumn("_summary", summary);
        update.addUpdateColumn("_dirty", true);
        update.addUpdateColumn("modified_time", (new Date()).getTime());

        JSONObject jsonObject = FavoriteModel.getContentJsonObject(content);
        if (jsonObject != null) {
            String cname = jsonObject.optString("cname");
            String nickName = jsonObject.optString("nick");
            String alias = jsonObject.optString("alias");
            String realName = jsonObject.optString("realname");

            update.addUpdateColumn("c_name", cname);
            update.addUpdateColumn("nick", nickName);
            update.addUpdateColumn("alias", alias);
            update.addUpdateColumn("real_name", realName);

            JSONObject dingExt = jsonObject.optJSONObject("dingExt");
            if (dingExt != null) {
                String dingText = jsonObject.optString("title");
                update.addUpdateColumn("ding_text", dingText);
            } else {
                update.addUpdateColumn("ding_text", "");
            }
        }

        update.addUpdateColumn("type_list", getTypes(type, jsonObject));

        update.where("_id=?", favoriteId);
        update.execute();
        return getFavoriteModel(favoriteId);
    }

    @Override
    public boolean deleteFavorite(String accountName, String serverId) {
        Delete delete = new Delete(FavoriteEntry.class);
        delete.where("account_name" + "=?", accountName);
        delete.columnAnd("server_id", serverId);
        return delete.execute() > 0;
    }

    @Override
    public FavoriteModel insertFavorite(String accountName, Favorite favorite) {
        FavoriteModel model = new FavoriteModel(accountName, favorite);
        FavoriteEntry favoriteEntry = getByServerId(accountName, favorite.getId());
        if (favoriteEntry == null) {
            FavoriteEntry entry = getFavoriteEntry(model);
            long entryId = entry.save();
            model.setId(entryId);
        } else {
            model.setId(favoriteEntry.id);
            updateFavorite(favoriteEntry.id, favorite);
        }
        return model;
    }

    @Override
    public void updateFavorite(long favoriteId, Favorite favorite) {
        Update update = new Update(FavoriteEntry.class);

        if (!TextUtils.isEmpty(favorite.getType())) {
            update.addUpdateColumn("_type", favorite.getType());
        }

        if (!TextUtils.isEmpty(favorite.getContent())) {
            update.addUpdateColumn("_content", favorite.getContent());
            JSONObject jsonObject = FavoriteModel.getContentJsonObject(favorite.getContent());
            if (jsonObject != null) {
                if (jsonObject.has("msgId")) {
                    String msgId = jsonObject.optString("msgId");
                    update.addUpdateColumn("msgId", msgId);
                }

                if (jsonObject.has("title")) {
                    String title = jsonObject.optString("title");
                    update.addUpdateColumn("_title", title);
                }

                if (jsonObject.has("summary")) {
                    String summary = jsonObject.optString("summary");
                    update.addUpdateColumn("_summary", summary);
                }

                if (jsonObject.has("nick")) {
                    String nickName = jsonObject.optString("nick");
                    update.addUpdateColumn("nick", nickName);
                }

                if (jsonObject.has("alias")) {
                    String alias = jsonObject.optString("alias");
                    update.addUpdateColumn("alias", alias);
                }

                if (jsonObject.has("realname")) {
                    String realName = jsonObject.optString("realname");
                    update.addUpdateColumn("real_name", realName);
                }

                if (jsonObject.has("cname")) {
                    String cname = jsonObject.optString("cname");
                    update.addUpdateColumn("c_name", cname);
                }

                JSONObject dingExt = jsonObject.optJSONObject("dingExt");
                if (dingExt != null) {
                    if (dingExt.has("title")) {
                        String dingText = dingExt.optString("title");
                        update.addUpdateColumn("ding_text", dingText);
                    }
                }

                // With an empty server type the list loses its prefix; for example, src "ding"
                // gives "_ding". That value still replaces the stored list, because it is
                // non-empty.
                String typeList = getTypes(favorite.getType(), jsonObject);
                if (!TextUtils.isEmpty(typeList)) {
                    update.addUpdateColumn("type_list", typeList);
                }
            }
        }

        // The row is marked clean whatever fields were updated, since it now reflects the server
        // copy.
        update.addUpdateColumn("_dirty", false);
        if (!TextUtils.isEmpty(favorite.getId())) {
            update.addUpdateColumn("server_id", favorite.getId());
        }
        // modified_time is always written from the server value, even when content and type were
        // left unchanged.
        update.addUpdateColumn("modified_time", favorite.getModifiedTime());
        update.where("_id=?", favoriteId);
        update.execute();
    }

    /**
     * Soft-deleted rows are skipped, so this returns null for a favorite that is pending deletion.
     */
    public FavoriteEntry getByServerId(String accountName, String serverId) {
        Select select = new Select(FavoriteEntry.class);
        select.columnAnd("server_id", serverId);
        select.columnAnd("account_name", accountName);
        select.columnAnd("_delete", 0);
        FavoriteEntry entry = select.executeSingle();
        return entry;
    }

    @Override
    public void clearData() {
        Delete delete = new Delete(FavoriteEntry.class);
        delete.execute();
    }
}
