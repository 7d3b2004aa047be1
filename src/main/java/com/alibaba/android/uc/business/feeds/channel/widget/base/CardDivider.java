/*
 * Provides a separator strip between feed cards, whose colour, height, margins and visibility are
 * set from a Style value. getDividerHeight maps each style to a pixel height. setStyle applies
 * that height through new FrameLayout.LayoutParams whose gravity pins the strip to the top or
 * bottom of a FrameLayout parent. INVISIBLE hides the view with GONE, and DOUBLE_LINE also builds
 * two thin child lines on a white background.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.base;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class CardDivider extends FrameLayout {

    /**
     * The pixel height of each constant is set in getDividerHeight, not here.
     */
    public enum Style {
        /**
         * 不显示
         */
        INVISIBLE,
        /**
         * 双行线
         *
         * 高6dp，白色背景上两条灰色细线
         */
        DOUBLE_LINE,
        /**
         * 分割线
         *
         * 高0.5dp，颜色common_default_gray10_color，左右留边距
         */
        LINE,
        /**
         * 块状线
         *
         * 分割高为6dp，颜色为common_default_gray10_color
         */
        BLOCK,

        /**
         * 空块
         */
        BLANK,

        /**
         * 块状线
         *
         * 分割高为6dp，颜色为skin_card_divider
         */
        BLOCK50
    }

    /**
     * Starts as INVISIBLE, so getDividerHeight returns 0 until setStyle is called.
     */
    private Style style = Style.INVISIBLE;
    /**
     * Kept to create the child line views for DOUBLE_LINE.
     */
    private Context context;

    public CardDivider(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Heights go through dpToPxI, so they scale with screen density: 6dp becomes 18px at density
     * 3. INVISIBLE, or any style not listed, yields 0.
     */
    public static int getDividerHeight(Style style) {
        switch (style) {
            case DOUBLE_LINE:
                return ResHelper.dpToPxI(6.0f);
            case LINE:
                return ResHelper.dpToPxI(0.5f);
            case BLOCK:
                return ResHelper.dpToPxI(6.0f);
            case BLOCK50:
                return ResHelper.dpToPxI(6.0f);
            case BLANK:
                return ResHelper.dpToPxI(6.0f);
            default:
                return 0;
        }
    }

    public int getDividerHeight() {
        return getDividerHeight(style);
    }

    /**
     * Each visible branch replaces this view's own layout params, so any width, height and margins
     * set earlier are discarded; topAlign only chooses Gravity.TOP or Gravity.BOTTOM.
     */
    public void setStyle(Style style, boolean topAlign) {
        this.style = style;

        switch (this.style) {
            case LINE: {
                setBackgroundColor(ResHelper.getColor(R.color.common_default_gray10_color));

                LayoutParams layoutParams;
                if (topAlign) {
                    layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, getDividerHeight(), Gravity.TOP);
                } else {
                    layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, getDividerHeight(), Gravity.BOTTOM);
                }
                // LINE is the only style inset from both sides, by the item padding; the block
                // styles span the full width.
                layoutParams.leftMargin = layoutParams.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_item_padding);
                setLayoutParams(layoutParams);
                setVisibility(VISIBLE);
                break;
            }
            case BLOCK: {
                setBackgroundColor(ResHelper.getColor(R.color.common_default_gray10_color));

                LayoutParams layoutParams;
                if (topAlign) {
                    layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, getDividerHeight(), Gravity.TOP);
                } else {
                    layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, getDividerHeight(), Gravity.BOTTOM);
                }
                setLayoutParams(layoutParams);
                setVisibility(VISIBLE);
                break;
            }
            case BLOCK50: {
                setBackgroundColor(ResHelper.getColor(R.color.skin_card_divider));

                LayoutParams layoutParams;
                if (topAlign) {
                    layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, getDividerHeight(), Gravity.TOP);
                } else {
                    layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, getDividerHeight(), Gravity.BOTTOM);
                }
                setLayoutParams(layoutParams);
                setVisibility(VISIBLE);
                break;
            }

            case BLANK:
                // The transparent background means BLANK adds only vertical space.
                setBackgroundColor(Color.TRANSPARENT);
                LayoutParams layoutParams;
                if (topAlign) {
                    layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, getDividerHeight(), Gravity.TOP);
                } else {
                    layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, getDividerHeight(), Gravity.BOTTOM);
                }
                setLayoutParams(layoutParams);

                setVisibility(VISIBLE);
                break;

            case INVISIBLE:
                // Skips a redundant setVisibility when the view is already GONE; GONE rather than
                // INVISIBLE means the divider takes no space.
                if (getVisibility() != GONE) {
                    setVisibility(GONE);
                }
                break;

            case DOUBLE_LINE: {
                setBackgroundColor(ResHelper.getColor(R.color.common_default_white_color));
                //top
                LayoutParams doubleLineLayoutParams;
                if (topAlign) {
                    doubleLineLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, getDividerHeight(), Gravity.TOP);
                } else {
                    doubleLineLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, getDividerHeight(), Gravity.BOTTOM);
                }
                setLayoutParams(doubleLineLayoutParams);
                // FrameLayout places both children at the same top edge, so the two lines are
                // separated only by their different top margins (dimen_1 versus dimen_4). Both are
                // inset by the item padding.
                LayoutParams layoutParamsLine1 = new LayoutParams(LayoutParams.MATCH_PARENT, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_1));
                layoutParamsLine1.topMargin = layoutParamsLine1.bottomMargin =
                        ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_1);
                layoutParamsLine1.leftMargin = layoutParamsLine1.rightMargin =
                        ResHelper.getDimenInt(R.dimen.infoflow_item_padding);
                View line1 = new View(context);
                // The first line gets a resource id so it can be found later with findViewById.
                line1.setId(R.id.general_card_divider_line_id);
                line1.setLayoutParams(layoutParamsLine1);
                line1.setBackgroundColor(ResHelper.getColor(R.color.common_default_gray10_color));

                //bottom
                LayoutParams layoutParamsLine2 = new LayoutParams(LayoutParams.MATCH_PARENT, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_1));
                layoutParamsLine2.topMargin = layoutParamsLine2.bottomMargin =
                        ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4);
                layoutParamsLine2.leftMargin = layoutParamsLine2.rightMargin =
                        ResHelper.getDimenInt(R.dimen.infoflow_item_padding);
                View line2 = new View(context);
                line2.setLayoutParams(layoutParamsLine2);
                line2.setBackgroundColor(ResHelper.getColor(R.color.common_default_gray10_color));

                addView(line1);
                addView(line2);
                setVisibility(VISIBLE);
                break;
            }


            default:
                break;
        }

    }
}
