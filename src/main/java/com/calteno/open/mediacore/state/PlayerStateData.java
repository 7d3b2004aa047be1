/*
 * Wraps MulDimensionStateData so dimensions and states are named by IState enum types instead of
 * raw numbers. registeDimension gives each enum class a dimension position in list order and sizes
 * the dimension from that enum's public fields. initState and setState turn enum constants into
 * their single-bit values. Each enum gives its constants the value 1 << ordinal and an ALL mask
 * covering every constant, the form condition() accepts.
 */
package com.calteno.open.mediacore.state;

import com.calteno.open.mediacore.interfaces.IState;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 播放器业务层状态机
 *
 */
public class PlayerStateData<T> {
	private MulDimensionStateData<T> dimensionData;
	/**
	 * Enum class to dimension position, filled by registeDimension; setState looks the position up
	 * here.
	 */
	private Map<Class<? extends IState>, Integer> dimensionIndexMap;
	
	public PlayerStateData() {
		init();
	}
	
	private void init() {
		dimensionData = new MulDimensionStateData<T>();
		dimensionIndexMap = new HashMap<>();
	}
	
	/**
	 * 从哪些View中关联状态
	 */
	public PlayerStateData<T> attachView(int... viewIds) {
		dimensionData.attachView(viewIds);
		return this;
	}
	
	/**
	 * 绑定自定义信息，每一种视图对象最终都会绑定一个自定义信息
	 */
	public PlayerStateData<T> bindStateInfo(T state) {
		dimensionData.bindStateInfo(state);
		return this;
	}
	
	/**
	 * 通过设置的条件，可以方便过滤不需要的状态，使之无效化
	 */
	public PlayerStateData<T> condition(int... conditions) {
		dimensionData.condition(conditions);
		return this;
	}
	
	/**
	 * 获取当前的自定义状态
	 */
	public T getCurrentStateInfo(int viewId) {
		return dimensionData.getCurrentStateInfo(viewId);
	}
	
	/**
	 * 初始多维度所有的默认有效状态
	 */
	public boolean initState(IState... states) {
		if (states == null || states.length <= 0) {
			return false;
		}
		
		int[] indexes = new int[states.length];
		for (int i = 0; i < indexes.length; i++) {
			// States must come in registration order, one per dimension, because position i goes
			// to dimension i.
			indexes[i] = states[i].value();
		}
		return dimensionData.initState(indexes);
	}
	
	/**
	 * 刷新设置当前的状态，让监听生效
	 */
	public void refresh() {
		dimensionData.refresh();
	}
	
	/**
	 * 自定义维度数量，每个维度的有效状态的数量
	 */
	public boolean registeDimension(List<Class<? extends IState>> statesClazz) {
		if (statesClazz == null || statesClazz.size() <= 0) {
			return false;
		}

		dimensionIndexMap.clear();
		int[] conditions = new int[statesClazz.size()];
		for (int i = 0; i < conditions.length; i++) {
			//去除枚举中的ALL常量字段，得到状态数量
			conditions[i] = statesClazz.get(i).getFields().length - 1;
			dimensionIndexMap.put(statesClazz.get(i), i);
		}
		return dimensionData.registeDimension(conditions);
	}
	
	/**
	 * 关注常规的状态变化时回调
	 */
	public void setDataChangedListener(MulDimensionStateData.MulDimensionDataChangedListener<T> listener) {
		dimensionData.setDataChangedListener(listener);
	}
	
	/**
	 * 设置状态
	 */
	public void setState(Class<? extends IState> clazz, IState state) {
		Integer dimensionIndex = dimensionIndexMap.get(clazz);
		// Unregistered classes and null states are ignored.
		if (dimensionIndex != null && state != null) {
			dimensionData.setState(dimensionIndex, state.value());
		}
	}
	
	/**
	 *
	 * 业务扩展信息
	 */
	public enum BizExpandStatus implements IState {
		ShowEpisodeModel,			/* 选集 */
		MultiScreenModel,			/* 横竖屏模式 */
		CommonModel,				/* 普通模式*/
		CommonPlayBackground,		/* 普通模式背景 */
		FloatModel,					/* 悬浮模式 */
		FloatPlayBackground,	/* 悬浮模式背景 */
		;
		/**
		 * Shift binds looser than subtraction, so 6 constants plus ALL give (1 << 6) - 1 = 63, one
		 * bit per constant.
		 */
		public static final int ALL = (1 << BizExpandStatus.class.getFields().length - 1) - 1;

		private final int mValue;


		BizExpandStatus() {
			// Each constant owns one bit; FloatModel, at ordinal 4, is 16.
			mValue = 1 << ordinal();
		}

		@Override
		public int value() {
			return mValue;
		}
	}

	/**
	 * 
	 * 播放器通用状态
	 */
	public enum PlayStatus implements IState {
		Unknown,		/*未知状态*/
		Idle,			/*空闲*/
		Initialized,	/*已初始化*/
		Prepare,		/*准备就绪，未播放时*/
		Playing,		/*播放中*/
		Paused,			/*暂停*/
		Completed,		/*播放结束*/
		Stopped,		/*停止*/
		Error,			/*错误状态*/
		;
		
		/**
		 * 9 constants plus ALL give (1 << 9) - 1 = 511.
		 */
		public static final int ALL = (1 << PlayStatus.class.getFields().length - 1) - 1;

		private final int mValue;
		/**
		 * Stored on the enum constant, which is a single shared instance, so every holder of that
		 * constant sees the flag until it is set again.
		 */
		private boolean fromUser;
		PlayStatus() {
			mValue = 1 << ordinal();
		}

		public boolean isFromUser() {
			return fromUser;
		}

		public void setFromUser(boolean fromUser) {
			this.fromUser = fromUser;
		}

		@Override
		public int value() {
			return mValue;
		}
	}

	/**
	 * 
	 * 播放器扩展业务信息
	 */
	public enum PlayExtendStatus implements IState {
		None,
		Seeking,
		SeekEnd,
		Loading,
		LoadingEnd,
		RenderingStart,
		NetTips,
		;
		/**
		 * 7 constants plus ALL give (1 << 7) - 1 = 127.
		 */
		public static final int ALL = (1 << PlayExtendStatus.class.getFields().length - 1) - 1;
		private final int mValue;
		PlayExtendStatus() {
			mValue = 1 << ordinal();
		}

		@Override
		public int value() {
			return mValue;
		}
	}
}
