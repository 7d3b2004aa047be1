/*
 * Intent extra keys written by PhotoDealActivity.actionStart and read back in onCreate.
 */
package com.alibaba.mobileim.kit.photodeal;

public class PhotoConsts {
    public static final String INTENT_KEY_PHOTO_DEAL_COMPLETE_CUSTOM = "intent_key_photo_deal_compete_custom";
    public static final String INTENT_KEY_PHOTO_DEAL_URL = "intent_key_pic_path";
}
