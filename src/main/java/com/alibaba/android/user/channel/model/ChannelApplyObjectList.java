/*
 * Builds one page of channel applications, with a paging cursor and a more-pages flag, from either
 * of two inputs. The ChannelApplyListModel overload converts each entry through
 * ChannelApplyObject.fromIDLModel, while the ChannelApplyResponse overload copies values that are
 * already built. Both overloads leave values non-null.
 */
package com.alibaba.android.user.channel.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.ChannelApplyListModel;
import unnamed.ChannelApplyModel;
import unnamed.ChannelApplyResponse;
import unnamed.ValueUtils;

public class ChannelApplyObjectList implements Serializable {
    private static final long serialVersionUID = -4709583187745841808L;
    @Expose
    public List<ChannelApplyObject> values;
    @Expose
    public long nextCursor;
    @Expose
    public boolean hasMore;

    public ChannelApplyObjectList() {
    }

    /**
     * Unlike the response overload, this one dereferences model at once, so model must not be
     * null.
     */
    public static ChannelApplyObjectList fromIdl(ChannelApplyListModel model) {
        ChannelApplyObjectList object = new ChannelApplyObjectList();
        List<ChannelApplyObject> values = new ArrayList<ChannelApplyObject>();
        if(model.values != null) {
            for(ChannelApplyModel valueModel : model.values) {
                ChannelApplyObject value = new ChannelApplyObject();
                // fromIDLModel returns null for a null entry, so a null in model.values becomes a
                // null element at the same position here.
                values.add(value.fromIDLModel(valueModel));
            }
        }
        object.values = values;
        // A missing cursor becomes 0 and a missing flag becomes false, so a page without them
        // reads as the last page.
        object.nextCursor = ValueUtils.longValue(model.nextCursor,0L);
        object.hasMore = ValueUtils.booleanValue(model.hasMore, false);
        return object;
    }

    /** The page as ChannelApplyService answers it; a null page gives an empty list. */
    public static ChannelApplyObjectList fromIdl(ChannelApplyResponse response) {
        ChannelApplyObjectList object = new ChannelApplyObjectList();
        object.values = new ArrayList<ChannelApplyObject>();
        if (response != null) {
            if (response.values != null) {
                // addAll copies the references into the new list, so later changes to
                // response.values do not change this page's list.
                object.values.addAll(response.values);
            }
            object.nextCursor = response.nextCursor;
            object.hasMore = response.hasMore;
        }
        return object;
    }
}
