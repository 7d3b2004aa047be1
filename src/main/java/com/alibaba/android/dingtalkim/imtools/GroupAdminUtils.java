package com.alibaba.android.dingtalkim.imtools;

import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.View;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.span.RimeURLSpan;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.idl.im.models.AttachmentNickModel;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Member;
import com.alibaba.wukong.im.base.TraceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupAdminUtils {
    public static final String TEMPLATE_GROUP_ADD_ADMIN = "add_group_admins_owner_members";
    public static final String TEMPLATE_GROUP_ADD_ADMIN_TARGET_ADMIN = "add_group_admins_admin";
    public static final String TEMPLATE_GROUP_REMOVE_ADMIN = "remove_group_admins_owner_members";
    public static final String TEMPLATE_GROUP_REMOVE_TARGET_ADMIN = "remove_group_admins_admin";
    
    /**
     * 判断当前用户是否是群管理员
     * 
     * 该功能默认关闭
     * 返回true 表示该群是群管理员功能打开了，并且当前用户是管理员
     * 
     * */
    public static boolean amIGroupAdmin(Conversation conversation) {
        // The feature gate is checked before the extras are read; while it returns false this
        // method returns false for every conversation.
        if (!isAdminFeatureOpen(conversation)) {
            return false;
        }
        if (conversation == null || conversation.localExtras() == null) {
            return false;
        }
        Map<String, String> map = conversation.localExtras();
        // The flag is stored as the string "1" or "0" by updateConvExtraAmIAdmin. A missing key
        // yields null, and TextUtils.equals("1", null) is false, so an absent flag means not
        // admin.
        return TextUtils.equals("1", map.get("conv_key_am_i_admin"));
    }

    /**
     *  
     * 获取管理员的id列表
     * 
     * 该功能默认关闭
     * 
     * */
    public static void getGroupAdminIds(final Conversation conversation, final ApiEventListener<List<Long>> resultListener) {
        // A null conversation or closed feature is reported through onDataReceived(null) rather
        // than onException, so listeners must treat null as "no data"; a null listener is simply
        // skipped.
        if (null == conversation || (!isAdminFeatureOpen(conversation))) {
            if (null != resultListener) {
                resultListener.onDataReceived(null);
            }
            return;
        }

        // listMembers runs asynchronously, so the result reaches resultListener only from the
        // callbacks below, never before this method returns.
        IMEngine.getIMService(ConversationService.class).listMembers(new Callback<List<Member>>() {
            @Override
            public void onSuccess(List<Member> members) {
                // A null member list is passed on as null, which is distinct from an empty list
                // meaning the group has no admins.
                if (null == members) {
                    if (null != resultListener) {
                        resultListener.onDataReceived(null);
                    }
                    return;
                }

                List<Long> adminList = new ArrayList<Long>();
                for (Member member : members) {
                    // Null entries and members without a user are skipped, and only ADMIN roles
                    // are collected, so the owner (MASTER) is not in the list.
                    if (member != null && member.roleType() == Member.RoleType.ADMIN && member.user() != null) {
                        adminList.add(member.user().openId());
                    }
                }

                if (null != resultListener) {
                    resultListener.onDataReceived(adminList);
                }
            }

            @Override
            public void onException(String s, String s1) {
                // The failure is logged once through TraceUtil, then the same code and message are
                // forwarded unchanged.
                TraceUtil.errorOnce(null, StringUtils.getAppendString("GroupAdminUtils getGroupAdminIds exception code :", s, ", msg : ", s1));
                if (null != resultListener) {
                    resultListener.onException(s, s1);
                }
            }

            // Partial results are ignored; only onSuccess delivers data.
            @Override
            public void onProgress(List<Member> members, int i) {

            }
        }, conversation.conversationId(), 0, 2147483646);
    }

    /**
     * 根据角色判断群成员是否有管理功能
     * 
     * 该功能默认关闭
     * 
     * @param conversation 群会话
     * @param allowAdmin 是否管理员可以使用该功能
     * 
     * @return true 表示有管理功能
     * */
    public static boolean hasFunctionByRoleType(Member.RoleType type, Conversation conversation, boolean allowAdmin) {
       // MASTER always qualifies regardless of the feature gate. ADMIN needs both the open feature
       // and allowAdmin; for example, ADMIN with allowAdmin true still returns false while
       // isAdminFeatureOpen returns false.
       return type == Member.RoleType.MASTER 
               || (isAdminFeatureOpen(conversation) && type == Member.RoleType.ADMIN && allowAdmin);
    }


    /**
     * 判断目标群成员是否是群管理员
     * 
     * 该功能默认关闭
     * 
     * */
    public static boolean isConversationAdmin(Conversation conversation, Member member) {
        // A null member yields false, as does any member while the feature gate is closed.
        return isAdminFeatureOpen(conversation) && member != null && member.roleType() == Member.RoleType.ADMIN;
    }

    /**
     * Plain holder with public fields and no behaviour; callers fill and read the fields directly.
     */
    public static class NameModel {
        public Map<String, AttachmentNickModel> nickMap;
        public String nameString;
        public StringBuilder uidString;
    }

    /**
     * 是否显示群管理小红点
     * 
     * 该功能默认关闭
     * 
     * */
    public static boolean isShowGroupManagerRedDot(Conversation conversation) {
        if (conversation == null) {
            return false;
        }
        
        // Only the group owner can see the red dot, compared against the current user's id from
        // DingtalkBase.
        boolean isOwner = conversation.getOwnerId() == DingtalkBase.getInstance().getBaseDDContext().getCurrentUid();
        // The preference defaults to true, so the dot shows until that key is stored as false.
        // Because && short-circuits, the preference is not read while the feature gate is closed.
        return isAdminFeatureOpen(conversation) && isOwner && PreferenceUtils.getUserBoolean("pref_key_group_admin_not_click", true);
    }

    public static void replaceUrlSpan(Spannable spannable, View widget) {
        if (spannable == null || widget == null) {
            return;
        }
        URLSpan[] spans = spannable.getSpans(0, spannable.length(), URLSpan.class);
        if (spans != null && spans.length > 0) {
            int len = spans.length;
            for (int i = 0; i < len; i++) {
                URLSpan span = spans[i];
                // Range and flags must be captured before removeSpan, because a detached span no
                // longer reports its position.
                int start = spannable.getSpanStart(span);
                int end = spannable.getSpanEnd(span);
                int flags = spannable.getSpanFlags(span);
                spannable.removeSpan(span);
                // The replacement keeps the original URL, range and flags and takes its context
                // from the widget.
                spannable.setSpan(new RimeURLSpan(widget.getContext(), span.getURL()), start, end, flags);
            }
        }
    }

    public static void updateConvExtraAmIAdmin(Conversation conversation, boolean isAdmin) {
        if (!isAdminFeatureOpen(conversation)) {
            return;
        }
        if (conversation != null) {
            Map<String, String> map = conversation.localExtras();
            // With no existing extras a fresh map is used, so the flag can still be written.
            if (map == null) {
                map = new HashMap<>();
            }

            String amIAdmin = map.get("conv_key_am_i_admin");
            // Extras are written only when the cached value differs. For example, if no key is
            // stored and isAdmin is false, "1".equals(null) is false, which equals isAdmin, so
            // nothing is written.
            if (("1".equals(amIAdmin)) != isAdmin) {
                map.put("conv_key_am_i_admin", (isAdmin) ? "1" : "0");
                conversation.updateLocalExtras(map);
            }
        }
    }

    public static boolean isAdminFeatureOpen(Conversation conversation) {
        // Returns false for every conversation, which closes every admin path in this class.
        return false;
    }

}
