/*
 * Turns an error code into user-facing text. sErrMap, filled once in the static block, maps code
 * strings to string resource ids. convertDes combines that lookup with a range rule for codes
 * 100000 to 199999 and with the caller's description. It falls back to the unknown-error string
 * when nothing else is left.
 */
package com.alibaba.android.rimet.utils;

import android.text.TextUtils;

import cn.alrebex.android.R;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class ErrorConverter {
    private static transient IpChange $ipChange;

    /**
     * Keys are exact code strings; a missing key or a null errCode gives null from the HashMap,
     * which convertDes treats as unmapped.
     */
    public static Map<String, Integer> sErrMap = new HashMap<>();

    static {
        sErrMap.put("408", R.string.st_lwp_error_408);
        sErrMap.put("500", R.string.lwp_error_500);
        sErrMap.put("40001", R.string.lwp_error_40001);
        sErrMap.put("40002", R.string.lwp_error_40002);
        sErrMap.put("40003", R.string.lwp_error_40003);
        sErrMap.put("40005", R.string.lwp_error_40005);
        sErrMap.put("40006", R.string.lwp_error_40006);
        sErrMap.put("40007", R.string.lwp_error_40007);
        sErrMap.put("40008", R.string.lwp_error_40008);
        sErrMap.put("40009", R.string.lwp_error_40009);
        sErrMap.put("40010", R.string.lwp_error_40010);
        sErrMap.put("40011", R.string.lwp_error_40011);
        sErrMap.put("101004", R.string.error_need_login);
        sErrMap.put("101001", R.string.unknown_error);
        sErrMap.put("110002", R.string.search_user_not_exist_error);

        // 101001 was already put above; this later put replaces unknown_error with
        // wukong_error_101001.
        sErrMap.put("101001", R.string.wukong_error_101001);
        sErrMap.put("130000", R.string.wukong_error_130000);
        sErrMap.put("130001", R.string.wukong_error_130001);
        sErrMap.put("130002", R.string.wukong_error_130002);
        sErrMap.put("130003", R.string.wukong_error_130003);
        sErrMap.put("101002", R.string.wukong_error_param_error);
        sErrMap.put("130004", R.string.wukong_error_130004);
        sErrMap.put("130006", R.string.wukong_error_130006);
        sErrMap.put("130007", R.string.wukong_error_130007);
        sErrMap.put("130011", R.string.wukong_error_130011);
        sErrMap.put("130012", R.string.wukong_error_130012);
        sErrMap.put("130013", R.string.wukong_error_130013);
        sErrMap.put("130014", R.string.wukong_error_130014);
        sErrMap.put("130015", R.string.wukong_error_130015);
        // 130100 and 130101 share the 130015 message.
        sErrMap.put("130100", R.string.wukong_error_130015);
        sErrMap.put("130101", R.string.wukong_error_130015);
        sErrMap.put("130024", R.string.wukong_error_130024);
        sErrMap.put("130025", R.string.wukong_error_130025);
        // 通用错误码
        sErrMap.put("130023", R.string.wukong_error_unknown);
        sErrMap.put("130016", R.string.wukong_error_unknown);
        sErrMap.put("140000", R.string.wukong_error_140000);
        // 邮箱服务相关错误码
        sErrMap.put("1120", R.string.mail_verify_code_error);
        sErrMap.put("1101", R.string.mail_account_error);
        // 空间服务
        sErrMap.put("2012", R.string.alimei_data_error);
        sErrMap.put("2020", R.string.space_no_permission);
    }

    /**
     * 转换对外描述
     *
     * @param errCode     错误码，作为首选转换
     * @param description 默认描述
     * @return 对应的错误描述
     */
    public static String convertDes(String errCode, String description) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22278")) {
            return (String) ipChange.ipc$dispatch("22278", new Object[]{errCode, description});
        }

        String desc = null;
        // The resource lookup runs for every mapped code, but for codes from 100000 to 199999 its
        // result is overwritten below.
        if (sErrMap.get(errCode) != null) {
            try {
                desc = DingtalkBase.getInstance().getApplication().getResources().getString(sErrMap.get(errCode));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 10万到20万之间的错误码：已登记的使用传入的描述，否则显示未知错误
        int num = 0;
        try {
            // If parsing throws, num stays 0 and the range rule is skipped.
            num = StringUtil.parseInt(errCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Example: "130000" is mapped, so the caller's description replaces the resource text.
        // "150000" is unmapped, so the unknown-error text is used even when a description was
        // passed. "408" lies outside the range and keeps its mapped resource text.
        if (num >= 100000 && 200000 > num) {
            if (sErrMap.containsKey(errCode)) {
                desc = description;
            } else {
                desc = DingtalkBase.getInstance().getApplication().getResources().getString(R.string.wukong_error_unknown);
            }
        }
        if (desc != null) {
            description = desc;
        }
        // Reached with an empty description when an out-of-range code maps to nothing, or when an
        // in-range mapped code arrived with an empty description.
        if (TextUtils.isEmpty(description)) {
            // 描述为空时显示"未知错误"
            description = DingtalkBase.getInstance().getApplication().getResources().getString(R.string.wukong_error_unknown);
        }

        return description;
    }
}
