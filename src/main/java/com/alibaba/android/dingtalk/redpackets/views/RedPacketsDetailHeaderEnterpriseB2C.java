/*
 * Header view for the red packet detail screen. It inflates its own layout and exposes the
 * divider, amount, tips, enterprise, time, balance and receiver-list views as public fields for
 * the owning screen to fill. The constructor binds all of these once, so they can be used as soon
 * as the view exists. formatBalance rewrites the balance line: it appends a bound or unbound
 * notice after a fixed prefix, colours part of the notice yellow, and makes that part open the
 * wallet when tapped.
 */
package com.alibaba.android.dingtalk.redpackets.views;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aliaba.android.dingtalk.redpackets.base.RedPacketInterface;
import com.pnf.dex2jar5;

import unnamed.AppContextHolder;
import unnamed.AppLogger2;
import unnamed.PreferenceHelper;
import unnamed.ResourceIds2;
import unnamed.StringUtils2;
import unnamed.UserInfoManager;

/**
 * 红包详情头部 -- 企业发现金个人红包
 */
public class RedPacketsDetailHeaderEnterpriseB2C extends FrameLayout {
	/**
	 * 分隔线
	 */
	public View dividerView;
	/**
	 * 金额layout
	 */
	public View amountLayout;
	/**
	 * 提示
	 */
	public TextView tipsView;
	/**
	 * 领取的金额
	 */
	public TextView amountView;
	/**
	 * 发红包的企业名称
	 */
	public TextView enterpriseView;
	/**
	 * 发红包的时间
	 */
	public TextView timeView;
	/**
	 * 自己的余额
	 */
	public TextView balanceView;

	/**
	 * 领取列表tv
	 */
	public TextView receiverListView;

	public RedPacketsDetailHeaderEnterpriseB2C(Context context) {
		// Passes null attributes to the two-argument constructor, so both construction paths
		// inflate and bind the same views.
		this(context, null);
	}

	public RedPacketsDetailHeaderEnterpriseB2C(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The layout is inflated with this view as its root, so it is attached directly and the
		// findViewById calls below find its children.
		View.inflate(getContext(), ResourceIds2.layout.header_packest_enterprise_b2c, this);
		dividerView = findViewById(ResourceIds2.id.divider);
		amountLayout = findViewById(ResourceIds2.id.layout_amount);
		tipsView = (TextView) findViewById(ResourceIds2.id.tv_tips);
		amountView = (TextView) findViewById(ResourceIds2.id.tv_amount);
		enterpriseView = (TextView) findViewById(ResourceIds2.id.tv_enterprise);
		timeView = (TextView) findViewById(ResourceIds2.id.tv_time);
		balanceView = (TextView) findViewById(ResourceIds2.id.tv_balance);
		receiverListView = (TextView) findViewById(ResourceIds2.id.receiver_list);
	}

	/**
	 * 设置可点击效果
	 */
	public void formatBalance() {
		ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
				// Only an Activity context can open the wallet screen; with any other context a
				// tap does nothing.
				if (getContext() instanceof Activity) {
					RedPacketInterface.getInstance().openMyWallet((Activity) getContext());
				}
			}

			// The empty override stops ClickableSpan from applying its default underline and link
			// colour. The yellow therefore comes only from the ForegroundColorSpan set over the
			// same range.
			@Override
			public void updateDrawState(TextPaint ds) {
			}
		};

		final String remainder = getContext().getString(ResourceIds2.string.dt_redenvelop_money_have_saved_to);
		int yellowColor = getResources().getColor(ResourceIds2.color.redpackets_normal_yellow);
		ForegroundColorSpan yellowColorSpan = new ForegroundColorSpan(yellowColor);

		SpannableStringBuilder ssb = new SpannableStringBuilder(remainder);

		try {
			// Whether Alipay is bound is read per user: the preference key is the current uid
			// followed by binded_alipay. An empty or missing value takes the not-bound branch.
			String alipayBinded = PreferenceHelper.getString(AppContextHolder.getInstance().getContext(), UserInfoManager.getInstance().getCurrentUid() + "binded_alipay", "");
			if (TextUtils.isEmpty(alipayBinded)) { //未绑定
				String myWallet = getContext().getString(ResourceIds2.string.redpackets_my_wallet);
				String tips = getContext().getString(ResourceIds2.string.redpackets_picked_tips_unbinded);
				ssb.append(tips);
				// Span offsets are positions in ssb, which holds remainder followed by tips, so
				// the wallet phrase's index inside tips is shifted by remainder's length. For
				// example, with a 6-character prefix and a 4-character phrase at index 4 of tips,
				// the span covers 10 to 14. If tips does not contain the phrase, no span is set
				// and the line stays plain.
				int myWalletIndex = tips.indexOf(myWallet);
				if (myWalletIndex >= 0) {
					int myWalletStart = remainder.length() + myWalletIndex;
					int myWalletEnd = myWalletStart + myWallet.length();
					ssb.setSpan(yellowColorSpan, myWalletStart, myWalletEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					ssb.setSpan(clickableSpan, myWalletStart, myWalletEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			else {
				//钱已保存到支付宝账户
				String tips = getContext().getString(ResourceIds2.string.redpackets_picked_tips_binded);
				ssb.append(tips);
				// When Alipay is bound, the whole appended notice is coloured and clickable, from
				// the end of the prefix to the end of ssb.
				ssb.setSpan(yellowColorSpan, remainder.length(), ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				ssb.setSpan(clickableSpan, remainder.length(), ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			balanceView.setText(ssb);
			// LinkMovementMethod routes touches to ClickableSpan; without it, onClick never fires.
			balanceView.setMovementMethod(LinkMovementMethod.getInstance());
		} catch (Exception e) {
			// A failure is only logged. If the exception comes before setText, balanceView keeps
			// its previous text.
			AppLogger2.log("red_packets", null, StringUtils2.concat(new String[]{"formatMyBalance error=", e.getMessage()}));
		}
	}

}
