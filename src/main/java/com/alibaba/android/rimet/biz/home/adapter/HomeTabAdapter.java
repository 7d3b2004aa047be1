/*
 * Keeps an ordered registry of bottom tab buttons keyed by string tag, plus per-tag header objects
 * and a list of page names. add() appends the tag to the ordered tags list and maps it to its
 * button, so position lookups go from the list to the map, and resolveIndex goes the other way.
 * Headers are stored separately through setHeader and read back only when they implement
 * IBaseHead. The public tag constants come from TabType, whose getTabByTag falls back to TAB_MINE
 * for unknown tags.
 */
package com.alibaba.android.rimet.biz.home.adapter;

import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alibaba.android.rimet.biz.home.widget.HomeBottomTabButton;
import com.alibaba.android.rimet.widget.commHead.IBaseHead;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class HomeTabAdapter {

    public static final String TAB_SESSION = HomeTabAdapter.TabType.TAB_SESSION.tagName;
    public static final String TAB_DING = HomeTabAdapter.TabType.TAB_DING.tagName;
    public static final String TAB_WORK = HomeTabAdapter.TabType.TAB_WORK.tagName;
    public static final String TAB_CONTACT = HomeTabAdapter.TabType.TAB_CONTACT.tagName;
    public static final String TAB_MINE = HomeTabAdapter.TabType.TAB_MINE.tagName;
    public static final String TAB_NEWS = HomeTabAdapter.TabType.TAB_NEWS.tagName;
    public static final String TAB_VIDEO = HomeTabAdapter.TabType.TAB_VIDEO.tagName;

    /**
     * Insertion order defines tab positions. Duplicates are not rejected: adding the same tag
     * twice gives two positions that both resolve to the latest button in buttonMap, and
     * resolveIndex returns the first one.
     */
    private List<String> tags = new CopyOnWriteArrayList<String>();

    private Map<String, HomeBottomTabButton> buttonMap = new ConcurrentHashMap<String, HomeBottomTabButton>();

    private Map<String, Object> headers = new ConcurrentHashMap<String, Object>();

    private List<String> pageNames = new ArrayList<String>();

    private OnTabChangedListener onTabChangedListener;

    public void add(String tag, HomeBottomTabButton button) {
        if (!TextUtils.isEmpty(tag) && button != null) {
            tags.add(tag);
            buttonMap.put(tag, button);

            // Visibility must change on the UI thread. From any other thread the change is posted
            // to the button's queue, so it happens after add returns rather than before.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                button.setVisibility(View.VISIBLE);
            } else {
                button.post(new Runnable() {
                    @Override
                    public void run() {
                        button.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }
    public void addPageName(String pageName) {
        if (!TextUtils.isEmpty(pageName)) {
            pageNames.add(pageName);
        }
    }

    /**
     * Position is checked against getCount, which is the tags size. With three tags, position 3 or
     * -1 returns null.
     */
    public HomeBottomTabButton getButton(int position) {
        if (position >= 0 && position < getCount() && buttonMap != null)
            return buttonMap.get(tags.get(position));
        else
            return null;
    }

    public Map<String, HomeBottomTabButton> getButtonMap() {
        return buttonMap;
    }

    public int getCount() {
        return tags != null ? tags.size() : 0;
    }

    public View getHeader(String tag) {
        if (!TextUtils.isEmpty(tag) && headers != null) {
            Object header = headers.get(tag);
            if (header instanceof IBaseHead) {
                IBaseHead commHead = ((IBaseHead) header);
                // Only an IBaseHead with a non-null head view yields a view. A missing entry or a
                // placeholder Object gives null.
                if (commHead.getHeadView() != null) {
                    return commHead.getHeadView();

                }
            }
        }
        return null;
    }

    public IBaseHead getHeaderCommHead(String tag) {
        if (!TextUtils.isEmpty(tag) && headers != null) {
            Object header = headers.get(tag);
            if (header instanceof IBaseHead) {
                return (IBaseHead) header;
            }
        }
        return null;
    }

    public OnTabChangedListener getOnTabChangedListener() {
        return onTabChangedListener;
    }

    /**
     * Returns the live list, so changes a caller makes are seen by this adapter.
     */
    public List<String> getPageNames() {
        return pageNames;
    }

    public String getTag(int position) {
        String tag = null;
        if (tags != null && position >= 0 && position < tags.size()) {
            tag = tags.get(position);
        }
        return tag;
    }

    public List<String> getTags() {
        return tags;
    }

    /**
     * Returns -1 for an empty tag or a tag never added. Otherwise it returns the first matching
     * position.
     */
    public int resolveIndex(String tag) {
        if (!TextUtils.isEmpty(tag) && tags != null) {
            return tags.indexOf(tag);
        }
        return -1;
    }

    public void setHeader(String tag, Object object) {
        if (!TextUtils.isEmpty(tag)) {
            // ConcurrentHashMap rejects null values, so a null header is stored as a plain Object
            // placeholder. Both header getters then return null for it because it is not an
            // IBaseHead.
            if (object == null) {
                object = new Object();
            }
            headers.put(tag, object);
        }
    }

    public void setOnTabChangedListener(OnTabChangedListener onTabChangedListener) {
        this.onTabChangedListener = onTabChangedListener;
    }

    /**
     * Looks the tag up in the map directly, with no position step. An empty or unknown tag gives
     * null.
     */
    public HomeBottomTabButton getButton(String tag) {
        if (!TextUtils.isEmpty(tag) && buttonMap != null) {
            return buttonMap.get(tag);
        } else {
            return null;
        }
    }

    /**
     * 底部tab切换监听器
     */
    public static interface OnTabChangedListener {
        /**
         * Implementations return the Fragment for the selected position. This class only stores
         * the listener and never calls it.
         */
        Fragment onChanged(int position);
    }

    /**
     * Each constant carries four strings. tagName is the key used in the adapter, and TAB_CONTACT
     * and TAB_MINE leave the last two empty.
     */
    public static enum TabType {

        TAB_SESSION("HOME_TAB_SESSION", "tab_chat_click", "tab_msg_btn", "bottom_msg_btn"),

        TAB_DING("HOME_TAB_BAILING", "tab_lark_btn", "tab_lark_btn", "tab_lark_btn"),

        TAB_WORK("HOME_TAB_RADIO_STATION", "tab_radio_station_click", "tab_study_radio_btn", "bottom_radio_station_study_btn"),

        TAB_CONTACT("HOME_TAB_CONTACT", "tab_contact_click", "", ""),

        TAB_MINE("HOME_TAB_MINE", "mainpage_setting_click", "", ""),

        TAB_NEWS("HOME_TAB_NEWS", "tab_news_click", "tab_study_btn", "bottom_study_btn"),

        TAB_VIDEO("HOME_TAB_VIDEO", "tab_video_click", "tab_study_tv_btn", "bottom_video_study_btn");

        public String tagName;

        public String utName;

        public String seerName;

        public String commonName;

        private TabType(String tagName, String utName, String seerName, String commonName) {
            this.tagName = tagName;
            this.utName = utName;
            this.seerName = seerName;
            this.commonName = commonName;
        }

        /**
         * Does a linear scan with TextUtils.equals. A null, empty or unmatched tag returns
         * TAB_MINE, never null.
         */
        public static TabType getTabByTag(String tag) {
            TabType[] types = values();
            int count = types.length;

            for(int i = 0; i < count; ++i) {
                TabType typeEnum = types[i];
                if (TextUtils.equals(tag, typeEnum.tagName)) {
                    return typeEnum;
                }
            }
            return TAB_MINE;
        }
    }

}
