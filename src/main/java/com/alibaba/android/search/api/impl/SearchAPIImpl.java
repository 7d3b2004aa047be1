/*
 * Provides the search API singleton. Its news search picks a search host from the contact module's
 * development mode and builds a query URI. It sends the request through the light-app runtime's
 * HTTP-over-LWP channel on a worker thread and turns the JSON reply into NewsItemObject entries
 * for the caller's listener. Each method first offers the call to the $ipChange hook and runs its
 * own body only when that hook does not take it. Results and failures reach the caller only
 * through listener callbacks, never as return values.
 */
package com.alibaba.android.search.api.impl;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.FilterObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemWrapperObject;
import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener2;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.search.api.ISearchAPI;
import com.alibaba.android.search.model.idl.objects.ConversationSearchObjectList;
import com.alibaba.android.search.model.idl.objects.NewsItemObject;
import com.alibaba.android.search.model.idl.objects.PushGroupResultObject;
import com.alibaba.android.search.model.idl.objects.PushUserObject;
import com.alibaba.android.search.model.idl.objects.PushUserResultObject;
import com.alibaba.android.search.utils.log.SearchTraceUtils;
import com.alibaba.dingtalk.runtimebase.HttpOverLwpCallback;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.fastjson.JSON;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchAPIImpl implements ISearchAPI {

    /**
     * Hook checked at the start of each method. When AndroidInstantRuntime.support accepts it for
     * the method's key, the call goes to ipc$dispatch with the receiver and the arguments, and the
     * method's own body does not run.
     */
    private static transient IpChange $ipChange;
    private static final Long idRangeEnd = 160000000000L;
    private static SearchAPIImpl instance;
    private static final Long idRangeStart = 150000000000L;

    private SearchAPIImpl() {
    }

    /**
     * Creates the single instance lazily on the first call. The method is synchronized so two
     * concurrent first calls cannot each build an instance, and the private constructor keeps
     * other classes from making more.
     */
    public static synchronized ISearchAPI getInstance() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "19410")) {
            return (ISearchAPI) ipChange.ipc$dispatch("19410", new Object[0]);
        } else if (instance == null) {
            instance = new SearchAPIImpl();
        }
        return instance;
    }

    /**
     * Returns at once because the request and the parsing run asynchronously. The outcome arrives
     * later as onDataReceived with a list, which may be empty, or as onException with code "-1".
     * The query text is passed into the URI exactly as given.
     */
    @Override // com.alibaba.android.search.api.ISearchAPI
    public void searchNews(final String query, final ApiEventListener<List<NewsItemObject>> apiEventListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "19670")) {
            ipChange.ipc$dispatch("19670", new Object[]{this, query, apiEventListener});
            return;
        }
        // Host selection and the request run on a thread made by AndTools rather than on the
        // caller's thread, so the caller is not blocked while the request is set up.
        AndTools.createThread(getClass().getName(), 5).start(new Runnable() {

            private static transient IpChange $ipChange;

            @Override
            public void run() {
                String host;
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "18785")) {
                    ipChange.ipc$dispatch("18785", new Object[]{this});
                    return;
                }
                // The development mode picks one of three hosts. DEV_DAILY and DEV_PREPUB each map
                // to their own host, and any other value, including modes not listed here, falls
                // through to the last host.
                int devMode = InterfaceFactory.getInstance().getInterface(ContactInterface.class).getDevMode();
                if (devMode == ContactInterface.DEV_DAILY) {
                    host = "search-test.corp.example";
                } else if (devMode == ContactInterface.DEV_PREPUB) {
                    host = "search-pre.corp.example";
                } else {
                    host = "search-native-api.corp.example";
                }
                // Uri.Builder encodes each query parameter, so a query such as "a b&c" stays one
                // value and cannot split into extra parameters. The request asks for JSON results
                // starting at 0, with hit set to 21.
                String uri = Uri.parse("https://" + host + "/m/2/native/iflow").buildUpon().appendQueryParameter("start", "0").appendQueryParameter("hit", "21").appendQueryParameter("type", "json").appendQueryParameter("query", query).build().toString();
                SearchTraceUtils.traceNews("searchNews " + uri);
                LightAppRuntimeReverseInterface interfaceImpl = LightAppRuntimeReverseInterface.getInterfaceImpl();
                // The reply comes back through this callback. fail receives an error object, and
                // success receives the status code and the raw body.
                interfaceImpl.startHttpOverLWPWithUri(uri, 0, null, "", 0L, new HttpOverLwpCallback() {
                    private static transient IpChange $ipChange;

                    @Override // com.alibaba.dingtalk.runtimebase.HttpOverLwpCallback
                    public void fail(JSONObject jsonObject) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "18500")) {
                            ipChange.ipc$dispatch("18500", new Object[]{this, jsonObject});
                            return;
                        }
                        // An exception thrown by the listener's own onException is caught and
                        // traced, so an error in the caller's handler does not escape into the
                        // transport callback.
                        try {
                            apiEventListener.onException("-1", JSON.toJSONString(jsonObject));
                        } catch (Exception e) {
                            SearchTraceUtils.traceException("searchnews", query, "", e);
                        }
                    }

                    @Override // com.alibaba.dingtalk.runtimebase.HttpOverLwpCallback
                    public void success(int code, String body) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "18521")) {
                            ipChange.ipc$dispatch("18521", new Object[]{this, code, body});
                            return;
                        }
                        // The expected body is a top-level object with a data object, which holds
                        // a result field, which in turn holds a hits list of item objects. The
                        // status code is not checked; only the body decides the outcome.
                        try {
                            ArrayList items = new ArrayList();
                            JSONObject data = new JSONObject(body).optJSONObject("data");
                            // A body with no data object is not treated as an error: the listener
                            // receives an empty list.
                            if (data != null) {
                                // result and hits are read with getString and then parsed again.
                                // Because getString turns a nested JSON value into its text, each
                                // field can arrive either as embedded JSON text or as a nested
                                // value.
                                JSONObject result = new JSONObject(data.getString("result"));
                                // totalhits defaults to 0 when it is missing. It is copied onto
                                // every item, so each NewsItemObject carries the total for the
                                // whole result, not its own position.
                                int totalHits = result.optInt("totalhits");
                                JSONArray hits = new JSONArray(result.getString("hits"));
                                for (int index = 0; index < hits.length(); index++) {
                                    // getJSONObject throws for an element that is not an object,
                                    // and this call is outside the per-item try. One such element
                                    // therefore abandons the whole list and ends in fail(null).
                                    JSONObject hit = hits.getJSONObject(index);
                                    if (hit != null) {
                                        // Per-item guard: if a field has the wrong type, for
                                        // example a play_length that is not a number, the partly
                                        // filled item is dropped and traced, and the remaining
                                        // hits are still processed.
                                        try {
                                            NewsItemObject newsItemObject = new NewsItemObject();
                                            // Each field is copied only when its key is present,
                                            // so absent keys leave the NewsItemObject field unset.
                                            if (hit.has("_id")) {
                                                newsItemObject.id = hit.getString("_id");
                                            }
                                            if (hit.has("title")) {
                                                newsItemObject.title = hit.getString("title");
                                            }
                                            if (hit.has("show_source")) {
                                                newsItemObject.source = hit.getString("show_source");
                                            }
                                            // An empty image value stores null rather than an
                                            // empty string. For example, "a.jpg b.jpg" stores
                                            // "a.jpg".
                                            if (hit.has("image")) {
                                                String imageValue = hit.getString("image");
                                                boolean isEmpty = TextUtils.isEmpty(imageValue);
                                                String imageUrl = null;
                                                if (!isEmpty) {
                                                    // the field may hold several space-separated images; take the first
                                                    imageUrl = imageValue.split(" ")[0];
                                                }
                                                newsItemObject.image = imageUrl;
                                            }
                                            if (hit.has("show_time")) {
                                                newsItemObject.showTime = hit.getString("show_time");
                                            }
                                            if (hit.has("url")) {
                                                newsItemObject.url = hit.getString("url");
                                            }
                                            if (hit.has("play_length")) {
                                                newsItemObject.videoLength = hit.getInt("play_length");
                                            }
                                            newsItemObject.totalHits = totalHits;
                                            SearchTraceUtils.traceNews("searchNews,addItem " + newsItemObject);
                                            items.add(newsItemObject);
                                        } catch (Exception e) {
                                            SearchTraceUtils.traceNews("searchNews error " + e.getMessage());
                                        }
                                    }
                                }
                            }
                            // Delivery sits inside the outer try. An exception thrown by the
                            // listener's onDataReceived is therefore also caught and reported to
                            // the same listener through fail(null).
                            apiEventListener.onDataReceived(items);
                        } catch (Exception e) {
                            SearchTraceUtils.traceNews("searchNews error " + e.getMessage());
                            // A failure in the outer structure, such as a body that is not JSON or
                            // a result with no hits field, is routed to the listener's onException
                            // path with a null error object.
                            fail(null);
                        }
                    }
                });
            }
        });
    }

    @Override // com.alibaba.android.search.api.ISearchAPI
    public void addDebugLog(Map<String, String> map, String message, ApiEventListener<Boolean> apiEventListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "18815")) {
            ipChange.ipc$dispatch("18815", new Object[]{this, map, message, apiEventListener});
        }
    }

    @Override // com.alibaba.android.search.api.ISearchAPI
    public void contactSearchUnionCompat(String uuid, String keyWord, long orgId, String offset, int size, FilterObject filterObject, ApiEventListener2<OrgNodeItemWrapperObject> apiEventListener2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "18847")) {
            ipChange.ipc$dispatch("18847", new Object[]{this, uuid, keyWord, orgId, offset, size, filterObject, apiEventListener2});
        }
    }

    @Override // com.alibaba.android.search.api.ISearchAPI
    public void contactSearchUnionMulti(String uuid, String keyWord, String offset, int size, ApiEventListener2<OrgNodeItemWrapperObject> apiEventListener2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "18935")) {
            ipChange.ipc$dispatch("18935", new Object[]{this, uuid, keyWord, offset, size, apiEventListener2});
        }
    }

    @Override // com.alibaba.android.search.api.ISearchAPI
    public void contactSearchUnionSingle(String uuid, String keyWord, long orgId, String offset, int size, ApiEventListener2<OrgNodeItemWrapperObject> apiEventListener2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "19029")) {
            ipChange.ipc$dispatch("19029", new Object[]{this, uuid, keyWord, orgId, offset, size, apiEventListener2});
        }
    }

    @Override // com.alibaba.android.search.api.ISearchAPI
    public void getGroupIntimacyPushModelData(long groupId, boolean flag, ApiEventListener<PushGroupResultObject> apiEventListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "19107")) {
            ipChange.ipc$dispatch("19107", new Object[]{this, groupId, flag, apiEventListener});
        }
    }

    @Override // com.alibaba.android.search.api.ISearchAPI
    public void getNewUserIntimacyPushModelData(Map<Long, Long> map, ApiEventListener<List<PushUserObject>> apiEventListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "19465")) {
            ipChange.ipc$dispatch("19465", new Object[]{this, map, apiEventListener});
        }
    }

    @Override // com.alibaba.android.search.api.ISearchAPI
    public void getUserIntimacyData(ApiEventListener<PushUserResultObject> apiEventListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "19541")) {
            ipChange.ipc$dispatch("19541", new Object[]{this, apiEventListener});
        }
    }

    @Override // com.alibaba.android.search.api.ISearchAPI
    public void search(String keyword, long orgId, int start, int size, ApiEventListener<OrgNodeItemWrapperObject> apiEventListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "19553")) {
            ipChange.ipc$dispatch("19553", new Object[]{this, keyword, orgId, start, size, apiEventListener});
        }
    }

    @Override // com.alibaba.android.search.api.ISearchAPI
    public void searchIntimacyConversation(String uuid, String keyWord, int offset, int size, ApiEventListener<ConversationSearchObjectList> apiEventListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "19601")) {
            ipChange.ipc$dispatch("19601", new Object[]{this, uuid, keyWord, offset, size, apiEventListener});
        }
    }

    @Override // com.alibaba.android.search.api.ISearchAPI
    public void setDebugSearchInfoProvider(ISearchAPI.DebugSearchInfoProvider debugSearchInfoProvider) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "19675")) {
            ipChange.ipc$dispatch("19675", new Object[]{this, debugSearchInfoProvider});
        }
    }
}
