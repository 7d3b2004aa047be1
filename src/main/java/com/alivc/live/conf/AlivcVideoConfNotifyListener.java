package com.alivc.live.conf;

/**
 * 视频会议事件监听
 */
public interface AlivcVideoConfNotifyListener {
    /**
     * 当参会成员加入参会的时候，导致外部组件状态改变回调
     * @param meeting 视频会议实例
     */
    void onJoin(AlivcVideoConf meeting, String userid);

    /**
     * 当参会成员离开的时候，导致外部组件状态改变回调
     * @param meeting 视频会议实例
     */
    void onLeave(AlivcVideoConf meeting, String userid);

    /**
     * 当音视频流发布成功发生状态改变回调
     * @param meeting
     */
    void onPublish(AlivcVideoConf meeting, AlivcVideoConfParticipantInfo[] participantInfos);

    /**
     * 当音视频流取消发布
     * @param meeting
     * @param userid
     */
    void onUnPublish(AlivcVideoConf meeting, String userid);

    /**
     * 当音视频流订阅发生状态改变回调
     * @param meeting
     */
    void onSubscribe(AlivcVideoConf meeting,String userid);

    /**
     * 当音视频流取消订阅
     * @param meeting
     * @param userid
     */
    void onUnSubscribe(AlivcVideoConf meeting, String userid);

    /**
     * 上麦回调
     * @param meeting
     */
    void onCompleted(AlivcVideoConf meeting);

    /**
     * 将要注册
     * @param meeting
     * @param userid 即将注册的用户的 userId
     */
    void onUserWillBecomeActive(AlivcVideoConf meeting,String userid);

    /**
     * 将要取消注册
     * @param meeting
     * @param userid 即将取消注册的用户的 userId
     */
    void onUserWillResignActive(AlivcVideoConf meeting,String userid);


    /**
     * 设置主持人后触发监听
     *
     * @param meeting  会议实例
     * @param userId 设置为主持人的用户 userId
     */
    void onMainPresenter(AlivcVideoConf meeting, String userId);

    /**
     * 被踢出会议时触发监听
     *
     * @param meeting  会议实例
     */
    void onKickOut(AlivcVideoConf meeting);

    /**
     * 禁用/解除禁用音视频设备后触发监听
     *
     * @param meeting         会议实例
     * @param mediaMode     禁用的设备
     * @param targetId      目标用户 userId
     */
    void onMute(AlivcVideoConf meeting, AlivcVideoConfConstants.AlivcVideoConfMediaMode mediaMode, String targetId);
    /**
     * Counterpart of onMute, fired when the device given by mediaMode is enabled again for
     * targetId. It takes the same arguments as onMute, and mediaMode names the device whose mute
     * is lifted.
     */
    void onUnMute(AlivcVideoConf meeting, AlivcVideoConfConstants.AlivcVideoConfMediaMode mediaMode, String targetId);

    /**
     * 全体禁用/解除禁用参会者音视频设备后触发监听
     *
     * @param meeting            会议实例
     * @param mediaMode        禁用的设备
     * @param exceptUserIds 例外用户
     */
    void onMuteAll(AlivcVideoConf meeting, AlivcVideoConfConstants.AlivcVideoConfMediaMode mediaMode, String[] exceptUserIds);
    /**
     * Counterpart of onMuteAll, fired when a meeting-wide mute of the device in mediaMode is
     * lifted. As in onMuteAll, exceptUserIds lists the participants the change does not cover.
     */
    void onUnMuteAll(AlivcVideoConf meeting, AlivcVideoConfConstants.AlivcVideoConfMediaMode mediaMode, String[] exceptUserIds);
}
