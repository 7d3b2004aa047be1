/*
 * Hot-subject item over a keyword list with position 3, term type "5" and panel type 3.
 */
package com.alibaba.android.search.model.middlepage;

import java.util.List;

/**
 * 热点话题
 *
 */
public class HotSubjectBean extends BaseMiddleBean {

    public HotSubjectBean(List<MiddleResultBean> middleResultBeanList) {
        super(middleResultBeanList);
    }

    @Override
    public int getPosition() {
        return 3;
    }

    @Override
    public String getTermType() {
        return "5";
    }

    @Override
    public int getType() {
        // A literal 3, the same value as MiddleConstant.HOTTOPIC_RECOMMEND.
        return 3;
    }
}
