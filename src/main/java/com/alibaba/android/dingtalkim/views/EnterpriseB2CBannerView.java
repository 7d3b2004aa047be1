/*
 * Banner that shows an enterprise red packet body: its title, a receiver summary, the amount range
 * with a yuan unit, the enterprise name and the avatar. display keeps the body as click data only
 * when it is a RedPacketsMessageBodyDo, and any other input clears it. removeFromParent also
 * clears it, so getClickData returns null until a valid body is shown again. Child views and the
 * image loader are looked up once in the constructor and reused on every display call.
 */
package com.alibaba.android.dingtalkim.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliaba.android.dingtalk.redpackets.base.models.RedPacketsMessageBodyDo;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.pnf.dex2jar6;

import unnamed.R;
import unnamed.RedPacketUtils;
import unnamed.StringUtils2;

public class EnterpriseB2CBannerView extends IMBanner.InnerView {

    private TextView summaryLeftView;
    private TextView summaryRightView;

    private TextView amountRangeView;
    private TextView titleView;

    private Object data;

    private TextView enterpriseView;
    private ImageView avatarView;

    private ImageMagician imageMagician;

    /**
     * Chains to the three-argument constructor with null attributes and style 0, so the view
     * lookups are written only once.
     */
    public EnterpriseB2CBannerView(Context context) {
        this(context, null);
    }

    public EnterpriseB2CBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EnterpriseB2CBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        titleView = (TextView) findViewById(R.id.tv_title);
        summaryLeftView = (TextView) findViewById(R.id.tv_summary_left);
        summaryRightView = (TextView) findViewById(R.id.tv_summary_right);
        amountRangeView = (TextView) findViewById(R.id.tv_amount_range);
        enterpriseView = (TextView) findViewById(R.id.tv_enterprise);
        avatarView = (ImageView) findViewById(R.id.iv_enterprise);
        // Image loader taken from the Doraemon artifact registry under the "IMAGE" key; display
        // uses it only for a non-empty avatar URL.
        imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");

        // The inherited touchListener is installed once here, whereas EnterpriseBannerView
        // installs it again on each display.
        setOnTouchListener(touchListener);
    }

    @Override
    public int getLayout() {
        return R.layout.im_enterprise_redpackets_b2c_banner_layout;
    }

    @Override
    public void display(Object data) {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        // Input of any other type clears the click data but returns before touching the views, so
        // the previously shown texts stay on screen.
        if (!(data instanceof RedPacketsMessageBodyDo)) {
            this.data = null;
            return;
        }

        this.data = data;
        RedPacketsMessageBodyDo body = (RedPacketsMessageBodyDo) data;
        titleView.setText(body.bannerTitle);

        // A null receivers array counts as zero, and with zero receivers both summary texts stay
        // empty.
        int size = body.receivers == null ? 0 : body.receivers.length;
        String summaryLeft = "", summaryRight = "";
        if (size > 0) {
            summaryLeft = RedPacketUtils.getSummaryText(body, 3);
            // The left text comes from RedPacketUtils with the argument 3. With more than three
            // receivers the right text embeds the total, so 5 receivers format the "at" string
            // with "5". With 1 to 3 receivers a fixed string without a count is used.
            if (size > 3) {
                summaryRight = getContext().getString(R.string.dt_redenvelop_enterprise_receiver_size_at, String.valueOf(size));
            } else {
                summaryRight = getContext().getString(R.string.dt_redenvelop_enterprise_receiver_size);
            }
        }
        summaryLeftView.setText(summaryLeft);
        summaryRightView.setText(summaryRight);

        // When amountRange is empty the view text is cleared.
        if (!TextUtils.isEmpty(body.amountRange)) {
            amountRangeView.setText(StringUtils2.join(new String[]{body.amountRange, getContext().getString(R.string.dt_red_envelop_unit_yuan)}));
        } else {
            amountRangeView.setText("");
        }

        enterpriseView.setText(RedPacketUtils.getEnterpriseName(body));
        String url = RedPacketUtils.getAvatarUrl(body);
        // A null or empty URL clears any previous image and shows the default avatar background.
        // Otherwise the image is requested from the URL and the view gets a separate frame
        // background.
        if (TextUtils.isEmpty(url)) {
            avatarView.setImageDrawable(null);
            avatarView.setBackgroundResource(R.drawable.enterprise_red_packets_default_avatar);
        } else {
            imageMagician.setImageDrawable(avatarView, url, null, 1, false, false, null);
            avatarView.setBackgroundResource(R.drawable.enterprise_red_packets_avatar_bg);
        }
    }

    /**
     * Dropping the data here makes getClickData return null once the banner has been removed.
     */
    @Override
    public void removeFromParent() {
        data = null;
    }

    @Override
    protected Object getClickData() {
        return data;
    }
}
