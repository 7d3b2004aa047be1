/*
 * Shared string keys for the photo kit: intent and argument extra names, broadcast or action names
 * and a scheme, so that the code sending an intent and the code reading it use the same literals.
 */
package com.alibaba.selrovel.photokit.utils;

public class Constant {
     public static final String ACTIVITY_SCHEME = "https://qr.example";

     public static String ARGUMENT_KEY_DOC_INFOS = "arg_key_doc_infos";
     public static String ARGUMENT_KEY_DOC_INFO_INDEX = "arg_key_doc_info_index";
     public static String ARGUMENT_KEY_NAV_FROM = "arg_key_doc_info_nav_from";

     /**
      * Intent extra keys for a single swipe object, a set of them, and the flag that turns
      * swipe-to-dismiss on.
      */
     public static final String INTENT_KEY_SWIPE_OBJECT = "intent_key_swipe_object";
     public static final String INTENT_KEY_SWIPE_OBJECTS = "intent_key_swipe_objects";
     public static final String INTENT_KEY_ENABLE_SWIPE_TO_DISMISS = "intent_key_enable_swipe_to_dismiss";
     public static final String INTENT_BROWSER_REMOVE = "com.alibaba.selrovel.photokit.browser.remove";
     public static final String INTENT_BROWSER_REMOVE_URLS = "com.alibaba.selrovel.photokit.browser.remove.urls";
     public static String INTENT_KEY_ONLY_PREVIEW = "intent_key_only_preview";
     /** Extra: true opens the photo browser without its menu. */
     public static final String INTENT_KEY_NO_MENUS = "intent_key_no_menus";
     /** Extra: true keeps the save action visible in the photo browser. */
     public static final String INTENT_KEY_ALWAYS_SHOW_SAVE = "intent_key_always_show_save";

     /**
      * Action name and extra keys that carry the result of a document scan: the file type, the
      * files, and the screen the user navigated from.
      */
     public static String ACTION_DOCS_SCAN_DONE = "action_photo_docs_scan_done";
     public static String KEY_DOCS_FILE_TYPE = "key_photo_docs_type";
     public static String KEY_DOCS_FILES = "key_photo_docs_to_send";
     public static String KEY_DOCS_NAV_FROM = "key_doc_les_nav_from";
}
