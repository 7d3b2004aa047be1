package com.alibaba.doraemon.statistics.unify;

import com.alibaba.doraemon.impl.statistics.unify.model.UnifyStatisticsModel;

/**
 * Unify数据统计接口<br>
 * <p>
 * 可以直接参看{@link FullFlowUnifyStatistics}使用
 * 
 */
@Deprecated
public interface UnifyStatistics {

	/**
	 * 结构请求成功
	 * 
	 * @see {@link UnifyStatisticsModel}
	 */
	public final static String RESULT_VALUE_SUCCESS = "Y";

	/**
	 * 结构请求失败
	 * 
	 * @see {@link UnifyStatisticsModel}
	 */
	public final static String RESULT_VALUE_FAILED = "N";

	/**
	 * LWP渠道
	 * 
	 * @see {@link UnifyStatisticsModel}
	 */
	public final static String CHANNEL_TYPE_LWP = "lwp";

	/**
	 * LWP渠道-Nophone
	 * 
	 * @see {@link UnifyStatisticsModel}
	 */
	public final static String CHANNEL_TYPE_LWP_NOAUTH = "lwp_noauth";

	/**
	 * LWP渠道-AUTHCODE
	 * 
	 * @see {@link UnifyStatisticsModel}
	 */
	public final static String CHANNEL_TYPE_LWP_AUTH = "lwp_auth";

	/**
	 * LWP渠道-DataPipe
	 * 
	 * @see {@link UnifyStatisticsModel}
	 */
	public final static String CHANNEL_TYPE_LWP_DP = "dp_lwp";

	/**
	 * HTTPS渠道
	 * 
	 * @see {@link UnifyStatisticsModel}
	 */
	public final static String CHANNEL_TYPE_HTTPS = "https";

	/**
	 * HTTPS渠道-Nophone
	 * 
	 * @see {@link UnifyStatisticsModel}
	 */
	public final static String CHANNEL_TYPE_HTTPS_NOAUTH = "https_noauth";

	/**
	 * HTTPS渠道-AUTHCODE
	 * 
	 * @see {@link UnifyStatisticsModel}
	 */
	public final static String CHANNEL_TYPE_HTTPS_AUTH = "https_auth";

	/**
	 * HTTPS渠道-DataPipe
	 * 
	 * @see {@link UnifyStatisticsModel}
	 */
	public final static String CHANNEL_TYPE_HTTPS_DP = "dp_https";

	public void commit(UnifyStatisticsModel model);

}
