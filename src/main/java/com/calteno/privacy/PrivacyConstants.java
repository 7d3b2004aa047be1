/*
 * Intent extra keys for the wrapped launch intent and the privacy-process name suffix.
 */
package com.calteno.privacy;

public class PrivacyConstants {

	public static final String INTENT_ORI_CLASS_NAME = "INTENT_ORI_CLASS_NAME";
	public static final String INTENT_ORI_INTENT_DATA = "INTENT_ORI_INTENT_DATA";

	public static final String PROCESS_PRIVACY = ":privacy";

}
