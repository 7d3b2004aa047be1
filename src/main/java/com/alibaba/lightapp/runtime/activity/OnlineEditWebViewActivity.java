/*
 * Shows a collaborative document editor in the parent web view activity, reading space, file,
 * conversation and message ids from the intent extras. onCreate adds a last-saved subtitle, an
 * invite button when collaborators may be edited, and a one-time guide overlay. On destroy it asks
 * the page whether the document changed. When the answer or a 600 ms fallback arrives,
 * destroyFragments runs the parent cleanup, saves the document with a modified-by-me flag and
 * clears the fragment collections. Back presses also broadcast a finish event carrying the space
 * and file ids.
 */
package com.alibaba.lightapp.runtime.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.webkit.ValueCallback;

import com.alibaba.dingtalk.cspacebase.space.EditOnlineCollaboratorArgs;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.lightapp.runtime.fragment.BaseRuntimeFragment;

import unnamed.AppLogger2;
import unnamed.AppResource;
import unnamed.CallbackFactory;
import unnamed.LocalBroadcastHelper;
import unnamed.MainHandler;
import unnamed.PreferenceHelper;
import unnamed.StringUtils2;

/**
 * 协同编辑WebView界面
 */
public class OnlineEditWebViewActivity extends CommonWebViewActivity {

    private boolean collaboratorListEditable;

    /**
     * Guards destroyFragments so that only the first of the JavaScript callback and the 600 ms
     * fallback does any work.
     */
    private boolean fragmentsDestroyed;

    /**
     * The same Bundle later receives the modified flag and is passed to saveOnlineDoc.
     */
    Bundle extras;

    String spaceId;

    String fileId;

    String conversationId;

    String messageId;

    // 文件上次修改时间
    private long lastEditTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without an intent or extras there is nothing to edit, so the activity closes before
        // touching any views.
        if (getIntent() == null) {
            finish();
            return;
        }

        extras = getIntent().getExtras();
        if (extras == null) {
            finish();
            return;
        }

        spaceId = extras.getString("intent_key_space_id");
        fileId = extras.getString("intent_key_file_id");
        conversationId = extras.getString("conversation_id");
        messageId = extras.getString("message_id");
        // An absent extra reads as 0, which hides the subtitle below.
        lastEditTime = extras.getLong("sp_last_edit_time");

        collaboratorListEditable = extras.getBoolean("intent_key_online_edit_collaborator_list_editable");

        if (lastEditTime > 0) {    // 显示上次修改时间
            if (mActionBarDelegate != null) {
                // The formatted time fills the dt_cspace_last_save format string; if formatting
                // yields an empty string, the subtitle is left unchanged.
                String lastEditTimeText = SpaceInterface.getInterfaceImpl().formatTimeWithSpace(lastEditTime);
                if (!TextUtils.isEmpty(lastEditTimeText)) {
                    mActionBarDelegate.updateSubTitle(String.format(getString(AppResource.string.dt_cspace_last_save), lastEditTimeText), "", false);
                }
            }
        }

        if (collaboratorListEditable) {
            View addPersonLayout = findViewById(AppResource.id.add_person_layout);
            addPersonLayout.setVisibility(View.VISIBLE);
            addPersonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    CallbackFactory.get().ctrlClicked("cspace_file_mobile_editing_invite");
                    EditOnlineCollaboratorArgs args = new EditOnlineCollaboratorArgs();
                    args.spaceId = spaceId;
                    args.fileId = fileId;
                    args.convId = conversationId;
                    args.msgId = messageId;
                    args.identifier = "OnlineEditDelegate.identifier";
                    // Space type, file name and org id are read from extras at click time rather
                    // than kept in fields.
                    args.spaceType = extras.getInt("intent_key_space_type");
                    args.fileName = extras.getString("intent_key_file_name");
                    args.orgId = extras.getString("org_id");
                    SpaceInterface.getInterfaceImpl().navToEditOnlineCollaborator(OnlineEditWebViewActivity.this, args);
                }
            });
        }

        // Defaults to true so the guide shows on the first visit. The flag is cleared before the
        // stub is looked up, so the guide is attempted only once.
        boolean isNew = PreferenceHelper.getBoolean("pref_key_new_to_online_edit", true);
        if (isNew) {
            PreferenceHelper.setBoolean("pref_key_new_to_online_edit", false);
            ViewStub psv = (ViewStub) findViewById(AppResource.id.overlay_guide_stub);
            if (psv != null) {
                // The inflated guide takes the stub's id, and tapping tv_start hides it.
                psv.setInflatedId(AppResource.id.overlay_guide_stub);
                psv.setLayoutResource(AppResource.layout.online_edit_guide);
                final View guideView = psv.inflate();
                if (guideView != null) {
                    guideView.setVisibility(View.VISIBLE);
                    View startButton = guideView.findViewById(AppResource.id.tv_start);
                    if (startButton != null) {
                        startButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View v) {
                                guideView.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // On API levels up to KitKat, or without a web view, the fragments are destroyed at once
        // with modified set to false.
        if (mWebView != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            // 等待 woapi_ismodified 的回调，最迟600ms后销毁 fragments
            mWebView.evaluateJavascript("javascript:woapi_onunload()", null);
            // A page answer of "true" marks the document as modified by me. Removing the token
            // first cancels the pending fallback.
            mWebView.evaluateJavascript("javascript:woapi_ismodified()", new ValueCallback<String>() {
                @Override
                public final void onReceiveValue(String value) {
                    MainHandler.get().removeCallbacksAndMessages("online_edit_destroy_fragments_delay_token");
                    AppLogger2.log("lightapp", "OnlineEditWebViewActivity",
                        StringUtils2.join("onReceiveValue and edit commands : ", value));
                    destroyFragments(TextUtils.equals(value, "true"));
                }
            });
            // The fallback fires at uptime plus 600 ms and destroys with modified set to false if
            // the page has not answered; its log notes whether the callback already ran.
            MainHandler.get().postAtTime(new Runnable() {
                public final void run() {
                    AppLogger2.log("lightapp", "OnlineEditWebViewActivity",
                        StringUtils2.join("post delay to destroy fragments",
                            (fragmentsDestroyed ? "onReceiveValue has been called" : "onReceiveValue has not been called")));
                    destroyFragments(false);
                }
            }, "online_edit_destroy_fragments_delay_token", SystemClock.uptimeMillis() + 600);
        } else {
            destroyFragments(false);
        }
    }

    private void destroyFragments(boolean isAlterDoc) {
        if (!fragmentsDestroyed) {
            fragmentsDestroyed = true;
            // Calls the parent's cleanup directly, because this class overrides onFinishCleanup
            // with an empty body.
            super.onFinishCleanup();
            if (extras != null) {
                extras.putBoolean("intent_key_online_edit_modified_by_me", isAlterDoc);
            }
            // Saves using the extras that carry the flag set just above.
            SpaceInterface.getInterfaceImpl().saveOnlineDoc(extras);
            // clear all fragments
            if (mAllFrags != null) {
                // Fragments under empty keys are not passed to destroyFragment, but clear still
                // drops them from the map.
                for (String key : mAllFrags.keySet()) {
                    if (!TextUtils.isEmpty(key)) {
                        BaseRuntimeFragment fragment = mAllFrags.get(key);
                        destroyFragment(fragment);
                    }
                }
                mAllFrags.clear();
            }

            if (mNewBornList != null) {
                mNewBornList.clear();
            }

            if (mPreloadLists != null) {
                mPreloadLists.clear();
            }
        }
    }

    // 父类的清理由 destroyFragments 调用
    @Override
    protected final void onFinishCleanup() {
    }

    @Override
    public void onBackPressed() {
        // After the parent handles back, a local broadcast tells listeners which space and file
        // the editing session ended for.
        super.onBackPressed();
        Intent intent = new Intent("com.alibaba.dingtalk.cspace.online.edit.finish");
        intent.putExtra("intent_key_space_id", spaceId);
        intent.putExtra("intent_key_file_id", fileId);
        LocalBroadcastHelper.getInstance(this).sendBroadcast(intent);
    }
}
