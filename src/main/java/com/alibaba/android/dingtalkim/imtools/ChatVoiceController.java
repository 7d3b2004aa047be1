package com.alibaba.android.dingtalkim.imtools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.RimetLog;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.utils.ViewUtils;
import com.alibaba.android.dingtalkbase.widgets.AudioRegulatorManager;
import com.alibaba.android.dingtalkbase.widgets.PhoneStatusManager;
import com.alibaba.android.dingtalkbase.widgets.VoiceModeManager;
import com.alibaba.android.dingtalkbase.widgets.voice.VoicePlayer;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.adapters.ChatItemAdapter;
import com.alibaba.android.dingtalkim.onebox.OneBoxCenter;
import com.alibaba.android.dingtalkim.utils.IMLogUtil;
import com.alibaba.android.dingtalkim.views.VoiceRecordView;
import com.alibaba.wukong.im.AudioStreamController;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageBuilder;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.base.IMUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.File;
import java.util.Iterator;
import java.util.List;

/**
 * Drives voice messages in a chat. It handles press-to-record on the voice button and sends the
 * recording either as a live stream or as a finished file. It chains playback through unread
 * incoming voice messages, and switches audio between speaker and earpiece from the proximity
 * sensor.
 */
public class ChatVoiceController implements SensorEventListener {
    /**
     * When this is set and reports support for a method's id string, every method forwards its
     * arguments to it and skips its own body.
     */
    private static transient IpChange $ipChange;
    private static String TAG = ChatVoiceController.class.getSimpleName();
    private AudioRegulatorManager.AudioRegulator audioRegulator;
    private SensorManager sensorManager;
    private Sensor proximitySensor;

    private AudioStreamController audioStreamController;
    private final DingtalkBaseActivity activity;
    private TextView voiceButton;
    private ListView listView;
    private ChatItemAdapter chatAdapter;
    private VoiceRecordView voiceRecordView;
    private ChatVoiceListener chatVoiceListener;
    private ChatMessageSender messageSender;
    private SoundPool soundPool;
    private int soundId;
    
    private boolean nearFace = false;
    private VoiceModeManager.VoiceMode detectedVoiceMode;
    private VoiceModeManager.VoiceMode routeMode = VoiceModeManager.VoiceMode.Speaker;

    private long lastSendTime = 0L;

    private boolean sensorRegistered = false;
    // The first proximity event after registering is ignored
    private boolean skipFirstSensorEvent = true;
    private long playbackMarker = -1L;

    private OneBoxCenter oneBoxCenter;

    private ChatVoiceController(DingtalkBaseActivity activity, ListView listView, ChatItemAdapter chatAdapter, TextView voiceButton,
            VoiceRecordView voiceRecordView, ChatMessageSender messageSender, ChatVoiceListener chatVoiceListener) {
        this.activity = activity;
        this.listView = listView;
        this.chatAdapter = chatAdapter;
        this.voiceButton = voiceButton;
        this.voiceRecordView = voiceRecordView;
        this.messageSender = messageSender;
        this.chatVoiceListener = chatVoiceListener;
    }

    private void playSoundEffect(int id){
        IpChange ipChange = $ipChange;
        if (ipChange != null && AndroidInstantRuntime.support(ipChange, "70080")) {
            ipChange.ipc$dispatch("70080", new Object[]{this, id});
        } else if (VoicePlayer.getInstance().getPlayStatus() != 1) {
            if (this.soundPool != null && id > 0) {
                this.soundPool.play(id, 1.0f, 1.0f, 0, 0, 1.0f);
            }
        }
    }

    private void cancelAudioStream(){
        IpChange ipChange = $ipChange;
        if (ipChange != null && AndroidInstantRuntime.support(ipChange, "70090")) {
            ipChange.ipc$dispatch("70090", new Object[]{this});
        } else if (this.audioStreamController != null) {
            this.audioStreamController.cancel();
            this.audioStreamController = null;
        }
    }

    private void initSensor(){
        IpChange ipChange = $ipChange;
        if (ipChange != null && AndroidInstantRuntime.support(ipChange, "70093")) {
            ipChange.ipc$dispatch("70093", new Object[]{this});
            return;
        }
        this.sensorManager = (SensorManager) activity.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Null when the device has no proximity sensor.
        this.proximitySensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initVoiceButtonTouch() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && AndroidInstantRuntime.support(ipChange, "70096")) {
            ipChange.ipc$dispatch("70096", new Object[]{this});
        } else {
            this.voiceButton.setOnTouchListener(new View.OnTouchListener() {
                private static transient IpChange $ipChange;

                public boolean onTouch(View v, MotionEvent event) {
                    IpChange ipChange = $ipChange;
                    if (ipChange != null && AndroidInstantRuntime.support(ipChange, "69945")) {
                        return ((Boolean) ipChange.ipc$dispatch("69945", new Object[]{this, v, event})).booleanValue();
                    } else if (ChatVoiceController.this.chatVoiceListener != null && ChatVoiceController.this.chatVoiceListener.onTouchIntercept(v, event)) {
                        IMLogUtil.d(ChatVoiceController.TAG, "initVoiceDialog onTouchIntercept true");
                        return true;
                    } else {
                        switch (event.getAction()) {
                            case 0:
                                // Cancel and finish both detach the record listener, so it is
                                // attached again on every press.
                                ChatVoiceController.this.voiceRecordView.setRecordListener(ChatVoiceController.this.recordViewListener);
                                DoraemonTools.getStatistics().ctrlClicked("chat_voice_button_click");
                                if (ChatVoiceController.this.voiceRecordView.getBgColor() != null) {
                                    int radius = AndTools.dp2px(ChatVoiceController.this.activity, 3.0f);
                                    float tmpRadius = (float) radius;
                                    // Eight radii, an x and y pair for each of the four corners,
                                    // all set to 3 dp. At a density of 2 that is 6 px.
                                    ShapeDrawable bgDrawable = new ShapeDrawable(new RoundRectShape(new float[]{tmpRadius, tmpRadius, tmpRadius, tmpRadius, tmpRadius, tmpRadius, tmpRadius, tmpRadius}, null, null));
                                    bgDrawable.getPaint().setColor(ChatVoiceController.this.voiceRecordView.getBgColor().intValue());
                                    ViewUtils.setViewBackground(ChatVoiceController.this.voiceButton, bgDrawable);
                                } else {
                                    ChatVoiceController.this.voiceButton.setBackgroundResource(R.drawable.white_btn_pressed);
                                }
                                ChatVoiceController.this.voiceRecordView.show(true);
                                DoraemonTools.getStatistics().ctrlClicked("chat_voice_button_longclick");
                                AndTools.playVibrator(ChatVoiceController.this.activity.getApplicationContext(), 60);
                                ChatVoiceController.this.scrollListToBottom();
                                if (ChatVoiceController.this.oneBoxCenter != null) {
                                    ChatVoiceController.this.oneBoxCenter.closeOneBox();
                                    // The down event falls through to the move call below, so the
                                    // record view also receives the first finger position.
                                    break;
                                }
                                break;
                            case 1:
                                ChatVoiceController.this.voiceRecordView.release(event.getRawY());
                                return true;
                            case 2:
                                break;
                            case 3:
                                // A cancelled gesture is released at the screen height, the bottom
                                // edge, instead of at the last finger position.
                                ChatVoiceController.this.voiceRecordView.release((float) AndTools.getScreenHeight(v.getContext()));
                                return true;
                            default:
                                // Other actions are consumed without reaching the record view.
                                return true;
                        }
                        ChatVoiceController.this.voiceRecordView.move(event.getRawY());
                        return true;
                    }
                }
            });
        }
    }

    private VoiceRecordView.VoiceRecordViewListener recordViewListener = new VoiceRecordView.VoiceRecordViewListener() {
        private static transient IpChange $ipChange;

        @Override
        public void onVoiceRecordBegin(String fileName) {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !AndroidInstantRuntime.support(ipChange, "69962")) {
                Message message = IMEngine.getIMService(MessageBuilder.class).buildAudioMessage(fileName, true);
                ChatVoiceController.this.audioStreamController = message.getAudioStreamController();
                // The live send needs both a stream controller on the built message and a sender.
                // When the message has no controller, the field stays null and onVoiceRecordFinish
                // sends the finished file instead.
                if (ChatVoiceController.this.messageSender != null && ChatVoiceController.this.audioStreamController != null) {
                    ChatVoiceController.this.messageSender.sendAudioRealTime(message, fileName);
                }
            } else {
                ipChange.ipc$dispatch("69962", new Object[]{this, fileName});
            }
        }

        @Override
        public void onVoiceRecordCancel(int useTime, File voiceDataFile) {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !AndroidInstantRuntime.support(ipChange, "69970")) {
                ChatVoiceController.this.voiceRecordView.setRecordListener(null);
                ChatVoiceController.this.cancelAudioStream();
                if (voiceDataFile != null) {
                    voiceDataFile.delete();
                    TraceUtils.trace("im", null, "ChatVoiceController onVoiceRecordCancel delete file ");
                    return;
                }
                return;
            }
            ipChange.ipc$dispatch("69970", new Object[]{this, Integer.valueOf(useTime), voiceDataFile});
        }

        @Override
        public void onVoiceRecordFinish(int duration, File voiceDataFile, boolean isRead, String voiceRawData, List<Integer> audioLevels) {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !AndroidInstantRuntime.support(ipChange, "69975")) {
                ChatVoiceController.this.voiceRecordView.setRecordListener(null);
                AudioStreamController audioStreamController = null;
                // Recordings shorter than one second, and missing files, are dropped. Any stream
                // started in onVoiceRecordBegin is cancelled so no partial message stays open.
                if (duration < 1) {
                    if (ChatVoiceController.this.audioStreamController != null) {
                        audioStreamController = ChatVoiceController.this.audioStreamController;
                    }
                    ChatVoiceController.this.cancelAudioStream();
                } else if (voiceDataFile == null || !voiceDataFile.exists()) {
                    if (ChatVoiceController.this.audioStreamController != null) {
                        audioStreamController = ChatVoiceController.this.audioStreamController;
                    }
                    ChatVoiceController.this.cancelAudioStream();
                } else {
                    long currTime = System.currentTimeMillis();
                    // Ignore a second finish within one second of the last send
                    if (currTime - ChatVoiceController.this.lastSendTime > 1000) {
                        RimetLog.trace("sendAudio", "sending(会话列表－聊天界面) start :" + System.currentTimeMillis());
                        ChatVoiceController.this.lastSendTime = currTime;
                        if (voiceDataFile.length() <= 0) {
                            AndTools.showToast(R.string.record_access_denied);
                            if (ChatVoiceController.this.audioStreamController != null) {
                                TraceUtils.trace("im", null, "ChatVoiceController onVoiceRecordFinish file not valid");
                            }
                            ChatVoiceController.this.cancelAudioStream();
                        } else {
                            ChatVoiceController.this.scrollListToBottom();
                            if (ChatVoiceController.this.audioStreamController != null) {
                                audioStreamController = ChatVoiceController.this.audioStreamController;
                                // Duration arrives in seconds and is passed on in milliseconds, so
                                // 3 becomes 3000.
                                audioStreamController.finish(duration * 1000L, audioLevels);
                                // Cleared after finish so that a later cancelAudioStream call,
                                // from a cancel or a duplicate finish, cannot cancel the stream
                                // that was just completed.
                                ChatVoiceController.this.audioStreamController = null;
                            } else {
                                ChatVoiceController.this.messageSender.sendAudioOnVoiceRecordFinish(voiceDataFile.getAbsolutePath(), duration * 1000, audioLevels);
                            }
                        }
                    } else {
                        TraceUtils.trace("im", null, "ChatVoiceController reSend duplicate cancel it ");
                        ChatVoiceController.this.cancelAudioStream();
                    }
                }
            } else {
                ipChange.ipc$dispatch("69975", new Object[]{this, Integer.valueOf(duration), voiceDataFile, Boolean.valueOf(isRead), voiceRawData, audioLevels});
            }
        }

        @Override
        public void onVoiceRecordViewClose() {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !AndroidInstantRuntime.support(ipChange, "69984")) {
                if (ChatVoiceController.this.audioStreamController != null) {
                    ChatVoiceController.this.audioStreamController.cancel();
                }
            } else {
                ipChange.ipc$dispatch("69984", new Object[]{this});
            }
        }

        @Override
        public void onVoiceRecordViewOpen() {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !AndroidInstantRuntime.support(ipChange, "69988")) {
                // Opening the recorder restores the original speaker state and stops any playback,
                // so recording never overlaps a voice message.
                ChatVoiceController.this.audioRegulator.resetSpeakerToOriginal();
                VoicePlayer.getInstance().stop();
                ChatVoiceController.this.playbackMarker = -1;
                return;
            }
            ipChange.ipc$dispatch("69988", new Object[]{this});
        }
    };
    private VoicePlayer.VoicePlayerListener voicePlayerListener = new VoicePlayer.VoicePlayerListener() {
        private static transient IpChange $ipChange;
        private boolean wasRead;

        private String playingMessageId = null;
        
        @Override
        public void onStart(Object tag) {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !AndroidInstantRuntime.support(ipChange, "70022")) {
                ChatVoiceController.this.registerSensorListener();
                ChatVoiceController.this.playbackMarker = -1;
                // When the phone is already at the ear, the earpiece route chosen by the sensor is
                // kept instead of being reset from the setting.
                if (!ChatVoiceController.this.nearFace) {
                    ChatVoiceController.this.setVoiceModel();
                }
                if (tag instanceof String) {
                    this.playingMessageId = (String) tag;
                }
                if (ChatVoiceController.this.chatAdapter != null && !TextUtils.isEmpty(this.playingMessageId)) {
                    List<Message> list = ChatVoiceController.this.chatAdapter.getList();
                    if (list != null && list.size() > 0) {
                        // The tag must be a numeric message id string, as playAudioMessage passes.
                        // A non-numeric string throws NumberFormatException here.
                        long messageId = Long.valueOf(this.playingMessageId).longValue();
                        for (Message item : list) {
                            // Only messages sent by someone else are marked read. Their earlier
                            // read state is kept for playNextUnreadVoice.
                            if (item.messageId() == messageId && DingtalkBase.getInstance().getBaseDDContext().getCurrentUid() != item.senderId()) {
                                this.wasRead = item.iHaveRead();
                                item.read(true);
                            }
                        }
                        return;
                    }
                    return;
                }
                return;
            }
            ipChange.ipc$dispatch("70022", new Object[]{this, tag});
        }

        @Override
        public void onProgress(Object tag, int pro, int total) {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !AndroidInstantRuntime.support(ipChange, "70012")) {
                return;
            }
            ipChange.ipc$dispatch("70012", new Object[]{this, tag, Integer.valueOf(pro), Integer.valueOf(total)});
        }

        @Override
        public void onPause(Object tag) {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !AndroidInstantRuntime.support(ipChange, "70010")) {
                ChatVoiceController.this.resetVoiceMode();
                ChatVoiceController.this.unregisterSensorListener();
                return;
            }
            ipChange.ipc$dispatch("70010", new Object[]{this, tag});
        }

        @Override
        public void onResume(Object tag) {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !AndroidInstantRuntime.support(ipChange, "70019")) {
                ChatVoiceController.this.registerSensorListener();
                return;
            }
            ipChange.ipc$dispatch("70019", new Object[]{this, tag});
        }

        @Override
        public void onComplete(Object tag) {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !AndroidInstantRuntime.support(ipChange, "70000")) {
                try {
                    // While a recording is running, playback does not continue to the next
                    // message.
                    if (ChatVoiceController.this.voiceRecordView.isRecording()) {
                        return;
                    }
                    // When nothing further is queued, the route is reset and the sensor released.
                    // When a next message is queued, both stay active for it.
                    if (!ChatVoiceController.this.playNextUnreadVoice(this.playingMessageId, this.wasRead)) {
                        ChatVoiceController.this.resetVoiceMode();
                        ChatVoiceController.this.unregisterSensorListener();
                    }
                } catch (Throwable e) {
                    String str = ChatVoiceController.TAG;
                    e.getMessage();
                }
            } else {
                ipChange.ipc$dispatch("70000", new Object[]{this, tag});
            }
        }

        @Override
        public void onStop(Object tag) {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !AndroidInstantRuntime.support(ipChange, "70030")) {
                ChatVoiceController.this.resetVoiceMode();
                ChatVoiceController.this.unregisterSensorListener();
                return;
            }
            ipChange.ipc$dispatch("70030", new Object[]{this, tag});
        }

        @Override
        public void onError(Object tag, int errorType) {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !AndroidInstantRuntime.support(ipChange, "70005")) {
                ChatVoiceController.this.resetVoiceMode();
                ChatVoiceController.this.unregisterSensorListener();
                ChatVoiceController.this.playbackMarker = -1;
                return;
            }
            ipChange.ipc$dispatch("70005", new Object[]{this, tag, Integer.valueOf(errorType)});
        }
    };

    private void acquireScreenLock2() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !AndroidInstantRuntime.support(ipChange, "70066")) {
            if (this.chatVoiceListener != null) {
                this.chatVoiceListener.acquireScreenLock();
            }
        } else {
            ipChange.ipc$dispatch("70066", new Object[]{this});
        }
    }

    // Looks for the next unread incoming voice message after the given one and plays it
    private boolean playNextUnreadVoice(String messageId, boolean wasRead2) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && AndroidInstantRuntime.support(ipChange, "70073")) {
            return ((Boolean) ipChange.ipc$dispatch("70073", new Object[]{this, messageId, Boolean.valueOf(wasRead2)})).booleanValue();
        } else if (this.chatAdapter == null) {
            return false;
        } else {
            List<Message> list = this.chatAdapter.getList();
            if (list == null) {
                return false;
            }
            int index = 0;
            Iterator<Message> it = list.iterator();
            while (true) {
                if (!it.hasNext()) {
                    index = -1;
                    break;
                } else if (String.valueOf(it.next().messageId()).equals(messageId)) {
                    break;
                } else {
                    index++;
                }
            }
            if (index < 0) {
                return false;
            }
            // The scan always checks the item right after the finished one. If that finished
            // message was already read before this playback, only that one item is tried. If it
            // was unread, the scan keeps moving forward until it finds an unread incoming voice
            // message or runs out of items. So replaying an old message never chains past its
            // neighbour.
            do {
                if (!this.chatAdapter.hasNextItem(index)) {
                    return false;
                }
                index++;
                if (index >= list.size()) {
                    return false;
                }
                Message message = list.get(index);
                int type;
                if (message.messageContent() != null) {
                    type = message.messageContent().type();
                } else {
                    type = -1;
                }
                if (DingtalkBase.getInstance().getBaseDDContext().getCurrentUid() != message.senderId() && (type == 3 || type == 252)
                        && message.recallStatus() == 0 && message.shieldStatus() == 0 && !message.iHaveRead()) {
                    // The list view counts header rows in its positions, so the adapter index is
                    // shifted by their number.
                    this.listView.smoothScrollToPosition(index + this.listView.getHeaderViewsCount());
                    final int i = type;
                    final Message message2 = message;
                    // Playback starts 500 ms later, after the scroll has begun. Recording and the
                    // content type are checked again at that point, since recording may have
                    // started in the meantime.
                    this.listView.postDelayed(new Runnable() {
                        private static transient IpChange $ipChange;

                        public void run() {
                            IpChange ipChange = $ipChange;
                            if (ipChange == null || !AndroidInstantRuntime.support(ipChange, "70041")) {
                                if (!ChatVoiceController.this.voiceRecordView.isRecording()) {
                                    int playType = i;
                                    if (playType == 3 || playType == 252) {
                                        ChatVoiceController.this.playAudioMessage(message2);
                                    }
                                }
                            } else {
                                ipChange.ipc$dispatch("70041", new Object[]{this});
                            }
                        }
                    }, 500L);
                    // True means a next message is scheduled, not that it is already playing.
                    return true;
                }
            } while (!wasRead2);
            return false;
        }
    }

    private void playAudioMessage(Message message) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !AndroidInstantRuntime.support(ipChange, "70121")) {
            if (message != null && (message.messageContent() instanceof MessageContent.AudioContent)) {
                MessageContent.AudioContent audioContent = (MessageContent.AudioContent) message.messageContent();
                TraceUtils.trace("im", "ChatVoiceController", StringUtils.getAppendString("playVoice start next, messageId:", String.valueOf(message.messageId())));
                VoicePlayer.getInstance().start(String.valueOf(message.messageId()), AuthUrlUtil.getMediaAuthUrl(audioContent, message), null, IMUtils.buildAuthInfo("IM", IMUtils.getImMediaAuthEntity(message), audioContent.getAuthCode(), message.extension()));
            }
        } else {
            ipChange.ipc$dispatch("70121", new Object[]{this, message});
        }
    }

    private void releaseScreenLock2() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !AndroidInstantRuntime.support(ipChange, "70134")) {
            if (this.chatVoiceListener != null) {
                this.chatVoiceListener.releaseScreenLock();
            }
        } else {
            ipChange.ipc$dispatch("70134", new Object[]{this});
        }
    }

    /**
     * Only the remembered route is reset and the audio path itself is unchanged. The callers here
     * pair it with unregisterSensorListener, which moves audio off the earpiece.
     */
    private void resetVoiceMode() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !AndroidInstantRuntime.support(ipChange, "70138")) {
            this.routeMode = VoiceModeManager.VoiceMode.Speaker;
        } else {
            ipChange.ipc$dispatch("70138", new Object[]{this});
        }
    }

    private void scrollListToBottom() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !AndroidInstantRuntime.support(ipChange, "70142")) {
            if (this.chatVoiceListener != null) {
                this.chatVoiceListener.scrollToBottom();
            }
        } else {
            ipChange.ipc$dispatch("70142", new Object[]{this});
        }
    }

    public static ChatVoiceController newInstance(DingtalkBaseActivity activity, ListView listView2, ChatItemAdapter chatItemAdapter, TextView voiceButton2, VoiceRecordView voiceRecordView2, ChatMessageSender messageSender2, ChatVoiceListener chatVoiceListener2) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !AndroidInstantRuntime.support(ipChange, "70102")) {
            return new ChatVoiceController(activity, listView2, chatItemAdapter, voiceButton2, voiceRecordView2, messageSender2, chatVoiceListener2);
        }
        return (ChatVoiceController) ipChange.ipc$dispatch("70102", new Object[]{activity, listView2, chatItemAdapter, voiceButton2, voiceRecordView2, messageSender2, chatVoiceListener2});
    }

    public void cancelRecord() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !AndroidInstantRuntime.support(ipChange, "70070")) {
            if (this.voiceRecordView != null) {
                this.voiceRecordView.cancel();
            }
        } else {
            ipChange.ipc$dispatch("70070", new Object[]{this});
        }
    }

    public VoiceRecordView.VoiceRecordViewListener getRecordViewListener() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !AndroidInstantRuntime.support(ipChange, "70084")) {
            return this.recordViewListener;
        }
        return (VoiceRecordView.VoiceRecordViewListener) ipChange.ipc$dispatch("70084", new Object[]{this});
    }

    /**
     * Touches reach the record view only while it is shown.
     */
    public void handlDispatchTouchEvent(MotionEvent event) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !AndroidInstantRuntime.support(ipChange, "70087")) {
            if (this.voiceRecordView != null && this.voiceRecordView.isShown()) {
                this.voiceRecordView.dispatchTouchEvent(event);
            }
        } else {
            ipChange.ipc$dispatch("70087", new Object[]{this, event});
        }
    }

    /**
     * Must run before any playback or recording. It creates the audio regulator and sensor manager
     * that later calls rely on, and attaches the voice button and player listeners.
     */
    public void initiliazeChatVoice() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !AndroidInstantRuntime.support(ipChange, "70099")) {
            this.audioRegulator = AudioRegulatorManager.newAudioRegulator(activity.getApplicationContext());
            initSensor();
            initVoiceButtonTouch();
            VoicePlayer.getInstance().addVoicePlayerListener(this.voicePlayerListener);
            return;
        }
        ipChange.ipc$dispatch("70099", new Object[]{this});
    }

    /**
     * Releases the screen lock, route and sensor before detaching the player listener. The record
     * listener and sound pool are freed last.
     */
    public void onDestory() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !AndroidInstantRuntime.support(ipChange, "70114")) {
            releaseScreenLock2();
            resetVoiceMode();
            unregisterSensorListener();
            VoicePlayer.getInstance().removeVoicePlayerListener(this.voicePlayerListener);
            // The speaker state is left alone during a phone call so the call's audio routing is
            // not changed.
            if (!PhoneStatusManager.getInstance(DingtalkBase.getInstance().getApplication()).hasPhoneCall()) {
                this.audioRegulator.resetSpeakerToOriginal();
            }
            if (this.voiceRecordView != null) {
                this.voiceRecordView.setRecordListener(null);
            }
            if (this.soundPool != null) {
                // The load listener is removed before release so that a pending load cannot start
                // playback on a released pool.
                this.soundPool.setOnLoadCompleteListener(null);
                this.soundPool.release();
                this.soundPool = null;
            }
        } else {
            ipChange.ipc$dispatch("70114", new Object[]{this});
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !AndroidInstantRuntime.support(ipChange, "70118")) {
            float distance = event.values[0];
            // Near means a reading from 0 up to, but not including, 5 that is also below the
            // sensor's maximum range. A sensor that reports only 0 or its maximum, say 1.0, gives
            // near for 0 and far for 1.0. A sensor with range 8 that reads 6 counts as far because
            // of the 5 limit.
            this.nearFace = distance >= 0.0f && distance < 5.0f && distance < event.sensor.getMaximumRange();
            // Proximity switching runs only when the user's voice mode setting is Speaker, nothing
            // is being recorded and the player status is 1. In any other state the event only
            // updates nearFace.
            if (VoiceModeManager.getVoiceMode(this.activity) == VoiceModeManager.VoiceMode.Speaker) {
                int status = VoicePlayer.getInstance().getPlayStatus();
                if (!this.voiceRecordView.isRecording() && status == 1) {
                    // registerSensorListener sets this flag again on every registration, so the
                    // first reading of each playback session never changes the route.
                    if (this.skipFirstSensorEvent) {
                        this.skipFirstSensorEvent = false;
                    } else if (!this.nearFace) {
                        if (!PhoneStatusManager.getInstance(DingtalkBase.getInstance().getApplication()).hasPhoneCall()) {
                            releaseScreenLock2();
                            // When the phone moves away from the face, the screen lock is released
                            // and stayAwayFromFace(true) runs once per change. None of this
                            // happens during a phone call.
                            if (this.routeMode != VoiceModeManager.VoiceMode.Speaker) {
                                this.routeMode = VoiceModeManager.VoiceMode.Speaker;
                                this.audioRegulator.stayAwayFromFace(true);
                            }
                        }
                    } else if (!PhoneStatusManager.getInstance(DingtalkBase.getInstance().getApplication()).hasPhoneCall()) {
                        acquireScreenLock2();
                        // The earpiece switch, volume raise and restart run only on the change
                        // away from speaker, not on every near reading.
                        if (this.routeMode != VoiceModeManager.VoiceMode.EarPhone) {
                            this.routeMode = VoiceModeManager.VoiceMode.EarPhone;
                            this.audioRegulator.closeToTheFace();
                            if (this.activity != null) {
                                AudioManager audioManager = (AudioManager) this.activity.getApplication().getSystemService(Context.AUDIO_SERVICE);
                                // Stream 3 is the music stream. It is raised to its maximum only
                                // when it is at or below half and no wired headset is plugged in.
                                // With a maximum of 15, a volume of 7 (14 <= 15) jumps to 15,
                                // while 8 (16 > 15) is left alone.
                                if (audioManager != null && audioManager.getStreamVolume(3) * 2 <= audioManager.getStreamMaxVolume(3) && !audioManager.isWiredHeadsetOn()) {
                                    audioManager.setStreamVolume(3, audioManager.getStreamMaxVolume(3), 16);
                                }
                            }
                            // After the switch to the earpiece, playback restarts from position 0.
                            VoicePlayer.getInstance().seek(0);
                        }
                    }
                }
            }
        } else {
            ipChange.ipc$dispatch("70118", new Object[]{this, event});
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !AndroidInstantRuntime.support(ipChange, "70108")) {
        } else {
            ipChange.ipc$dispatch("70108", new Object[]{this, sensor, Integer.valueOf(accuracy)});
        }
    }

    public void playVoiceSendOrRevTipSound() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && AndroidInstantRuntime.support(ipChange, "70125")) {
            ipChange.ipc$dispatch("70125", new Object[]{this});
        } else if (AguaEntry.getInstance().getDictValue("st_im_handler", "audio_play_tip", 1).intValue() <= 0) {
            TraceUtils.trace("im", "ChatVoiceController", "feature play send success tip sound closed");
        } else if (this.soundPool == null) {
            try {
                // Up to two streams, on the music stream (3).
                this.soundPool = new SoundPool(2, 3, 0);
                this.soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                        IpChange ipChange = $ipChange;
                        if (ipChange == null || !AndroidInstantRuntime.support(ipChange, "70051")) {
                            if (ChatVoiceController.this.soundPool != null) {
                                // The callback removes itself, so only the first load triggers a
                                // play.
                                ChatVoiceController.this.soundPool.setOnLoadCompleteListener(null);
                                ChatVoiceController.this.playSoundEffect(ChatVoiceController.this.soundId);
                            }
                        } else {
                            ipChange.ipc$dispatch("70051", new Object[]{this, soundPool, Integer.valueOf(sampleId), Integer.valueOf(status)});
                        }
                    }
                });
                this.soundId = this.soundPool.load(this.activity, R.raw.audio_send_voice, 1);
            } catch (Exception e) {
                TraceUtils.trace("im", "ChatVoiceController", StringUtils.getAppendString("initSoundPool exception : ", e.getMessage()));
                // A partly set-up pool is released so the next call starts again from scratch.
                if (this.soundPool != null) {
                    this.soundPool.release();
                    this.soundPool = null;
                }
            }
        } else {
            playSoundEffect(this.soundId);
        }
    }

    public void registerSensorListener() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !AndroidInstantRuntime.support(ipChange, "70130")) {
            // Does nothing until initiliazeChatVoice has created the sensor manager.
            if (this.sensorManager != null) {
                if (!this.sensorRegistered) {
                    // The flag is set before the call, so a registration that throws still counts
                    // as registered. It is not retried until unregisterSensorListener runs. Rate 3
                    // is SENSOR_DELAY_NORMAL.
                    this.sensorRegistered = true;
                    try {
                        this.sensorManager.registerListener(this, this.proximitySensor, 3);
                        this.skipFirstSensorEvent = true;
                    } catch (Exception e) {
                    }
                }
            }
        } else {
            ipChange.ipc$dispatch("70130", new Object[]{this});
        }
    }

    public void setBoxCenter(OneBoxCenter oneBoxCenter2) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !AndroidInstantRuntime.support(ipChange, "70146")) {
            this.oneBoxCenter = oneBoxCenter2;
        } else {
            ipChange.ipc$dispatch("70146", new Object[]{this, oneBoxCenter2});
        }
    }

    public void setMessageSender(ChatMessageSender messageSender2) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !AndroidInstantRuntime.support(ipChange, "70151")) {
            this.messageSender = messageSender2;
        } else {
            ipChange.ipc$dispatch("70151", new Object[]{this, messageSender2});
        }
    }

    /**
     * Follows the user's voice mode setting. During a phone call nothing changes and the previous
     * route stays in place.
     */
    public void setVoiceModel() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !AndroidInstantRuntime.support(ipChange, "70155")) {
            if (!PhoneStatusManager.getInstance(DingtalkBase.getInstance().getApplication()).hasPhoneCall()) {
                this.detectedVoiceMode = VoiceModeManager.getVoiceMode(this.activity);
                if (this.detectedVoiceMode == VoiceModeManager.VoiceMode.Speaker) {
                    this.routeMode = VoiceModeManager.VoiceMode.Speaker;
                    this.audioRegulator.turnSpeakerphoneOn();
                    return;
                }
                this.routeMode = VoiceModeManager.VoiceMode.EarPhone;
                this.audioRegulator.turnEarPhone();
                return;
            }
            return;
        }
        ipChange.ipc$dispatch("70155", new Object[]{this});
    }

    public void unregisterSensorListener() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !AndroidInstantRuntime.support(ipChange, "70159")) {
            if (this.sensorManager != null) {
                if (this.sensorRegistered) {
                    // Unregistering also releases the screen lock and calls
                    // stayAwayFromFace(true), so every path that stops playback leaves both in the
                    // away-from-face state.
                    this.sensorRegistered = false;
                    try {
                        this.sensorManager.unregisterListener(this);
                        releaseScreenLock2();
                        if (this.audioRegulator != null) {
                            this.audioRegulator.stayAwayFromFace(true);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        } else {
            ipChange.ipc$dispatch("70159", new Object[]{this});
        }
    }

    public interface ChatVoiceListener {
        void acquireScreenLock();

        boolean onTouchIntercept(View view, MotionEvent motionEvent);

        void releaseScreenLock();

        void scrollToBottom();
    }
}
