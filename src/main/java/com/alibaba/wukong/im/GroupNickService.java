package com.alibaba.wukong.im;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.groupnick.ConvertPinyinManager;

import java.util.List;

/**
 * 【群昵称业务】数据服务
 */

public interface GroupNickService {
    /**
     * 获取指定群某个成员的群昵称。
     * <p/>
     * 当群昵称不存在时，openId为0。
     *
     * @param cid      群会话ID
     * @param openId   群成员openId
     * @param cb  回调
     */
    public void getGroupNick(String cid, long openId, final Callback<GroupNickObject> cb);

    /**
     * 查询群内多个成员的群昵称
     *
     * @param cid      群会话ID
     * @param openIds  群成员openIds
     * @param cb       回调会返回群内昵称数组(列表中的成员openId为0时，代表该群成员还没有设置群昵称)
     */
    public void getGroupNick(String cid, final List<Long> openIds, final Callback<List<GroupNickObject>> cb);

    /**
     * 查询群内所有群昵称
     *
     * @param cid      群会话ID
     * @param openIds 需要查询的群成员openId, 如果为空，则为查找群内所有的群昵称
     * @param cb       回调返回群内群昵称列表
     *
     */
    public void listGroupNicks(final String cid, final List<Long> openIds, final Callback<List<GroupNickObject>> cb);

    /**
     * 删除群内某个群成员的群昵称
     *
     * @param cid      群会话ID
     * @param openId   群成员openId
     * @param cb       回调
     */
    public void removeGroupNick(String cid, long openId, final Callback<Void> cb);


    /**
     * 单个更新群昵称
     *
     * @param groupNickObject   群昵称对象
     * @param cb                回调
     */
    public void updateGroupNick(GroupNickObject groupNickObject, final Callback<Void> cb);


    /**
     * 添加群昵称事件监听器
     * @param listener    监听器实例
     */
    public void addGroupNickListener(GroupNickListener listener);

    /**
     * 移除群昵称事件监听器
     * @param listener    监听器实例
     */
    public void removeGroupNickListener(GroupNickListener listener);

    /**
     * 设置拼音提供方
     * @param convertPinyinHelper    提供方
     */
    public void setConvertPinyinManager(ConvertPinyinManager.ConvertPinyinHelper convertPinyinHelper);

    /**
     * 同步获取指定群某个成员的群昵称
     * <p/>
     * 当群昵称不存在时，openId为0。
     *
     * @param cid         群会话ID
     * @param openId      群成员openId
     * @param forceRemote 是否强制刷新
     */
    GroupNickObject getGroupNickSync(String cid, long openId, final boolean forceRemote);


    /**
     * Batch update of local group nicknames; the meaning of forceUpdate and of the Integer passed
     * to cb is set by the implementing class, not by this interface.
     */
    void updateLocalGroupNicks(List<GroupNickObject> groupNicks, final Callback<Integer> cb, boolean forceUpdate);


}
