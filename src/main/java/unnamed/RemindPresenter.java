/*
 * init reads the picker's extras once and pushes them to the view. submit later hands back only
 * the menu seed read then. menuSeed is the only state kept between the two calls, so calling
 * submit before init, or with a null intent, reports 0.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds what the remind picker was opened with (see DingNavigator.nav2RemindMode): the remind
 * times offered, the chosen one, the remind type and whether it may be changed, and the menu seed
 * the result is broadcast under.
 */
public class RemindPresenter implements RemindContract.Presenter {

    static final String EXTRA_MODE_INDEX = "intent_key_remind_mode_index";
    static final String EXTRA_TYPE_VALUE = "intent_key_remind_type_value";
    static final String EXTRA_SHOW_TYPE = "intent_key_show_remind_type";
    static final String EXTRA_TYPE_LIST = "intent_key_remind_type_list";
    static final String EXTRA_TITLE = "intent_key_title";
    static final String EXTRA_MENU_SEED = "intent_key_menu_seed";

    private final RemindContract.ViewCallback view;
    private long menuSeed;

    public RemindPresenter(RemindContract.ViewCallback view) {
        this.view = view;
    }

    @Override
    public void init(Intent intent) {
        int index = 0;
        int type = 0;
        boolean showType = false;
        List<Integer> modes = null;
        String title = null;
        if (intent != null) {
            index = intent.getIntExtra(EXTRA_MODE_INDEX, 0);
            type = intent.getIntExtra(EXTRA_TYPE_VALUE, 0);
            showType = intent.getBooleanExtra(EXTRA_SHOW_TYPE, false);
            modes = intent.getIntegerArrayListExtra(EXTRA_TYPE_LIST);
            title = intent.getStringExtra(EXTRA_TITLE);
            menuSeed = intent.getLongExtra(EXTRA_MENU_SEED, 0L);
        }
        // A missing list becomes empty, so the view always receives a non-null list.
        if (modes == null) {
            modes = new ArrayList<Integer>();
        }
        // An out-of-range index falls back to 0. For example, index 5 with 3 modes selects the
        // first one, and with no modes 0 is passed even though the list is empty.
        if (index < 0 || index >= modes.size()) {
            index = 0;
        }
        // The title is only pushed when it is non-empty. Otherwise the view keeps whatever title
        // it already shows.
        if (!TextUtils.isEmpty(title)) {
            view.showTitle(title);
        }
        view.showRemindModes(index, modes);
        view.setRemindType(type);
        // The view is only ever disabled here, never enabled. When showType is true, the view
        // keeps its own default state.
        if (!showType) {
            view.setRemindDisabled(true);
        }
    }

    @Override
    public void submit() {
        view.submitRemindMode(menuSeed);
    }
}
