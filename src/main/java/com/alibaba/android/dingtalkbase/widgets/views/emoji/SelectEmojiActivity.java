/*
 * Shows a grid of emoji images and hands the one the user taps back to the activity that started
 * this screen. onCreate fills a GridView through an anonymous adapter backed by the static
 * code-point array, with EmojiResourceMapper turning each code point into a drawable. A click
 * listener turns the tapped code point into a String, puts it in the result Intent under "emoji",
 * sets RESULT_OK and finishes. Adapter positions index straight into that array, so its order is
 * the grid order.
 */
package com.alibaba.android.dingtalkbase.widgets.views.emoji;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.pnf.dex2jar6;

import unnamed.AppResources2;
import unnamed.EmojiResourceMapper;

public class SelectEmojiActivity extends DingtalkBaseActivity {

    // Unicode code points offered in the picker, in display order
    private static final int[] emojiCodes = {128172, 128567, 9992, 128241, 128197, 127796, 128522, 128523, 128525, 128527,
            128538, 128539, 128540, 128541, 128542, 128543, 128555, 128556, 128557, 128558, 128559, 128512, 128513,
            128514, 128515, 128516, 128521, 128528, 128529, 128530, 128531, 128532, 128533, 128534, 128535, 128536,
            128537, 128544, 128545, 128546, 128547, 128548, 128549, 128550, 128551, 128552, 128553, 128560, 128561,
            128562, 128563, 128565, 128566, 128577, 128580, 129296, 129297, 129298, 129299, 129300, 129301, 129303,
            127908, 127911, 127916, 127925, 127936, 127937, 127941, 127957, 127973, 127992, 128161, 128163, 128164,
            128170, 128173, 128180, 128187, 128200, 128202, 128204, 128208, 128212, 128248, 128421, 128683, 128690,
            128719, 127759, 127770, 127771, 127773, 127775, 127853, 127867, 128031, 128078, 128095, 128106, 128123,
            128125, 128127, 128138, 128142, 128143, 128269, 128301, 128367, 128395, 128586, 128587, 128588, 128589,
            128590, 128591, 128652, 129307, 129308, 129309, 129355, 127765, 127769, 127857, 127859, 127865, 127874,
            127876, 127877, 127880, 127881, 127891, 127897, 128036, 128053, 128054, 128055, 128064, 128084, 128085,
            128102, 128103, 128112, 128113, 128118, 128120, 128129, 128131, 128134, 128136, 128145, 128274, 128276,
            128277, 128293, 128296, 128343, 128581, 128582, 128583, 128584, 128644, 129304, 129318, 129331, 129351,
            9200, 9889, 9917, 9918, 9925, 9962, 9969, 9994, 9996, 9999, 9729, 9749, 9993, 10024};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        super.onCreate(savedInstanceState);
        // The layout has to be set before findViewById, or the lookup of the grid finds no view.
        setContentView(AppResources2.layout.layout_select_emoji_activity);

        GridView gridView = (GridView) findViewById(AppResources2.id.emoji_grid);
        BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return emojiCodes.length;
            }

            @Override
            public Object getItem(int position) {
                // A position outside the array gives null rather than an exception, and a valid
                // one gives the code point boxed as an Integer.
                if (position >= 0 && position < emojiCodes.length) {
                    return emojiCodes[position];
                } else {
                    return null;
                }
            }

            @Override
            public long getItemId(int position) {
                dex2jar6.b(dex2jar6.a() ? 1 : 0);
                // The id is just the position, so an item's id changes whenever the array is
                // reordered.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                dex2jar6.b(dex2jar6.a() ? 1 : 0);
                ImageView imageView = null;
                // A new cell is inflated once and its ImageView is kept as the tag, so a recycled
                // cell reuses that view without another findViewById.
                if (convertView == null) {
                    convertView = View.inflate(SelectEmojiActivity.this, AppResources2.layout.layout_select_emoji_item, null);
                    imageView = (ImageView) convertView.findViewById(AppResources2.id.img);
                    convertView.setTag(imageView);
                } else {
                    imageView = (ImageView) convertView.getTag();
                }
                if (imageView != null) {
                    if (position >= 0 && position < emojiCodes.length) {
                        int emojiCode = emojiCodes[position];
                        // The mapper is looked up on every bind, so a code point with no drawable
                        // only shows up as a cell without an image set.
                        int resId = EmojiResourceMapper.getEmojiResId(emojiCode);
                        // Only an id above zero counts as a drawable, so setImageResource is
                        // skipped for zero or negative results.
                        if (resId > 0) {
                            imageView.setImageResource(resId);
                        }
                    }
                }
                return convertView;
            }
        };
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= 0 && position < emojiCodes.length) {
                    int emojiCode = emojiCodes[position];
                    String emojiStr = null;
                    // Only 0x2708 (9992, the third entry) gets U+FE0F appended, giving a two-char
                    // string. Any other code above 0xFFFF, such as 128172, becomes a surrogate
                    // pair of two chars. One at or below 0xFFFF, such as 9729, becomes one char.
                    if (emojiCode == 0x2708) {
                        // append variation selector FE0F
                        emojiStr = new String(Character.toChars(0x2708)) + new String(Character.toChars(0xFE0F));
                    } else {
                        emojiStr = new String(Character.toChars(emojiCode));
                    }
                    Intent intent = new Intent();
                    intent.putExtra("emoji", emojiStr);
                    // setResult must come before finish so the caller's onActivityResult sees the
                    // code. Leaving with Back sets no result, so the caller gets RESULT_CANCELED
                    // with no Intent.
                    SelectEmojiActivity.this.setResult(Activity.RESULT_OK, intent);
                    SelectEmojiActivity.this.finish();
                }
            }
        });

    }
}
