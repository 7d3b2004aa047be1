/*
 * Base class for comment handlers, each bound to one CommentDataKey. It holds that key, the paging
 * state the subclasses write, and three observer sets for add, delete and update events. Register
 * and unregister calls whose key differs from the handler's own key are ignored. Observers are
 * held through EquatableWeakReference; notifyDataChange purges cleared references and sends each
 * remaining observer a deep clone of the changed model through CommentDataDispatcher. Subclasses
 * implement add, delete and update and pass the matching set's iterator to notifyDataChange.
 */
package com.alibaba.android.uc.service.dataservice.comment.handler;

import com.alibaba.android.uc.service.dataservice.comment.ICommentObserver;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentDataKey;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentModel;
import com.alibaba.android.uc.service.dataservice.comment.util.CommentDataDispatcher;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.os.EquatableWeakReference;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public abstract class AbstractCommentHandler {
    private static transient IpChange $ipChange;
    protected static final boolean IS_DEEP_CLONE = true;

    /**
     * Set once in the constructor and checked non-null there; isEqual compares every incoming key
     * against it.
     */
    protected CommentDataKey mCommentDataKey;
    /**
     * Unregistering removes an observer by wrapping it in a new EquatableWeakReference, so removal
     * depends on that class comparing by the referenced observer.
     */
    protected Set<EquatableWeakReference<ICommentObserver<CommentModel>>> mAddObservers
            = new HashSet<>();
    protected Set<EquatableWeakReference<ICommentObserver<CommentModel>>> mDeleteObservers
            = new HashSet<>();
    protected Set<EquatableWeakReference<ICommentObserver<CommentModel>>> mUpdateObservers
            = new HashSet<>();

    /**
     * The last page number and transferInfo given to a subclass's queryCommentPage; they are
     * package-private, so only handlers in this package set them.
     */
    int page;

    String transferInfo;

    public abstract CommentModel addComment(CommentDataKey commentDataKey, CommentModel commentModel);

    public abstract CommentModel deleteComment(CommentDataKey commentDataKey, CommentModel commentModel);

    public abstract void updateComment(CommentDataKey commentDataKey, CommentModel commentModel);

    public AbstractCommentHandler(CommentDataKey commentDataKey) {
        AssertUtil.mustNotNull(commentDataKey);
        this.mCommentDataKey = commentDataKey;
    }

    /**
     * Called once per observer inside notifyDataChange, so each observer receives its own copy
     * from CommentModel.deepClone.
     */
    protected CommentModel deepClone(CommentModel commentModel) {
        if (AndroidInstantRuntime.support($ipChange, "94768")) {
            return (CommentModel) $ipChange.ipc$dispatch("94768", new Object[]{this, commentModel});
        }
        return commentModel.deepClone();
    }

    public CommentDataKey getCommentDataKey() {
        if (AndroidInstantRuntime.support($ipChange, "94769")) {
            return (CommentDataKey) $ipChange.ipc$dispatch("94769", new Object[]{this});
        }
        return this.mCommentDataKey;
    }

    public int getPage() {
        if (AndroidInstantRuntime.support($ipChange, "94770")) {
            return ((Integer) $ipChange.ipc$dispatch("94770", new Object[]{this})).intValue();
        }
        return this.page;
    }

    public String getTransferInfo() {
        if (AndroidInstantRuntime.support($ipChange, "94771")) {
            return (String) $ipChange.ipc$dispatch("94771", new Object[]{this});
        }
        return this.transferInfo;
    }


    /**
     * Returns false for a null key; otherwise the result rests on CommentDataKey.equals against
     * this handler's key.
     */
    protected boolean isEqual(CommentDataKey commentDataKey) {
        if (AndroidInstantRuntime.support($ipChange, "94772")) {
            return ((Boolean) $ipChange.ipc$dispatch("94772", new Object[]{this, commentDataKey})).booleanValue();
        }
        return commentDataKey != null && commentDataKey.equals(this.mCommentDataKey);
    }


    // Drops observers that were garbage collected and hands each live one its own copy of the model.
    protected void notifyDataChange(Iterator<EquatableWeakReference<ICommentObserver<CommentModel>>> it, CommentModel commentModel) {
        if (AndroidInstantRuntime.support($ipChange, "94773")) {
            $ipChange.ipc$dispatch("94773", new Object[]{this, it, commentModel});
            return;
        }
        // Removing through the iterator lets cleared references be purged during the loop without
        // a ConcurrentModificationException from the HashSet.
        while (it.hasNext()) {
            EquatableWeakReference next = it.next();
            if (next.get() == null) {
                it.remove();
            } else {
                CommentDataDispatcher.notifyDataChange((ICommentObserver) next.get(), deepClone(commentModel));
            }
        }
    }

    /**
     * The observer is added only when the key matches this handler; a mismatched key is dropped
     * silently.
     */
    public void registerAddObservers(CommentDataKey commentDataKey, ICommentObserver<CommentModel> iCommentObserver) {
        if (AndroidInstantRuntime.support($ipChange, "94774")) {
            $ipChange.ipc$dispatch("94774", new Object[]{this, commentDataKey, iCommentObserver});
        } else if (isEqual(commentDataKey)) {
            this.mAddObservers.add(new EquatableWeakReference(iCommentObserver));
        }
    }

    public void registerDeleteObservers(CommentDataKey commentDataKey, ICommentObserver<CommentModel> iCommentObserver) {
        if (AndroidInstantRuntime.support($ipChange, "94775")) {
            $ipChange.ipc$dispatch("94775", new Object[]{this, commentDataKey, iCommentObserver});
        } else if (isEqual(commentDataKey)) {
            this.mDeleteObservers.add(new EquatableWeakReference(iCommentObserver));
        }
    }

    public void registerUpdateObservers(CommentDataKey commentDataKey, ICommentObserver<CommentModel> iCommentObserver) {
        if (AndroidInstantRuntime.support($ipChange, "94776")) {
            $ipChange.ipc$dispatch("94776", new Object[]{this, commentDataKey, iCommentObserver});
        } else if (iCommentObserver != null && isEqual(commentDataKey)) {
            this.mUpdateObservers.add(new EquatableWeakReference(iCommentObserver));
        }
    }

    public void unregisterAddObservers(CommentDataKey commentDataKey, ICommentObserver<CommentModel> iCommentObserver) {
        if (AndroidInstantRuntime.support($ipChange, "94777")) {
            $ipChange.ipc$dispatch("94777", new Object[]{this, commentDataKey, iCommentObserver});
        } else if (iCommentObserver != null && isEqual(commentDataKey)) {
            this.mAddObservers.remove(new EquatableWeakReference(iCommentObserver));
        }
    }

    public void unregisterDeleteObservers(CommentDataKey commentDataKey, ICommentObserver<CommentModel> iCommentObserver) {
        if (AndroidInstantRuntime.support($ipChange, "94778")) {
            $ipChange.ipc$dispatch("94778", new Object[]{this, commentDataKey, iCommentObserver});
        } else if (isEqual(commentDataKey)) {
            this.mDeleteObservers.remove(new EquatableWeakReference(iCommentObserver));
        }
    }

    public void unregisterUpdateObservers(CommentDataKey commentDataKey, ICommentObserver<CommentModel> iCommentObserver) {
        if (AndroidInstantRuntime.support($ipChange, "94779")) {
            $ipChange.ipc$dispatch("94779", new Object[]{this, commentDataKey, iCommentObserver});
        } else if (isEqual(commentDataKey)) {
            this.mUpdateObservers.remove(new EquatableWeakReference(iCommentObserver));
        }
    }
}
