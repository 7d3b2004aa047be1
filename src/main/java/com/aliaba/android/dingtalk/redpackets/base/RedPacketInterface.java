/*
 * getInstance resolves the service from ServiceLocator on every call, so whatever is registered at
 * that moment answers. Subclasses override the non-final methods. The final ones cannot be
 * overridden and only forward, which keeps each alias in step with its main method. Overloads of
 * the same name have independent bodies here, so an implementation has to override each overload
 * it supports.
 */
package com.aliaba.android.dingtalk.redpackets.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.aliaba.android.dingtalk.redpackets.base.models.FestivalRedPacketsEntrance;
import com.aliaba.android.dingtalk.redpackets.base.models.FestivalRedPacketsResource;
import com.aliaba.android.dingtalk.redpackets.base.models.LuckyTimeRedPacketsPlanDo;
import com.aliaba.android.dingtalk.redpackets.base.models.RedPacketsMessageBodyDo;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;

import java.util.List;

import unnamed.BaseService;
import unnamed.DataCallback;
import unnamed.ServiceLocator;

/**
 * Public entry of the red packets module: sending, picking and showing red packets, the
 * festival resources, and the Alipay binding used for withdrawals. The module registers its
 * implementation (RedPacketsInterfaceImpl); the bodies here are what callers get when the module
 * is absent: nothing happens, and queries answer empty.
 *
 * Several callers use other names for the same entries (openMyAccount, formatCongratulations,
 * navToRedPacket, ...); those are kept here as final aliases of the main methods.
 */
public abstract class RedPacketInterface extends BaseService {

    public static RedPacketInterface getInstance() {
        // Nothing is cached in this class; callers get whatever ServiceLocator returns.
        return ServiceLocator.getInstance().getService(RedPacketInterface.class);
    }

    /** Short name of {@link #getInstance()}. */
    public static RedPacketInterface a() {
        // Static and parameterless, so it does not clash with the instance method a(String,
        // DataCallback).
        return getInstance();
    }

    /**
     * Empty by default; an implementation can override it to set up with the Application.
     */
    @Override
    public void init(Application application) {
    }

    public void sendRedPackets(Activity activity, Conversation conversation) {
    }

    /**
     * The base body does nothing; openRedPacket and navToRedPacket route here, not to the
     * packageName overload.
     */
    public void pickRedPackets(Activity activity, Conversation conversation, long senderId, String clusterId) {
    }

    /**
     * Separate from the four-argument overload: neither base body calls the other.
     */
    public void pickRedPackets(Activity activity, Conversation conversation, long senderId, String clusterId,
                               String packageName) {
    }

    public void nav2RedPacketsDetailActivity(Activity activity, Conversation conversation, long senderId, String clusterId,
                                             int type) {
    }

    public void pickEnterpriseRedPackets(Activity activity, Conversation conversation, long senderId, String clusterId,
                                         String packageName) {
    }

    public void showPickRedPackets(Activity activity, Conversation conversation, RedPacketsMessageBodyDo bodyDo) {
    }

    public void showFestivalPickRedPackets(Activity activity, Conversation conversation, RedPacketsMessageBodyDo bodyDo,
                                           Bundle bundle) {
    }

    public void pickFestivalRedPackets(Activity activity, Conversation conversation, RedPacketsMessageBodyDo bodyDo,
                                       long sender, String clusterId) {
    }

    public void setPageUrl(String url) {
    }

    /** The greeting to show: the given title, or the default text of the packet type when empty. */
    public String getCongratulations(String title, int typeEnum) {
        // The base body returns title unchanged, null included, and the three-argument overload
        // does the same.
        return title;
    }

    public String getCongratulations(String title, int typeEnum, String festivalType) {
        return title;
    }

    /**
     * Does nothing by default.
     */
    public void clearAlipayBinding(long uid) {
    }

    public void sendThirdPartyRedPackets(Activity activity, long receiverId, String cong, String thirdPartyId,
                                         String thirdPartySource, String extras) {
    }

    public void sendThirdPartyRedPackets(Activity activity, String targetCid, List<Long> receivers, String cong,
                                         String thirdPartyId, String thirdPartySource, String extras,
                                         String callbackId) {
    }

    public void showBalance(Activity activity) {
    }

    public void sendFestivalRedPackets(Activity activity, Conversation conversation, Bundle bundle) {
    }

    public void pickLuckyTimeRedPackets(Activity activity, Conversation conversation, LuckyTimeRedPacketsPlanDo planDo) {
    }

    public FestivalRedPacketsEntrance getFestivalEntrance() {
        // Returns null here, so callers must handle a missing entrance.
        return null;
    }

    /** Starts loading the festival package; false when nothing was started. */
    public boolean loadFestivalResource(String packageMediaId, DataCallback<FestivalRedPacketsResource> callback) {
        // With the base body the callback is never invoked, so callers should use the return value
        // to decide whether to wait for it.
        return false;
    }

    public boolean loadCurrentFestivalResource(DataCallback<FestivalRedPacketsResource> callback) {
        // Same contract as loadFestivalResource, but without a package id.
        return false;
    }

    /**
     * The base body ignores the call and never invokes callback.
     */
    public void subscribePlan(long senderId, String clusterId, boolean subscribe, DataCallback<Void> callback) {
    }

    /**
     * The base body never answers callback, so a caller waiting on it gets no reply.
     */
    public void verifyPassword(Activity activity, Callback<Boolean> callback) {
    }

    public void authAlipayAndBind(Activity activity, Callback<Boolean> callback) {
    }

    public void changeAlipayAccount(Activity activity, Callback<Boolean> callback) {
    }

    public boolean isDebug() {
        // Reports false unless an implementation overrides it.
        return false;
    }

    // ---- names other callers use for the same entries ----

    public final void openRedPacket(Activity activity, Conversation conversation, long senderId, String clusterId) {
        // Takes the same four-argument route as navToRedPacket; only the name differs.
        pickRedPackets(activity, conversation, senderId, clusterId);
    }

    public final void navToRedPacket(Activity activity, Conversation conversation, long senderId, String clusterId) {
        pickRedPackets(activity, conversation, senderId, clusterId);
    }

    public final void sendNormalRedPacket(Activity activity, long receiverId, String cong, String thirdPartyId,
                                          String thirdPartySource, String extras) {
        // Forwards to the single-receiver overload; sendEnterpriseRedPacket takes the group form.
        sendThirdPartyRedPackets(activity, receiverId, cong, thirdPartyId, thirdPartySource, extras);
    }

    public final void sendEnterpriseRedPacket(Activity activity, String targetCid, List<Long> receivers, String cong,
                                              String thirdPartyId, String thirdPartySource, String extras,
                                              String callbackId) {
        sendThirdPartyRedPackets(activity, targetCid, receivers, cong, thirdPartyId, thirdPartySource, extras, callbackId);
    }

    public final void openBalance(Activity activity) {
        // openBalance, openMyAccount and openMyWallet all end up in showBalance.
        showBalance(activity);
    }

    public final void openMyAccount(Activity activity) {
        showBalance(activity);
    }

    public final void openMyWallet(Activity activity) {
        showBalance(activity);
    }

    public final void checkPayPassword(Activity activity, Callback<Boolean> callback) {
        // Routes to verifyPassword; whether the callback is answered depends on that method.
        verifyPassword(activity, callback);
    }

    public final String formatCongratulations(String title, int typeEnum) {
        // The two-argument aliases all resolve to getCongratulations(String, int); only this name
        // also has the festivalType form.
        return getCongratulations(title, typeEnum);
    }

    public final String formatCongratulations(String title, int typeEnum, String festivalType) {
        return getCongratulations(title, typeEnum, festivalType);
    }

    public final String getCongratsText(String title, int typeEnum) {
        return getCongratulations(title, typeEnum);
    }

    public final String getCongratulationText(String title, int typeEnum) {
        return getCongratulations(title, typeEnum);
    }

    public final String getCongratulationsText(String title, int typeEnum) {
        return getCongratulations(title, typeEnum);
    }

    /** Short name of {@link #loadFestivalResource(String, DataCallback)}. */
    public final boolean a(String packageMediaId, DataCallback<FestivalRedPacketsResource> callback) {
        // Shares its name with the static a(), told apart by parameters; returns whatever
        // loadFestivalResource returns.
        return loadFestivalResource(packageMediaId, callback);
    }
}
