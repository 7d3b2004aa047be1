/*
 * Holds an audio favorite's media reference, auth data, duration and volume samples, built either
 * from explicit values plus a FavoriteSrcInfo or from a Gson-parsed map. Both constructors pass
 * the URL and auth media id through FavoriteAuthUtil.parse2MediaId before storing them, while the
 * auth code is kept as given; the getters and setters then read and replace the fields directly.
 */
package com.alibaba.dingtalk.cspace.favorite.viewmodel;

import com.alibaba.android.dingtalkbase.models.dos.favorite.FavoriteSrcInfo;
import com.alibaba.dingtalk.cspace.favorite.FavoriteAuthUtil;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.List;

public class FavAudioModel {
    private String url;
    private String authMediaId;
    private String authCode;
    private long duration;
    private List<Integer> volumns;

    /**
     * When augInfo is null the auth code and auth media id stay null; the volumns list is kept as
     * the same reference the caller passed, so later changes to that list show here.
     */
    public FavAudioModel(String url, FavoriteSrcInfo augInfo, long duration, List<Integer> volumns) {
        this.url = FavoriteAuthUtil.parse2MediaId(url);
        if (augInfo != null) {
            this.authCode = augInfo.getAuthCode();
            this.authMediaId = FavoriteAuthUtil.parse2MediaId(augInfo.getAuthMediaId());
        }
        this.duration = duration;
        this.volumns = volumns;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getAuthMediaId() {
        return authMediaId;
    }

    public long getDuration() {
        return duration;
    }

    public String getUrl() {
        return url;
    }

    public List<Integer> getVolumns() {
        return volumns;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setAuthMediaId(String authMediaId) {
        this.authMediaId = authMediaId;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVolumns(List<Integer> volumns) {
        this.volumns = volumns;
    }

    // Gson parses JSON numbers as Double, hence the casts below
    public FavAudioModel(LinkedTreeMap content) {
        if (content == null) return;
        // One try covers every key, so the first failed cast or null unboxing stops the remaining
        // reads while fields already set keep their values; a string duration, for example, leaves
        // every other field unset.
        try {
            if (content.containsKey("duration")) {
                // longValue truncates, so a duration of 12.9 becomes 12.
                this.duration = ((Double) content.get("duration")).longValue();
            }
            if (content.containsKey("url")) {
                url = (String) content.get("url");
                this.url = FavoriteAuthUtil.parse2MediaId(url);
            }

            if (content.containsKey("authMediaId")) {
                authMediaId = (String) content.get("authMediaId");
                authMediaId = FavoriteAuthUtil.parse2MediaId(authMediaId);
            }

            if (content.containsKey("authCode")) {
                authCode = (String) content.get("authCode");
            }

            if (content.containsKey("volumns") && content.get("volumns") != null) {
                List volumnArray = (List) content.get("volumns");
                if (volumnArray != null) {
                    // The list is created before the loop, so a non-number element leaves volumns
                    // holding only the values read before it.
                    volumns = new ArrayList<>();
                    for (Object i : volumnArray) {
                        volumns.add(((Double) i).intValue());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
