/*
 * Applies server sync pushes about conversation categories and @-mention state to the local
 * caches. The static type filter maps three sync type codes to model classes and is passed to the
 * base handler. onReceived dispatches each entry on data.type. Category changes go to the category
 * cache, and the conversation cache too when a category is deleted or conversations are moved.
 * @-version and @-list-clear events are forwarded to MessageEventPoster. Each entry is
 * acknowledged on its own through the shared SyncAck, and one trace spans the whole package.
 */
package com.alibaba.wukong.im.sync;

import com.alibaba.wukong.analytics.WKTrace;
import com.alibaba.wukong.idl.im.models.AtListClearEventModel;
import com.alibaba.wukong.idl.im.models.CategoryChangeModel;
import com.alibaba.wukong.idl.im.models.CategoryModel;
import com.alibaba.wukong.idl.im.models.MoveConversationChangeModel;
import com.alibaba.wukong.idl.im.models.UpdateAtMeStatusModel;
import com.alibaba.wukong.im.base.TraceUtil;
import com.alibaba.wukong.im.category.CategoryObject;
import com.alibaba.wukong.im.category.CategoryTools;
import com.alibaba.wukong.im.context.ModuleCenter;
import com.alibaba.wukong.im.context.ModuleCenterV1;
import com.alibaba.wukong.im.conversation.ConversationImpl;
import com.alibaba.wukong.im.message.MessageEventPoster;
import com.alibaba.wukong.sync.SyncAck;
import com.alibaba.wukong.sync.SyncData;
import com.alibaba.wukong.sync.SyncDataHandler;
import com.alibaba.wukong.sync.SyncPackageDataHandler;
import com.alibaba.wukong.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CategorySyncHandler extends SyncPackageDataHandler {
    /**
     * Built once in the static block and shared by every instance. Each entry pairs a sync type
     * code with the model class its payload is cast to, and the same codes drive the branches in
     * onReceived.
     */
    private static SyncDataHandler.TypeFilter typeFilter = new SyncDataHandler.TypeFilter();
    static {
        typeFilter.addType(IMSync.CATEGORY_CHANGE_TYPE, CategoryChangeModel.class);
        typeFilter.addType(IMSync.AT_ME_VERSION_CHANGE, UpdateAtMeStatusModel.class);
        typeFilter.addType(IMSync.AT_LIST_CLEAR_TYPE, AtListClearEventModel.class);
    }

    /**
     * Hands the shared filter to the base handler, so only the three registered types are expected
     * here.
     */
    public CategorySyncHandler() {
        super(typeFilter);
    }

    /**
     * Acknowledges per entry rather than per package. Each non-null entry whose handling runs to
     * the end calls ack.success, and one that throws calls ack.failed. A category-change entry
     * skipped by continue calls neither.
     */
    @Override
    public void onReceived(List<SyncData> dataPackage, SyncAck ack) {
        WKTrace trace = null;

        try {
            trace = TraceUtil.startTrace("[TAG] SyncCategory");

            // A null package has nothing to apply, so it is acknowledged as a success at once; the
            // finally block still ends the trace.
            if (dataPackage == null) {
                trace.info("[SYNC] sync category is null");
                ack.success();
                return;
            }

            for (SyncData data : dataPackage) {
                if (data == null) {
                    continue;
                }

                int type = data.type;
                // Per-entry try: a failure such as a ClassCastException, when the model is not the
                // class registered for its type, fails only this entry, and the loop moves on.
                try {
                    if (type == IMSync.CATEGORY_CHANGE_TYPE) {
                        CategoryChangeModel categoryChangeModel = (CategoryChangeModel)data.model;
                        // opType is a boxed value and the switch below unboxes it, so a null would
                        // throw. Checking first turns that into a logged skip, but the continue
                        // also bypasses ack.success for this entry.
                        if (categoryChangeModel == null || categoryChangeModel.opType == null) {
                            trace.info("[SYNC] sync category change model or type is null");
                            continue;
                        }

                        trace.info("[SYNC] sync category type " + categoryChangeModel.opType);

                        switch (categoryChangeModel.opType) {
                            // Codes 1 and 3 share one path: the IDL model is converted and
                            // insertOrUpdate applies it whether or not the category already exists
                            // locally.
                            case 1: // FALL THROUGH
                            case 3:
                                CategoryModel categoryModel = categoryChangeModel.categoryModel;
                                if (categoryModel != null) {
                                    trace.info("[SYNC] sync category id " + categoryModel.id);

                                    CategoryObject categoryObject = CategoryObject.fromIDL(categoryModel);
                                    ModuleCenter.getInstance().getCategoryCache().insertOrUpdate(categoryObject);
                                } else {
                                    trace.info("[SYNC] sync category model null");
                                }
                                break;
                            case 2:
                                if (categoryChangeModel.categoryModel != null) {
                                    trace.info("[SYNC] sync category id " + categoryChangeModel.categoryModel.id);

                                    // Conversations are moved out only when the cache reports that
                                    // the delete succeeded, so a delete for a category unknown
                                    // locally leaves every conversation untouched.
                                    boolean isSucc = ModuleCenter.getInstance().getCategoryCache().deleteById(
                                            Utils.longValue(categoryChangeModel.categoryModel.id));

                                    // move the deleted category's conversations out of it
                                    if (isSucc) {
                                        trace.info("[SYNC] sync delete suc category id " + categoryChangeModel.categoryModel.id);

                                        List<ConversationImpl> conversations = ModuleCenterV1.getInstance()
                                                .getConversationCache().queryConversationsByCategoryId(
                                                        categoryChangeModel.categoryModel.id);
                                        if (conversations != null && !conversations.isEmpty()) {
                                            List<String> cids = new ArrayList<String>();
                                            for (ConversationImpl impl : conversations) {
                                                if (impl == null) {
                                                    continue;
                                                }

                                                cids.add(impl.conversationId());
                                            }

                                            // All collected ids move to category 0L in one call,
                                            // with null conversation entries already skipped. The
                                            // list this call returns is not used on this path.
                                            ModuleCenterV1.getInstance().getConversationCache().updateCategoryId(
                                                    cids, null, 0L);
                                        }
                                    }
                                } else {
                                    trace.info("[SYNC] sync category model null");
                                }
                                break;
                            case 5:
                                MoveConversationChangeModel moveModel = categoryChangeModel.moveConversationChangeModel;
                                // A move needs a destination and at least one conversation id. The
                                // ids that updateCategoryId returns are then passed to
                                // CategoryTools.fetchConversationLocalNotExist.
                                if (moveModel != null && moveModel.destCategoryId != null
                                        && moveModel.cids != null && !moveModel.cids.isEmpty()) {
                                    // update
                                    List<String> unexistedCids = ModuleCenterV1.getInstance().getConversationCache()
                                            .updateCategoryId(moveModel.cids, null, moveModel.destCategoryId);

                                    // fetch conversations missing locally
                                    CategoryTools.fetchConversationLocalNotExist(unexistedCids);
                                } else {
                                    trace.info("[SYNC] sync category move null");
                                }
                                break;
                            case 4:
                                // The new order arrives as a complete list of category ids and is
                                // handed as-is to adjustCategoryOrder; a null or empty list is
                                // only logged.
                                List<Long> categoryIds = categoryChangeModel.orderedCategoryIds;
                                if (categoryIds != null && !categoryIds.isEmpty()) {
                                    ModuleCenter.getInstance().getCategoryCache().adjustCategoryOrder(categoryIds);
                                } else {
                                    trace.info("[SYNC] sync category order null");
                                }
                                break;
                            // An unrecognised opType changes nothing, yet the entry still reaches
                            // ack.success below.
                            default:
                                break;
                        }

                        trace.info("[SYNC] category info ack succ");
                    } else if (type == IMSync.AT_ME_VERSION_CHANGE) {
                        UpdateAtMeStatusModel atChangeModel = (UpdateAtMeStatusModel)data.model;
                        // The cursor, and below the createAt value, is forwarded only when
                        // present. A missing value is just logged, and in both cases the entry is
                        // acknowledged.
                        if (atChangeModel == null || atChangeModel.cursor == null) {
                            trace.info("[SYNC] sync at version change model or cursor is null");
                        } else {
                            trace.info("[SYNC] sync at version " + atChangeModel.cursor);
                            MessageEventPoster.onAtVersionChange(atChangeModel.cursor);
                        }

                        trace.info("[SYNC] sync at version ack succ");
                    } else if (type == IMSync.AT_LIST_CLEAR_TYPE) {
                        AtListClearEventModel atClearChangeModel = (AtListClearEventModel)data.model;
                        if (atClearChangeModel == null || atClearChangeModel.createAt == null) {
                            trace.info("[SYNC] sync at clear change model or createAt is null");
                        } else {
                            trace.info("[SYNC] sync at clear createAt " + atClearChangeModel.createAt);
                            MessageEventPoster.onAtListClearChange(atClearChangeModel.createAt);
                        }

                        trace.info("[SYNC] sync at clear ack succ");
                    }
                    // Also reached for an entry whose type matches none of the three branches,
                    // which is acknowledged without any change.
                    ack.success();
                } catch (Exception e) {
                    // Marks only this entry as failed; later entries still run and can call
                    // ack.success on the same ack object.
                    ack.failed("category sync fail");
                    trace.error("[SYNC] sync category err, model not matched type=" + type);
                }
            }
        } finally {
            // Runs on every exit path, including the early return for a null package.
            TraceUtil.endTrace(trace);
        }
    }
}
