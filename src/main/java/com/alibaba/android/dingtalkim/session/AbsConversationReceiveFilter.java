/*
 * Keeps process-wide uid whitelist, uid blacklist and tag whitelist in static arrays. The arrays
 * start from built-in defaults, and loadCloudSetting replaces each one when the config holds a
 * non-empty array for it. Subclasses call loadCloudSetting before filtering so their checks see
 * the latest lists. They then use isSingleChat, isHiddenSingleChat and the arrays to decide, and
 * report each hidden conversation through uploadMonitorInfo. isSystemConversation reads its own
 * config key on every call and otherwise falls back to the current whiteUids.
 */
package com.alibaba.android.dingtalkim.session;

import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.utils.AppConfigUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkim.imtools.ConversationUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.OnConversationReceiveFilter;
import com.alibaba.wukong.im.base.TraceUtil;
import com.alibaba.wukong.im.context.IMModule;
import com.alibaba.wukong.im.monitor.IIMMonitor;
import com.alibaba.wukong.im.monitor.MonitorInfo;
import com.google.gson.reflect.TypeToken;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.Arrays;
import java.util.List;

public abstract class AbsConversationReceiveFilter implements OnConversationReceiveFilter {
    /**
     * Static, so shared by every subclass and instance; loadCloudSetting swaps in whole new arrays
     * rather than editing them, so a reader that copied the reference keeps a consistent array.
     */
    protected static String[] whiteUids;
    protected static String [] blackUids;
    protected static int [] whiteTags;
    /**
     * Colon-joined text of the last logged list, e.g. ["1","2"] becomes "1:2:"; compared with each
     * newly loaded list so a trace line is written only when the content changes.
     */
    private static String whiteUidsCache;
    private static String whiteTagsCache;
    private static String blackUidsCache;

    static {
        whiteUids =new String[] {"150800000008","150800000007","150800000004","237052","484737002","164901","352060019","164902","20998","150800000001","150800000002","150800000003","150800000010"};
        blackUids = new String[] {"139524256","428065031","20979","233288296","20986","430166012","471617025","20992","140636320","139524205","408561006","321586478","335862448","448381482","479562003","163746783","20555","139262056","20988","318168315","309644001","434283001","341546203","412924001","340952633","419425014","477230004","139262058","463775002","337476112","20666","318168308","419425038","319545060","428065036","471617023","340872951","237051","340695056","139524366","124767001","407181011","139524367","435788077","383269204","480716006","383269334","139524297","163746784","470063023","420217003","376734075","438678032","139262063","20997","139262057","411801009","139262054","139262061","288085021","20982","411801004","139262059","140636309","312995799","338153917","20996","463775003","471617026","234529003","139262053","419425034","370777565","139524206","20980","139262060","352602906","20989","140636197","139262062","20990","20888","20987","20222","20333","20777","139262019","20993","168717207","168717220","408561010","20991","20999","4248002","289021286","350873129","237050","11669249","20981","347747108","334003098","312995684","4248003","21000","165511","419425041","423727019","20977","479781003","479838006","20978","20985","344559001","215147268","215147270","215147269","4248001","20984","20983","412596940","483058010","317500005","337071631"};
    }

    // 判断是否是系统会话
    private boolean isSystemConversation(Conversation conversation) {
        // Re-read and re-parsed on every call, so a config change applies to the next check.
        String configUids = AppConfigUtils.getString("study_system_uid_list");
        TraceUtils.trace("im", "im", "configUids = " + configUids);

        // 默认用app内写死的whiteUids， 如果云端有配置，则使用。
        List<String> uids = Arrays.asList(whiteUids);
        if (!TextUtils.isEmpty(configUids)) {
            List<String> cfgUids = (List<String>) GsonUtil.parse(configUids, new TypeToken<List<String>> (){}.getType());
            // A null or empty parsed list keeps the fallback, so an empty config array never
            // clears the system set.
            if (cfgUids != null && !cfgUids.isEmpty()) {
                uids = cfgUids;
            }
        }

        if (conversation != null) {
            // 从cid中取出uid
            String convUid = String.valueOf(ConversationUtils.getUidFromCid(conversation.conversationId()));
            if (uids.contains(convUid)) {
                TraceUtils.trace("im", "im", "isSystemConv, tag convUid:" + convUid + ",tag=" + conversation.tag());
                return true;
            }
        }
        return false;
    }

    /**
     * 加载云端配置，过滤所用到的uids列表、tags列表、黑名单列表
     */
    protected static void loadCloudSetting(String key, String keyForWhiteUids, String keyForBlackUids, String keyForWhiteTags){
        // The value under key must parse as a JSON object. Each of the three named arrays is
        // handled on its own, and a missing or empty array leaves that list unchanged. For
        // example, {"openId":["1","2"]} replaces only whiteUids.
        String setting = AguaEntry.getInstance().getValue(key);
        if (!TextUtils.isEmpty(setting)) {
            try {
                JSONObject jsonObject = JSON.parseObject(setting);
                if (jsonObject != null) {

                    JSONArray openIdArray = jsonObject.getJSONArray(keyForWhiteUids);
                    if(openIdArray != null && openIdArray.size() > 0){
                        String []cacheNewOpenId = new String[openIdArray.size()];
                        StringBuilder sbUid = new StringBuilder();
                        for(int i = 0; i < openIdArray.size(); i++){
                            cacheNewOpenId[i] = openIdArray.getString(i);
                            sbUid.append(cacheNewOpenId[i]).append(":");
                        }
                        // The new array is stored even when its content matches the old one; only
                        // the trace is skipped.
                        whiteUids = cacheNewOpenId;
                        String curWhiteUidsCache = sbUid.toString();
                        if(!StringUtil.equals(curWhiteUidsCache, whiteUidsCache)){
                            whiteUidsCache = curWhiteUidsCache;
                            TraceUtil.infoOnce("AbsConversationReceiveFilter","filter update whiteUids:" + whiteUidsCache);
                        }
                    }


                    JSONArray openTagArray = jsonObject.getJSONArray(keyForWhiteTags);
                    if(openTagArray != null && openTagArray.size() > 0){
                        int []cacheNewTagId = new int[openTagArray.size()];
                        StringBuilder sb = new StringBuilder();
                        for(int i = 0; i < openTagArray.size(); i++){
                            // getIntValue converts each entry to int before it is stored and
                            // joined for the trace text.
                            cacheNewTagId[i] = openTagArray.getIntValue(i);
                            sb.append(cacheNewTagId[i]).append(":");
                        }
                        whiteTags = cacheNewTagId;
                        String curWhiteTagsCache = sb.toString();
                        if(!StringUtil.equals(curWhiteTagsCache, whiteTagsCache)){
                            whiteTagsCache = curWhiteTagsCache;
                            TraceUtil.infoOnce("AbsConversationReceiveFilter","filter update whiteTags:" + whiteTagsCache);
                        }
                    }


                    JSONArray blackUidArray = jsonObject.getJSONArray(keyForBlackUids);
                    if(blackUidArray != null && blackUidArray.size() > 0){
                        String[] cacheNewBlackOpenId = new String[blackUidArray.size()];
                        StringBuilder sbBlackUid = new StringBuilder();
                        for(int i = 0; i < blackUidArray.size(); i++){
                            cacheNewBlackOpenId[i] = blackUidArray.getString(i);
                            sbBlackUid.append(cacheNewBlackOpenId[i]).append(":");
                        }
                        blackUids = cacheNewBlackOpenId;
                        String curBlackUidsCache = sbBlackUid.toString();
                        if(!StringUtil.equals(curBlackUidsCache, blackUidsCache)){
                            blackUidsCache = curBlackUidsCache;
                            TraceUtil.infoOnce("AbsConversationReceiveFilter","filter update blackUids:" + blackUidsCache);
                        }
                    }


                }
            } catch(Exception e) {
                // Any exception jumps here, so lists already processed in this call stay replaced
                // while the later ones keep their old values.
                TraceUtil.errorOnce("AbsConversationReceiveFilter",e.getMessage());
            }
        }
    }

    /**
     * 被过滤的会话上报监控
     */
    protected static void uploadMonitorInfo(String cid,String uid, long tag){
        // The tag is sent as its decimal text under the conv_filter event, together with the cid
        // and uid.
        MonitorInfo info = new MonitorInfo();
        info.cid = cid;
        info.uid = uid;
        info.tag = String.valueOf(tag);
        IIMMonitor alarmTrack = IMModule.getInstance().getService(IIMMonitor.class);
        alarmTrack.onTrackPoint("biz", "1.0.0", "conv_filter", 0, true, info);
    }

    /**
     * 是否需要过滤掉单聊会话
     */
    protected boolean isHiddenSingleChat(){
        // The default of 1 means single chats are hidden unless the config sets hidden_single to
        // another value.
        return (AguaEntry.getInstance().getDictValue("st_im_conv_control", "hidden_single", Integer.valueOf(1)).intValue() == 1);
    }

    protected boolean isSingleChat(Conversation conversation){
        // A single chat here means tag 0, type 1 and a uid outside the system list.
        // isSystemConversation parses config on each call and runs only after the null and tag
        // checks pass.
        if (conversation != null && conversation.tag() == 0 && !isSystemConversation(conversation) && conversation.type() == 1) {
            return true;
        }
        return false;
    }
}
