/*
 * Gathers the string keys that web pages and native code use for values in bundles and in
 * WebSource extra maps, plus the ArticleType enum. Some values are readable names and others are
 * fixed hex strings; only the exact value matters when storing or reading.
 */
package com.alibaba.android.uc.service.web.model;

public interface WebSourceConst {
    public static final String IGNORE_WEB_VIEW_ORIENTATION = "ignore_web_view_orientation";

    /**
     * The stored values carry a STAT segment that the constant names leave out, so match on the
     * value, not the name.
     */
    public static final String BUNDLE_KEY_SET_ID = "BUNDLE_KEY_STAT_SET_ID";
    public static final String BUNDLE_KEY_ARTICLE_ID = "BUNDLE_KEY_STAT_ARTICLE_ID";
    public static final String BUNDLE_KEY_SET_TYPE = "BUNDLE_KEY_STAT_SET_TYPE";
    /**
     * STWebHelper reads this key from WebSource.getExtra() and acts only when the value is an
     * Article.
     */
    public static final String BUNDLE_KEY_ARTICLE = "A9165258893D3E905956C6091D4A34F6";
    public static final String BUNDLE_KEY_ARTICLE_FROM_JS = "C60B0675CD123206F03C85D9CAC0F7D6";
    public static final String BUNDLE_KEY_PARENT_ARTICLE = "8463DCE760BB82BEEE29FA38832C95A6";
    public static final String BUNDLE_KEY_EXTRA_MAP = "BUNDLE_KEY_EXTRA_MAP";
    public static final String BUNDLE_KEY_WEB_PAGE_URL = "B0F7AFE4E7A340968ACE5DC31F6E5FCE";
    public static final String BUNDLE_KEY_SN_CODE = "SN_CODE";
    public static final String BUNDLE_KEY_ARTICLE_TYPE = "5AC7B1609CB2607AC8C4601C19040AC6";
    public static final String BUNDLE_KEY_EXT_CONTENT_INFO = "115F0284C62D7E5F463AC609361F28B8";
    public static final String BUNDLE_KEY_HTML_CONTENT_HEIGHT = "0DD3F9413A440DB8319B2F0439CF63D3";
    /**
     * This value is lowercase hex, unlike its uppercase neighbours, so changing its case would
     * produce a different key.
     */
    public static final String BUNDLE_KEY_EXT_OPTIONAL_INFO = "067dcbc3081a9c2545846599213a0bf8";
    public static final String BUNDLE_KEY_SHOULD_IGNORE_BACK_ACTION = "C15AB4D60CF16D706D370072DF33316A";
    public static final String BUNDLE_KEY_COMMENT_IMG_ENABLE = "B4041A8A1820682CF8A52698CE48B976";//互动评论图标开关
    public static final String BUNDLE_KEY_JS_COMMENT_INFO = "267AB32C07D8536C012928534764CC44";
    public static final String BUNDLE_KEY_COMMENT_DATA_KEY = "80DE4D25D9223AB2F2949D53651AB0B1";
    public static final String BUNDLE_KEY_REF_HIGHLIGHTS_ID = "b2c6d8ddfcf913e1460e5b9eb8531344"; // 参考消息的了解更多h5的url中的测点in
    public static final String BUNDLE_KEY_LONG_VIDEO = "BUNDLE_KEY_STAT_LONG_VIDEO"; // true: 长视频; false: 短视频

    public enum ArticleType {
        /**
         * 强国原创文章
         */
        QIANG_GUO,
        /**
         * 第三方转发文章
         */
        THIRD_PARTY
    }

}
