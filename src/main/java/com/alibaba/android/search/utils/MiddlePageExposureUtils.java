/*
 * Reports exposure events for the search middle page once a RecyclerView has settled on screen.
 * Each upload call withdraws the pending runnable of its kind and schedules a fresh one 200 ms
 * later. When a runnable runs, it reads the layout manager's visible position range and checks
 * which item views, or tags inside them, are on screen. For each one that is, it fills a
 * MidLogBean and passes it to SearchSeerLogMangager.searchMidExposure. The screen and soft heights
 * are outer fields that the inner runnables read at run time, so they must be set before a
 * scheduled runnable fires.
 */
package com.alibaba.android.search.utils;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalkbase.utils.ThreadManager;
import com.alibaba.android.search.log.SearchLogConstants;
import com.alibaba.android.search.log.param.MidLogBean;
import com.alibaba.android.search.log.seerlog.SearchSeerLogMangager;
import com.alibaba.android.search.model.middlepage.BaseMiddleBean;
import com.alibaba.android.search.model.middlepage.HotSubjectBean;
import com.alibaba.android.search.model.middlepage.MiddleResultBean;
import com.alibaba.android.search.widget.MiddlePageTagWidget;
import com.alibaba.android.search.widget.flow.TagFlowWidget;

import java.util.List;

public class MiddlePageExposureUtils {
    /**
     * Both heights default to 0 and are passed to ViewExposureUtils.isValidExposure; because the
     * runnables read them when they run, a setter called after scheduling still affects the
     * pending pass.
     */
    private int screenHeight;
    private int   softHeight;
    /**
     * Only the latest scheduled runnable of each kind is kept, so that the next upload call can
     * withdraw it.
     */
    private  ModuleRunnable moduleRunnable;
    private  SubjectRunnable subjectRunnable;

    private static int[] getVisiblePositions(LinearLayoutManager layoutManager) {
        int[] visibleRange = new int[2];
        visibleRange[0] = layoutManager.findFirstVisibleItemPosition();
        visibleRange[1] = layoutManager.findLastVisibleItemPosition();
        return visibleRange;
    }

    /**
     * Returns {first, last} visible adapter positions. For any layout manager other than
     * LinearLayoutManager it returns {0, 0}, so callers still examine position 0 once.
     */
    private int[] getVisibleItemRange(RecyclerView recyclerView) {
        int[] visibleRange = new int[2];
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            visibleRange = getVisiblePositions((LinearLayoutManager) layoutManager);
        }
        return visibleRange;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }


    public void setSoftHeight(int softHeight) {
        this.softHeight = softHeight;
    }


    public void uploadSeerEvent(RecyclerView recyclerView, List<BaseMiddleBean> data, int setLengthNwo, int setLengthFour) {
        if (recyclerView == null) {
            return;
        }
        // The earlier runnable is removed before the new one is posted, so a burst of calls within
        // 200 ms is meant to end in a single pass over the latest data.
        ThreadManager.removeRunnable(moduleRunnable);
         moduleRunnable = new ModuleRunnable(recyclerView, data,setLengthNwo, setLengthFour);
        ThreadManager.postDelayed(0, moduleRunnable, 200);
    }


    public void uploadSubjectSeerEvent(RecyclerView recyclerView, HotSubjectBean hotSubjectBean, List<MiddleResultBean> keyWordsList) {
        if (recyclerView == null) {
            return;
        }
        ThreadManager.removeRunnable(subjectRunnable);
         subjectRunnable = new SubjectRunnable(recyclerView, hotSubjectBean, keyWordsList);
        ThreadManager.postDelayed(0, subjectRunnable, 200);
    }




    public class SubjectRunnable implements Runnable {

        private HotSubjectBean subject;
        private List<MiddleResultBean> keyWordsList;
        private RecyclerView recyclerView;

        public SubjectRunnable(RecyclerView recyclerView, HotSubjectBean hotSubjectBean, List<MiddleResultBean> keyWordsList) {
            this.recyclerView = recyclerView;
            this.keyWordsList = keyWordsList;
            this.subject = hotSubjectBean;
        }

        @Override
        public void run() {
            int[] visibleRange = getVisibleItemRange(recyclerView);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            MidLogBean param = new MidLogBean();
            // Visible positions are used directly as indexes into keyWordsList, so that list must
            // line up with the adapter. The first position is clamped at 0 for the case where the
            // layout manager reports -1 because no item is visible.
            for (int i = Math.max(0, visibleRange[0]); i <= visibleRange[1]; i++) {
                View child = layoutManager.findViewByPosition(i);
                MiddleResultBean keyWord = keyWordsList.get(i);
                if (ViewExposureUtils.isValidExposure(recyclerView, child, softHeight, screenHeight)) {
                    param.setPage(SearchLogConstants.BIZ_PAGE);
                    param.setModule(SearchLogConstants.MODULE_SUBJECT);
                    param.setElementPos(String.valueOf(i));
                    param.setModulePos(String.valueOf(subject.getType()));
                    param.setTermType(subject.getTermType());
                    param.setKeyWords(keyWord.getKeyWord());
                    // The count comes from the subject's own keyword list, not from the
                    // keyWordsList argument. The same MidLogBean is reused for each position, and
                    // every field is overwritten before each send.
                    param.setCounts(String.valueOf(subject.getKeyWordsList().size()));
                    SearchSeerLogMangager.getInstance().searchMidExposure(param);
                }
            }
        }
    }

    public   class ModuleRunnable implements Runnable {

        private List<BaseMiddleBean> beans;
        private RecyclerView recyclerView;
        private int typeTwoCount;
        private int typeFourCount;

        public ModuleRunnable(RecyclerView recyclerView, List<BaseMiddleBean> data, int setLengthNwo, int setLengthFour) {
            this.recyclerView = recyclerView;
            beans = data;
            this.typeTwoCount = setLengthNwo;
            this.typeFourCount = setLengthFour;
        }

        @Override
        public void run() {
            try {
            int[] visibleRange = getVisibleItemRange(recyclerView);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            MidLogBean param = new MidLogBean();
            for (int i = visibleRange[0]; i <= visibleRange[1]; i++) {
                View child = layoutManager.findViewByPosition(i);
                BaseMiddleBean middleBaseData = beans.get(i);
                int type = middleBaseData.getType();
                // Items of type 0 or 1 are expected to be a FrameLayout holding a
                // MiddlePageTagWidget as its first child. Each tag whose view is visible is logged
                // separately, with its index in the tag flow as the element position.
                if (child instanceof FrameLayout && type >= 0 && type <= 1) {
                    FrameLayout itemLayout = (FrameLayout) child;
                    MiddlePageTagWidget view = (MiddlePageTagWidget) itemLayout.getChildAt(0);
                    TagFlowWidget flowWidget = view.getTagFlow();
                    for (int j = 0; j < flowWidget.getAdapter().getCount(); j++) {
                        View childAt = flowWidget.getChildAt(j);
                        if (ViewExposureUtils.isVisible(childAt)) {
                            MiddleResultBean keyWords = (MiddleResultBean) flowWidget.getAdapter().getItem(j);
                            param.setKeyWords(keyWords.getKeyWord());
                            param.setPage(SearchLogConstants.BIZ_PAGE);
                            param.setModule(SearchSeerLogMangager.getInstance().getMoudlebyType(type));
                            param.setElementPos(String.valueOf(j));
                            param.setModulePos(String.valueOf(middleBaseData.getType()));
                            param.setTermType(middleBaseData.getTermType());
                            // Counts uses the number of laid-out child views of the flow, which
                            // can differ from the adapter count that the loop runs over.
                            param.setCounts(String.valueOf(flowWidget.getChildCount()));
                            SearchSeerLogMangager.getInstance().searchMidExposure(param);
                        }
                    }
                } else if (type == 2 || type == 4) {
                    // Types 2 and 4 log one event for the whole row, using the bean's own position
                    // field as the element position and the caller-supplied per-type total as the
                    // count; all other types are not logged.
                    if (ViewExposureUtils.isValidExposure(recyclerView, child, softHeight, screenHeight)) {
                        param.setKeyWords(middleBaseData.getKeyWords().getKeyWord());
                        param.setPage(SearchLogConstants.BIZ_PAGE);
                        param.setModule(SearchSeerLogMangager.getInstance().getMoudlebyType(middleBaseData.getType()));
                        param.setElementPos(String.valueOf(middleBaseData.getPosition()));
                        param.setModulePos(String.valueOf(middleBaseData.getType()));
                        param.setKeyWords(middleBaseData.getKeyWords().getKeyWord());
                        param.setTermType(middleBaseData.getTermType());
                        if (type == 2) {
                            param.setCounts(String.valueOf(typeTwoCount));
                        } else if (type == 4) {
                            param.setCounts(String.valueOf(typeFourCount));
                        }
                        SearchSeerLogMangager.getInstance().searchMidExposure(param);
                    }
                }

            }
        } catch (Exception e) {
            // Any exception while walking the rows ends the pass, and rows not yet reached are not
            // logged until the next upload call.
            e.printStackTrace();
        }
        }
    }


}
