/*
 * Declares calls keyed by a business id on top of UnifyStatistics. startStatistics takes the id
 * and a business name. Sub-flows are marked by start and end calls that carry the same id plus a
 * sub-flow id. A record ends with commitSuccess, or with commitFailed, which also takes a step, a
 * message and a code, and remove takes the id alone.
 */
package com.alibaba.doraemon.statistics.unify;

import com.alibaba.doraemon.impl.statistics.unify.model.UnifyStatisticsModel;

/**
 * Unify全链路监控统计<br>
 * 
 * @see UnifyStatisticsModel
 */
@Deprecated
public interface FullFlowUnifyStatistics extends UnifyStatistics {
    
	/**
	 * 第1级别步骤尺值标识
	 */
	public final static String DIMENSION_VALUE_STEP_1 = "1";
	
	/**
	 * 第2级别步骤尺值标识
	 */
	public final static String DIMENSION_VALUE_STEP_2 = "2";
	
	/**
	 * 第3级别步骤尺值标识
	 */
	public final static String DIMENSION_VALUE_STEP_3 = "3";
	
	/**
	 * 第4级别步骤尺值标识
	 */
	public final static String DIMENSION_VALUE_STEP_4 = "4";
	
	/**
	 * 第5级别步骤尺值标识
	 */
	public final static String DIMENSION_VALUE_STEP_5 = "5";
	
	/**
	 * 第6级别步骤尺值标识
	 */
	public final static String DIMENSION_VALUE_STEP_6 = "6";
	
	/**
	 * 第7级别步骤尺值标识
	 */
	public final static String DIMENSION_VALUE_STEP_7 = "7";
	
	/**
	 * 第8级别步骤尺值标识
	 */
	public final static String DIMENSION_VALUE_STEP_8 = "8";
	
	/**
	 * 第9级别步骤尺值标识
	 */
	public final static String DIMENSION_VALUE_STEP_9 = "9";
	
	/**
	 * 第10级别步骤尺值标识
	 */
	public final static String DIMENSION_VALUE_STEP_10 = "10";
	
	
	public UnifyStatisticsModel getUnifyStatisticsModel(String bizId);
	
	public void startStatistics(String bizId, String bizName);
	
	public void startSubFlowStatistics(String bizId, String subFlowId);
	
	public void endSubFlowStatistics(String bizId, String subFlowId);

	public void commitSuccess(String bizId);

	/**
	 * failedStep is a plain String, so it can take one of the DIMENSION_VALUE_STEP constants,
	 * which are the strings "1" through "10".
	 */
	public void commitFailed(String bizId, String failedStep, String errorMessage, String errorCode);

	public void remove(String bizId);

}
