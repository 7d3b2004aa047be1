/*
 * Converts a business item model, whose actions list can nest child items to any depth, into a
 * serializable tree of BusinessItemObjects. fromIdlModel walks the tree with an explicit stack of
 * ConvertNodes instead of recursion. shadowConvert copies one node's own fields, and each child
 * joins its parent's actions list when it is popped. The number of pending nodes is capped: past
 * the cap, children are dropped in release mode and an exception is thrown in other modes.
 */
package com.alibaba.android.dingtalkim.models;

import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import com.alibaba.android.dingtalkim.models.idl.BusinessItemModel;
import com.alibaba.android.dingtalkim.models.idl.FormatModel;
import unnamed.ValueUtils;

public final class BusinessItemObject implements Serializable{
    public static int BUSI_TYPE_SYSTEM = 2;

    public static int BUSI_TYPE_NORMAL = 1;
    public static int BUSI_TYPE_ADD = 3;

    public long id;
    public long orgId;
    public int creatorType;
    public long createAt;

    public String icon;
    public String title;
    public List<FormatObject> titleFormat;
    public String content;
    public String url;
    public String pcUrl;

    public List<BusinessItemObject> actions;

    public long uid;

    /**
     * Maximum number of pending nodes on the conversion stack; a child is pushed only while fewer
     * than this many are waiting.
     */
    private final static int CONVERT_STACK_THRESHOLD = 100;

    /**
     * Pairs an input model with its converted parent, so a child popped later knows which actions
     * list to join; result is filled when the node is popped.
     */
    static final class ConvertNode {
        ConvertNode parent;

        // input
        BusinessItemModel model;

        // output
        BusinessItemObject result;

        public ConvertNode(BusinessItemModel model, ConvertNode parent) {
            this.parent = parent;
            this.model = model;
        }
    }

    /**
     * Returns null for a null model, otherwise the converted root.
     */
    public static BusinessItemObject fromIdlModel(final BusinessItemModel model) {
        BusinessItemObject head = null;
        if (model != null){
            // use stack instead
            Stack<ConvertNode> convertStack = new Stack<>();
            ConvertNode root = new ConvertNode(model, null);
            convertStack.push(root);

            while (!convertStack.isEmpty()) {
                ConvertNode curr = convertStack.pop();
                // A parent is always converted before its children are pushed, so a popped child
                // finds parent.result already set.
                curr.result = shadowConvert(curr.model);
                if (curr.parent != null && curr.parent.result != null) {
                    // A parent's actions list is non-null only when its model had a non-empty
                    // actions list, which is exactly when it has children to attach.
                    if (curr.parent.result.actions != null) {
                        curr.parent.result.actions.add(curr.result);
                    }
                }

                if (curr.model.actions != null) {
                    // Children are pushed in reverse so they pop in their original order. The walk
                    // is depth-first: for a parent with children B then C, all of B's subtree is
                    // converted before C, and the parent's actions end up as B, C.
                    for (int i = curr.model.actions.size() - 1; i >= 0; --i) {
                        if (curr.model.actions.get(i) == null) {
                            continue;
                        }
                        // check the stack size
                        if (convertStack.size() < CONVERT_STACK_THRESHOLD) {
                            convertStack.push(new ConvertNode(curr.model.actions.get(i), curr));
                        } else {
                            // Outside release mode the overflow throws, which aborts the whole
                            // conversion instead of skipping the child silently.
                            if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
                                throw new RuntimeException("BusinessItemObject convert failed: stack overflow");
                            }
                        }
                    }
                }
            }
            head = root.result;
        }
        return head;
    }

    /**
     * Converts one node's own fields; children are not converted here, and only an empty actions
     * list is prepared for fromIdlModel to fill.
     */
    private static BusinessItemObject shadowConvert(final BusinessItemModel model) {
        BusinessItemObject result = new BusinessItemObject();

        result.id = ValueUtils.longValue(model.id, 0L);
        result.orgId = ValueUtils.longValue(model.orgId, 0L);
        result.creatorType = ValueUtils.intValue(model.creatorType, 0);
        result.createAt = ValueUtils.longValue(model.createAt, 0L);
        result.icon = model.icon;
        // An icon given as a media id URI is replaced by its HTTP URL; if encoding fails, the
        // stack trace is printed and the original URI is kept.
        if (!TextUtils.isEmpty(result.icon) && MediaIdManager.isMediaIdUri(result.icon)) {
            try {
                result.icon = MediaIdManager.transferToHttpUrl(result.icon);
            } catch (MediaIdEncodingException e) {
                e.printStackTrace();
            }
        }
        result.title = model.title;
        result.content = model.content;
        result.url = model.url;
        result.pcUrl = model.pcUrl;
        result.uid = ValueUtils.longValue(model.uid, 0L);

        // Null entries in titleFormat are dropped; an absent list leaves titleFormat null, while
        // an empty one gives an empty list.
        if (model.titleFormat != null){
            result.titleFormat = new ArrayList<>();
            for (FormatModel format : model.titleFormat) {
                if (format != null) {
                    result.titleFormat.add(new FormatObject().fromModelIDL(format));
                }
            }
        }
        if (model.actions != null && !model.actions.isEmpty()) {
            result.actions = new ArrayList<>();
        }

        return result;
    }
}
