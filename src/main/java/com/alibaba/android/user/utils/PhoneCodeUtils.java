/*
 * Parses a fixed region:code table into a map once, when the class loads, and reads it and nothing
 * else afterwards. getCallingCode looks a region up, and loadAll makes one DistrictModel per map
 * entry, named in several locales, and sorts them. getLocalCountryMobile reads the SIM country and
 * line number from TelephonyManager and strips the matching "+code" from the number.
 */
package com.alibaba.android.user.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alibaba.android.user.login.DistrictModel;

import java.io.IOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * International calling codes: the list of countries and regions for the area-code picker, and
 * the phone's own number and country read from the SIM.
 */
public class PhoneCodeUtils {

    /** ITU-T E.164 country calling codes by ISO 3166 region. */
    private static final String CODES =
            "CN:86,HK:852,MO:853,TW:886,US:1,CA:1,GB:44,FR:33,DE:49,IT:39,ES:34,PT:351,NL:31,BE:32,CH:41,AT:43,"
            + "IE:353,SE:46,NO:47,DK:45,FI:358,IS:354,PL:48,CZ:420,SK:421,HU:36,RO:40,BG:359,GR:30,TR:90,RU:7,"
            + "KZ:7,UA:380,BY:375,LT:370,LV:371,EE:372,HR:385,SI:386,RS:381,IL:972,AE:971,SA:966,QA:974,KW:965,"
            + "BH:973,OM:968,JO:962,LB:961,EG:20,MA:212,DZ:213,TN:216,NG:234,GH:233,KE:254,ET:251,TZ:255,UG:256,"
            + "ZA:27,JP:81,KR:82,MN:976,IN:91,PK:92,BD:880,LK:94,NP:977,MM:95,TH:66,VN:84,LA:856,KH:855,MY:60,"
            + "SG:65,ID:62,PH:63,BN:673,AU:61,NZ:64,FJ:679,MX:52,BR:55,AR:54,CL:56,CO:57,PE:51,VE:58,EC:593,"
            + "UY:598,PY:595,BO:591,CU:53,PA:507,CR:506,GT:502,IR:98,IQ:964,AF:93,UZ:998,KG:996,TJ:992,TM:993";

    /**
     * Several regions share a code (US and CA both give "1", RU and KZ both "7"), so a code does
     * not lead back to a single region.
     */
    private static final Map<String, String> CODE_BY_REGION = new HashMap<>();

    static {
        // Each comma-separated item is split at the colon: "HK:852" puts key "HK" and value "852".
        for (String pair : CODES.split(",")) {
            String[] kv = pair.split(":");
            CODE_BY_REGION.put(kv[0], kv[1]);
        }
    }

    /** The phone's own number, calling code and country, each empty when unknown. */
    public static class LocalCountryMobile {
        public String mobile = "";
        public String countryCallingCode = "";
        public String countryName = "";
    }

    private PhoneCodeUtils() {
    }

    /** The calling code of an ISO region ("CN" gives "86"), or "" when unknown. */
    public static String getCallingCode(String region) {
        if (region == null) {
            return "";
        }
        // Upper-cased so a lower-case SIM value such as "cn" still finds "86"; Locale.ENGLISH
        // keeps the case rules of the user's locale out of it.
        String code = CODE_BY_REGION.get(region.toUpperCase(Locale.ENGLISH));
        return code == null ? "" : code;
    }

    /** All countries and regions, sorted by name in the user's language. */
    public static List<DistrictModel> loadAll(Context context) throws IOException {
        final Locale locale = Locale.getDefault();
        List<DistrictModel> list = new ArrayList<>();
        // HashMap order is arbitrary, so the list is sorted after it is built.
        for (Map.Entry<String, String> e : CODE_BY_REGION.entrySet()) {
            Locale region = new Locale("", e.getKey());
            DistrictModel model = new DistrictModel();
            model.setAbbreviation(e.getKey());
            model.setCode(e.getValue());
            // The display name is in the user's language, the key in Simplified Chinese, and the
            // pinyin field is given the English name.
            model.setName(region.getDisplayCountry(locale));
            model.setKey(region.getDisplayCountry(Locale.SIMPLIFIED_CHINESE));
            model.setPinyin(region.getDisplayCountry(Locale.ENGLISH));
            String name = model.getPinyin();
            // The index letter is the upper-cased first letter of the English name, "Japan" giving
            // "J", or "#" when the name is empty.
            model.setFirstLetter(TextUtils.isEmpty(name) ? "#" : name.substring(0, 1).toUpperCase(Locale.ENGLISH));
            model.toTotal();
            list.add(model);
        }
        final Collator collator = Collator.getInstance(locale);
        Collections.sort(list, new Comparator<DistrictModel>() {
            @Override
            public int compare(DistrictModel a, DistrictModel b) {
                // Sorts on the English name set as pinyin, with a collator of the user's locale;
                // String.valueOf turns a null name into "null" instead of failing.
                return collator.compare(String.valueOf(a.getPinyin()), String.valueOf(b.getPinyin()));
            }
        });
        return list;
    }

    /** Reads the SIM's number and country; needs the phone permission for the number. */
    public static LocalCountryMobile getLocalCountryMobile(Context context) {
        LocalCountryMobile result = new LocalCountryMobile();
        if (context == null) {
            return result;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return result;
        }
        // When the SIM gives no country, the calling code and country name stay "".
        String region = tm.getSimCountryIso();
        if (!TextUtils.isEmpty(region)) {
            result.countryCallingCode = getCallingCode(region);
            result.countryName = new Locale("", region.toUpperCase(Locale.ENGLISH)).getDisplayCountry(Locale.getDefault());
        }
        String number = null;
        // Reading the line number throws SecurityException without the phone permission, and that
        // is taken as no number.
        try {
            number = tm.getLine1Number();
        } catch (SecurityException e) {
            number = null;
        }
        if (!TextUtils.isEmpty(number)) {
            // Keeps only digits and "+": "+86 138-0013-8000" becomes "+8613800138000".
            number = number.replaceAll("[^0-9+]", "");
            String prefix = "+" + result.countryCallingCode;
            // Strips the prefix only when the code is known: with code "86", "+8613800138000"
            // becomes "13800138000", while a number without "+" is kept as it is.
            if (!TextUtils.isEmpty(result.countryCallingCode) && number.startsWith(prefix)) {
                number = number.substring(prefix.length());
            }
            result.mobile = number;
        }
        return result;
    }
}
