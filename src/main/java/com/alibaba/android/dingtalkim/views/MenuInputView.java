/*
 * Shows a row of custom menu buttons built from CustomButtonModel data and routes their clicks.
 * setData clears the old buttons and their cached popups, then inflates one equally weighted
 * button per model and tags each view with its model. On a click the tag is read back: a model
 * whose type is 1 opens a ListPopupWindow of its subMenu, built once and cached per model. Any
 * other non-null type, and any picked sub menu entry, is passed to the registered
 * OnButtonClickListener.
 */
package com.alibaba.android.dingtalkim.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.ThrottleClickListener;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.models.idl.CustomButtonModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuInputView extends FrameLayout {
    public interface OnButtonClickListener {
        void onClick(CustomButtonModel model, MenuInputView view);
    }

    /**
     * Button views added by the last setData, kept so removeButtons takes out exactly those views
     * and leaves the container's other children alone.
     */
    private final List<View> buttons = new ArrayList<>();
    /**
     * One popup per sub menu model, filled on first open and cleared together with the buttons, so
     * a cached popup is never left anchored to a removed button view.
     */
    private final Map<CustomButtonModel, ListPopupWindow> popupWindows = new HashMap<>();
    private OnButtonClickListener listener;
    /**
     * One instance is shared by every button; the model comes from the view tag set in setData,
     * and a view without a CustomButtonModel tag is ignored.
     */
    private ThrottleClickListener clickListener = new ThrottleClickListener() {
        @Override
        public void onSafeClick(View view) {
            if (null != view.getTag() && view.getTag() instanceof CustomButtonModel) {
                CustomButtonModel model = (CustomButtonModel)view.getTag();
                onButtonClicked(view, model);
            }
        }
    };

    public MenuInputView(Context context) {
        super(context);
        initView();
    }

    public MenuInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Popups are dismissed before the map is cleared, because after clearing they can no longer be
     * reached to close them.
     */
    private void removeButtons(ViewGroup container) {
        for (View button : buttons) {
            container.removeView(button);
        }

        buttons.clear();
        dismissAllMenu();
        popupWindows.clear();
    }

    /**
     * A model with a null type is ignored, so it neither opens a menu nor reaches the listener.
     */
    private void onButtonClicked(View buttonView, CustomButtonModel model) {
        if (null != model.type) {
            // type 1 opens the sub menu, every other type goes to the listener
            if (model.type != 1) {
                if (null != listener) {
                    listener.onClick(model, this);
                }
            } else {
                showPopupMenu(buttonView, model);
            }
        }
    }

    private void initView() {
        inflate(getContext(), R.layout.menu_input_view, this);
    }

    /**
     * Nothing happens when the sub menu is null or empty. The adapter, width and anchor are fixed
     * when the popup is first built, and later clicks on the same model only show the cached
     * window again.
     */
    private void showPopupMenu(View buttonView, final CustomButtonModel model) {
        if (null != buttonView && null != model && null != model.subMenu
                && model.subMenu.size() > 0) {
            ListPopupWindow popupWindow;
            if (null != popupWindows.get(model)) {
                popupWindow = popupWindows.get(model);
            } else {
                popupWindow = new ListPopupWindow(getContext());
                MenuListAdapter adapter = new MenuListAdapter(model.subMenu);
                popupWindow.setAdapter(adapter);
                popupWindow.setWidth((int) getResources().getDimension(R.dimen.menu_input_menu_width));
                popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setModal(true);
                popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> a, View view, int position, long id) {
                        // The bounds and the listener are checked at click time because the
                        // listener can be set or replaced after the popup was built. Each entry
                        // goes to the listener whatever its own type is, so nested menus are not
                        // opened.
                        if (null != model.subMenu && position >= 0 && position < model.subMenu.size()
                                && null != listener) {
                            listener.onClick(model.subMenu.get(position), MenuInputView.this);
                        }
                    }
                });
                popupWindow.setAnchorView(buttonView);
                popupWindows.put(model, popupWindow);
            }

            // A failure to show is traced and swallowed, so a click does not crash the view.
            try {
                popupWindow.show();
            } catch (Throwable t) {
                TraceUtils.trace("im", null, StringUtils.getAppendString("MenuInputView showPopupMenu failed, error=", t.getMessage()));
            }
        }
    }

    /**
     * Each dismiss is wrapped on its own, so one failing window does not stop the others from
     * closing; the map itself is kept.
     */
    public void dismissAllMenu() {
        for (CustomButtonModel button : popupWindows.keySet()) {
            ListPopupWindow popupWindow = popupWindows.get(button);

            if (null != popupWindow) {
                try {
                    popupWindow.dismiss();
                } catch (Throwable t) {
                    TraceUtils.trace("im", null,
                            StringUtils.getAppendString("MenuInputView dismissAllMenu failed, error=",
                                    t.getMessage()));
                }
            }
        }
    }

    /**
     * All buttons are replaced, and a null or empty list leaves the row empty. Each button gets
     * width 0 and weight 1 so the row is split evenly; with four buttons, for example, each takes
     * a quarter.
     */
    public void setData(List<CustomButtonModel> buttonList) {
        ViewGroup container = (ViewGroup) findViewById(R.id.menu_input);

        this.removeButtons(container);

        if (null != buttonList && buttonList.size() > 0) {
            for (CustomButtonModel customButtonModel : buttonList) {
                View buttonView = inflate(getContext(), R.layout.menu_input_button, null);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        0, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.weight = 1;
                buttonView.setLayoutParams(layoutParams);
                TextView textView = (TextView) buttonView.findViewById(R.id.button_text);

                // With an empty label, whatever text the button layout defines stays.
                if (!TextUtils.isEmpty(customButtonModel.label)) {
                    textView.setText(customButtonModel.label);
                }

                // Type 1 buttons, the ones that open a sub menu, get a separate background.
                if (null != customButtonModel.type && customButtonModel.type == 1) {
                    textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_input_menu_button_bg));
                }

                // The tag is how clickListener finds the model again on click.
                buttonView.setTag(customButtonModel);
                buttonView.setOnClickListener(clickListener);

                container.addView(buttonView);
                buttons.add(buttonView);
            }
        }
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    /**
     * 切换到输入模式
     */
    public void setOnSwitchToKeybordClickListener(OnClickListener listener) {
        this.findViewById(R.id.switch_to_keybord).setOnClickListener(listener);
    }

    /**
     * 显示/隐藏切换按钮
     */
    public void showSwitchKeyboard(boolean show) {
        this.findViewById(R.id.switch_to_keybord).setVisibility(show? View.VISIBLE : View.GONE);
    }

    /**
     * Feeds a sub menu's models to the popup list, one row per model showing its label.
     */
    public class MenuListAdapter extends BaseAdapter {
        private List<CustomButtonModel> items;

        public MenuListAdapter(List<CustomButtonModel> list) {
            items = list;
        }

        @Override
        public int getCount() {
            if (null != items) {
                return items.size();
            }

            return 0;
        }

        @Override
        public Object getItem(int position) {
            if (null != items && position >= 0 && position < items.size()) {
                return items.get(position);
            }

            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (null == convertView) {
                convertView = inflate(getContext(), R.layout.menu_input_menu_item, null);
            }

            if (null != items && position >= 0 && position < items.size()) {
                CustomButtonModel model = items.get(position);

                if (null != model && !TextUtils.isEmpty(model.label)) {
                    TextView textView = (TextView) convertView.findViewById(R.id.item_text);
                    textView.setText(model.label);
                } else {
                    TextView textView = (TextView) convertView.findViewById(R.id.item_text);
                    textView.setText("");
                }
            } else {
                TextView textView = (TextView) convertView.findViewById(R.id.item_text);
                textView.setText("");
            }

            return convertView;
        }
    }
}
