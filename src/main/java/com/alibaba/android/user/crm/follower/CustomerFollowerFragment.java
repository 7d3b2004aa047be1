package com.alibaba.android.user.crm.follower;

import com.alibaba.android.user.contact.org.fragment.OrgNewContactFragment;

/**
 * The followers' choice of a CRM customer on OrgNewContactActivity (fragment key
 * "CrmCustomerFollower"): the organisation's members, level by level, narrowed by the filter in
 * the arguments ("intent_key_filter_model"), searched by keyword and picked into the page's
 * collectors.
 */
public class CustomerFollowerFragment extends OrgNewContactFragment {
}
