/*
 * Lets the user choose the app language from a list and stores that choice. onCreate reads the
 * saved locale code from the default shared preferences and builds an ordered map from locale code
 * to display name. It then hands the map's keys to LocaleAdapter, which shows each name and puts a
 * check mark on the saved one. Clicking a different row writes or removes the preference,
 * reapplies the locale to the app context, clears the user cache and opens the home page. The
 * empty code stands for automatic selection and is stored as the absence of the preference.
 */
package com.alibaba.android.user.settings.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.pnf.dex2jar7;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import unnamed.AppContextHolder;
import unnamed.AppEnvironment;
import unnamed.FeatureConfig;
import unnamed.ResourceIds4;
import unnamed.StringUtils2;
import unnamed.UserCacheManager;

public class LocaleSettingActivity extends UserBaseActivity {
    private static final String TAG = LocaleSettingActivity.class.getSimpleName();
    LocaleAdapter adapter;
    /**
     * Ordered map from locale code to display label; the adapter's rows follow its iteration
     * order.
     */
    LinkedHashMap<String, String> localeMap;
    private ListView localeList;
    /**
     * Saved locale code, or "" when none is stored. getView and the click listener compare each
     * row's code against it.
     */
    String selectedLocale;

    final class LocaleAdapter extends BaseAdapter {
        private Context context;
        /**
         * Locale codes in display order. The list is null until onCreate assigns it, and getCount
         * reports that as 0 rows.
         */
        List<String> locales;

        final class LocaleViewHolder {
            TextView title;
            ImageView selectedIcon;

            LocaleViewHolder() {
            }
        }

        public LocaleAdapter(Context context) {
            this.context = context;
        }

        @Override
        public final int getCount() {
            return this.locales == null ? 0 : this.locales.size();
        }

        @Override
        public final Object getItem(int position) {
            dex2jar7.mark(dex2jar7.isActive() ? 1 : 0);
            // Out-of-range positions yield null instead of throwing; getView then leaves that row
            // unbound.
            return (position < 0 || position >= getCount()) ? null : this.locales != null ? this.locales.get(position) : null;
        }

        @Override
        public final long getItemId(int position) {
            dex2jar7.mark(dex2jar7.isActive() ? 1 : 0);
            return (long) position;
        }

        @Override
        public final View getView(int position, View view, ViewGroup parent) {
            dex2jar7.mark(dex2jar7.isActive() ? 1 : 0);
            LocaleViewHolder localeViewHolder;
            // A recycled row reuses the holder kept in its tag, so findViewById runs only on newly
            // inflated rows.
            if (view == null) {
                view = LayoutInflater.from(this.context).inflate(ResourceIds4.layout.item_locale, null);
                localeViewHolder = new LocaleViewHolder();
                localeViewHolder.title = (TextView) view.findViewById(ResourceIds4.id.locale_title);
                localeViewHolder.selectedIcon = (ImageView) view.findViewById(ResourceIds4.id.locale_selected);
                view.setTag(localeViewHolder);
            } else {
                localeViewHolder = (LocaleViewHolder) view.getTag();
            }
            String locale = (String) getItem(position);
            if (locale != null) {
                localeViewHolder.title.setText(LocaleSettingActivity.this.localeMap.get(locale));
                if (locale.equals(LocaleSettingActivity.this.selectedLocale)) {
                    localeViewHolder.selectedIcon.setVisibility(View.VISIBLE);
                } else {
                    // The check mark keeps its space and titles stay
                    // aligned in every row.
                    localeViewHolder.selectedIcon.setVisibility(View.INVISIBLE);
                }
            }
            return view;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar7.mark(dex2jar7.isActive() ? 1 : 0);
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds4.layout.activity_settings_locale);
        actionBar.setTitle(getString(ResourceIds4.string.title_setting_locale));
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        this.selectedLocale = defaultSharedPreferences.getString("pref_locale", "");
        this.localeList = (ListView) findViewById(ResourceIds4.id.locale_list);
        this.adapter = new LocaleAdapter(getApplicationContext());
        this.localeList.setAdapter(this.adapter);
        final SharedPreferences sharedPreferences = defaultSharedPreferences;
        this.localeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                String locale = (String) adapterView.getItemAtPosition(position);
                // Clicking the row that is already selected does nothing.
                if (!LocaleSettingActivity.this.selectedLocale.equals(locale)) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // The automatic row has the code "", so choosing it removes the preference.
                    // Reading the preference back then yields the default "", which keeps that row
                    // checked.
                    if (locale == null || locale.length() <= 0) {
                        editor.remove("pref_locale");
                    } else {
                        editor.putString("pref_locale", locale);
                    }
                    // apply updates the in-memory preferences at once, so code that runs next sees
                    // the new value even before it is written to disk.
                    editor.apply();
                    AppContextHolder.getInstance().getAppContext().setLocale();
                    UserCacheManager.getInstance().clear();
                    // Reopen the home page so the new locale is applied
                    LocaleSettingActivity localeSettingActivity = LocaleSettingActivity.this;
                    ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(localeSettingActivity).to("https://qr.workapp.example/app/home.html", new IntentRewriter() {
                        @Override
                        public final Intent onIntentRewrite(Intent intent) {
                            return intent;
                        }
                    });
                }
            }
        });
        this.localeMap = (LinkedHashMap<String, String>) StringUtils2.toLinkedMap(ResourceIds4.array.locale_map);
        // Adds the automatic choice under the empty code. In a LinkedHashMap a new key goes last;
        // a key that is already present keeps its place and only its label changes.
        this.localeMap.put("", getString(ResourceIds4.string.locale_auto));
        // The vi_VN entry stays only in internal builds or when the general_open_vi flag is on.
        if (!AppEnvironment.isInternalBuild() && !FeatureConfig.getInstance().getBoolean("general_open_vi", false, false)) {
            this.localeMap.remove("vi_VN");
        }
        // Keys are copied in map order, so rows follow the resource array, with the automatic
        // choice last unless the array already contained it.
        List<String> localeKeys = new ArrayList<>();
        for (String key : this.localeMap.keySet()) {
            localeKeys.add(key);
        }
        LocaleAdapter localeAdapter = this.adapter;
        // The codes reach the adapter only after the click listener is set; until this point
        // getCount returns 0.
        localeAdapter.locales = localeKeys;
        localeAdapter.notifyDataSetChanged();
    }
}
