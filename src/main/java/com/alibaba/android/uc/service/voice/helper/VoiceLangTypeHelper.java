/*
 * Lets the user choose which language version of an audio item plays, and works out which version
 * to use. showLangPickerView has showPicker build a bottom options picker on a live activity, then
 * fills it with each language's fullName, preselects the item's current language and shows it. The
 * confirm button calls returnData and then dismisses the picker, and the select listener applies
 * the chosen row. A pick updates the PlayItem's current language, stores it in user preferences
 * under lang_type_key and, only when the language really changed, saves progress and sends event
 * 10002 to the observer. getSelectedLangType and getTargetVoiceFileInfo later read that stored
 * choice back.
 */
package com.alibaba.android.uc.service.voice.helper;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.uc.base.model.STSharedPreferences;
import com.alibaba.android.uc.business.audio.manager.AudioDataServiceManager;
import com.alibaba.android.uc.business.audio.tracker.AudioFireTrace;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.service.audio.detail.view.playlist.Constans.EventParamsKey;
import com.alibaba.android.uc.service.audio.tracker.AudioTracker;
import com.alibaba.android.uc.service.audio.utils.AudioFlutterHelper;
import com.alibaba.android.uc.service.audio.utils.AudioHelper;
import com.alibaba.android.uc.service.audio.utils.AudioMemoryHelper;
import com.alibaba.android.uc.service.voice.tracker.VoiceReaderData;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.alibaba.android.uc.base.view.picker.builder.OptionsPickerBuilder;
import com.alibaba.android.uc.base.view.picker.listener.CustomListener;
import com.alibaba.android.uc.base.view.picker.listener.OnOptionsSelectListener;
import com.alibaba.android.uc.base.view.picker.view.OptionsPickerView;
import com.calteno.open.audio.model.PlayItem;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Single shared instance, so every caller works with the same pickerView and only one picker is
 * tracked at a time.
 */
public class VoiceLangTypeHelper {

    /**
     * When this patch object is set and support reports a method's id, that method forwards its
     * arguments through ipc$dispatch and skips its own body; every method here starts with this
     * check.
     */
    private static transient IpChange $ipChange;

    /**
     * The most recently built picker; null when no activity could host it or after
     * dismissLangPickerView.
     */
    private OptionsPickerView pickerView;

    /**
     * Holder idiom: the JVM creates instance the first time getInstance touches this class, and
     * class initialization makes that thread-safe without an explicit lock.
     */
    private static class VoiceLangTypeHolder {
        public static VoiceLangTypeHelper instance = new VoiceLangTypeHelper();
    }

    /**
     * True only with two or more language versions, because a single entry leaves nothing to
     * switch to.
     */
    public boolean canSwitchLang(PlayItem playItem) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "98678")) {
            return ((Boolean) ipChange.ipc$dispatch("98678", new Object[]{this, playItem}))
                    .booleanValue();
        }
        return playItem != null && playItem.mLangTypeList != null &&
                playItem.mLangTypeList.size() > 1;
    }

    // Index of the given language in the item's list, or 0 when it is not found.
    private int findLangTypeIndex(PlayItem playItem, String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "98683")) {
            return ((Integer) ipChange.ipc$dispatch("98683", new Object[]{this, playItem, str}))
                    .intValue();
        }
        // A null item or an empty name falls back to row 0, so the picker still opens on a valid
        // index.
        if (playItem == null || TextUtils.isEmpty(str)) {
            return 0;
        }
        List<PlayItem.LangType> list = playItem.mLangTypeList;
        // mLangTypeList is not null-checked here; showLangPickerView calls this only after
        // confirming the list is non-empty.
        for (int i = 0; i < list.size(); i++) {
            if (str.equals(list.get(i).langType)) {
                return i;
            }
        }
        return 0;
    }

    private void showPicker(final PlayItem playItem, final IObserver iObserver) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "98686")) {
            ipChange.ipc$dispatch("98686", new Object[]{this, playItem, iObserver});
            return;
        }
        // A dialog needs a live window, so a missing, finishing or destroyed current activity is
        // replaced by the resumed one.
        Activity currentActivity = STAppContext.instance().getCurrentActivity();
        if (currentActivity == null || currentActivity.isFinishing() ||
                currentActivity.isDestroyed()) {
            currentActivity = STAppContext.instance().getResumeActivity();
        }
        if (currentActivity != null) {
            this.pickerView =
                    new OptionsPickerBuilder(currentActivity, new OnOptionsSelectListener() {
                        private static transient IpChange $ipChange;

                        // Only i, the row of the single column, is read; it indexes mLangTypeList
                        // in the same order showLangPickerView added the names.
                        public void onOptionsSelect(int i, int i2, int i3, View view) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "98677")) {
                                ipChange.ipc$dispatch("98677",
                                        new Object[]{this, Integer.valueOf(i),
                                                Integer.valueOf(i2), Integer.valueOf(i3), view});
                                return;
                            }
                            // The old language is kept so the comparison below can tell a real
                            // change; picking the already current language only tracks the event
                            // and saves the preference.
                            String currentLangType = playItem.mCurrentLangType;
                            playItem.mCurrentLangType = playItem.mLangTypeList.get(i).langType;
                            PlayItem.LangType langType = playItem.mLangTypeList.get(i);
                            StringBuilder sb = new StringBuilder();
                            sb.append("onOptionsSelect langType = ");
                            sb.append(langType);
                            // Tracking reads mCurrentLangType, so it has to run after the
                            // assignment above to report the new choice.
                            VoiceLangTypeHelper.this.trackLangSelected(playItem);
                            // Stores the pick for getSelectedLangType, so later items resolved by
                            // getTargetVoiceFileInfo default to this language.
                            STSharedPreferences.getUserSP().edit().putString("lang_type_key",
                                    langType.langType).apply();
                            if (!StringUtil.equals(currentLangType, playItem.mCurrentLangType)) {
                                long currentPlayerPosition =
                                        AudioHelper.getCurrentPlayerPosition(playItem);
                                // Only a positive player position is saved, under the progress key
                                // derived from the item.
                                if (currentPlayerPosition > 0) {
                                    AudioDataServiceManager.getInstance().saveProgress(
                                            AudioMemoryHelper.getAudioProgressKey(playItem),
                                            currentPlayerPosition);
                                }
                                AudioFlutterHelper.sendDataToFlutter(
                                        "STAudioPlayLanguageDidChangeNotification", null);
                                // The item is marked dirty and given the new version's umsId
                                // before observers hear about the change.
                                playItem.setDirty();
                                playItem.umsId = langType.umsId;
                                // EventParams comes from a pool: obtain, fill with the language
                                // name and the item, send as event 10002 to iObserver, then
                                // recycle.
                                EventParams obtain = EventParams.obtain();
                                obtain.put(EventParamsKey.LangType, langType.langType);
                                obtain.put(EventParamsKey.PlayItem, playItem);
                                obtain.send(10002, iObserver);
                                obtain.recycle();
                                AudioFireTrace.info("VoiceLangTypeManager",
                                        TOCTrackerMsgBean.builder().setBizType("audio_play")
                                                .addInvokeArgs("landType", langType.langType)
                                                .setMsg("切换语言种类").build());
                            }
                        }
                    }).setLayoutRes(R.layout.voice_lang_picker_layout, new CustomListener() {
                        private static transient IpChange $ipChange;

                        // Styles the custom layout's title, confirm and cancel views with the bold
                        // system typeface and wires both buttons.
                        public void customLayout(View view) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "98676")) {
                                ipChange.ipc$dispatch("98676", new Object[]{this, view});
                                return;
                            }
                            ((TextView) view.findViewById(R.id.tv_title))
                                    .setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD"));
                            TextView textView = (TextView) view.findViewById(R.id.tv_confirm);
                            textView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD"));
                            textView.setOnClickListener(new View.OnClickListener() {
                                private static transient IpChange $ipChange;

                                public void onClick(View view) {
                                    IpChange ipChange = $ipChange;
                                    if (AndroidInstantRuntime.support(ipChange, "98674")) {
                                        ipChange.ipc$dispatch("98674", new Object[]{this, view});
                                    } else if (VoiceLangTypeHelper.this.pickerView != null) {
                                        VoiceLangTypeHelper.this.pickerView.returnData();
                                        VoiceLangTypeHelper.this.pickerView.dismiss();
                                    }
                                }
                            });
                            TextView textView2 = (TextView) view.findViewById(R.id.iv_cancel);
                            textView2.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD"));
                            textView2.setOnClickListener(new View.OnClickListener() {
                                private static transient IpChange $ipChange;

                                public void onClick(View view) {
                                    IpChange ipChange = $ipChange;
                                    if (AndroidInstantRuntime.support(ipChange, "98675")) {
                                        ipChange.ipc$dispatch("98675", new Object[]{this, view});
                                    } else if (VoiceLangTypeHelper.this.pickerView != null) {
                                        VoiceLangTypeHelper.this.pickerView.dismiss();
                                    }
                                }
                            });
                        }
                    }).setSelectOptions(0).setContentTextSize(18).setLineSpacingMultiplier(2.5f)
                            .setOutSideCancelable(true).isRestoreItem(false)
                            .setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"))
                            .setDividerColor(ResHelper.getColor(R.color.common_default_gray10_color))
                            .build();
        } else {
            // Clearing the field is how showLangPickerView learns that no activity could host the
            // picker.
            this.pickerView = null;
        }
    }

    /**
     * Reports a language-button event with the item id, item type and resolved language.
     */
    private void trackLangSelected(PlayItem playItem) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "98689")) {
            ipChange.ipc$dispatch("98689", new Object[]{this, playItem});
            return;
        }
        // Initial capacity 3 matches the three keys put below.
        HashMap hashMap = new HashMap(3);
        hashMap.put("content_id", playItem.itemId);
        hashMap.put("content_type", String.valueOf(playItem.itemType));
        PlayItem.LangType langType =
                getLangType(playItem, playItem.mCurrentLangType);
        // getLangType falls back to the first entry, so voice_language is missing only when the
        // item has no language list.
        if (langType != null) {
            hashMap.put("voice_language", langType.langType);
        }
        AudioTracker.trackSeer("voice_tools_mdl", "voice_seelct_language_btn", (Map<String, String>) hashMap);
    }

    /**
     * Returns the holder's instance; the first call triggers its creation.
     */
    public static VoiceLangTypeHelper getInstance() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "98681")) {
            return (VoiceLangTypeHelper) ipChange.ipc$dispatch("98681", new Object[0]);
        }
        return VoiceLangTypeHolder.instance;
    }

    private VoiceLangTypeHelper() {
    }

    /**
     * Copies each VoiceFileInfo field for field into a new LangType, keeping the source order;
     * null data or an empty list gives null, not an empty list.
     */
    public List<PlayItem.LangType> convertToLangType(VoiceReaderData voiceReaderData) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "98679")) {
            return (List) ipChange.ipc$dispatch("98679", new Object[]{this, voiceReaderData});
        } else if (voiceReaderData == null ||
                CollectionUtil.isEmpty(voiceReaderData.voiceFileInfoList)) {
            return null;
        } else {
            ArrayList arrayList = new ArrayList();
            for (VoiceReaderData.VoiceFileInfo next : voiceReaderData.voiceFileInfoList) {
                PlayItem.LangType langType = new PlayItem.LangType();
                langType.url = next.url;
                langType.duration = next.duration;
                langType.langType = next.langType;
                langType.fullName = next.fullName;
                langType.shortName = next.shortName;
                langType.size = next.size;
                langType.umsId = next.umsId;
                arrayList.add(langType);
            }
            return arrayList;
        }
    }

    /**
     * Dismisses the picker and forgets it, so pickerViewIsShowing is false afterwards; does
     * nothing when no picker exists.
     */
    public void dismissLangPickerView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "98680")) {
            ipChange.ipc$dispatch("98680", new Object[]{this});
            return;
        }
        OptionsPickerView optionsPickerView = this.pickerView;
        if (optionsPickerView != null) {
            optionsPickerView.dismiss();
            this.pickerView = null;
        }
    }

    /**
     * Returns the entry whose langType equals str; an empty str or no match yields the first
     * entry, for example asking for c in [a, b] returns a. Null comes back only for a null item or
     * an empty list.
     */
    public PlayItem.LangType getLangType(PlayItem playItem, String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "98682")) {
            return (PlayItem.LangType) ipChange
                    .ipc$dispatch("98682", new Object[]{this, playItem, str});
        } else if (playItem == null || CollectionUtil.isEmpty(playItem.mLangTypeList)) {
            return null;
        } else {
            if (StringUtil.isEmpty(str)) {
                return playItem.mLangTypeList.get(0);
            }
            for (PlayItem.LangType next : playItem.mLangTypeList) {
                if (str.equals(next.langType)) {
                    return next;
                }
            }
            return playItem.mLangTypeList.get(0);
        }
    }

    /**
     * Returns the value last stored by onOptionsSelect, or null when the user has never picked.
     */
    public String getSelectedLangType() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "98684")) {
            return (String) ipChange.ipc$dispatch("98684", new Object[]{this});
        }
        return STSharedPreferences.getUserSP().getString("lang_type_key", null);
    }

    /**
     * Chooses which file to play from the stored user choice, with the same rules as getLangType:
     * empty choice or no match returns the first file.
     */
    public VoiceReaderData.VoiceFileInfo getTargetVoiceFileInfo(VoiceReaderData voiceReaderData) {
        IpChange ipChange = $ipChange;
        boolean z = true;
        if (AndroidInstantRuntime.support(ipChange, "98685")) {
            return (VoiceReaderData.VoiceFileInfo) ipChange.ipc$dispatch("98685",
                    new Object[]{this, voiceReaderData});
        } else if (voiceReaderData == null ||
                CollectionUtil.isEmpty(voiceReaderData.voiceFileInfoList)) {
            // Builds a diagnostic noting whether the data was null and whether the list had
            // entries, then reports it before returning null.
            StringBuilder sb2 = new StringBuilder();
            sb2.append(",当前voiceFileInfo列表是否有值:");
            // This repeats the enclosing condition, which holds in this branch, so z is set to
            // false here.
            if (voiceReaderData == null || CollectionUtil.isEmpty(voiceReaderData.voiceFileInfoList)) {
                z = false;
            }
            sb2.append(z);
            AudioTracker.reportAudioFireEyeLogsByFixBug(StringUtil.merge("当前执行getTargetVoiceFileInfo",
                    "data是否为空：" + (voiceReaderData == null), sb2.toString()));
            return null;
        } else {
            String selectedLangType = getSelectedLangType();
            if (TextUtils.isEmpty(selectedLangType)) {
                return voiceReaderData.voiceFileInfoList.get(0);
            }
            for (VoiceReaderData.VoiceFileInfo next : voiceReaderData.voiceFileInfoList) {
                if (selectedLangType.equals(next.langType)) {
                    return next;
                }
            }
            return voiceReaderData.voiceFileInfoList.get(0);
        }
    }

    /**
     * True only while a picker exists and reports itself showing.
     */
    public boolean pickerViewIsShowing() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "98687")) {
            return ((Boolean) ipChange.ipc$dispatch("98687", new Object[]{this}))
                    .booleanValue();
        }
        OptionsPickerView optionsPickerView = this.pickerView;
        return optionsPickerView != null && optionsPickerView.isShowing();
    }

    /**
     * A fresh picker is built on each call; nothing happens for a null item or an empty language
     * list.
     */
    public void showLangPickerView(PlayItem playItem, IObserver iObserver) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "98688")) {
            ipChange.ipc$dispatch("98688", new Object[]{this, playItem, iObserver});
        } else if (playItem != null && !CollectionUtil.isEmpty(playItem.mLangTypeList)) {
            showPicker(playItem, iObserver);
            // No activity was available to host the picker
            if (this.pickerView == null) {
                return;
            }
            // Names are added in mLangTypeList order so row i maps back to mLangTypeList.get(i) in
            // onOptionsSelect.
            ArrayList arrayList = new ArrayList();
            for (PlayItem.LangType next : playItem.mLangTypeList) {
                arrayList.add(next.fullName);
            }
            this.pickerView.setPicker(arrayList);
            // An unknown or null current language opens the picker on row 0.
            int findLangTypeIndex = findLangTypeIndex(playItem, playItem.mCurrentLangType);
            this.pickerView.setSelectOptions(findLangTypeIndex);
            this.pickerView.show();
        }
    }
}
