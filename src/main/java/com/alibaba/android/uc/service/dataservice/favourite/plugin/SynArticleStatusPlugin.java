/*
 * Routed service with three named calls that take string params. Clear deletes every stored
 * favourite of the mooc item type. Delete parses an "articleData" JSON list and marks each entry's
 * mooc id as not favourited. Sync parses the same list, marks entries favourited when isMyFav is
 * "1", then saves play positions and drama records. Each call answers its callback with an empty
 * success response before doing any work, so success only means the request was received. Each
 * update helper hands the shared parsed list to its own ThreadManager task, and a throw inside a
 * task ends that task's loop and goes to AssertUtil.fail.
 */
package com.alibaba.android.uc.service.dataservice.favourite.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.uc.business.favorite.base.bean.FavoriteContentBean;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.IFeedDataService;
import com.alibaba.android.uc.service.dataservice.article.dao.IArticleService;
import com.alibaba.android.uc.service.dataservice.drama.model.DramaRecord;
import com.alibaba.android.uc.service.dataservice.favourite.model.ArticleFavConst;
import com.alibaba.android.uc.service.video.progressmgr.IVideoProgressManager;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.reflect.TypeToken;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.hybrid.style.model.BizConfigManager;
import com.calteno.open.service.hub.ServiceCallback;
import com.calteno.open.service.hub.annotation.Method;
import com.calteno.open.service.hub.protocol.IService;
import com.calteno.open.service.hub.protocol.Response;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(group = "Feeds" ,path = "/internal/sync_mooc")
public class SynArticleStatusPlugin implements IService {
    private static transient IpChange $ipChange;

    /**
     * The service hub routes calls to the annotated methods below by these names, so callers must
     * use these exact strings.
     */
    private static final String METHOD_SYNC_ARTICLE = "syncMoocListData";
    private static final String METHOD_CLEAR_ARTICLE = "clearMoocListData";
    private static final String METHOD_DELETE_ARTICLE = "deleteMoocListData";
    /**
     * Only this exact isMyFav value makes sync mark entries as favourited.
     */
    private static final String MOOC_IS_MY_FAV = "1";
    /**
     * exInfo key whose value is a JSON object of course details; only its sn entry is read.
     */
    private static final String COURSE_INFO = "courseInfo";

    /**
     * Ignores params, replies success, then clears all favourites of type ITEM_TYPE_MOOC on the
     * calling thread, so the reply is sent even if clearing throws.
     */
    @Method(name = METHOD_CLEAR_ARTICLE)
    public static void clearMoocListData(Map<String, String> params, ServiceCallback callback){
        // If the runtime supplies a replacement for this method, the call is forwarded with the
        // same arguments and the body below is skipped; every method here follows this pattern.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95257")) {
            ipChange.ipc$dispatch("95257", new Object[]{params, callback});
            return;
        }

        callback.onSuccess(Response.newInstance(null));

        Services.get(IArticleService.class).getArticleFavService().clearArticleByType(ArticleFavConst.ITEM_TYPE_MOOC);
    }

    /**
     * Marks each listed entry's moocId as not favourited. Unlike sync, there is no empty check on
     * articleData here, so a missing value goes straight to the parser; an empty list then stops
     * at the empty check in updateArticleFavStatus.
     */
    @Method(name = METHOD_DELETE_ARTICLE)
    public static void deleteMoocListData(Map<String, String> params, ServiceCallback callback){
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95258")) {
            ipChange.ipc$dispatch("95258", new Object[]{params, callback});
            return;
        }

        callback.onSuccess(Response.newInstance(null));

        String articleString = params.get("articleData");
        // The anonymous TypeToken subclass keeps the generic List<FavoriteContentBean> type at
        // runtime, so Gson builds beans rather than plain maps.
        Type type = new TypeToken<List<FavoriteContentBean>>() {
        }.getType();
        List<FavoriteContentBean> articleList = (List<FavoriteContentBean>) GsonUtil.parse(articleString, type);
        updateArticleFavStatus(articleList, false);
    }

    @Method(name = METHOD_SYNC_ARTICLE)
    public static void syncMoocListData(Map<String, String> params, ServiceCallback callback){
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95260")) {
            ipChange.ipc$dispatch("95260", new Object[]{params, callback});
            return;
        }

        callback.onSuccess(Response.newInstance(null));

        String articleString = params.get("articleData");
        // Missing or empty articleData ends the call after the success reply, so no helper runs.
        if(TextUtils.isEmpty(articleString)){
            return ;
        }
        Type type = new TypeToken<List<FavoriteContentBean>>() {
        }.getType();
        List<FavoriteContentBean> articleList = (List<FavoriteContentBean>) GsonUtil.parse(articleString, type);

        String isMyFav = params.get("isMyFav");
        // Any isMyFav other than exactly "1", including a missing one, skips favourite marking;
        // progress and drama updates still run.
        if(MOOC_IS_MY_FAV.equals(isMyFav)){
            updateArticleFavStatus(articleList, true);
        }

        // Each helper schedules its own task over the same list, and nothing here orders those
        // tasks relative to each other.
        updatePlayProgress(articleList);
        updatePlayEpisode(articleList);
    }

    /**
     * Sets the mooc favourite state of each entry's moocId to isFaved inside a ThreadManager task;
     * an empty list schedules nothing.
     */
    private static void updateArticleFavStatus(final List<FavoriteContentBean> articleList, final boolean isFaved){
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95261")) {
            ipChange.ipc$dispatch("95261", new Object[]{articleList, isFaved});
            return;
        }
        if(CollectionUtil.isEmpty(articleList)){
            return ;
        }

        ThreadManager.execute(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange runIpChange = $ipChange;
                if (AndroidInstantRuntime.support(runIpChange, "95255")) {
                    runIpChange.ipc$dispatch("95255", new Object[]{this});
                    return;
                }
                // A throw for one entry, such as a null bean, ends the loop for all later entries
                // and is passed to AssertUtil.fail.
                try{
                    for(FavoriteContentBean bean : articleList){
                        Services.get(IArticleService.class).getArticleFavService().updateMoocFavouriteState(bean.moocId, isFaved);
                    }
                }catch (Throwable throwable){
                    AssertUtil.fail(throwable);
                }
            }
        });
    }

    /**
     * Builds one DramaRecord for each entry whose exInfo carries courseInfo with an sn value. The
     * record takes the entry's moocId, itemId and url, and is upserted through the feed data
     * service.
     */
    private static void updatePlayEpisode(final List<FavoriteContentBean> articleList){
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95262")) {
            ipChange.ipc$dispatch("95262", new Object[]{articleList});
            return;
        }
        if(CollectionUtil.isEmpty(articleList)){
            return ;
        }
        ThreadManager.execute(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange runIpChange = $ipChange;
                if (AndroidInstantRuntime.support(runIpChange, "95256")) {
                    runIpChange.ipc$dispatch("95256", new Object[]{this});
                    return;
                }
                try{
                    for(FavoriteContentBean bean : articleList){
                        if(bean != null && bean.exInfo != null && bean.exInfo.containsKey(COURSE_INFO)){
                            Type type = new TypeToken<HashMap<String, String>>() {}.getType();
                            HashMap<String, String> courseInfoMaps = (HashMap<String, String>) GsonUtil.parse(bean.exInfo.get(COURSE_INFO), type);

                            // An empty map, or one without sn, skips the entry, because sn is the
                            // only course field the record uses.
                            if(CollectionUtil.isEmpty(courseInfoMaps) || !courseInfoMaps.containsKey("sn")) {
                                continue;
                            }

                            DramaRecord dramaRecord = new DramaRecord();
                            dramaRecord.setId = bean.moocId;
                            dramaRecord.setItemId = bean.itemId;
                            dramaRecord.setItemUrl = bean.url;
                            dramaRecord.setSn = courseInfoMaps.get("sn");

                            // The built record is stored only if BizConfigManager accepts its url
                            // in isStyleIdValid; otherwise the entry is skipped.
                            if (!BizConfigManager.getInstance().isStyleIdValid(dramaRecord.setItemUrl)){
                                continue;
                            }
                            IFeedDataService feedDataService = Services.get(IFeedDataService.class);
                            feedDataService.getDramaRecordService().upsert(dramaRecord);
                        }
                    }
                }catch (Throwable throwable){
                    AssertUtil.fail(throwable);
                }
            }
        });
    }

    /**
     * Saves each entry's exInfo curPos as the video progress for its itemId. Example: curPos "35"
     * saves 35, while "1", "0", "abc" or an empty value save nothing.
     */
    private static void updatePlayProgress(final List<FavoriteContentBean> articleList){
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95263")) {
            ipChange.ipc$dispatch("95263", new Object[]{articleList});
            return;
        }
        if(CollectionUtil.isEmpty(articleList)){
            return ;
        }
        ThreadManager.execute(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange runIpChange = $ipChange;
                if (AndroidInstantRuntime.support(runIpChange, "95254")) {
                    runIpChange.ipc$dispatch("95254", new Object[]{this});
                    return;
                }
                try{
                    for(FavoriteContentBean bean : articleList){
                        if(bean == null || bean.exInfo == null || !bean.exInfo.containsKey("curPos")){
                            continue;
                        }

                        String curPos = bean.exInfo.get("curPos");
                        // isDigitsOnly rejects signs and decimals such as "-5" or "3.5". A digit
                        // string beyond int range makes parseInt throw, which ends the loop
                        // through the catch.
                        if(!TextUtils.isEmpty(curPos) && TextUtils.isDigitsOnly(curPos)){
                            int progress = Integer.parseInt(curPos);
                            if(progress <= 1){
                                continue;
                            }
                            IVideoProgressManager progressMgr = Services.get(IVideoProgressManager.class);
                            progressMgr.saveProgress(bean.itemId, progress);
                        }
                    }
                }catch (Throwable throwable){
                    AssertUtil.fail(throwable);
                }
            }
        });
    }

    /**
     * Needs no setup; unless a replacement is dispatched, the method does nothing.
     */
    @Override
    public void init(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95259")) {
            ipChange.ipc$dispatch("95259", new Object[]{this, context});
        }
    }
}
