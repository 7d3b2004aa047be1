package com.alibaba.wukong.im;

import java.util.HashMap;
import java.util.Map;

/**
 * Uploads what a message carries (a local file or data) somewhere of the app's choosing before
 * the message is sent, and answers with the content to send.
 */
public interface Uploader {

    void upload(UploadParams params, UploadListener<MessageContent> listener);

    /**
     * What to upload: the message and, when it has one, its local file.
     */
    class UploadParams {

        private Message message;
        private String filePath;
        private final Map<String, String> extras = new HashMap<String, String>();

        public Message getMessage() {
            return message;
        }

        public void setMessage(Message message) {
            this.message = message;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public void put(String key, String value) {
            extras.put(key, value);
        }

        public String get(String key) {
            return extras.get(key);
        }
    }

    interface UploadListener<T> {

        void onSuccess(T result);

        void onException(String errorCode, String errorMessage);

        void onProgress(int bytesSize, int totalSize, int percent);
    }
}
