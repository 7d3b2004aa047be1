/*
 * Five-star rating row inflated from a layout, where each star is a CheckBox paired with a
 * TextView label. A click on star n checks stars 0 through n, unchecks the rest, recolors their
 * labels to match, and stores n + 1 as the rating that getRating returns. updateStars walks the
 * StarHolder array filled at the end of the constructor, so the per-star fields and the array
 * slots must stay in the same order.
 */
package com.alibaba.android.teleconf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pnf.dex2jar6;

import unnamed.TeleconfR;

public class TeleConfRatingBar extends LinearLayout {

    private static final String TAG = TeleConfRatingBar.class.getSimpleName();

    /**
     * Stored by setOnRatingBarListener and checked for null in each click handler; it may be null.
     */
    private OnRatingBarListener listener;
    private CheckBox star0CheckBox;
    private TextView star0Text;
    private CheckBox star1CheckBox;
    private TextView star1Text;
    private CheckBox star2CheckBox;
    private TextView star2Text;
    private CheckBox star3CheckBox;
    private TextView star3Text;
    private CheckBox star4CheckBox;
    private TextView star4Text;
    /**
     * Index i holds the box and label of star i, so updateStars can treat the stars as a 0-based
     * range; the length is fixed at 5.
     */
    private StarHolder[] starHolders;
    /**
     * Count of checked stars from the last click, 1 through 5; it stays 0 until the user taps a
     * star, since nothing else writes it.
     */
    private int rating;

    public TeleConfRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(TeleconfR.layout.layout_conf_rating_bar_view, this, true);
        star0CheckBox = (CheckBox) findViewById(TeleconfR.id.star_0);
        star0Text = (TextView) findViewById(TeleconfR.id.star_0_txt);
        // The CheckBox toggles itself before this handler runs, and updateStars then forces the
        // final state, so tapping an already-checked star leaves it checked instead of clearing
        // it.
        star0CheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
                updateStars(0);
                // The rating is one more than the 0-based index passed to updateStars; the other
                // four handlers follow the same pattern.
                rating = 1;
                if (listener != null) {
                    OnRatingBarListener currentListener = listener;
                }
            }
        });
        star1CheckBox = (CheckBox) findViewById(TeleconfR.id.star_1);
        star1Text = (TextView) findViewById(TeleconfR.id.star_1_txt);
        star1CheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
                updateStars(1);
                rating = 2;
                if (listener != null) {
                    OnRatingBarListener currentListener = listener;
                }
            }
        });
        star2CheckBox = (CheckBox) findViewById(TeleconfR.id.star_2);
        star2Text = (TextView) findViewById(TeleconfR.id.star_2_txt);
        star2CheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
                updateStars(2);
                rating = 3;
                if (listener != null) {
                    OnRatingBarListener currentListener = listener;
                }
            }
        });
        star3CheckBox = (CheckBox) findViewById(TeleconfR.id.star_3);
        star3Text = (TextView) findViewById(TeleconfR.id.star_3_txt);
        star3CheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
                updateStars(3);
                rating = 4;
                if (listener != null) {
                    OnRatingBarListener currentListener = listener;
                }
            }
        });
        star4CheckBox = (CheckBox) findViewById(TeleconfR.id.star_4);
        star4Text = (TextView) findViewById(TeleconfR.id.star_4_txt);
        star4CheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
                updateStars(4);
                rating = 5;
                if (listener != null) {
                    OnRatingBarListener currentListener = listener;
                }
            }
        });
        // Built after the listeners are attached, which works because updateStars only reads
        // starHolders when a click arrives, after construction has finished.
        starHolders = new StarHolder[5];
        StarHolder starHolder0 = new StarHolder();
        starHolder0.checkBox = star0CheckBox;
        starHolder0.textView = star0Text;
        starHolders[0] = starHolder0;
        StarHolder starHolder1 = new StarHolder();
        starHolder1.checkBox = star1CheckBox;
        starHolder1.textView = star1Text;
        starHolders[1] = starHolder1;
        StarHolder starHolder2 = new StarHolder();
        starHolder2.checkBox = star2CheckBox;
        starHolder2.textView = star2Text;
        starHolders[2] = starHolder2;
        StarHolder starHolder3 = new StarHolder();
        starHolder3.checkBox = star3CheckBox;
        starHolder3.textView = star3Text;
        starHolders[3] = starHolder3;
        StarHolder starHolder4 = new StarHolder();
        starHolder4.checkBox = star4CheckBox;
        starHolder4.textView = star4Text;
        starHolders[4] = starHolder4;
    }

    /**
     * Stars at or below index become checked with C2 labels, and later ones unchecked with
     * color_6_9 labels. For example, index 2 checks stars 0, 1 and 2 and clears 3 and 4. An index
     * outside 0..4 changes nothing, and null holders or views are skipped.
     */
    private void updateStars(final int index) {
        if (index >= 0 && index < 5) {
            for (int i = 0; i < 5; i++) {
                StarHolder starHolder = starHolders[i];
                if (starHolder != null) {
                    if (i <= index) {
                        // set star and text state
                        if (starHolder.checkBox != null) {
                            starHolder.checkBox.setChecked(true);
                        }
                        if (starHolder.textView != null) {
                            starHolder.textView.setTextColor(getResources().getColor(TeleconfR.color.C2));
                        }

                    } else {
                        // set star and text state
                        if (starHolder.checkBox != null) {
                            starHolder.checkBox.setChecked(false);
                        }
                        if (starHolder.textView != null) {
                            starHolder.textView.setTextColor(getResources().getColor(TeleconfR.color.color_6_9));
                        }
                    }
                }
            }
        }
    }

    /**
     * There is no setter, so the value only changes through star clicks.
     */
    public int getRating() {
        return rating;
    }

    public void setOnRatingBarListener(OnRatingBarListener listener) {
        this.listener = listener;
    }

    /**
     * Declares no methods; setOnRatingBarListener only stores an instance of it.
     */
    public interface OnRatingBarListener {
    }

    /**
     * Pairs one star's CheckBox with its label so that updateStars can update both in one pass.
     */
    final class StarHolder {
        CheckBox checkBox;
        TextView textView;
    }
}
