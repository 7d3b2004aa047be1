/*
 * Keeps an app-wide cache of per-keyword AssureKeyWordPresenter objects, feeding assure data into
 * them and answering snapshot queries from them. Every method first gets the keyword's presenter
 * through getPresenter, which creates one on a miss, so writes and reads for the same keyword
 * reach one object until it is evicted or onDestroy clears the cache.
 */
package com.alibaba.android.search.assure;

import android.text.TextUtils;
import android.util.LruCache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.runtime.DDAccountManager;
import com.alibaba.android.dingtalkbase.utils.ISupplyListener;
import com.alibaba.android.search.SearchGroupType;
import com.alibaba.android.search.assure.model.AssureModel;
import com.alibaba.android.search.fragment.GlobalSearchFragment;

import java.util.Collection;

/**
 * Provide cache assure module data for global search fragment.
 */
public class AssureSearchPresenter implements DDAccountManager, IAssureSearchPresenter {

    /**
     * Holds at most 100 keyword presenters; each entry counts as one, so adding a 101st distinct
     * keyword evicts the least recently used presenter and its data.
     */
    private LruCache<String, AssureKeyWordPresenter> cache = new LruCache<>(100);

    @NonNull
    private AssureKeyWordPresenter getPresenter(@NonNull String primaryKeyWord) {
        AssureKeyWordPresenter presenter = cache.get(primaryKeyWord);
        if (presenter == null) {
            // The assignment inside put lets the newly created presenter be cached and returned in
            // one step.
            cache.put(primaryKeyWord, presenter = new AssureKeyWordPresenter(primaryKeyWord));
        }
        return presenter;
    }

    @Override
    public void addToAssureArea(@NonNull String primaryKeyWord, @NonNull AssureModel model) {
        // The annotations do not block null or empty input at runtime, so this check makes such
        // calls a no-op.
        if (!TextUtils.isEmpty(primaryKeyWord) && model != null) {
            getPresenter(primaryKeyWord).preparePrefixes(model);
        }
    }

    public void addToAssureAreaInner(@NonNull String primaryKeyWord, @NonNull AssureModel model) {
        if (!TextUtils.isEmpty(primaryKeyWord) && model != null) {
            getPresenter(primaryKeyWord).addToAssureArea(model);
        }
    }

    @Override
    public void getSnapshot(@Nullable String primaryKeyWord, @Nullable ISupplyListener<Collection<AssureModel>> callback) {
        if (!TextUtils.isEmpty(primaryKeyWord) && callback != null) {
            SearchGroupType type = GlobalSearchFragment.getCurrentSearchGroupType();
            // For any other group type, or no type, the callback is never invoked.
            if (type != null && (type == SearchGroupType.CONTACT
                    || type == SearchGroupType.ALL
                    || type == SearchGroupType.MY_GROUP
                    || type == SearchGroupType.FUNCTION)) {
                getPresenter(primaryKeyWord).queryAssure(callback, type);
            }
        }
    }

    @Override
    public void onDestroy() {
        // After this, the next call for any keyword builds a new presenter.
        cache.evictAll();
        GlobalSearchFragment.resetSearchGroupType();
    }

}
