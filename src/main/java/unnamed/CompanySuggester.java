package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ArrayAdapter;

import com.alibaba.android.dingtalk.userbase.idl.OrgNodeItemModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgNodeItemModelList;
import com.alibaba.android.dingtalkbase.widgets.views.ClearableAutoCompleteTextView;
import com.alibaba.android.user.idl.services.ExternalContactIService;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Company-name suggestions for the external contact form: the companies of the external contacts
 * the selected org already keeps, offered in the input's drop-down as the user types.
 */
public class CompanySuggester {

    /** How many of the org's external contacts are read for names. */
    private static final int PAGE_SIZE = 200;

    private final ClearableAutoCompleteTextView input;
    private final Context context;
    private long orgId;

    public CompanySuggester(ClearableAutoCompleteTextView input, Context context) {
        this.input = input;
        this.context = context;
        if (input != null) {
            input.setThreshold(1);
        }
    }

    /** Switches the suggestions to the companies known in orgId; 0 clears them. */
    public void setOrgId(final long orgId) {
        if (this.orgId == orgId) {
            return;
        }
        this.orgId = orgId;
        show(new ArrayList<String>());
        if (orgId <= 0) {
            return;
        }
        ExternalContactIService service = ServiceLocator.getService(ExternalContactIService.class);
        if (service == null) {
            return;
        }
        ContactQueryIdl query = new ContactQueryIdl();
        query.offset = 0;
        query.size = PAGE_SIZE;
        service.listContacts(orgId, query, new LoadCallback<OrgNodeItemModelList>() {
            @Override
            public void onLoadSuccess(OrgNodeItemModelList result) {
                if (orgId != CompanySuggester.this.orgId) {
                    return;
                }
                Set<String> names = new LinkedHashSet<>();
                if (result != null && result.values != null) {
                    for (OrgNodeItemModel node : result.values) {
                        if (node != null && node.employee != null && !TextUtils.isEmpty(node.employee.companyName)) {
                            names.add(node.employee.companyName.trim());
                        }
                    }
                }
                show(new ArrayList<>(names));
            }

            @Override
            public void onException(String code, String reason, Throwable throwable) {
                // no suggestions; typing still works
            }
        });
    }

    private void show(List<String> names) {
        if (input == null || context == null) {
            return;
        }
        input.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, names));
    }
}
