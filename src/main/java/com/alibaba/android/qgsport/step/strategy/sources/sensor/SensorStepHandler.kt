/*
 * Turns a cumulative sensor step reading into today's steps by subtracting a base reading (the
 * launch step), kept in memory and in SportLocalCache. handlerStep picks the path: readings taken
 * after a boot earlier today pass through unchanged, and a base from the same day is subtracted.
 * An older base or a first install goes through execZeroSplitAndEstimatedValidStep and
 * splitValidStep. Those spread the gap over the days by hour weights and move the base, so later
 * same-day subtraction continues from the estimate.
 */
package com.alibaba.android.qgsport.step.strategy.sources.sensor

import com.alibaba.android.dingtalkbase.utils.DateUtil
import com.alibaba.android.qgsport.utils.TimeHelper
import com.alibaba.android.qgsport.utils.cache.SportLocalCache
import com.calteno.open.foundation.utils.codec.GsonUtil
import com.calteno.open.foundation.utils.time.TimeUtil
import com.calteno.open.rlog.RLog

class SensorStepHandler {

	/**
	 * The weights 1, 8 and 3 add up to TOTAL_WEIGHT, so getHourWeight(24) is exactly 12. mapOf
	 * keeps insertion order, and getHourWeight relies on it to walk the boundaries 5, 21 and 24 in
	 * turn.
	 */
	companion object {
		/**
		 * 节点权重
		 * key:小时偏移量 0.右边为 0 点 1.1 点 23.23 点
		 * value:一天 24 小时花费时间权重
		 */
		val STEP_HOUR_WEIGHT = mapOf(5 to 1, 21 to 8, 24 to 3)


		/**
		 * 总权重
		 */
		const val TOTAL_WEIGHT = 12.0f

		const val KEY_SENSOR_LAUNCH_STEP: String = "key_sensor_launch_step"
		// 首次启动时间
		const val KEY_SENSOR_LAUNCH_TIMESTAMP: String = "key_sensor_launch_timestamp"

		const val KEY_SENSOR_LATEST_STEP: String = "key_sensor_latest_step"
		// 最近一次处理的日期时间
		const val KEY_SENSOR_LATEST_TIMESTAMP: String = "key_sensor_latest_timestamp"
	}

	/**
	 * 内存中缓存的基准步数
	 */
	var launchStepSource: StepSource? = null

	/**
	 * After this runs, both read methods return null until a new base or record is saved.
	 */
	fun cleanCache() {
		launchStepSource = null
		SportLocalCache.getInstance().store().edit()
				.remove(KEY_SENSOR_LAUNCH_STEP)
				.remove(KEY_SENSOR_LAUNCH_TIMESTAMP)
				.remove(KEY_SENSOR_LATEST_STEP)
				.remove(KEY_SENSOR_LATEST_TIMESTAMP)
				.apply()
	}

	fun handlerStep(source: StepSource): StepSource {
		// A reading from another day cannot be matched against today's base, so zero steps at
		// service time are returned and nothing is saved.
		if (!TimeUtil.isToday(source.timestamp)) {
			RLog.w("sport", "sensor", "illegal date step ${GsonUtil.toJson(source)}")
			return StepSource(0, TimeHelper.getServiceTime())
		}
		// 当前步数的时间戳
		val now = source.timestamp
		// 系统启动时间戳
		val systemBootTime = TimeHelper.getSystemBootTime()
		// This local shadows the field; readLaunchStep prefers the in-memory copy and falls back
		// to storage.
		var launchStepSource = readLaunchStep()
		var latestRecordStep = readLatestRecordStep()
		// A base or record dated after the current service time is dropped along with the whole
		// cache, which sends the call down the first-install branch.
		if ((launchStepSource?.timestamp ?: 0L) > TimeHelper.getServiceTime() || (latestRecordStep?.timestamp ?: 0L) > TimeHelper.getServiceTime()) {
			RLog.w("sport", "sensor", "illegal launch:${GsonUtil.toJson(launchStepSource)} latest:${GsonUtil.toJson(latestRecordStep)}")
			launchStepSource = null
			latestRecordStep = null
			cleanCache()
		}

		RLog.d("sport", "sensor", "systemBoot:$systemBootTime launchStep:${GsonUtil.toJson(launchStepSource)}")

		// 重启时间为今天，且在当前步数以内，直接返回当前步数
		if (TimeUtil.isToday(systemBootTime) && now > systemBootTime) {
			// The device booted today before this reading, so the raw value is returned as it is
			// and the base is left untouched.
			return source
		}
		if (launchStepSource != null) {
			// 如果首次启动存储步数时间与当前步数在同一天，直接返回计算后步数
			if (TimeHelper.isSameDay(launchStepSource.timestamp, now)) {
				// With a base of 3000 and a reading of 5200, the result is 2200 steps.
				return StepSource((source.step - launchStepSource.step), now)
			}
			// 首次启动日期跨天，开始估算步数
			RLog.i("sport", "sensor", "estimated step")
			var recordBaseSource = latestRecordStep
			if (recordBaseSource != null && TimeUtil.isToday(recordBaseSource.timestamp)) {
				// 最后一次记录在今天，以它作为基准步数
				RLog.w("sport", "sensor", "latest record step is today but launch is null")
				// A record from today becomes the new base and stays in recordBaseSource, so the
				// helper takes its plain subtraction path.
				saveLaunchStep(recordBaseSource)
			} else if (recordBaseSource != null && systemBootTime > recordBaseSource.timestamp) {
				// 记录早于系统启动，从启动时间的 0 步开始计算
				recordBaseSource = StepSource(0, systemBootTime)
			}
			// With no record, the helper receives null and the result below falls back to zero
			// steps.
			val validStepSource = execZeroSplitAndEstimatedValidStep(recordBaseSource, source)

			RLog.i("sport", "sensor", "estimated latest record step ${GsonUtil.toJson(recordBaseSource)} source ${GsonUtil.toJson(source)} valid step ${GsonUtil.toJson(validStepSource)}}")
			return validStepSource ?: StepSource(0, TimeHelper.getServiceTime())
		} else {
			RLog.i("sport", "sensor", "new install save base step：${GsonUtil.toJson(source)}")
			// 首次保存基准步数
			saveLaunchStep(source)
			// 用首次安装时的步数，与重启后的零点步数算出首次安装当天的估算步数
			return if (systemBootTime > 0) {
				// With no stored base, the first reading is estimated from zero at boot time;
				// without a boot time the result is zero steps.
				execZeroSplitAndEstimatedValidStep(StepSource(0, systemBootTime), source) ?: StepSource(0, TimeHelper.getServiceTime())
			} else {
				StepSource(0, now)
			}
		}
	}

	/**
	 * 执行归零分割，伪刷步计算
	 */
	private fun execZeroSplitAndEstimatedValidStep(latestStep: StepSource?, currentStep: StepSource): StepSource? {
		val validStepSource: StepSource?
		val now = TimeHelper.getServiceTime()
		if (latestStep != null) {
			val launchTimestamp = latestStep.timestamp
			// The result carries the service time, not the reading's timestamp.
			if (TimeUtil.isToday(launchTimestamp)) { // 记录时间为今天，直接返回当前步数减去记录步数
				validStepSource = StepSource(currentStep.step - latestStep.step, now)
			} else {
				val dayDiff = DateUtil.getDiffDay(launchTimestamp, now)
				// 如果记录开始的时间超过 7 天，重新记录 base 并且作废所有步数
				if (dayDiff > 7 || dayDiff < 0) {
					// A base more than 7 days old, or dated ahead of now, is replaced by the
					// current reading, and this call credits no steps.
					saveLaunchStep(StepSource(currentStep.step, now))
					validStepSource = null
				} else {
					// 针对跨天情况进行处理
					validStepSource = splitValidStep(latestStep, currentStep)
				}
			}
		} else {
			// Callers turn this null into zero steps.
			validStepSource = null
		}
		return validStepSource
	}


	/**
	 * 进行归零分割，并计算伪刷步
	 *
	 * @param latestSource latestSource.step 为上次存储的基准步数，拉起后首次读到的步数
	 * @param currentStep   currentStep.step 当前走总步数
	 */
	fun splitValidStep(latestSource: StepSource, currentStep: StepSource): StepSource {
		val launchTs = latestSource.timestamp
		val launchStep = latestSource.step
		// 从 base 到今天总共所花天数
		val dayDiff = DateUtil.getDiffDay(launchTs, currentStep.timestamp) + 1
		// 去掉首尾两天，只计算中间完整天数
		val validDay = Math.max(0, dayDiff - 2)
		// Today counts its hours up to now, the first day counts what is left after its start
		// hour, and each full day in between counts TOTAL_WEIGHT.
		val todayWeight = getHourWeight(TimeHelper.getHourIn24(currentStep.timestamp))
		// 计算总的权重
		val totalWeight = validDay * TOTAL_WEIGHT + (TOTAL_WEIGHT - getHourWeight(TimeHelper.getHourIn24(launchTs))) + todayWeight
		// 比较步数，进行均摊
		val diffStep: Int = (currentStep.step - launchStep)
		RLog.i("sport", "sensor", "estimated base step totalWeight:$totalWeight todayWeight:$todayWeight")
		// Assuming getDiffDay gives 1, take a base of 1000 at 20:00 yesterday and a reading of
		// 4000 at 10:00 today. validDay is 0, the launch weight is 8.5 and todayWeight is 3.5, so
		// totalWeight is 7 and averageStep is 3.5 × 3000 / 7 = 1500.
		val averageStep = (todayWeight * (diffStep / totalWeight)).toInt()
		val lastStep = if (diffStep == 0) currentStep.step else (currentStep.step - averageStep)
		// The new base is the reading minus the estimate (2500 in the example), so a later
		// same-day subtraction continues from averageStep.
		saveLaunchStep(StepSource(lastStep, currentStep.timestamp))
		return StepSource(averageStep, currentStep.timestamp)
	}


	/**
	 * @param hour 一天中的小时，0..24
	 */
	fun getHourWeight(hour: Int): Float {
		// The weight is piecewise linear. Segments wholly below hour add their full weight, and
		// the segment containing hour adds a share in proportion to its hours. For hour 10 that is
		// 1 + 8 / 16 × 5 = 3.5; hour 0 gives 0.
		var lastHour = 0
		var leftHour = hour
		var weight = 0f
		STEP_HOUR_WEIGHT.forEach { (key, value) ->
			if (leftHour == 0) {
				// This acts like continue: the remaining entries are visited but add nothing.
				return@forEach
			}
			if (hour > key) {
				// 计算整小时权重
				weight += value
				// 剩余小时转移给下个节点
				leftHour -= key - lastHour
			} else {
				weight += (value.toFloat() / (key - lastHour)) * leftHour
				leftHour = 0
			}
			lastHour = key


		}
		return weight
	}


	fun readLaunchStep(): StepSource? {
		if (launchStepSource != null) {
			return launchStepSource
		}
		var stepSource: StepSource? = null
		// -1 marks a missing base, and the stored value is not copied into the field.
		val baseStep = SportLocalCache.getInstance().getLong(KEY_SENSOR_LAUNCH_STEP, -1)
		if (baseStep >= 0) {
			val timestamp = SportLocalCache.getInstance().getLong(KEY_SENSOR_LAUNCH_TIMESTAMP, 0)
			stepSource = StepSource(baseStep.toInt(), timestamp)
		}

		return stepSource
	}


	fun saveLaunchStep(source: StepSource) {
		// The memory copy is set first, so readLaunchStep returns it without reading storage.
		launchStepSource = source
		SportLocalCache.getInstance().setLong(KEY_SENSOR_LAUNCH_STEP, source.step.toLong())
		SportLocalCache.getInstance().setLong(KEY_SENSOR_LAUNCH_TIMESTAMP, source.timestamp)
	}

	/**
	 * 记录最后一条记录步数
	 */
	fun saveLatestOriginStep(source: StepSource) {
		// handlerStep reads this raw reading back as a fallback base when the launch base is from
		// another day.
		SportLocalCache.getInstance().store().edit()
				.putLong(KEY_SENSOR_LATEST_STEP, source.step.toLong())
				.putLong(KEY_SENSOR_LATEST_TIMESTAMP, source.timestamp)
				.apply()

	}

	fun readLatestRecordStep(): StepSource? {
		// A default of -1 means no record; a missing timestamp reads as 0.
		val baseStep = SportLocalCache.getInstance().getLong(KEY_SENSOR_LATEST_STEP, -1)
		if (baseStep >= 0) {
			val timestamp = SportLocalCache.getInstance().getLong(KEY_SENSOR_LATEST_TIMESTAMP, 0)
			return StepSource(baseStep.toInt(), timestamp)
		}
		return null
	}

}
