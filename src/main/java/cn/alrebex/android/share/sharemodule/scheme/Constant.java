/*
 * Holds the strings used to build deep-link URIs: the base page, two path suffixes that are
 * appended to it, the query-parameter keys, the wemedia type codes and the fallback download page.
 */
package cn.alrebex.android.share.sharemodule.scheme;

public class Constant {

    public static final String BASE_SCHEME = "xuexi-open://appclient/page";
    public static final String APPID = "appId";
    public static final String IDENTIFIER = "identifier";
    public static final String SIGNATURE = "signature";
    public static final String WMID = "wmid";
    public static final String WEMEDIA_TYPE = "wemedia_type";
    public static final String ABILITY_TYPE = "ability_type";
    public static final String ABILITY_VALUE = "ability_value";
    public static final String XUEXI_SUBSOURCE = "xuexi_subsource";
    public static final String OUT_ROUTING = "out_routing";
    /**
     * Each suffix carries its own '?', so BASE_SCHEME plus a suffix is parsed directly by
     * Uri.parse before any parameters are appended.
     */
    public static final String BASE_SCHEME_FEEDS = "/study_feeds?";
    public static final String BASE_SCHEME_WEMEDIA = "/wemedia_author?";
    /**
     * XuexiSchemeImpl.intentStudyNum sends "1" and intentStudyPlatform sends "2" as the
     * wemedia_type value.
     */
    public static final String WEMEDIA_TYPE_QIANGGUO = "1";
    public static final String WEMEDIA_TYPE_PLATFORM = "2";
    public static final String DOWNLOAD_URL = "https://h5.download.example/page/download.html";

    public static final String SYMBOL_AND = "&";
    public static final String SYMBOL_EQUALITY = "=";

}
