/*
 * Sorts snippets by lastReadTimeStamp, most recently read first, through a shared singleton; for
 * example 200 vs 100 gives -1, and equal times give 0.
 */
package com.alibaba.alimei.sdk.displayer.comparator;

import com.alibaba.alimei.sdk.model.MailSnippetModel;

import java.util.Comparator;

/**
 * recently mail comparator
 */
public class RecentlyMailComparator implements Comparator<MailSnippetModel> {

    public static RecentlyMailComparator instance = new RecentlyMailComparator();

    private RecentlyMailComparator() {

    }

    @Override
    public int compare(MailSnippetModel curMailModel, MailSnippetModel newMailModel) {

        return curMailModel.lastReadTimeStamp > newMailModel.lastReadTimeStamp ? -1 : (
                curMailModel.lastReadTimeStamp < newMailModel.lastReadTimeStamp ? 1 : 0);
    }

}
