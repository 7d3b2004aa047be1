/*
 * Abstract service for working out the name to show for a user. Callers obtain the registered
 * implementation through InterfaceFactory, then use either a callback-based lookup or the
 * synchronous cache lookup. Every method here does nothing or returns null, so real behaviour
 * comes from whichever implementation the factory returns.
 */
package com.alibaba.android.dingtalk.userbase;

import com.alibaba.android.dingtalkbase.interfaces.BaseInterface;
import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;
import com.alibaba.android.dingtalkbase.models.NameWrapper;
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts;
import com.alibaba.wukong.Callback;

/**
 * 名字相关接口
 */
public abstract class NameInterface extends BaseInterface {

/**
 * Asks the InterfaceFactory singleton for the implementation by class on every call; nothing is
 * cached in this class.
 */
public static  NameInterface getInterfaceImpl(){
    return InterfaceFactory.getInstance().getInterface(NameInterface.class);
}

    /**
     * Same as getInterfaceImpl(): the implementation registered for this interface.
     */
    public static NameInterface getInstance() {
        return getInterfaceImpl();
    }

    /**
     * 异步的方式获取用户展示的名称
     *
     * @param note
     * @param uid
     * @param orgId
     * @param nameScheme

     * @param displayNameCallback
     */
    public void getNameToShow(final String note, final long uid, final long orgId,
                              DingtalkBaseConsts.NAME_SCHEME nameScheme,
                              final Callback<NameWrapper> displayNameCallback){}

    /**
     * Takes the same arguments as getNameToShow; the base body does nothing, so the callback is
     * never invoked unless a subclass overrides it.
     */
    public void getNameToShowAsync(final String note, final long uid, final long orgId,
                                   DingtalkBaseConsts.NAME_SCHEME nameScheme,
                                   final Callback<NameWrapper> displayNameCallback){}

    /**
     * The base version returns null, so callers must handle null when no implementation overrides
     * it.
     */
    public String getDisplayName(String deptName, String title, String hiddentitle, String defaultName) {return null;}
    /**
     * 同步的方式获取用户展示名称，请谨慎调用，优先考虑通过Callback形式
     *
     * @param contextStr
     * @param uid
     * @param orgId
     * @param note
     */
    public NameWrapper getNameToShowFromCache(String contextStr, long uid, long orgId, DingtalkBaseConsts.NAME_SCHEME note) {return null;}




}
