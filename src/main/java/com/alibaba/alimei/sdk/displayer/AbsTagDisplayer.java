package com.alibaba.alimei.sdk.displayer;

import com.alibaba.alimei.sdk.model.MailTagModel;

import java.util.List;

/**
 * Displayer of the mail tags of one account.
 */
public abstract class AbsTagDisplayer extends Displayer<MailTagModel> {

    protected AbsTagDisplayer(String accountName) {
        super(accountName);
    }

    /**
     * The colours of the given tags, in the same order.
     */
    public abstract List<Integer> getTagColors(List<String> tagIds);
}
