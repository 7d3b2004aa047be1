/*
 * Stand-in for the OPPO / Heytap push SDK data message (vendor push host, not served by any
 * registry): a plain holder of one pass-through message.
 */
package com.heytap.msp.push.mode;

public class DataMessage {

    private String messageID;
    private String taskID;
    private String appPackage;
    private String title;
    private String description;
    private String content;

    public String getMessageID() {
        return messageID;
    }

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "DataMessage{messageID=" + messageID + ", taskID=" + taskID + ", appPackage=" + appPackage
                + ", title=" + title + ", description=" + description + ", content=" + content + "}";
    }
}
