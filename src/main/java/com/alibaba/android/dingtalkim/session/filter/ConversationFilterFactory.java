/*
 * Turns a list of filter kinds into one conversation filter. buildConversationFilterContainer
 * looks up a filter for each kind through buildConversationFilter, drops the kinds that come back
 * null, and wraps the rest in a FilterContainer. The container passes both the raw and the display
 * list through every kept filter, each removing entries from the same list before the next one
 * runs.
 */
package com.alibaba.android.dingtalkim.session.filter;

import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.conversationfilter.ConversationFilterType;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.wukong.im.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds one conversation filter out of a list of filter kinds; the result applies each
 * kind's filter in list order. Kinds that have no rule here are skipped.
 */
public class ConversationFilterFactory {
    /**
     * A single shared factory; it holds no state, so one instance serves every caller.
     */
    private static final ConversationFilterFactory INSTANCE = new ConversationFilterFactory();

    public static ConversationFilterFactory getInstance() {
        return INSTANCE;
    }

    private ConversationFilterFactory() {
    }

    /** the filter for one kind, or null when the kind has no rule */
    public IMInterface.ConversationFilter buildConversationFilter(ConversationFilterType type) {
        // A null kind is handled like a kind without a rule, so callers only need one null check.
        if (type == null) {
            return null;
        }
        // Each call returns a new filter instance, so two containers never share one.
        switch (type) {
            case Shopping:
                return new ShoppingFilter();
            case CampusHr:
                return new CampusHrFilter();
            case CampusStudent:
                return new CampusStudentFilter();
            case BurnChat:
                return new BurnChatFilter();
            default:
                return null;
        }
    }

    public IMInterface.ConversationFilter buildConversationFilterContainer(List<ConversationFilterType> types) {
        final List<IMInterface.ConversationFilter> filters = new ArrayList<>();
        // A null or empty kind list still yields a container; that container leaves every list
        // unchanged.
        if (types != null) {
            for (ConversationFilterType type : types) {
                IMInterface.ConversationFilter filter = buildConversationFilter(type);
                if (filter != null) {
                    filters.add(filter);
                }
            }
        }
        return new FilterContainer(filters);
    }

    private static class FilterContainer implements IMInterface.ConversationFilter {
        private static final long serialVersionUID = 1L;
        private final ArrayList<IMInterface.ConversationFilter> filters;

        FilterContainer(List<IMInterface.ConversationFilter> filters) {
            // Copied so that later changes to the caller's list do not change what this container
            // applies.
            this.filters = new ArrayList<>(filters);
        }

        @Override
        public void filter(List<Conversation> list) {
            // The filters run in sequence on one list, so each sees only what earlier filters left
            // in it.
            for (IMInterface.ConversationFilter filter : filters) {
                filter.filter(list);
            }
        }

        @Override
        public void filterDisplay(List<DingtalkConversation> list) {
            for (IMInterface.ConversationFilter filter : filters) {
                filter.filterDisplay(list);
            }
        }
    }
}
