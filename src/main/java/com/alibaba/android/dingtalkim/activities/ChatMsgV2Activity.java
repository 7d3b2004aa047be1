package com.alibaba.android.dingtalkim.activities;

/**
 * The conversation page the router opens for /page/conversation. It is the chat screen of
 * ChatMsgActivity (history, live messages, read marks, sending text).
 *
 * The ChatMsgV2Activity$N listener files beside this class belong to a richer version of this
 * screen (emotion panel, forward bar, red-packet banner, typing state...); they need fields and
 * helpers that are not written yet and stay out of the build.
 */
public class ChatMsgV2Activity extends ChatMsgActivity {
}
