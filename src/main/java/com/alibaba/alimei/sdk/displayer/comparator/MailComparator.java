/*
 * Orders mail snippets newest first by timeStamp through a shared singleton. Within one calendar
 * day, as judged by TimeChecker.isSameDay, time-divider entries sort ahead of ordinary mails
 * before timestamps are compared. Across days, only the timestamp counts.
 */
package com.alibaba.alimei.sdk.displayer.comparator;

import com.alibaba.alimei.sdk.model.MailSnippetModel;

import java.util.Comparator;

import unnamed.TimeChecker;

/**
 * mail sort
 */
public class MailComparator implements Comparator<MailSnippetModel> {

    public static MailComparator instance = new MailComparator();

    private MailComparator() {
    }

    @Override
    public int compare(MailSnippetModel curMailModel, MailSnippetModel newMailModel) {
        // Same day: a divider beats a mail whatever their times. Otherwise 2000 vs 1000 gives -1,
        // so the later item comes first, and equal times give 0.
        if (TimeChecker.isSameDay(curMailModel.timeStamp, newMailModel.timeStamp)) {
            if (!curMailModel.isTimeDivider && newMailModel.isTimeDivider) {
                return 1;
            }

            if (curMailModel.isTimeDivider && !newMailModel.isTimeDivider) {
                return -1;
            }

            if (curMailModel.timeStamp > newMailModel.timeStamp) {
                return -1;
            }

            if (curMailModel.timeStamp < newMailModel.timeStamp) {
                return 1;
            }
        } else {
            if (curMailModel.timeStamp > newMailModel.timeStamp) {
                return -1;
            }

            if (curMailModel.timeStamp < newMailModel.timeStamp) {
                return 1;
            }
        }

        return 0;
    }

}
