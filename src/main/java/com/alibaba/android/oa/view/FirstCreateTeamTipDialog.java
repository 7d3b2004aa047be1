/*
 * Shows a full-screen translucent tip dialog made of a header sized from the action bar height, a
 * four-column grid, and a tip bubble with a pointer. In the grid the chosen cell is left clear and
 * the rest are tinted, and after layout the tip is placed under the chosen cell. Callers fill
 * items, and may set selectedIndex and itemClickListener, before the first show, because onCreate
 * and its posted layout pass read them then. The welcome line is picked from the user's industry
 * code. show and dismiss keep an isShowing flag in LocalStateStore, and show also sends a local
 * broadcast under the same key.
 */
package com.alibaba.android.oa.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.IndustryObject;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDDialog;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppContextHolder;
import unnamed.DisplayUtils;
import unnamed.LocalBroadcastHelper;
import unnamed.LocalStateStore;
import unnamed.R;

public class FirstCreateTeamTipDialog<T> extends DDDialog {
    /**
     * Held for inflation, resources and screen size in onCreate, the posted layout pass and the
     * adapter.
     */
    Context context;

    public FirstCreateTeamTipDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
    }

    /**
     * Grid position treated as chosen: the adapter draws it clear and the posted layout pass puts
     * the tip under it, and clicks overwrite it.
     */
    public int selectedIndex = 0;

    public int pendingIndex = 0;
    public List<T> items = new ArrayList<>();
    /**
     * Optional caller hook, called after the dialog has updated its own highlight.
     */
    public AdapterView.OnItemClickListener itemClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate and setContentView, because window features can't be
        // requested once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        final View rootView = View.inflate(context, R.layout.first_create_team_tips_layout, null);

        RelativeLayout headerLayout = (RelativeLayout) rootView.findViewById(R.id.header_layout);
        int actionBarSize = 0;

        TypedValue tv = new TypedValue();
        // Uses the theme's actionBarSize when it resolves and 48dp otherwise, so the header is
        // that height plus 175dp.
        if (context.getTheme().resolveAttribute(
                android.R.attr.actionBarSize, tv, true)) {
            actionBarSize = TypedValue.complexToDimensionPixelSize(tv.data,
                    context.getResources().getDisplayMetrics());
        } else {
            actionBarSize = DisplayUtils.dp2px(context, 48);
        }
        RelativeLayout.LayoutParams headerLayoutParams = (RelativeLayout.LayoutParams) headerLayout.getLayoutParams();
        headerLayoutParams.height = actionBarSize + DisplayUtils.dp2px(context, 175);
        headerLayout.setLayoutParams(headerLayoutParams);

        GridView gridView = (GridView) rootView.findViewById(R.id.gridview);
        gridView.setAdapter(new TipGridAdapter());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Storing the position and then notifying the adapter redraws every cell so that
                // only the clicked one is clear; the tip position is not computed again here.
                selectedIndex = position;
                ((TipGridAdapter) adapterView.getAdapter()).notifyDataSetChanged();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(adapterView, view, position, l);
                }
            }
        });

        //表格测量完成后,根据选中项的位置摆放提示
        gridView.post(new Runnable() {
            @Override
            public void run() {
                // Runs after layout so the measured height is real. Rows are the item count
                // divided by four, rounded up: 10 items give 3 rows, and each row is a third of
                // the height.
                int height = gridView.getMeasuredHeight();
                int colum = 4;

                int rowCount = items.size() / colum + (items.size() % colum == 0 ? 0 : 1);
                int itemHeight = height / rowCount;

                // Both branches come out as selectedIndex / 4 + 1, the number of rows down to and
                // including the chosen one. Index 5 gives row 2, so the tip's top margin lands
                // just below the second row.
                int selectedRow = selectedIndex / colum;
                if (selectedIndex < colum) {
                    selectedRow = 1;
                } else if (selectedIndex >= colum) {
                    selectedRow += 1;
                }

                RelativeLayout bottomTipLayout = (RelativeLayout) rootView.findViewById(R.id.bottom_tip_layout);
                RelativeLayout.LayoutParams bottomTipLayoutParams = (RelativeLayout.LayoutParams) bottomTipLayout.getLayoutParams();
                bottomTipLayoutParams.topMargin = selectedRow * itemHeight;

                bottomTipLayout.setLayoutParams(bottomTipLayoutParams);

                int screenWidth = DisplayUtils.getScreenWidth(context);

                // Columns are taken to span the full screen width. With 1080px, itemWidth is 270
                // and index 5 sits in column 1, giving left = 135 + 270 = 405, the centre of that
                // column.
                int itemWidth = screenWidth / colum;
                int margin = selectedIndex % colum;
                int imageMargin = itemWidth / 2;
                int left = imageMargin + margin * itemWidth;

                TextView tipImage = (TextView) rootView.findViewById(R.id.tip_image);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tipImage.getLayoutParams();
                layoutParams.leftMargin = left;
                tipImage.setLayoutParams(layoutParams);

                TextView know = (TextView) rootView.findViewById(R.id.know_text);
                TextView knowTop = (TextView) rootView.findViewById(R.id.know_text_in_header);
                RelativeLayout tipLayout = (RelativeLayout) rootView.findViewById(R.id.tip_layout);
                RelativeLayout.LayoutParams tipLayoutParam = (RelativeLayout.LayoutParams) tipLayout.getLayoutParams();

                //中间剩余空间大于知道了的按钮高度,则将按钮放在中间
                if (tipLayoutParam.bottomMargin <= DisplayUtils.dp2px(context, 120)) {
                    knowTop.setVisibility(View.VISIBLE);
                    know.setVisibility(View.GONE);
                } else {
                    knowTop.setVisibility(View.GONE);
                    know.setVisibility(View.VISIBLE);
                }
            }
        });

        // Stays 0 when no self industry is known, which falls through to the default branch below.
        int industryCode = 0;
        IndustryObject selfIndustry = ContactInterface.getInstance().getSelfIndustry();
        if (null != selfIndustry) {
            industryCode = selfIndustry.code;
        }

        TextView welcomeText = (TextView) rootView.findViewById(R.id.welcome_text);

        TextView appTipText = (TextView) rootView.findViewById(R.id.app_info);
        String countryCode = context.getResources().getConfiguration().locale.getCountry();

        String industry;
        String app;
        String firstText;
        // size is how many trailing characters of the formatted welcome text get the 16dp span.
        // Each branch sets it together with the industry label, the app name and the info text.
        int size = 2;

        if (industryCode > 100 && industryCode < 200) {
            industry = context.getString(R.string.industry);
            app = context.getResources().getString(R.string.journal_name);
            size = 4;
            appTipText.setText(context.getResources().getString(R.string.journal_app_info));
        } else if (industryCode == 201) {//互联网
            industry = context.getString(R.string.industry_internet);
            app = context.getResources().getString(R.string.approal_name);
            size = 4;
            appTipText.setText(context.getResources().getString(R.string.approal_app_info));
        } else if (industryCode == 204) {//计算机软件
            industry = context.getString(R.string.industry_computer);
            app = context.getResources().getString(R.string.approal_name);
            size = 4;
            appTipText.setText(context.getResources().getString(R.string.approal_app_info));
        } else {
            industry = context.getString(R.string.industry);
            app = context.getResources().getString(R.string.attendance_name);
            size = 2;
            appTipText.setText(context.getResources().getString(R.string.attendance_app_info));
        }

        firstText = context.getResources().getString(R.string.first_create_team_tip_welcome_text, industry, "90%", app);
        final SpannableString spannableString = new SpannableString(firstText);
        // With a 30-character result and size 2, the span covers indices 28 and 29.
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(DisplayUtils.dp2px(context, 16));
        spannableString.setSpan(absoluteSizeSpan,
                firstText.length() - size,
                firstText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        welcomeText.setText(spannableString);

        rootView.findViewById(R.id.know_text_in_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        rootView.findViewById(R.id.know_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(rootView);

        // Window attributes are adjusted after setContentView.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.CENTER;
            // Clears the blur-behind flag and stretches the window to the full screen, centred, so
            // the translucent theme covers everything.
            wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
            window.setAttributes(wlp);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void show() {
        super.show();
        // Stores the flag under the class name plus ".isShowing" and broadcasts an Intent whose
        // action is that same string.
        LocalStateStore.getInstance().putBoolean(FirstCreateTeamTipDialog.class.getName() + ".isShowing", true);
        LocalBroadcastHelper.getInstance(AppContextHolder.getInstance().getContext()).sendBroadcast(new Intent(FirstCreateTeamTipDialog.class.getName() + ".isShowing"));
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Only resets the flag; dismiss sends no broadcast.
        LocalStateStore.getInstance().putBoolean(FirstCreateTeamTipDialog.class.getName() + ".isShowing", false);
    }

    /**
     * Draws items.size() cells from one layout. Only the background tells the cells apart, so
     * getItem and getItemId carry no data.
     */
    final class TipGridAdapter extends BaseAdapter {

        @Override
        public final int getCount() {
            return items.size();
        }

        @Override
        public final Object getItem(int position) {
            return null;
        }

        @Override
        public final long getItemId(int position) {
            return 0;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            if (null == convertView) {
                convertView = View.inflate(context, R.layout.first_create_dialog_grid_item_layout, null);
            }
            // Both branches set the background because a recycled view keeps the colour it had at
            // its previous position.
            if (position == selectedIndex) {
                convertView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            } else {
                convertView.setBackgroundColor(context.getResources().getColor(R.color.first_create_team_tips_bg_color));
            }
            return convertView;
        }
    }
}
