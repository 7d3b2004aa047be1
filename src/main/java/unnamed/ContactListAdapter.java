package unnamed;

import android.app.Activity;

import com.alibaba.android.dingtalk.userbase.IChooseControl;
import com.alibaba.android.search.adapter.SearchAdapter;
import com.alibaba.android.search.model.BaseModel;

import java.util.List;

/**
 * The search result list of a contact page (LocalContactSearchFragment): the search page's list
 * ({@link SearchAdapter}, which holds the selected and unselectable users) with the contact chooser
 * the page shares.
 */
public class ContactListAdapter extends SearchAdapter {

    public ContactChooser contactChooser;

    public ContactListAdapter(Activity context, int chooseLimit, int chooseLimitTipRes, IChooseControl chooseControl) {
        super(context, chooseLimit, chooseLimitTipRes, chooseControl);
    }

    public void setData(List<BaseModel> list) {
        setList(list);
    }
}
