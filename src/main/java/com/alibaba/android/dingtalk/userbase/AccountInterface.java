/*
 * Defines the account and login service as an abstract base whose implementation is fetched from
 * InterfaceFactory by class. Apart from the abstract dealSoftKeyDowngrade, the two lookups and
 * verifyPassword, every method is a default that only runs the dispatch check. When
 * AndroidInstantRuntime supports the method's key, the receiver and arguments go to
 * $ipChange.ipc$dispatch; otherwise void methods do nothing, boolean ones return false, String
 * ones return null and getCurrentAuthUid returns zero. Callers get these defaults whenever no
 * subclass overrides a method and no dispatch handles it. Overloads carry distinct keys and never
 * call one another.
 */
package com.alibaba.android.dingtalk.userbase;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.dingtalk.userbase.idl.FaceModel;
import com.alibaba.android.dingtalk.userbase.idl.LoginAuthModel;
import com.alibaba.android.dingtalkbase.event.EventCenterAPI;
import com.alibaba.android.dingtalkbase.interfaces.BaseInterface;
import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.wukong.push.Command;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public abstract class AccountInterface extends BaseInterface {
    /**
     * Static and shared by every instance of every subclass; each method looks up its own string
     * key in it.
     */
    private static transient IpChange $ipChange;

    /**
     * Callback type taken by invokeMokey; it carries either an error code and message for a
     * failure or a result string for a success.
     */
    public interface MokeyCallback {
        void onFailed(String errorCode, String errorMessage);

        void onSuccess(String result);
    }

    /**
     * The only abstract method, so every concrete implementation must supply it.
     */
    public abstract void dealSoftKeyDowngrade(String data);

    public static AccountInterface getInterfaceImpl() {
        if (AndroidInstantRuntime.support($ipChange, "839")) {
            return (AccountInterface) $ipChange.ipc$dispatch("839", new Object[0]);
        }
        // Returns whatever the InterfaceFactory singleton holds under AccountInterface.class;
        // nothing is created here as a fallback.
        return InterfaceFactory.getInstance().getInterface(AccountInterface.class);
    }

    /**
     * Same as getInterfaceImpl(): the implementation registered for this interface.
     */
    public static AccountInterface getInstance() {
        return getInterfaceImpl();
    }

    /**
     * Deprecated; its default body has no effect beyond the dispatch check.
     */
    @Deprecated
    public void checkCurrentUserIsAlibabaStaff() {
        if (AndroidInstantRuntime.support($ipChange, "231")) {
            $ipChange.ipc$dispatch("231", new Object[]{this});
        }
    }

    /**
     * The listener is forwarded, not invoked, so with no dispatch target the caller's
     * ApiEventListener never receives data or an exception.
     */
    public void checkHasPwd(String account, ApiEventListener<Boolean> apiEventListener) {
        if (AndroidInstantRuntime.support($ipChange, "269")) {
            $ipChange.ipc$dispatch("269", new Object[]{this, account, apiEventListener});
        }
    }

    public boolean checkNeedInitPwd() {
        if (AndroidInstantRuntime.support($ipChange, "336")) {
            // The dispatch result is cast to Boolean and unboxed, so it must be a non-null
            // Boolean; the same holds for every boolean method below.
            return ((Boolean) $ipChange.ipc$dispatch("336", new Object[]{this})).booleanValue();
        }
        return false;
    }

    public void checkPwd(String password, ApiEventListener<Boolean> apiEventListener) {
        if (AndroidInstantRuntime.support($ipChange, "370")) {
            $ipChange.ipc$dispatch("370", new Object[]{this, password, apiEventListener});
        }
    }

    /** checkPwd for callers holding a DataCallback: the result and the error are passed on. */
    public void verifyPassword(String password, final unnamed.DataCallback<Boolean> callback) {
        // callback is dereferenced in both branches, so it must be non-null. The base checkPwd
        // only hands this listener to the dispatch path, so unless checkPwd is overridden or
        // dispatched the callback is never called.
        checkPwd(password, new ApiEventListener<Boolean>() {
            @Override
            public void onDataReceived(Boolean data) {
                callback.onDataReceived(data);
            }

            @Override
            public void onException(String errorCode, String errorMsg) {
                callback.onException(errorCode, errorMsg);
            }
        });
    }

    public void claimEnergy(Activity activity, View view) {
        if (AndroidInstantRuntime.support($ipChange, "405")) {
            $ipChange.ipc$dispatch("405", new Object[]{this, activity, view});
        }
    }

    public void clearAccountCache() {
        if (AndroidInstantRuntime.support($ipChange, "455")) {
            $ipChange.ipc$dispatch("455", new Object[]{this});
        }
    }

    public String getAlilangToken() {
        // The test is the reverse of the one in the void methods, but the effect is the same: null
        // unless the key is supported, in which case the dispatch result is cast to String.
        if (!AndroidInstantRuntime.support($ipChange, "544")) {
            return null;
        }
        return (String) $ipChange.ipc$dispatch("544", new Object[]{this});
    }

    public String getAuthUrl() {
        if (!AndroidInstantRuntime.support($ipChange, "644")) {
            return null;
        }
        return (String) $ipChange.ipc$dispatch("644", new Object[]{this});
    }

    public long getCurrentAuthUid() {
        // Returns 0 when the key is unsupported; otherwise the dispatch result must be a non-null
        // Long, because it is unboxed.
        if (!AndroidInstantRuntime.support($ipChange, "677")) {
            return 0;
        }
        return ((Long) $ipChange.ipc$dispatch("677", new Object[]{this})).longValue();
    }

    public void getEmergencyStatus(ApiEventListener<Boolean> apiEventListener) {
        if (AndroidInstantRuntime.support($ipChange, "768")) {
            $ipChange.ipc$dispatch("768", new Object[]{this, apiEventListener});
        }
    }

    /**
     * The class object is passed on as given; the default does not load or inspect it.
     */
    public void initAliSdk(Class<?> cls) {
        if (AndroidInstantRuntime.support($ipChange, "849")) {
            $ipChange.ipc$dispatch("849", new Object[]{this, cls});
        }
    }

    public void initFaceCertifyId(String bizId, ApiEventListener<FaceModel> apiEventListener) {
        if (AndroidInstantRuntime.support($ipChange, "863")) {
            $ipChange.ipc$dispatch("863", new Object[]{this, bizId, apiEventListener});
        }
    }

    /**
     * bizType is boxed with Long.valueOf because the dispatch arguments travel in an Object array.
     */
    public void invokeMokey(Context context, long bizType, MokeyCallback inputCallback) {
        if (AndroidInstantRuntime.support($ipChange, "1182")) {
            $ipChange.ipc$dispatch("1182", new Object[]{this, context, Long.valueOf(bizType), inputCallback});
        }
    }

    public boolean isAlilang() {
        if (AndroidInstantRuntime.support($ipChange, "1405")) {
            return ((Boolean) $ipChange.ipc$dispatch("1405", new Object[]{this})).booleanValue();
        }
        return false;
    }

    public boolean isMonkeyTest() {
        if (AndroidInstantRuntime.support($ipChange, "1460")) {
            return ((Boolean) $ipChange.ipc$dispatch("1460", new Object[]{this})).booleanValue();
        }
        return false;
    }

    public boolean isPromotionNeedShow() {
        if (AndroidInstantRuntime.support($ipChange, "1538")) {
            return ((Boolean) $ipChange.ipc$dispatch("1538", new Object[]{this})).booleanValue();
        }
        return false;
    }

    public boolean isSimulator() {
        if (AndroidInstantRuntime.support($ipChange, "1609")) {
            return ((Boolean) $ipChange.ipc$dispatch("1609", new Object[]{this})).booleanValue();
        }
        return false;
    }

    public void loadPromotionInfo(Context context, Activity currentActivity) {
        if (AndroidInstantRuntime.support($ipChange, "1697")) {
            $ipChange.ipc$dispatch("1697", new Object[]{this, context, currentActivity});
        }
    }

    /**
     * The parameter named ignore is still placed in the dispatch array like every other argument.
     */
    public void loginByAlipayAuth(String authCode, String ignore, ApiEventListener<Boolean> loginListener) {
        if (AndroidInstantRuntime.support($ipChange, "1732")) {
            $ipChange.ipc$dispatch("1732", new Object[]{this, authCode, ignore, loginListener});
        }
    }

    public void loginByEmergencyContactSms(String token, String target, ApiEventListener<Boolean> loginListener) {
        if (AndroidInstantRuntime.support($ipChange, "1740")) {
            $ipChange.ipc$dispatch("1740", new Object[]{this, token, target, loginListener});
        }
    }

    public void loginByFaceCertify(String token, String identifier, ApiEventListener<Boolean> faceCertifyListener) {
        if (AndroidInstantRuntime.support($ipChange, "1826")) {
            $ipChange.ipc$dispatch("1826", new Object[]{this, token, identifier, faceCertifyListener});
        }
    }

    /**
     * logout() and logout(boolean) use separate keys and neither calls the other, so overriding
     * one leaves the other at its empty default.
     */
    public void logout() {
        if (AndroidInstantRuntime.support($ipChange, "1886")) {
            $ipChange.ipc$dispatch("1886", new Object[]{this});
        }
    }

    public void logout(boolean needLoginIn) {
        if (AndroidInstantRuntime.support($ipChange, "1960")) {
            $ipChange.ipc$dispatch("1960", new Object[]{this, Boolean.valueOf(needLoginIn)});
        }
    }

    public void nav2CustomerService(Context context) {
        if (AndroidInstantRuntime.support($ipChange, "2037")) {
            $ipChange.ipc$dispatch("2037", new Object[]{this, context});
        }
    }

    public void nav2Mokey(Bundle bundle) {
        if (AndroidInstantRuntime.support($ipChange, "2093")) {
            $ipChange.ipc$dispatch("2093", new Object[]{this, bundle});
        }
    }

    public void nav2ValidateFaceCertifyErrorPage(Context context) {
        if (AndroidInstantRuntime.support($ipChange, "2157")) {
            $ipChange.ipc$dispatch("2157", new Object[]{this, context});
        }
    }

    @Deprecated
    public void navToChangePwd(Context context) {
        if (AndroidInstantRuntime.support($ipChange, "2225")) {
            $ipChange.ipc$dispatch("2225", new Object[]{this, context});
        }
    }

    /**
     * This five-argument overload is not reached from the deprecated one-argument version; each
     * has its own key.
     */
    public void navToChangePwd(Context context, String legalMobile, int accountType, String accountId, String region) {
        if (AndroidInstantRuntime.support($ipChange, "2320")) {
            $ipChange.ipc$dispatch("2320", new Object[]{this, context, legalMobile, Integer.valueOf(accountType), accountId, region});
        }
    }

    public void navToDevSetting(Activity activity) {
        if (AndroidInstantRuntime.support($ipChange, "2493")) {
            $ipChange.ipc$dispatch("2493", new Object[]{this, activity});
        }
    }

    public void navToLoginResultView(boolean isSuccess, String message, String detail) {
        if (AndroidInstantRuntime.support($ipChange, "2558")) {
            $ipChange.ipc$dispatch("2558", new Object[]{this, Boolean.valueOf(isSuccess), message, detail});
        }
    }

    public void navToSignUp(Activity activity) {
        if (AndroidInstantRuntime.support($ipChange, "2630")) {
            $ipChange.ipc$dispatch("2630", new Object[]{this, activity});
        }
    }

    @Deprecated
    public void navToSignUpWithPwd(Context context) {
        if (AndroidInstantRuntime.support($ipChange, "2705")) {
            $ipChange.ipc$dispatch("2705", new Object[]{this, context});
        }
    }

    /**
     * The three navToSignUpWithPwd overloads use keys 2705, 2816 and 2898, and none forwards to
     * another.
     */
    public void navToSignUpWithPwd(Context context, boolean forcedLogin) {
        if (AndroidInstantRuntime.support($ipChange, "2816")) {
            $ipChange.ipc$dispatch("2816", new Object[]{this, context, Boolean.valueOf(forcedLogin)});
        }
    }

    public void navToSignUpWithPwd(Context context, String accountMobile, boolean ignore) {
        if (AndroidInstantRuntime.support($ipChange, "2898")) {
            $ipChange.ipc$dispatch("2898", new Object[]{this, context, accountMobile, Boolean.valueOf(ignore)});
        }
    }

    public void navToUnregister(Context context) {
        if (AndroidInstantRuntime.support($ipChange, "2942")) {
            $ipChange.ipc$dispatch("2942", new Object[]{this, context});
        }
    }

    public void parseAppStartData() {
        if (AndroidInstantRuntime.support($ipChange, "2996")) {
            $ipChange.ipc$dispatch("2996", new Object[]{this});
        }
    }

    public void parseHuoyanCommand(Command command) {
        if (AndroidInstantRuntime.support($ipChange, "3065")) {
            $ipChange.ipc$dispatch("3065", new Object[]{this, command});
        }
    }

    public void parseMedalEntryData(String jsonString) {
        if (AndroidInstantRuntime.support($ipChange, "3071")) {
            $ipChange.ipc$dispatch("3071", new Object[]{this, jsonString});
        }
    }

    /**
     * Four arguments plus the receiver make a five-element dispatch array in parameter order:
     * this, bizType, street, region, apiEventListener.
     */
    public void queryFaceCertifyWithBizId(String bizType, String street, String region, ApiEventListener<LoginAuthModel> apiEventListener) {
        if (AndroidInstantRuntime.support($ipChange, "3094")) {
            $ipChange.ipc$dispatch("3094", new Object[]{this, bizType, street, region, apiEventListener});
        }
    }

    /**
     * As with the other ApiEventListener methods, a caller waiting on this listener gets no
     * callback from the default body.
     */
    public void queryMokeyResetApproveStatus(ApiEventListener<Integer> apiEventListener) {
        if (AndroidInstantRuntime.support($ipChange, "3115")) {
            $ipChange.ipc$dispatch("3115", new Object[]{this, apiEventListener});
        }
    }

    public void refreshToken() {
        if (AndroidInstantRuntime.support($ipChange, "3161")) {
            $ipChange.ipc$dispatch("3161", new Object[]{this});
        }
    }

    public void refreshUserExtension() {
        if (AndroidInstantRuntime.support($ipChange, "3188")) {
            $ipChange.ipc$dispatch("3188", new Object[]{this});
        }
    }

    /**
     * The listener is only handed to dispatch; by default nothing is registered.
     */
    public void registerFriendConnectionListener(EventCenterAPI.EventListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "3214")) {
            $ipChange.ipc$dispatch("3214", new Object[]{this, listener});
        }
    }

    public void removeAuthToken() {
        if (AndroidInstantRuntime.support($ipChange, "3231")) {
            $ipChange.ipc$dispatch("3231", new Object[]{this});
        }
    }

    @Deprecated
    public void saveEnergyPopupData(String dataJson) {
        if (AndroidInstantRuntime.support($ipChange, "3283")) {
            $ipChange.ipc$dispatch("3283", new Object[]{this, dataJson});
        }
    }

    public void setQuotaTimeInvalid() {
        if (AndroidInstantRuntime.support($ipChange, "3303")) {
            $ipChange.ipc$dispatch("3303", new Object[]{this});
        }
    }

    public void setSearchDBStatusListener() {
        if (AndroidInstantRuntime.support($ipChange, "3318")) {
            $ipChange.ipc$dispatch("3318", new Object[]{this});
        }
    }

    public boolean showClaimEnergyPopup() {
        if (AndroidInstantRuntime.support($ipChange, "3354")) {
            return ((Boolean) $ipChange.ipc$dispatch("3354", new Object[]{this})).booleanValue();
        }
        return false;
    }

    public boolean showMedalEntry() {
        if (AndroidInstantRuntime.support($ipChange, "3385")) {
            return ((Boolean) $ipChange.ipc$dispatch("3385", new Object[]{this})).booleanValue();
        }
        return false;
    }

    public void showUpgradePrivilegeDialog(Activity currentActivity, int selectEnterpriseRequest) {
        if (AndroidInstantRuntime.support($ipChange, "3461")) {
            $ipChange.ipc$dispatch("3461", new Object[]{this, currentActivity, Integer.valueOf(selectEnterpriseRequest)});
        }
    }

    public void startLangSdkActivity(Activity activity) {
        if (AndroidInstantRuntime.support($ipChange, "3521")) {
            $ipChange.ipc$dispatch("3521", new Object[]{this, activity});
        }
    }

    /**
     * A call whose variable arguments are all Strings, such as traceLoginUtils("p", "e", "a",
     * "b"), selects this overload because String... is more specific, while traceLoginUtils("p",
     * "e", 1) selects the Object... one. In both cases params travels as one array element, so the
     * dispatch array always has four entries.
     */
    public void traceLoginUtils(String page, String event, String... params) {
        if (AndroidInstantRuntime.support($ipChange, "3532")) {
            $ipChange.ipc$dispatch("3532", new Object[]{this, page, event, params});
        }
    }

    public void traceLoginUtils(String page, String event, Object... params) {
        if (AndroidInstantRuntime.support($ipChange, "3572")) {
            $ipChange.ipc$dispatch("3572", new Object[]{this, page, event, params});
        }
    }

    /**
     * The same packing applies here: traceSettingUtils("e", "a", "b") dispatches a three-element
     * array holding this, "e" and a two-element String array.
     */
    public void traceSettingUtils(String event, String... params) {
        if (AndroidInstantRuntime.support($ipChange, "3617")) {
            $ipChange.ipc$dispatch("3617", new Object[]{this, event, params});
        }
    }

    /**
     * Like the other defaults, this does nothing unless its key is supported.
     */
    public void updateFunctionTable() {
        if (AndroidInstantRuntime.support($ipChange, "3635")) {
            $ipChange.ipc$dispatch("3635", new Object[]{this});
        }
    }
}
