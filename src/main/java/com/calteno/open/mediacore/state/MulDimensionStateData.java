/*
 * Maps each combination of per-dimension states, for each attached view id, to a caller-supplied
 * value, and looks up the value for the current combination. registeDimension creates the
 * dimensions and must run first. attachView and condition then set the views and the allowed
 * states that bindStateInfo walks, storing one map entry per passing combination. initState and
 * setState set each dimension's current state bit, and refresh sends each attached view's bound
 * value to the listener.
 */
package com.calteno.open.mediacore.state;

import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 多维度状态数据，表示任何自变量对因变量的影响
 * 例如声音由 音调和音色、音量，3个维度的自变量共同决定；
 * 考虑通用性问题，暂时初步设定维度最多10个维度。
 */
public class MulDimensionStateData<T> {
	
	public static final int INVALID_VALUE = -1;
	/**
	 * Passed to condition() for a dimension, it is replaced by the mask of all that dimension's
	 * states, so no state of that dimension is filtered out.
	 */
	public static final int ALL_STATES= 0x00000000;	//不设置判断依据

	/**
	 * Set only by a successful registeDimension; initState returns false until then.
	 */
	private boolean initialized = false;
	private ArrayList<Dimension2> dimensions = new ArrayList<>();
	/**
	 * Keys come from computeKey, which packs the view id and the state bits into one number;
	 * values are whatever bindStateInfo was given.
	 */
	private Map<Double, T> stateInfoMap = new HashMap<>();
	/**
	 * Views used by the next bindStateInfo call; each attachView call replaces this array.
	 */
	private int[] viewIds;
	/**
	 * Unique view ids gathered over all attachView calls, in first-seen order; refresh walks this
	 * list.
	 */
	private ArrayList<Integer> viewIdList;
	
	private MulDimensionDataChangedListener<T> listener;
	/**
	 * Odometer position over the dimensions' state positions during bindStateInfo; null means the
	 * next nextIndexes call starts again at all zeros.
	 */
	private int[] cursor;
	
	private static class Dimension2 {
		/**
		 * Holds the selected state's bit value, such as 4, not its position, and starts as
		 * INVALID_VALUE.
		 */
		public int currentIndex;
		/**
		 * One single-bit mask per state: a dimension with 3 states gets 1, 2, 4.
		 */
		public int[] masks;
		/**
		 * Bits of the states bindStateInfo accepts; the starting INVALID_VALUE has every bit set,
		 * so without condition() every state passes.
		 */
		public int conditionMask;
	}
	
	/**
	 * 创建掩码
	 */
	private int[] createBitMasks(int demension) {
		int[] result = new int[demension];
		for (int i = 0; i < demension; i++) {
			result[i] = 1 << i;
		}
		return result;
	}
	
	/**
	 * 合并掩码   
	 */
	private int combinedMask(int demensionIndex) {
		// ORs all the dimension's masks together: 3 states give 1|2|4 = 7.
		Dimension2 dimension2 = dimensions.get(demensionIndex);
		int[] masks2 = dimension2.masks;
		int value = 0;
		for (int i = 0; i < masks2.length; i++) {
			value |= masks2[i]; 
		}
		return value;
	}
	
	/**
	 * 获取指定维度上状态的编码值	
	 */
	private double computeKey(long viewId, int...indexes) {
		// One bit value is required per registered dimension.
		if (indexes.length != dimensions.size()) {
			throw new IllegalArgumentException("function condition(...) must request " + dimensions.size() + " args");
		}
		
		long result = 0;
		for (int i = indexes.length-1; i>=0; i-- ) {
			// Each dimension gets its own 6-bit field, with the last dimension in the lowest bits.
			// With two dimensions, indexes {2, 1} and view id 5: log2(1)=1 stays at bit 0 and
			// log2(2)=2 shifts to 128, giving 129; the view id lands at 5 << 12 = 20480, so the
			// key is 20609.
			result |= (log2(indexes[i]) << (indexes.length-i-1) * 6);	//每个维度占6位
		}
		
		result |= viewId << indexes.length*6;
		
		return (double) result;
	}
	
	/**
	 * Yields the next combination of state positions for bindStateInfo as the shared cursor array
	 * itself, so the caller must read it before calling again.
	 */
	private int[] nextIndexes() {
		int[] cursor2 = cursor;
		if (cursor2 == null) {
			cursor = new int[dimensions.size()];
			Arrays.fill(cursor, 0);
			return cursor;
		}
		
		//增加index
		if (advance(cursor2)) {
			return cursor;
		} else {
			return null;
		}
	}
	
	/**
	 * Increments the positions like an odometer, with the last dimension moving fastest, and
	 * returns false once every dimension has wrapped. With state counts {2, 3}, [0,2] becomes
	 * [1,0], and [1,2] wraps to [0,0] and returns false.
	 */
	private boolean advance(int[] indexes) {
		if (indexes.length != dimensions.size()) {
			throw new IllegalArgumentException("function increase(...) must request " + dimensions.size() + " args");
		}
		int i = indexes.length - 1;
		while (i >= 0) {
			int newCursor = indexes[i]+1;
			int length = dimensions.get(i).masks.length;
			// The modulo resets an overflowing position to 0 while the carry moves on to the
			// previous dimension.
			indexes[i] = newCursor % length;
			if(newCursor < length) {
				break;
			}
			i--;
		}
		
		return i>=0 ? true : false;
	}
	
	/**
	 * 从哪些视图获取状态
	 * @param viewIds 视图对象集合
	 */
	public MulDimensionStateData<T> attachView(int... viewIds) {
		this.viewIds = viewIds;
		
		if (viewIdList == null)
			viewIdList = new ArrayList<>();
		
		for (int i = 0; i < viewIds.length; i++) {
			// Duplicates are skipped so refresh notifies each view once.
			if (!viewIdList.contains(viewIds[i])) 
				viewIdList.add(viewIds[i]);
		}
		
		return this;
	}
	
	/**
	 * 绑定自定义状态信息
	 */
	public MulDimensionStateData<T> bindStateInfo(T sate) {
		// Needs registeDimension and attachView first. For each view it walks every state
		// combination and stores the value under each combination the current conditions allow.
		for (int j = 0; j < viewIds.length; j++) {
			int viewId = viewIds[j];
			
			// Resetting the cursor makes each view start its walk from the first combination.
			cursor = null;
			int[] nextIndexes = null;
			while((nextIndexes = nextIndexes()) != null) {
				int result = 1;
				for (int i = 0; i < nextIndexes.length; i++) {
					Dimension2 obj = dimensions.get(i);
					int subObj = obj.masks[nextIndexes[i]];
					// A combination passes only if every dimension's state bit lies inside that
					// dimension's conditionMask.
					result &= ((obj.conditionMask & subObj) != 0 ? 1 : 0);	//通过条件判断
				}
				
				if (result == 1) {
					//生成
					int[] indexes = new int[nextIndexes.length];
					for (int k = 0; k < indexes.length; k++) {
						// Keys are built from bit values, not positions, matching what
						// currentIndex holds when getCurrentStateInfo builds its key.
						indexes[k] = dimensions.get(k).masks[nextIndexes[k]];
					}
					
					double key = computeKey(viewId, indexes);
					// An existing key means an earlier bind already covered this view and
					// combination; AssertUtil.fail reports it before the put.
					if (stateInfoMap.containsKey(key)) {
						AssertUtil.fail("the key has already exist, please check!!!");
					}
					stateInfoMap.put(key, sate);
				}
			}
		}
		
		return this;
	}
	
	/**
	 * 对状态的判断条件
	 * 基于组合优于继承的原则下，采用方式是用与运算来滤除可以去掉的状态条件
	 */
	public MulDimensionStateData<T> condition(int... conditions) {
		if (conditions.length != dimensions.size()) {
			throw new IllegalArgumentException("function condition(...) must request " + dimensions.size() + " args");
		}
		
		for (int i = 0; i < conditions.length; i++) {
			// Any value other than ALL_STATES is used as given as the allowed-bit mask; for
			// example, 5 allows the first and third states.
			if (conditions[i] == ALL_STATES) 
				dimensions.get(i).conditionMask = combinedMask(i);
			else	
				dimensions.get(i).conditionMask = conditions[i];
		}
		return this;
	}
	
	/**
	 * 获取当前视图的状态
	 */
	public T getCurrentStateInfo(int viewId) {
		// The key uses each dimension's current bit value, so the result is null unless
		// bindStateInfo stored this view and combination.
		int[] indexes = new int[dimensions.size()];
		for (int i = 0; i < indexes.length; i++) {
			indexes[i] = dimensions.get(i).currentIndex;
		}
		double key = computeKey(viewId, indexes);
		return stateInfoMap.get(key);
	}
	
	/**
	 * 初始化状态
	 */
	public boolean initState(int...indexes) {
		if (!initialized) {
			return false;
		}
		
		if (indexes.length != dimensions.size()) {
			throw new IllegalArgumentException("funciton setState(...) must request " + dimensions.size() + " args");
		}
		
		for (int i = 0; i < indexes.length; i++) {
			int index = indexes[i];
			// A bad value returns false, but earlier dimensions stay changed; no refresh is sent
			// either way.
			if (index >= 0 && isPowerOfTwo(index)) {
				dimensions.get(i).currentIndex = index;
			} else {
				//参数值设定无效
				return false;
			}
		}
		
		return true;
	}
	
	public void refresh() {
		//发出通知数据变更
		if (listener != null) {
			// Relies on attachView having created viewIdList; views are notified from the
			// last-added id back to the first.
			int size = viewIdList.size();
			for (int i = size-1; i >=0; i--) {
				int viewId = viewIdList.get(i);
				T stateInfo = getCurrentStateInfo(viewId);
				listener.notifyStateChanged(viewId, stateInfo);
			}
		}
	}
	
	/**
	 * 注册维度
	 */
	public boolean registeDimension(int[] conditions) {
		int length = conditions.length;
		// More than 10 dimensions is refused before anything is added. Each entry is a state
		// count, and a non-positive one stops the loop, keeping the dimensions added before it;
		// calls append to the existing dimensions.
		if (10 < length) {
			return false;
		}
		
		for (int i = 0; i < length; i++) {
			int condition = conditions[i];
			if (condition <= 0)
				return false;
			
			Dimension2 dimension = new Dimension2();
			dimension.currentIndex = INVALID_VALUE;
			dimension.conditionMask = INVALID_VALUE;
			dimension.masks = createBitMasks(condition);
			
			dimensions.add(dimension);
		}
		
		initialized = true;
		return true;
	}
	
	/**
	 * 数据发生变化则通过listener的回调函数通知
	 */
	public void setDataChangedListener(MulDimensionDataChangedListener<T> listener) {
		this.listener = listener;
	}
	
	/**
	 * 设置有效状态
	 * 切换状态每个维度只能有且只有一个，并且是2的幂
	 */
	public void setState(int demensionIndex, int state) {
		// Only single-bit values are accepted, and refresh fires only when the bit actually
		// changes; an out-of-range demensionIndex makes get throw.
		if (!isPowerOfTwo(state)) return;
		
		Dimension2 dimension = dimensions.get(demensionIndex);
		boolean flag = false;
		if (dimension != null && dimension.currentIndex != state) {
			dimension.currentIndex = state;
			flag = true;
		}
		if (flag) refresh();
	}
	
	/**
	 * 判断一个整数是否是2的幂
	 */
	private boolean isPowerOfTwo(int n){
		// n - 1 flips the lowest set bit and the bits below it, so the AND is zero for single-bit
		// values such as 8.
		return (n & (n - 1)) == 0;
	}
	
	/**
	 * n必须是2的幂，否则返回INVALID_VALUE
	 */
	private long log2(int n) {
		// Returns the bit length of n, not a zero-based exponent: 1 gives 1 and 4 gives 3. Values
		// with more than one bit return INVALID_VALUE.
		if ((n - 1 & n) != 0)
			return INVALID_VALUE;
		
		long result = 0;
		do {
			result++;
		} while (n >> result > 0 );
		
		return result;
	}
	
	/**
	 * 通过这两个必要的参数，多维度的数据变化可以被外部监听到
	 * 请结合refresh()方法的原理理解
	 */
	public interface MulDimensionDataChangedListener<T> {
		
		/**
		 * 这里的stateInfo 是根据需要而存在的
		 * @param viewId  视图对象
		 * @param stateInfo 视图对象的自定义状态，如果有
		 */
		void notifyStateChanged(int viewId, T stateInfo);
	}
}
