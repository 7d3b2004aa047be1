/*
 * Hosts a Flutter lyric card inside a FrameLayout and talks to it over a method channel.
 * Construction builds the Flutter view and the ImmersiveLyricChannel once. After that, bindData
 * keys the Flutter view by article and sends the article's lyric fields, and detaching from the
 * window unbinds the view and tells Flutter to drop the card. flutterView and lyricChannel are
 * created together in initFlutterView, and every later call relies on them. Each method first
 * checks AndroidInstantRuntime.support for its id; when that reports true, the call goes to
 * ipc$dispatch and the local body is skipped.
 */
package com.alibaba.android.uc.business.bailing.widget.audio;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import cn.alrebex.android.flutter.enginegroup.LightFlutterData;
import cn.alrebex.android.flutter.enginegroup.LightFlutterView;

import com.alibaba.android.uc.business.audio.plugins.ILyricScrollStatusChange;
import com.alibaba.android.uc.business.audio.plugins.ImmersiveLyricChannel;
import com.alibaba.android.uc.business.audio.plugins.ImmersiveLyricConstants;
import com.alibaba.android.uc.business.bailing.util.ArticleHelper;
import com.alibaba.android.uc.business.bailing.util.ImmersiveAguaSwitcher;
import com.alibaba.android.uc.service.media.MediaTrackerHelper;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.Lyric;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：听音频歌词布局，承载 Flutter 歌词卡片
 */
public class ListenAudioLyricLayout extends FrameLayout {
    private static transient IpChange $ipChange;
    /**
     * Created once in initFlutterView. It also receives scroll-enable changes from the lyric
     * channel's callback.
     */
    private DispatchTouchEventFlutterView flutterView;
    /**
     * The single channel object through which sendToFlutter sends every outgoing call.
     */
    private ImmersiveLyricChannel lyricChannel;

    public ListenAudioLyricLayout(@NonNull Context context) {
        super(context);
        this.initViews();
    }

    private void initFlutterView(ViewGroup viewGroup) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72807")) {
            ipChange.ipc$dispatch("72807", new Object[]{this, viewGroup});
            return;
        }
        DispatchTouchEventFlutterView dispatchTouchEventFlutterView = new DispatchTouchEventFlutterView(getContext());
        this.flutterView = dispatchTouchEventFlutterView;
        // Initialised with the name "lyricCard" before the lyric plugin is registered and before
        // the view is added to the layout.
        dispatchTouchEventFlutterView.initialize(getContext(), "lyricCard");
        // The callback passes Flutter's scroll-status flag to the view's setScrollable, but only
        // while ImmersiveAguaSwitcher.enableLyricScrollInterrupt() is on; otherwise the flag is
        // ignored.
        ImmersiveLyricChannel immersiveLyricChannel = new ImmersiveLyricChannel(new ILyricScrollStatusChange() {
            private static transient IpChange $ipChange;

            @Override
            public void onLyricScrollStatusChange(boolean z) {
                IpChange ipChange2 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange2, "72788")) {
                    ipChange2.ipc$dispatch("72788", new Object[]{this, Boolean.valueOf(z)});
                } else if (ImmersiveAguaSwitcher.enableLyricScrollInterrupt()) {
                    ListenAudioLyricLayout.this.flutterView.setScrollable(z);
                }
            }
        });
        this.lyricChannel = immersiveLyricChannel;
        // Registered under "internal.lyric", and this is the same object that sendToFlutter
        // invokes methods on.
        this.flutterView.registerPlugin("internal.lyric", immersiveLyricChannel);
        // initViews passes this layout itself, so the Flutter view fills the whole lyric layout.
        viewGroup.addView(this.flutterView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Joins id, aggregated id and recoid with underscores: ids a1, g2 and r3 give "a1_g2_r3". A
     * null article gives "". A null field inside a non-null article becomes the text "null"
     * through string concatenation.
     */
    private String buildArticleKey(Article article) {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "72811") ? (String) ipChange.ipc$dispatch("72811", new Object[]{this, article}) : article != null ? article.getId() + "_" + article.getAggregatedId() + "_" + article.getRecoid() : "";
    }

    private void initViews() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72813")) {
            ipChange.ipc$dispatch("72813", new Object[]{this});
        } else {
            initFlutterView(this);
        }
    }

    /**
     * Binds the Flutter view with the article key first, then sends
     * BIND_ARTICLE_DATA_AND_START_TIMER with the map from buildArgs. A null article still binds,
     * with key "" and blank item fields.
     */
    public void bindData(Article article) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72798")) {
            ipChange.ipc$dispatch("72798", new Object[]{this, article});
            return;
        }
        this.flutterView.bind(LightFlutterData.newBuilder().key(buildArticleKey(article)).build());
        sendToFlutter(ImmersiveLyricConstants.MethodName.BIND_ARTICLE_DATA_AND_START_TIMER, buildArgs(article));
    }

    /**
     * Every key is always present and every value is a string. A null article gives "" for ITEM_ID
     * and ITEM_TYPE. When getLyricByArticle returns null, the URL and content become "" and the
     * format falls back to "0". For example, a lyric with format 2 gives LYRIC_FORMAT "2".
     */
    public Map<String, String> buildArgs(Article article) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72804")) {
            return (Map) ipChange.ipc$dispatch("72804", new Object[]{this, article});
        }
        HashMap hashMap = new HashMap();
        hashMap.put(ImmersiveLyricConstants.ArgsKey.ITEM_ID, article == null ? "" : article.getId());
        Lyric lyricByArticle = ArticleHelper.getLyricByArticle(article);
        hashMap.put(ImmersiveLyricConstants.ArgsKey.LYRIC_URL, lyricByArticle == null ? "" : lyricByArticle.url);
        hashMap.put(ImmersiveLyricConstants.ArgsKey.LYRIC_CONTENT, lyricByArticle == null ? "" : lyricByArticle.content);
        hashMap.put(ImmersiveLyricConstants.ArgsKey.LYRIC_FORMAT, String.valueOf(lyricByArticle != null ? lyricByArticle.format : 0));
        hashMap.put(ImmersiveLyricConstants.ArgsKey.ITEM_TYPE, article != null ? String.valueOf(article.getItem_type()) : "");
        return hashMap;
    }

    @Override
    protected void onDetachedFromWindow() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72816")) {
            ipChange.ipc$dispatch("72816", new Object[]{this});
            return;
        }
        // The super call runs first. Then the Flutter view, if it exists, is unbound, and
        // UNBIND_CARD is sent with a null map, which sendToFlutter turns into an empty map.
        super.onDetachedFromWindow();
        LightFlutterView lightFlutterView = this.flutterView;
        if (lightFlutterView != null) {
            lightFlutterView.unbind();
        }
        sendToFlutter(ImmersiveLyricConstants.MethodName.UNBIND_CARD, null);
    }

    /**
     * A null map is replaced by an empty HashMap, so the channel never receives null. Each call is
     * logged through MediaTrackerHelper before invokeMethod runs.
     */
    public void sendToFlutter(@NonNull String str, Map<String, String> map) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72820")) {
            ipChange.ipc$dispatch("72820", new Object[]{this, str, map});
            return;
        }
        if (map == null) {
            map = new HashMap<>();
        }
        MediaTrackerHelper.reportLog("ListenAudioLyricLayout.sendToFlutter =" + str);
        this.lyricChannel.invokeMethod(str, map);
    }
}
