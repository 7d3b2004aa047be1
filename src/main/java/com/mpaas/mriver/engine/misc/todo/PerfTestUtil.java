/*
 * Defines only string constants, with no methods or state. Each constant's value is the same text
 * as its own name, and all of them start with "NB_". They fall into groups named after activity,
 * fragment and page callbacks, web view creation and core setup, service worker clearing, and app
 * and package preparation. Changing a value changes the string itself, while renaming only the
 * constant leaves the value unchanged.
 */
package com.mpaas.mriver.engine.misc.todo;

/**
 * The class declares no constructor, so it can still be instantiated even though every member is
 * static.
 */
public class PerfTestUtil {

    /**
     * Keys for H5Activity, H5Fragment and H5PageImpl callbacks. onPageParamReady2initPageContent
     * uses a "2" between two step names that also appear as keys above it.
     */
    public static final String NB_H5Activity_onCreate = "NB_H5Activity_onCreate";
    public static final String NB_H5Activity_onPageParamReady = "NB_H5Activity_onPageParamReady";
    public static final String NB_H5Activity_initPageContent = "NB_H5Activity_initPageContent";
    public static final String NB_H5Activity_onPageParamReady2initPageContent = "NB_H5Activity_onPageParamReady2initPageContent";
    public static final String NB_H5Activity_onResume = "NB_H5Activity_onResume";
    public static final String NB_H5Fragment_onCreateView = "NB_H5Fragment_onCreateView";
    public static final String NB_H5Fragment_onStart = "NB_H5Fragment_onStart";
    public static final String NB_H5Fragment_onResume = "NB_H5Fragment_onResume";
    public static final String NB_H5PageImpl_applyParams = "NB_H5PageImpl_applyParams";

    /**
     * Constructor keys carry the arg suffixes as given (arg1, arg2, arg3, arg8); these numbers are
     * part of the value and do not form a contiguous range.
     */
    public static final String NB_H5PageImpl_constructor_arg1 = "NB_H5PageImpl_constructor_arg1";
    public static final String NB_H5PageImpl_constructor_arg2 = "NB_H5PageImpl_constructor_arg2";
    public static final String NB_H5PageImpl_constructor_arg3 = "NB_H5PageImpl_constructor_arg3";
    public static final String NB_H5PageImpl_constructor_arg8 = "NB_H5PageImpl_constructor_arg8";
    public static final String NB_H5PageImpl_loadUrlEvent = "NB_H5PageImpl_loadUrlEvent";
    public static final String NB_H5PageImpl_constructor_arg3_after_new_webview = "NB_H5PageImpl_constructor_arg3_after_new_webview";

    /**
     * NB_UcServiceSetup is a prefix of every other UcServiceSetup key, so a prefix match on it
     * catches them all, but not NB_UCWebView_getInstance.
     */
    public static final String NB_UCWebView_getInstance = "NB_UCWebView_getInstance";
    public static final String NB_UcServiceSetup_initCore_beforeSetup = "NB_UcServiceSetup_initCore_beforeSetup";
    public static final String NB_UcServiceSetup_initCore_setupToStart = "NB_UcServiceSetup_initCore_setupToStart";
    public static final String NB_UcServiceSetup_initCore_setupTaskStart = "NB_UcServiceSetup_initCore_setupTaskStart";
    public static final String NB_UcServiceSetup_initCore_afterStart = "NB_UcServiceSetup_initCore_afterStart";
    public static final String NB_UcServiceSetup_initCore_success = "NB_UcServiceSetup_initCore_success";
    public static final String NB_UcServiceSetup = "NB_UcServiceSetup";
    public static final String NB_UcServiceSetup_init_init7zSo = "NB_UcServiceSetup_init_init7zSo";
    public static final String NB_UcServiceSetup_init_initCore = "NB_UcServiceSetup_init_initCore";
    public static final String NB_UcServiceSetup_choose_webview = "NB_UcServiceSetup_choose_webview";
    public static final String NB_UcServiceSetup_init_checkIfDeleteOldCore = "NB_UcServiceSetup_init_checkIfDeleteOldCore";
    public static final String NB_UcServiceSetup_init = "NB_UcServiceSetup_init";

    /**
     * Four UcSwProvider keys; clearing has three variants, on main, on urgent and sync.
     */
    public static final String NB_UcSwProvider_clearServiceWorkerOnMain = "NB_UcSwProvider_clearServiceWorkerOnMain";
    public static final String NB_UcSwProvider_clearServiceWorkerOnUrgent = "NB_UcSwProvider_clearServiceWorkerOnUrgent";
    public static final String NB_UcSwProvider_clearServiceWorkerSync = "NB_UcSwProvider_clearServiceWorkerSync";
    public static final String NB_UcSwProvider_sendServiceWorkerPushMessage = "NB_UcSwProvider_sendServiceWorkerPushMessage";

    /**
     * This key also starts with NB_UcServiceSetup, although it sits apart from that group.
     */
    public static final String NB_UcServiceSetup_notifyUCInitSuccess = "NB_UcServiceSetup_notifyUCInitSuccess";
    public static final String NB_H5UcInitReceiver_onReceive = "NB_H5UcInitReceiver_onReceive";

    /**
     * Application lifecycle keys for onCreate, onRestart and onStart.
     */
    public static final String NB_H5Application_onCreate = "NB_H5Application_onCreate";
    public static final String NB_H5Application_onRestart = "NB_H5Application_onRestart";
    public static final String NB_H5Application_onStart = "NB_H5Application_onStart";

    public static final String NB_NebulaService_initServicePlugins = "NB_NebulaService_initServicePlugins";
    public static final String NB_H5AppHandler_syncApp = "NB_H5AppHandler_syncApp";
    public static final String NB_H5AppHandler_doSyncApp = "NB_H5AppHandler_doSyncApp";

    /**
     * These three values, and the H5EventDispatcher one below, end in an underscore, unlike all
     * the other constants.
     */
    public static final String NB_H5ContentPackage_prepareContent_ = "NB_H5ContentPackage_prepareContent_";
    public static final String NB_H5ContentPackage_prepareForTinyResApp_ = "NB_H5ContentPackage_prepareForTinyResApp_";
    public static final String NB_H5ContentPackage_parseContent_ = "NB_H5ContentPackage_parseContent_";

    public static final String NB_H5EventDispatcher_beginDispatch_ = "NB_H5EventDispatcher_beginDispatch_";

    /**
     * The longest key, and the only one that joins two step names with "_to_".
     */
    public static final String NB_UcServiceSetup_sdkSuccess_to_UCWebView_constructor_firstNew = "NB_UcServiceSetup_sdkSuccess_to_UCWebView_constructor_firstNew";


    /**
     * Matching is case-sensitive, so "firstNew" with a lower-case f occurs in the firstNew key and
     * in the sdkSuccess key above, but not in notFirstNew, which uses a capital F.
     */
    public static final String NB_UCWebView_constructor_notFirstNew = "NB_UCWebView_constructor_notFirstNew";
    public static final String NB_UCWebView_constructor_firstNew = "NB_UCWebView_constructor_firstNew";

    /**
     * This mixed group covers fragment adding, web view construction and pre-creation, and
     * UcServiceImpl init; createWebViewForNebulaX starts with the full text of createWebView.
     */
    public static final String NB_H5FragmentManager_addFragment = "NB_H5FragmentManager_addFragment";
    public static final String NB_UCWebView_constructor_afterNew = "NB_UCWebView_constructor_afterNew";
    public static final String NB_UCWebView_preCreateForMultiProcess_newUCWebView = "NB_UCWebView_preCreateForMultiProcess_newUCWebView";
    public static final String NB_UCWebView_preCreateForMultiProcess_loadUrl = "NB_UCWebView_preCreateForMultiProcess_loadUrl";
    public static final String NB_UCWebView_preCreate_newUCWebView = "NB_UCWebView_preCreate_newUCWebView";
    public static final String NB_UcServiceImpl_init = "NB_UcServiceImpl_init";
    public static final String NB_UcServiceImpl_createWebViewForNebulaX = "NB_UcServiceImpl_createWebViewForNebulaX";
    public static final String NB_UcServiceImpl_createWebView = "NB_UcServiceImpl_createWebView";

    /**
     * The only H5StartAppBaseAdvice key, and the last constant in the class.
     */
    public static final String NB_H5StartAppBaseAdvice_onExecutionAround = "NB_H5StartAppBaseAdvice_onExecutionAround";
}
