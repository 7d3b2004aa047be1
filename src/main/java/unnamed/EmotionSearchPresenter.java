/*
 * Runs the emotion search for the panel. search starts a keyword at offset zero, and loadMore asks
 * for the next page from the count already found. Each answer is appended to found, and the whole
 * list is shown. Each request and each cancel bumps generation, so an answer whose captured number
 * no longer matches is dropped; so is one that comes after the activity is gone. The loading and
 * more flags guard loadMore and are read by the panel.
 */
package unnamed;

import android.app.Activity;

import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.dingtalkim.mgr.emotion.ImEmotionManager;
import com.alibaba.android.dingtalkim.models.DynamicEmotionObject;
import com.alibaba.android.dingtalkim.models.HotSearchWordResultObject;
import com.alibaba.android.dingtalkim.models.idl.EmotionSearchResultModel;
import com.alibaba.android.dingtalkim.models.idl.service.EmotionIService;
import com.selrovel.idl.client.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the emotions of the emotion search at the server (EmotionI/searchEmotion), a page at a
 * time; the hot words come from the user's cached emotion data (ImEmotionManager).
 */
public final class EmotionSearchPresenter implements EmotionSearchContract.Presenter {
    /**
     * Page size sent with each request; the next offset comes from what actually arrived, not from
     * this number.
     */
    private static final int PAGE_SIZE = 30;

    private final EmotionSearchContract.SearchView view;
    private final Activity activity;
    private final ImEmotionManager emotionManager;
    private final List<DynamicEmotionObject> found = new ArrayList<>();
    private String keyword;
    private boolean more;
    private boolean loading;
    /** grows with each search and cancel: an answer for an older one is dropped */
    private int generation;

    public EmotionSearchPresenter(EmotionSearchContract.SearchView view, Activity activity, ImEmotionManager emotionManager) {
        this.view = view;
        this.activity = activity;
        this.emotionManager = emotionManager;
    }

    @Override
    public void loadHotWords() {
        // With no manager, no snapshot or no words, nothing is shown and the view keeps what it
        // had.
        HotSearchWordResultObject words = emotionManager == null ? null : emotionManager.getHotSearchWordSnapshot();
        if (words != null && words.hotSearchWords != null && !words.hotSearchWords.isEmpty()) {
            view.showHotWords(words.hotSearchWords);
        }
    }

    @Override
    public void search(String keyword) {
        this.keyword = keyword.trim();
        // Results and more are cleared before the first page is requested, so loadMore does
        // nothing until the new keyword's answer arrives.
        found.clear();
        more = false;
        view.showLoading();
        request(0);
    }

    @Override
    public void loadMore() {
        if (more && !loading && keyword != null) {
            // The offset is the number of emotions kept so far: after a first page of 30, the next
            // request starts at 30. Entries that failed to convert are not counted.
            request(found.size());
        }
    }

    @Override
    public boolean hasMore() {
        return more;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void cancelSearch() {
        // Any request made earlier now holds an older number, so its answer is ignored; loading is
        // cleared at once so that a new search or loadMore can start.
        generation++;
        loading = false;
    }

    private void request(int offset) {
        // Each request takes a fresh number, so a newer search also drops the answer of an older
        // one that is still in flight.
        final int asked = ++generation;
        loading = true;
        ServiceFactory.get(EmotionIService.class).searchEmotion(keyword, offset, PAGE_SIZE, new RequestCallback<EmotionSearchResultModel>() {
            @Override
            public void onLoadSuccess(EmotionSearchResultModel result) {
                if (asked != generation || !DisplayUtils.isActivityAlive(activity)) {
                    return;
                }
                loading = false;
                if (result != null && result.emotions != null) {
                    for (DynamicEmotionModel model : result.emotions) {
                        DynamicEmotionObject emotion = DynamicEmotionObject.fromIDL(model);
                        if (emotion != null) {
                            found.add(emotion);
                        }
                    }
                }
                // A null result ends paging; more stays true only when the server says so.
                more = result != null && Boolean.TRUE.equals(result.hasMore);
                // A copy is handed over, so the view doesn't share the presenter's growing list.
                view.showSearchResult(new ArrayList<>(found));
            }

            @Override
            public void onException(String code, String reason, Throwable t) {
                if (asked != generation || !DisplayUtils.isActivityAlive(activity)) {
                    return;
                }
                loading = false;
                // The full error view appears only when nothing has been found yet; a failed next
                // page keeps the shown results and only reports the message.
                if (found.isEmpty()) {
                    view.showError();
                }
                view.showErrorMessage(code, reason);
            }
        });
    }
}
