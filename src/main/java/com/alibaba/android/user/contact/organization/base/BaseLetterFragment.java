/*
 * Adds an A–Z plus '#' side index to a contact list fragment. onCreateView wires up the index view
 * and a hidden overlay label. buildLetterView later scans a list by each item's pinyin initial,
 * records where each new initial begins, and shows only those letters. Touching a letter looks up
 * its start position, scrolls the content list there and briefly shows the letter in the overlay;
 * a reused Runnable posted to mHandler hides it half a second after the last touch.
 * letterPositions and sectionLetters are the state shared between building and touching.
 */
package com.alibaba.android.user.contact.organization.base;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.widgets.views.LetterListView;
import com.alibaba.android.user.R;
import com.alibaba.android.user.utils.UserTraceUtil;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BaseLetterFragment<T> extends BaseContactFragment {
    private static final String TAG = BaseLetterFragment.class.getName();
    // 覆盖字母s
    private TextView            overlayTextView;
    private OverlayThread       overlayThread;
    /**
     * Maps an index letter to the list position of the first item in its run; cleared and refilled
     * on each buildLetterView.
     */
    private HashMap<String, Integer> letterPositions = new HashMap<String, Integer>();
    // 这是更新覆盖视图
    protected Handler mHandler = new Handler();
    protected LetterListView mLetterListView;

    public abstract ListView getContentListView();

    public abstract int getLetterListViewId();

    public abstract int getOverlayLetterViewId();

    public abstract String getModelPinyin(T t);

    private final String[] LETTERS = new String[] { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

    public String[] getLetters() {
        return LETTERS;
    }

    /**
     * Same length as the list; holds a letter only at positions where a new initial starts and
     * null elsewhere.
     */
    private String[] sectionLetters; // for listview's section

    public void buildLetterView(List<T> list) {
        buildLetterView(list, 0);
    }

    public void buildLetterView(List<T> list, int headCount) {

        // Until onCreateView has set the index view there is nothing to update.
        if (null == mLetterListView) {
            return;
        }

        letterPositions.clear();

        sectionLetters = null;

        DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
        sb.append("buildLetterView, uid:");
        sb.append(DingtalkBase.getInstance().getBaseDDContext().getCurrentUid());

        long start = System.currentTimeMillis();
        int sz = list.size();

        sectionLetters = new String[sz];

        List<String> letterList = new ArrayList<String>();
        // A non-empty header region is indexed as one entry pointing at position 0, also written
        // into sectionLetters[0].
        if (headCount > 0) {
           letterList.add("学");
            letterPositions.put("学", 0);
            sectionLetters[0] = "学";
        }
        char n;
        char p;
        // Starts a new section wherever an item's initial differs from the previous item's. For
        // pinyins an, ao, bei with no header, A maps to 0 and B to 2. With headers, the first
        // scanned item is compared against the last header item rather than a blank. Items without
        // a letter initial fall under '#'. If the list is not sorted by initial, a letter can
        // recur, be listed twice and have its map entry moved to the later run.
        for (int i = headCount; i < sz; i++) {
        	n = StringUtils.getAlpha(getModelPinyin(list.get(i)), '#');
        	p = i - 1 >= 0 ? StringUtils.getAlpha(getModelPinyin(list.get(i - 1)), '#') : ' ';
            if (p != n) {
                n = StringUtils.getAlpha(getModelPinyin(list.get(i)), '#');
                sb.append("n:").append(n);
                letterList.add(String.valueOf(n));
                letterPositions.put(String.valueOf(n), i);
                sectionLetters[i] = String.valueOf(n);
            }
        }

        int size = letterList.size();
        String[] letters = new String[size];
        letterList.toArray(letters);

        // 跳过#的场景
        boolean skip = (size == 1) && String.valueOf('#').equals(letters[0]) && sz > 20;

        if (size > 0 && letterPositions.size() > 0 && !skip) {
            sb.append("s:").append(size);
            // When no letters were found, the previously set letters remain, but the height below
            // becomes zero.
            mLetterListView.setLetters(letters);
        }
        ViewGroup.LayoutParams params = mLetterListView.getLayoutParams();
        // Each letter gets 20dp, so a full set of 27 letters takes 540dp.
        params.height = AndTools.dp2px(getActivity(), 20 * size);
        mLetterListView.setLayoutParams(params);
        mLetterListView.setVisibility(skip ? View.GONE : View.VISIBLE);
        sb.append(",time:");
        sb.append(System.currentTimeMillis() - start);
        // Logs the current uid, each section letter found, their count and the elapsed time.
        UserTraceUtil.errorOnce("user_ct", TAG, sb.toString());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mLetterListView = (LetterListView) mFragmentView.findViewById(getLetterListViewId());
        // The full A–Z and '#' set is loaded here, but the view stays hidden until buildLetterView
        // decides visibility.
        mLetterListView.setLetters(getLetters());
        mLetterListView.setLetterColor(getResources().getColor(R.color.common_default_gray50_color));
        mLetterListView.setLetterSelectedColor(ResHelper.getColor(R.color.common_default_gray75_color));
        mLetterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
        Drawable bgDrawable = getResources().getDrawable(R.drawable.letter_list_bg);
        mLetterListView.setBgDrawable(bgDrawable);
        mLetterListView.setPaintSize(AndTools.dp2px(getActivity(), 10));
        mLetterListView.setVisibility(View.GONE);
        // 初始化覆盖字母分类视图
        overlayTextView = (TextView) mFragmentView.findViewById(getOverlayLetterViewId());
        overlayTextView.setVisibility(View.GONE);
        // One Runnable instance is kept so removeCallbacks can cancel a pending hide.
        overlayThread = new OverlayThread();
        return mFragmentView;
    }

    public class LetterListViewListener implements LetterListView.OnTouchingLetterChangedListener {

        @Override
        public void onTouchingLetterChanged(final String s) {
            // Letters with no section in the current list are ignored.
            if (letterPositions != null && letterPositions.get(s) != null) {
                int position = letterPositions.get(s);
                if (getContentListView() != null) {
                    getContentListView().setSelection(position);
                }
                // position came from letterPositions, so sectionLetters holds the matching letter
                // at that index.
                overlayTextView.setText(sectionLetters[position]);
                overlayTextView.setVisibility(View.VISIBLE);
                // Cancelling the earlier hide keeps the overlay visible while the finger moves
                // across letters; it disappears 500 ms after the last change.
                mHandler.removeCallbacks(overlayThread);
                mHandler.postDelayed(overlayThread, 500);

            }
        }

    }

    public class OverlayThread implements Runnable {

        private OverlayThread() {
        }

        @Override
        public void run() {
            overlayTextView.setVisibility(View.GONE);
        }

    }
}
