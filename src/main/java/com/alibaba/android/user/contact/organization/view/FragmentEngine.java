/*
 * Builds contact-page fragments from a fixed set of string keys and keeps each one in a map under
 * the display name the caller gives. registerFragment picks the fragment class by key, attaches
 * the argument Bundle and stores the result, and for BaseContactFragment subclasses it also hands
 * over the page switcher. getFragment and removeKey look fragments up or drop them by that same
 * display name, not by key, and clear empties the map.
 */
package com.alibaba.android.user.contact.organization.view;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alibaba.android.dingtalk.userbase.IChooseControl;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.user.contact.organization.base.BaseContactFragment;
import com.alibaba.android.user.contact.organization.base.IFragmentSwitch;
import com.alibaba.android.user.contact.organization.commoncontact.CommonContactFragment;
import com.alibaba.android.user.contact.organization.friendcontact.FriendFragment;
import com.alibaba.android.user.contact.organization.friendcontact.UserFragment;
import com.alibaba.android.user.contact.organization.localcontact.LocalContactFragment;
import com.alibaba.android.user.contact.organization.member.ManageOrgMemberFragment;
import com.alibaba.android.user.contact.organization.orgcontact.OrgContactNewFragment;
import com.alibaba.android.user.external.list.ExternalListFragment;

import java.util.HashMap;
import java.util.Map;

public class FragmentEngine {

    /**
     * Keyed by fragmentShowName, so a second registration under the same name replaces the first
     * entry.
     */
    private Map<String,Fragment> fragments=new HashMap<>();

    public void clear(){
        fragments.clear();
    }

    /**
     * Returns null when nothing is stored under this name; the name must match the
     * fragmentShowName used at registration, not the fragment key.
     */
    public Fragment getFragment(String className){
        return fragments.get(className);
    }

    public Fragment registerFragment(String fragmentKey, String fragmentShowName, Bundle fragmentArgs, IFragmentSwitch fragmentSwitch){
        // Same as the five-argument form with a null choose control, which only the
        // "onversationMembersFragment" key passes on.
        return registerFragment(fragmentKey,fragmentShowName,fragmentArgs,fragmentSwitch,null);
    }

    public void removeKey(String key){
        fragments.remove(key);
    }

    public Fragment registerFragment(String fragmentKey, String fragmentShowName, Bundle fragmentArgs, IFragmentSwitch fragmentSwitch,IChooseControl iChooseControl){
        Fragment fragment=null;
        // An unknown key leaves fragment null, so nothing is stored and null is returned.
        if("HomeContactFragment".equals(fragmentKey)){
            fragment=new CommonContactFragment();
        }else if("GroupConversationFragment".equals(fragmentKey)){
            if (fragmentArgs != null) {
                // Copies the show_group flag into the same Bundle under
                // intent_key_use_external_logic before that Bundle becomes the fragment's
                // arguments; e.g. show_group true gives true, and an absent flag gives false.
                fragmentArgs.putBoolean("intent_key_use_external_logic",fragmentArgs.getBoolean("show_group",false));
            }
            fragment= IMInterface.getInterfaceImpl().getGroupConversationFragment();
        } else if("onversationMembersFragment".equals(fragmentKey)) {
            fragment=IMInterface.getInterfaceImpl().getConversationMemberFragment(fragmentArgs,iChooseControl);
        }else if("OrgContactFragment".equals(fragmentKey)){
            fragment= new OrgContactNewFragment();
        }else if("FriendsFragment".equals(fragmentKey)){
            fragment= new FriendFragment();
        }else if("UsersFragment".equals(fragmentKey)){
            fragment= new UserFragment();
        }else if("EditOrgContactFragment".equals(fragmentKey)){
            fragment=new ManageOrgMemberFragment();
        }else if("OrgSelectLocalDeptFragment".equals(fragmentKey)){
            fragment=new OrgSelectLocalDeptFragment();
        }else if("LocalContactFragment".equals(fragmentKey)){
            fragment=new LocalContactFragment();
        }else if("ExternalContactFragment".equals(fragmentKey)){
            fragment=new ExternalListFragment();
        }
        if(fragment!=null){
            fragment.setArguments(fragmentArgs);
            fragments.put(fragmentShowName,fragment);
            // Fragments that do not extend BaseContactFragment get no switch callback.
            if(fragment instanceof  BaseContactFragment){
                ((BaseContactFragment) fragment).setFragmentSwitch(fragmentSwitch);
            }
        }
        return fragment;
    }
}
