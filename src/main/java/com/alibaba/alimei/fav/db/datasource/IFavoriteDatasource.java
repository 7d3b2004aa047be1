package com.alibaba.alimei.fav.db.datasource;

import com.alibaba.alimei.fav.model.FavoriteModel;
import com.alibaba.alimei.restfulapi.v2.data.Favorite;

import java.util.List;

/**
 * Local store of favorites per account. favoriteId means the local primary key, and server id
 * means the id assigned by the server. The markAsDelete methods only flag rows as deleted and
 * dirty, so the deletion can be pushed later. The deleteFavorite, deleteAllFavorite and clearData
 * methods remove rows outright. Every read except queryDirtyFavorite and getFavoriteModel skips
 * rows flagged deleted. Changes made locally set dirty, and updates that apply server data clear
 * it.
 */
public interface IFavoriteDatasource {

    /**
     * 插入新的收藏数据
     * @param accountName 云邮箱accountName
     * @param type 收藏类型
     * @param content 收藏内容
     * @param title 收藏标题
     * @param summary 收藏摘要
     * @return
     */
    FavoriteModel insertFavorite(String accountName, String type, String content, String title, String summary);

    /**
     * 插入新的收藏数据
     * @param accountName 云邮箱accountName
     * @param favorite 收藏体
     * @return
     */
    FavoriteModel insertFavorite(String accountName, Favorite favorite);

    /**
     * 批量插入收藏数据
     * @param accountName 云邮箱accountName
     * @param favoriteModelList 消息列表
     * @return
     */
    List<FavoriteModel> insertFavorites(String accountName, List<FavoriteModel> favoriteModelList);

    /**
     * 根据主键id查询收藏体
     * @param favoriteId 收藏体主键Id
     * @return
     */
    FavoriteModel getFavoriteModel(long favoriteId);

    /**
     * 删除收藏体本地数据
     * @param favoriteId 收藏体主键id
     * @return
     */
    boolean deleteFavorite(long favoriteId);

    /**
     * 删除收藏体本地数据
     * @param accountName 云邮箱账号
     * @param favoriteId 收藏体服务端id
     * @return
     */
    boolean deleteFavorite(String accountName, String favoriteId);

    /**
     * 删除收藏体本地数据
     * @param accountName 云邮箱账号
     * @return
     */
    int deleteAllFavorite(String accountName);

    /**
     * 标记收藏体为删除状态
     * @param favoriteId 收藏体主键id
     * @return
     */
    boolean markAsDelete(long favoriteId);

    /**
     * 标记收藏体为批量删除状态
     * @param favoriteIdList 收藏体主键id集合
     * @return
     */
    boolean markAsDeleteBatch(List<Long> favoriteIdList);

    /**
     * 根据收藏体服务端id批量标记收藏体为删除状态
     * @param serverIdList 收藏体服务端id集合
     * @return
     */
    boolean markAsDeleteBatchByServerId(List<Long> serverIdList);

    /**
     * 标记收藏体为删除状态
     * @param serverId 收藏体服务端id
     * @return
     */
    boolean markAsDeleteByServerId(long serverId);

    /**
     * 查询所有收藏集合
     * @param accountName 云邮箱账号
     * @return
     */
    List<FavoriteModel> queryAll(String accountName);

    /**
     * 根据上次修改时间查询收藏集合
     * @param accountName 云邮箱账号
     * @param time 上次更新时间
     * @return
     */
    List<FavoriteModel> queryByModifiedTime(String accountName, long time);

    /**
     * 查询脏的收藏体
     * @param accountName 云邮箱账号
     * @return
     */
    List<FavoriteModel> queryDirtyFavorite(String accountName);

    /**
     * 根据条件搜索收藏集合
     * @param accountName 云邮箱账号
     * @param keyword 搜索关键词
     * @param types 搜索类型
     * @return
     */
    List<FavoriteModel> searchFavorites(String accountName, String keyword, List<String> types);

    /**
     * 更新本地收藏体
     * @param favoriteId 主键id
     * @param type 收藏体数据类型
     * @param content 收藏体数据正文
     * @param title 收藏标题
     * @param summary 收藏摘要
     * @return
     */
    FavoriteModel updateFavorite(long favoriteId, String type, String content, String title, String summary);

    /**
     * 更新本地收藏体
     * @param favoriteId 主键id
     * @param exchangeData 同步变更数据
     */
    void updateFavorite(long favoriteId, Favorite exchangeData);

    /**
     * 清空数据库
     */
    void clearData();
}
