/*
 * Shows emotion images in a horizontal list under a search box. Text changes are debounced through
 * handler, with the view itself posted as the delayed Runnable. An empty query cancels the pending
 * run and shows the stored searchResults or the empty layout instead. The adapter renders
 * displayedEmotions, setting a placeholder and then loading each item's emotionId through the
 * ImageMagician artifact. assignResultList and setEmotionResultEmpty switch the screen between the
 * list, the empty layout and the loading view, and both hide the loading view first.
 */
package com.alibaba.android.dingtalkbase.widgets.views.Emotion;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.views.HorizontalListView;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.pnf.dex2jar6;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppResources2;
import unnamed.DisplayUtils;

public class DynamicEmotionView extends RelativeLayout implements Runnable {

    /**
     * Backing list of the adapter. assignResultList replaces its contents in place, so the adapter
     * always reads the same list object.
     */
    private List<EmotionGridView.EmotionItem> displayedEmotions = new ArrayList<EmotionGridView.EmotionItem>();
    private List<EmotionGridView.EmotionItem> searchResults;
    private HorizontalListView horizontalList;
    private EditText searchInput;
    private ImageView clearButton;
    private TextView findMoreView, emptyTipView, cancelText, loadingView;
    private RelativeLayout emptyLayout;
    /**
     * Last trimmed search text acted on. It is null until the first text change and is compared in
     * afterTextChanged to skip edits that leave the trimmed text the same.
     */
    private String keyword = null;
    private EmotionSearchListener searchListener;
    private HotEmotionListener hotEmotionListener;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the view.
     */
    private Handler handler = new Handler();
    /**
     * Time in milliseconds of the previous non-empty keyword change, used for the 500 ms debounce.
     */
    private long lastSearchTime;
    /**
     * Placeholder resource shown while an image loads; 0 or a negative value falls back to the
     * gray color.
     */
    private int defaultImage;

    public DynamicEmotionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public DynamicEmotionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public DynamicEmotionView(Context context) {
        super(context);
        initViews(context);
    }

    private BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return displayedEmotions != null ? displayedEmotions.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return displayedEmotions != null && position >= 0 && position < displayedEmotions.size() ? displayedEmotions.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            dex2jar6.mark(dex2jar6.check() ? 1 : 0);
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            dex2jar6.mark(dex2jar6.check() ? 1 : 0);
            ViewHolder holder;

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getContext())
                        .inflate(AppResources2.layout.dynamic_emotion_item, null);
                holder.imageView = (ImageView) convertView
                        .findViewById(AppResources2.id.img_emotion);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The placeholder is set on every bind so a recycled row does not keep showing the
            // previous emotion while the new one loads.
            if (defaultImage > 0) {
                holder.imageView.setImageResource(defaultImage);
            } else {
                holder.imageView
                        .setImageResource(AppResources2.color.gray);
            }

            // The item's emotionId is handed to the image loader as its source and is also checked
            // by isGif to choose the loader's mode argument.
            EmotionGridView.EmotionItem model = (EmotionGridView.EmotionItem) getItem(position);

            ((ImageMagician) Doraemon.getArtifact("IMAGE")).setImageDrawable(
                    holder.imageView,
                    model.emotionId,
                    null,
                    isGif(model.emotionId) ? 2 : 0,
                    false, false, null);
            return convertView;
        }

    };

    /**
     * Inflates the layout without a parent and adds it as the only child, then looks up the child
     * views and wires listeners. The adapter is attached last, after the list and its click
     * handlers exist.
     */
    private void initViews(Context context) {
        dex2jar6.mark(dex2jar6.check() ? 1 : 0);
        View view = LayoutInflater.from(context).inflate(
                AppResources2.layout.dynamic_emotion_view, null);
        horizontalList = (HorizontalListView) view
                .findViewById(AppResources2.id.horizontal_view);
        searchInput = (EditText) view.findViewById(AppResources2.id.edt_search);
        cancelText = (TextView) view.findViewById(AppResources2.id.tv_cancel);
        emptyLayout = (RelativeLayout) view.findViewById(AppResources2.id.rl_empty);
        findMoreView = (TextView) view.findViewById(AppResources2.id.tv_find_more);
        emptyTipView = (TextView) view.findViewById(AppResources2.id.tv_empty_tip);
        emptyTipView.setText(context.getString(AppResources2.string.dt_emotion_search_no_results));
        clearButton = (ImageView) view.findViewById(AppResources2.id.img_clear);
        loadingView = (TextView) view.findViewById(AppResources2.id.tv_loading);
        addView(view);

        cancelText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (searchListener != null) {
                    EmotionSearchListener listener = searchListener;
                }
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int start, int before,
                                      int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                dex2jar6.mark(dex2jar6.check() ? 1 : 0);
                clearButton.setVisibility(TextUtils.isEmpty(s.toString().trim()) ? View.GONE : View.VISIBLE);
                // Skips edits that do not change the trimmed text; for example, typing a trailing
                // space after "cat" keeps the keyword "cat" and schedules nothing.
                if ((keyword == null && TextUtils.isEmpty(s.toString().trim()))
                        || (keyword != null && keyword.equals(s.toString().trim()))) {
                    return;
                }
                keyword = s.toString().trim();
                // An empty keyword cancels any pending run and shows searchResults or the empty
                // layout. setText("") clears a whitespace-only input and fires this watcher again,
                // which returns at once because keyword is now "" and matches.
                if (TextUtils.isEmpty(keyword)) {
                    handler.removeCallbacks(DynamicEmotionView.this);
                    searchInput.setText("");
                    if (searchResults != null && searchResults.size() > 0) {
                        assignResultList(searchResults);
                    } else {
                        setEmotionResultEmpty(null);
                    }
                } else {
                    // Debounce: if the previous change came less than 500 ms ago, its pending run
                    // is removed before a new one is posted. For example, changes at 0 and 300 ms
                    // lead to a single run at about 800 ms.
                    long time = System.currentTimeMillis();
                    if (time - lastSearchTime < 500) {
                        handler.removeCallbacks(DynamicEmotionView.this);
                    }
                    lastSearchTime = time;
                    handler.postDelayed(DynamicEmotionView.this, 500);
                }
            }
        });

        horizontalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (searchListener != null) {
                    parent.getItemAtPosition(position);
                    EmotionSearchListener listener = searchListener;
                }
            }
        });

        horizontalList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (searchListener != null) {
                    parent.getItemAtPosition(position);
                    EmotionSearchListener listener = searchListener;
                }
                return true;
            }
        });

        findMoreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dex2jar6.mark(dex2jar6.check() ? 1 : 0);
                // Clears the input, then shows the stored results if there are any. Otherwise,
                // when a hot-emotion listener is set and the network is up, only the loading view
                // is shown.
                searchInput.setText("");
                if (searchResults != null && searchResults.size() > 0) {
                    assignResultList(searchResults);
                } else {
                    if (hotEmotionListener != null) {
                        if (DisplayUtils.isNetworkConnected(getContext())) {
                            loadingView
                                    .setVisibility(View.VISIBLE);
                            horizontalList.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.GONE);
                        }
                    }
                }

            }
        });

        clearButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dex2jar6.mark(dex2jar6.check() ? 1 : 0);
                // setText("") also runs the text watcher, which cancels any pending run; the list
                // or the empty layout is then chosen the same way the watcher does.
                searchInput.setText("");
                if (searchResults != null && searchResults.size() > 0) {
                    assignResultList(searchResults);
                } else {
                    setEmotionResultEmpty(null);
                }
            }
        });
        horizontalList.setAdapter(adapter);
    }

    /**
     * Hides the loading view, replaces the displayed items with list (a null list leaves it
     * empty), refreshes the adapter, and shows the list scrolled to its start with the empty
     * layout hidden.
     */
    private void assignResultList(List<EmotionGridView.EmotionItem> list) {
        loadingView.setVisibility(View.GONE);
        if (isNewKeyword(null)) {
            return;
        }
        displayedEmotions.clear();
        if (list != null) {
            displayedEmotions.addAll(list);
        }
        adapter.notifyDataSetChanged();
        emptyLayout.setVisibility(View.GONE);
        horizontalList.scrollToPosition(0);
        horizontalList.setVisibility(View.VISIBLE);
    }

    // A URL counts as a gif if it mentions ".gif" anywhere, case-insensitively
    private boolean isGif(String url) {
        // Example: a path ending in a.GIF?size=1 lowercases to a.gif?size=1. That fails endsWith,
        // but its last path segment is a.gif, so it counts as a gif.
        if (url != null) {
            String lowerUrl = url.toLowerCase();
            if (lowerUrl.toLowerCase().endsWith(".gif")) {
                return true;
            }
            Uri uri = Uri.parse(lowerUrl);
            if ((uri.getLastPathSegment() != null && uri.getLastPathSegment().endsWith(".gif"))
                    || lowerUrl.contains(".gif")) {
                return true;
            }
        }
        return false;
    }

    public void setSearchHint(String tip) {
        searchInput.setHint(tip);
    }

    public void setEmotionSearchListener(
            EmotionSearchListener emotionSearchListener) {
        this.searchListener = emotionSearchListener;
    }

    public void setHotEmotionListener(HotEmotionListener listener) {
        this.hotEmotionListener = listener;
    }

    /**
     * keyword names the search this result belongs to. If the input now holds a different
     * non-empty text, only the loading view is hidden; for example, a call for "cat" while the box
     * reads "dog" leaves the list alone. A null keyword always shows the empty layout.
     */
    public void setEmotionResultEmpty(String keyword) {
        dex2jar6.mark(dex2jar6.check() ? 1 : 0);
        loadingView.setVisibility(GONE);
        if (keyword != null && isNewKeyword(keyword)) {
            return;
        }
        horizontalList.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    public void setDefaultImage(int defaultImage) {
        this.defaultImage = defaultImage;
    }

    public interface EmotionSearchListener {
    }

    /**
     * True only when keyword is non-empty and differs from the trimmed input text; a null or empty
     * keyword never counts as new.
     */
    private boolean isNewKeyword(String keyword) {
        return !TextUtils.isEmpty(keyword)
                && !keyword.equals(searchInput.getText().toString().trim());
    }

    public interface HotEmotionListener {
    }

    @Override
    public void run() {
        if (searchListener != null) {
            searchInput.getText().toString()
                    .trim();
        }
    }

    static final class ViewHolder {
        ImageView imageView;
    }
}
