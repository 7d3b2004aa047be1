/*
 * Enumerates four card types for recognition, nested in a holder class.
 */
package com.alibaba.android.dingtalk.userbase.extras;

public class EnumExtras {
    public enum RecognizeCardType {
        NameCard,
        IDCard,
        HandIDCard,
        SocialSecurityCard,
    }

}
