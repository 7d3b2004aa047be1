/*
 * Settings screen for the assistant chat. onCreate loads the private preferences file, binds
 * views, registers the voice picker result handler and then attaches click handlers. That order
 * matters, because the label refresh reads both preferences and the bound TextView. Tapping the
 * voice row launches VoiceSelectActivity, and a RESULT_OK return re-reads the saved voice key to
 * refresh the label. The new-topic row only shows a toast, and back finishes the activity.
 */
package com.alibaba.android.dingtalkim.llmchat;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.alibaba.android.dingtalkim.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;

/**
 * AI助手设置页：
 * 1. 音色选择：打开音色选择页，返回成功后刷新当前音色名称
 * 2. 新对话：暂未实现，提示功能开发中
 * 3. 返回键：关闭当前页面
 */
public class AssistantSettingsActivity extends BaseLLMThemeActivity {
    private static transient IpChange $ipChange;

    private View backButton;
    private LinearLayout voiceSettingLayout;
    private LinearLayout newTopicLayout;
    private TextView currentVoiceText;

    /**
     * Same file and key ("tts_voice") that the label is read from; set in onCreate before any
     * read.
     */
    private SharedPreferences preferences;
    /**
     * Assigned in onCreate, because AndroidX requires result launchers to be registered before the
     * activity reaches STARTED.
     */
    private ActivityResultLauncher<Intent> voiceSelectLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "76658")) {
            change.ipc$dispatch("76658", new Object[]{this, savedInstanceState});
            return;
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assistant_settings);

        // MODE_PRIVATE keeps the file readable only by this app; other screens using the same name
        // share its values.
        preferences = getSharedPreferences("llm_chat_prefs", MODE_PRIVATE);

        initViews();
        // Must run after initViews and the preferences assignment, since it first calls
        // updateVoiceName, which dereferences both.
        registerVoiceSelectLauncher();
        bindClickListeners();
    }

    private void initViews() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "76640")) {
            change.ipc$dispatch("76640", new Object[]{this});
            return;
        }
        backButton = findViewById(R.id.btn_back);
        TextView titleView = findViewById(R.id.tv_title);
        titleView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        voiceSettingLayout = findViewById(R.id.ll_voice_setting);
        newTopicLayout = findViewById(R.id.ll_new_topic);
        currentVoiceText = findViewById(R.id.tv_current_voice);
    }

    private void registerVoiceSelectLauncher() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "76643")) {
            change.ipc$dispatch("76643", new Object[]{this});
            return;
        }
        // Shows the current voice as soon as the screen is built, before any picker result
        // arrives.
        updateVoiceName();
        voiceSelectLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onVoiceSelectResult
        );
    }

    private void onVoiceSelectResult(ActivityResult result) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "76646")) {
            change.ipc$dispatch("76646", new Object[]{this, result});
            return;
        }
        // A cancelled or other result code leaves the label as it was.
        if (result.getResultCode() == RESULT_OK) {
            updateVoiceName();
        }
    }

    private void bindClickListeners() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "76660")) {
            change.ipc$dispatch("76660", new Object[]{this});
            return;
        }
        backButton.setOnClickListener(this::onBackClicked);
        voiceSettingLayout.setOnClickListener(this::onVoiceSelectClicked);
        newTopicLayout.setOnClickListener(this::onNewTopicClicked);
    }

    private void onBackClicked(View view) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "76649")) {
            change.ipc$dispatch("76649", new Object[]{this, view});
            return;
        }
        finish();
    }

    private void onVoiceSelectClicked(View view) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "76652")) {
            change.ipc$dispatch("76652", new Object[]{this, view});
            return;
        }
        // Launched through the registered launcher, so the result comes back to
        // onVoiceSelectResult.
        Intent intent = new Intent(this, VoiceSelectActivity.class);
        voiceSelectLauncher.launch(intent);
    }

    private void onNewTopicClicked(View view) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "76656")) {
            change.ipc$dispatch("76656", new Object[]{this, view});
            return;
        }
        // 新对话：暂未实现
        Toast.makeText(this, "功能开发中", Toast.LENGTH_SHORT).show();
    }

    private void updateVoiceName() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "76661")) {
            change.ipc$dispatch("76661", new Object[]{this});
            return;
        }
        // Falls back to the default key "longanhuan" when no voice has been saved yet.
        String selectedType = preferences.getString("tts_voice", "longanhuan");
        // The stored value is a voice key; VoiceOptionManager maps it to the text shown to the
        // user.
        String voiceName = VoiceOptionManager.getDisplayName(selectedType);
        currentVoiceText.setText(voiceName);
    }
}
