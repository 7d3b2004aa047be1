/*
 * Keeps dings in two stores. One is this sorted ArrayList, mirrored by a map keyed by B(). The
 * other is an orderless map for dings whose P falls outside the list's first-to-last range. Adding
 * goes through merge: it first takes any matching orderless entry out, updates that entry and
 * stores it instead. A new id is then appended and TaskComparator re-sorts the list, while a known
 * id only updates the stored instance. The code treats the first element as holding the highest P
 * and the last as the lowest when deciding where a ding belongs. Inserts, removals and clears
 * notify through notifyDataSourceChanged; some in-place updates of an existing ding do not.
 */
package com.alibaba.android.ding.data;

import android.text.TextUtils;

import com.alibaba.android.ding.base.objects.IDataDingProvider;
import com.alibaba.android.ding.base.objects.ObjectDing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.DataSetNotifier;
import unnamed.DingService;
import unnamed.DingServiceTask;
import unnamed.TaskComparator;

/**
 * 自定义ObjectDingArrayList，可以继承自ArrayList，<br>
 * 用于简化增删改查，
 */
public class ObjectDingArrayList extends ArrayList<ObjectDing> {

	private static final long serialVersionUID = -509148062680807200L;

	/**
	 * Each insert into the list also puts here, and each removal from the list removes here, so
	 * lookups and in-place updates find the instance the list holds.
	 */
	private final transient Map<String, ObjectDing> mOrderlyDingsMap = new ConcurrentHashMap<String, ObjectDing>();
	/**
	 * Dings held here are not elements of this ArrayList, so size(), get() and iteration never see
	 * them.
	 */
	private final transient Map<String, ObjectDing> mOrderlessDingsMap = new ConcurrentHashMap<String, ObjectDing>();

	/**
	 * Passed back with every notification so the listener knows which data set changed.
	 */
	private final transient IDataDingProvider.DataSetType mType;
	private final transient DataSetNotifier mNotifier;

	public ObjectDingArrayList(IDataDingProvider.DataSetType type, DataSetNotifier notifier) {
		mType = type;
		mNotifier = notifier;
	}

	/** 新增 */
	@Override
	public boolean add(ObjectDing object) {
		// Unlike ArrayList.add, an id already in the list is updated in place and the call returns
		// false, as it does for a ding with no id; size does not always grow.
		boolean ret = merge(object);
		if(ret) {
			notifyDataSourceChanged();
		}
		return ret;
	}

	@Override
	public boolean addAll(Collection<? extends ObjectDing> collection) {
		boolean ret = merge(collection);
		if(ret) {
			notifyDataSourceChanged();
		}
		return ret;
	}
	
	@Override
	public boolean remove(Object object) {
		boolean ret = false;
		if(!(object instanceof ObjectDing)) {
			return ret;
		}
		ObjectDing objectDing = (ObjectDing)object;
		// A ding whose id is in the list map is removed from the list by equals. Otherwise only
		// the orderless map is tried.
		if(mOrderlyDingsMap.containsKey(objectDing.B())) {
			mOrderlyDingsMap.remove(objectDing.B());
			ret = super.remove(object);
		} else {
			ret = removeOrderlessDing(objectDing);
		}
		if(ret) {
			notifyDataSourceChanged();
		}
		return ret;
	}

	@Override
	public boolean removeAll(Collection<?> collection) {
		// 排序列表中有则从排序列表中移除，乱序列表中有则从乱序列表中移除
		boolean removeRet = false;
		for(Object object : collection) {
			if(!(object instanceof ObjectDing)) {
				continue;
			}
			// Every ObjectDing in the collection is removed from the list and from the orderless
			// map. The result reflects only list removals, while notification also fires when only
			// orderless entries were removed.
			if(mOrderlyDingsMap.containsKey(((ObjectDing)object).B())) {
				mOrderlyDingsMap.remove(((ObjectDing)object).B());
				super.remove(object);
				removeRet = true;
			}
		}
		boolean removeStagedRet = removeOrderlessDing(collection);
		if(removeRet || removeStagedRet) {
			notifyDataSourceChanged();
		}
		return removeRet;
	}

	@Override
	public void clear() {
		// Nothing happens when both the list and the orderless map are empty.
		if(!super.isEmpty() || !mOrderlessDingsMap.isEmpty()) {
			mOrderlyDingsMap.clear();
			mOrderlessDingsMap.clear();
			super.clear();
			notifyDataSourceChanged();
		}
	}

	/**
	 * 更新数据
	 * @param originDing
	 * @param newDing
	 */
	private void merge(ObjectDing originDing, ObjectDing newDing) {
		// Either side null means no update. The origin instance is kept and changed, so every list
		// or map entry that references it sees the new data.
		if(originDing == null || newDing == null) {
			return ;
		}
		// 用新的ObjectDing的数据去更新老的数据
		originDing.a(newDing);
	}

	/**
	 * 插入 或者 更新数据,并且所有插入更新操作完成后排序
	 * @param data
	 */
	private boolean merge(ObjectDing data) {
		return merge(data, true);
	}

	/**
	 * 插入 或者 更新数据
	 * @param data 必须是一个有效的数据
	 * @return 新增了数据返回true，否则返回false
	 */
	private boolean merge(ObjectDing data, boolean sort) {
		boolean ret = false;
		// A ding that is null or has an empty id is ignored and counts as not added.
		if(data == null || TextUtils.isEmpty(data.B())) {
			return ret;
		}
		// 添加之前判断：乱序列表中有这条DING，同样也要合并
		// 删除Map中的这个有效的DING,并用这个DING刷新从MAP中取出的DING
		ObjectDing tmp = findAndRemoveOrderlessDing(data.B());
		// A staged orderless ding is promoted: the staged instance receives the new data and is
		// what gets stored in the list.
		if (tmp != null) {
			merge(tmp, data);
			data = tmp;// 刷新
		}

		if(super.isEmpty()) {
			//如果列表为空，直接添加
			// 如果列表本身是空的，也就是说MAP本身应该是空的
			mOrderlyDingsMap.put(data.B(), data);
			// A single element needs no ordering, so the sort flag is not consulted on this path.
			ret = super.add(data);
			ret = true;
		} else {
			// A known id only updates the stored instance, so ret stays false; the sort still runs
			// because the update may move the ding.
			if(mOrderlyDingsMap.containsKey(data.B())) {
				// 如果MAP中已经存在了，说明列表中也已经存在了,刷新列表中的DING
				merge(mOrderlyDingsMap.get(data.B()), data);
			} else {
				//如果没有,添加进列表
				mOrderlyDingsMap.put(data.B(), data);
				ret = super.add(data);
			}
			
			//TODO 是否可以只对新添加和更新过得Ding进行重排，而不是全部重新排序
			if(sort) {
				Collections.sort(this, TaskComparator.COMPARATOR);
			}
		}
		return ret;
	}

	/**
	 * 合并一组DING
	 * @param collection
	 * @return
	 */
	private boolean merge(Collection<? extends ObjectDing> collection) {
		boolean ret = false;
		// Null or empty input adds nothing and returns false.
		if(collection == null || collection.isEmpty()) {
			return ret;
		}

		// If nothing is staged, this returns the input itself; otherwise it returns a new
		// collection with staged instances updated and put in place of their incoming copies.
		Collection<? extends ObjectDing> diffWithStagedDings = findAndRemoveOrderlessDings(collection);
		// 如果列表现在是空的，则直接添加之后就返回
		if(super.isEmpty()) {
			for(ObjectDing objectDing : diffWithStagedDings) {
				mOrderlyDingsMap.put(objectDing.B(), objectDing);
			}
			ret = super.addAll(diffWithStagedDings);
			ret = true;
			return ret;
		} else {
			// 如果是直接添加到头部的,或者从尾部添加,直接添加之后就返回
			Object[] items = collection.toArray();
			ObjectDing firstObjectDing = (ObjectDing)items[0];
			ObjectDing lastObjectDing = (ObjectDing)items[items.length - 1];

			// 如果直接添加在头部
			if(lastObjectDing.P() > super.get(0).P()) {
				for(ObjectDing objectDing : diffWithStagedDings) {
					mOrderlyDingsMap.put(objectDing.B(), objectDing);
				}
				ret = super.addAll(0, diffWithStagedDings);
				ret = true;
				return ret;
			}

			// 如果直接添加在尾部
			if(firstObjectDing.P() < super.get(super.size() - 1).P()) {
				for(ObjectDing objectDing : diffWithStagedDings) {
					mOrderlyDingsMap.put(objectDing.B(), objectDing);
				}
				ret = super.addAll(diffWithStagedDings);
				ret = true;
				return ret;
			}

		}

		// 上面分别处理了新旧数据集直接都没有交集的情况
		// 如果添加之前已经找到了这条数据,merge到原先的数据里,没有找到的话就添加进列表

		for(Object object : diffWithStagedDings.toArray()) {
			if(!(object instanceof ObjectDing)) {
				continue;
			}
			// 添加之前判断：乱序列表中有这条DING，同样也要合并
			// 删除Map中的这个有效的DING,并用这个DING刷新从MAP中取出的DING
			ObjectDing ding = (ObjectDing)object;
			boolean innerRet = merge(ding, false);
			ret = ret || innerRet;
		}

		if(ret) {
			Collections.sort(this, TaskComparator.COMPARATOR);
		}

		return ret;
	}

	/**
	 * 从已经排序的唯一DING和乱序的DING里面找出DingId为dingId的那个DING
	 */
	public ObjectDing findInOrderlyAndOrderless(String dingId) {
		// The list map is checked first, so an id present in both stores resolves to the list
		// instance.
		ObjectDing ret = null;
		if(TextUtils.isEmpty(dingId)) {
			return ret;
		}
		if (mOrderlyDingsMap.get(dingId) != null) {
			ret = mOrderlyDingsMap.get(dingId);
		} else if(mOrderlessDingsMap.get(dingId) != null){
			ret = mOrderlessDingsMap.get(dingId);
		}
		return ret;
	}

	/**
	 * 获取乱序的DING列表
	 */
	public List<ObjectDing> getOrderless() {
		// Returns a new list in the map's iteration order, so callers can change it without
		// affecting the map.
		return new ArrayList<ObjectDing>(mOrderlessDingsMap.values());
	}

	/**
	 * 获取将乱序DING添加到排序后的列表中的列表
	 */
	public List<ObjectDing> getOrderlyAndOrderless() {
		// Sorted list elements come first, followed by the orderless dings in map order.
		List<ObjectDing> ret = new ArrayList<ObjectDing>();
		ret.addAll(this);
		ret.addAll(mOrderlessDingsMap.values());
		return ret;
	}

	/**
	 * When the list is empty, or the ding's P lies in [last P, first P], it goes to the list;
	 * otherwise it waits in the orderless map unless the list already holds it. With list P 50..30, P 40 goes to the list and P 60
	 * to the orderless map. Returns the stored instance when an existing one was updated,
	 * otherwise the argument.
	 */
	public ObjectDing addToOrderlyOrOrderless(ObjectDing dingToAdd) {
		// 是否满足直接添加到排序列表里的条件
		ObjectDing ret = dingToAdd;
		if(dingToAdd == null || TextUtils.isEmpty(dingToAdd.B())) {
			return ret;
		}
		boolean directMergeAndNotify = false;

		// 如果列表为空或者dingToAdd在列表首尾两项的范围内
		// 则直接添加到排序列表中，否则添加到乱序列表中
		if(super.isEmpty() || (dingToAdd.P() >= super.get(super.size() - 1).P() && dingToAdd.P() <= super.get(0).P())) {
			directMergeAndNotify = true;
		}

		if(directMergeAndNotify) {
			// 如果列表和乱序列表中都没有这个DING，直接合并并更新列表
			// 如果列表和乱序列表中都有这个DING，合并并更新列表
			// 如果列表中有,而乱序列表中没有则合并并更新列表
			ObjectDing inOrderlyDing = mOrderlyDingsMap.get(dingToAdd.B());
			// An existing list entry is updated in place, without re-sorting or notifying.
			if(inOrderlyDing != null) {
				merge(inOrderlyDing, dingToAdd);
				ret = inOrderlyDing;
			} else {
				// merge also takes a matching orderless entry into the list; notification happens
				// only when merge reports an insert.
				if(merge(dingToAdd)) {
					notifyDataSourceChanged();
				}
			}
		} else {
			ObjectDing inOrderlessDing = mOrderlessDingsMap.get(dingToAdd.B());
			ObjectDing inOrderlyDing = mOrderlyDingsMap.get(dingToAdd.B());
			// A ding outside the range but already in the list goes through merge, which updates
			// the stored instance and re-sorts without notifying.
			if(inOrderlyDing != null) {
				merge(dingToAdd);
				ret = inOrderlyDing;
			} else if(inOrderlessDing != null) {
				// A ding already staged is updated in place, stays in the orderless map and
				// triggers no notification.
				merge(inOrderlessDing, dingToAdd);
				ret = inOrderlessDing;
			} else {
				// A new ding outside the range is staged, and listeners are notified even though
				// the list itself is unchanged.
				mOrderlessDingsMap.put(dingToAdd.B(), dingToAdd);
				notifyDataSourceChanged();
			}
		}
		return ret;
	}

	/**
	 * Sorts the given list in place and removes entries from it as they are handled, so the
	 * argument must be modifiable and is altered for the caller. Returns false only for null
	 * input.
	 */
	public boolean addToOrderlyOrOrderless(List<? extends ObjectDing> dings) {
		boolean ret = false;
		if(dings == null) {
			return ret;
		}

		ret = true;
		Collections.sort(dings, TaskComparator.COMPARATOR);
		boolean innerNotify = false;
		boolean orderInnerNotify = false;
		if(super.isEmpty()) {
			// 对于列表是空的时候最简单了，直接添加到乱序列表中
			Iterator<? extends ObjectDing> iterator = dings.iterator();
			while(iterator.hasNext()) {
				ObjectDing ding = iterator.next();
				// Dings that are null or have no id are skipped and stay in the caller's list.
				if(ding == null || TextUtils.isEmpty(ding.B())) {
					continue;
				}
				// 先去乱序列表中找是否有相应的项
				ObjectDing inOrderlessDing = mOrderlessDingsMap.get(ding.B());
				if(inOrderlessDing == null) {
					// 乱序列表中也没有这个项则直接添加
					mOrderlessDingsMap.put(ding.B(), ding);
					innerNotify = true;
				} else {
					// 如果乱序列表中有这个项，则直接合并,并将这个项从dings中移除
					merge(inOrderlessDing, ding);
				}
				iterator.remove();
			}
		} else {
			// 列表不为空的时候得一个个找，只要不在列表项中范围内的都接着往下查找看是否在乱序列表中是否存在，存在的话合并后删除，不存在的话添加后删除
			ObjectDing firstObjectDing = super.get(0);
			ObjectDing lastObjectDing = super.get(super.size() - 1);
			boolean orderlyUpdated = false;

			// 第一次遍历，先处理非排序列表中的DING情况
			Iterator<? extends ObjectDing> iterator = dings.iterator();
			while(iterator.hasNext()) {
				ObjectDing ding = iterator.next();
				if(ding == null || TextUtils.isEmpty(ding.B())) {
					continue;
				}
				// 如果不是在排序列表范围内的
				if(ding.P() > firstObjectDing.P() || ding.P() < lastObjectDing.P()) {
					// 要是乱序的
					// 先去乱序列表中找是否有相应的项
					ObjectDing inOrderlessDing = mOrderlessDingsMap.get(ding.B());
					ObjectDing inOrderlyDing = mOrderlyDingsMap.get(ding.B());
					// The list is checked first, so an out-of-range ding already in the list
					// updates that entry and forces a re-sort instead of being staged.
					if(inOrderlyDing != null) {
						merge(inOrderlyDing, ding);
						orderlyUpdated = true;
					} else if(inOrderlessDing == null) {
						// 乱序列表中也没有这个项则直接添加
						mOrderlessDingsMap.put(ding.B(), ding);
						orderInnerNotify = true;
					} else {
						// 如果乱序列表中有这个项，则直接合并
						merge(inOrderlessDing, ding);
					}
					iterator.remove();
				}
			}

			// The re-sort must come before the second pass, because merge(dings) picks head or
			// tail insertion from the list's current first and last elements.
			if(orderlyUpdated) {
				Collections.sort(this, TaskComparator.COMPARATOR);
			}

			// 第二次遍历，此时dings中的DING肯定在排序列表范围内
			if(!dings.isEmpty()) {
				// merge returns true after a bulk add to an empty list, to the head or to the
				// tail, or after at least one per-ding insert.
				if(merge(dings)) {
					orderInnerNotify = true;
				}
			}
		}

		if(innerNotify || orderInnerNotify) {
			notifyDataSourceChanged();
		}

		return ret;
	}

	/**
	 * 不区分排序的DING还是乱序的DING
	 */
	public boolean removeFromOrderlyAndOrderless(ObjectDing objectDing) {
		// Goes through remove, which tries the list map and then the orderless map, and notifies
		// when something was removed.
		boolean ret = remove(objectDing);
		return ret;
	}

	/**
	 * 不区分排序的DING还是乱序的DING
	 */
	public boolean removeFromOrderlyAndOrderless(Collection<Long> dingIds) {
		boolean removed = false;
		if(dingIds == null || dingIds.isEmpty()) {
			return removed;
		}
		for(Long dingId : dingIds) {
			if(dingId == null) {
				continue;
			}
			// Each Long id is looked up by its decimal string. Every successful removal notifies
			// through remove, so n removals send n notifications.
			ObjectDing objectDing = findInOrderlyAndOrderless(String.valueOf(dingId));
			if(objectDing == null) {
				continue;
			}
			if(removeFromOrderlyAndOrderless(objectDing)) {
				removed = true;
			}
		}
		return removed;
	}

	/**
	 * 从乱序列表中查找这个DING，<br>
	 * 找到就从乱序列表中移除并返回它。
	 */
	private ObjectDing findAndRemoveOrderlessDing(String dingId) {
		ObjectDing ret = null;
		if(TextUtils.isEmpty(dingId)) {
			return ret;
		}
		ret = mOrderlessDingsMap.get(dingId);
		if(ret != null) {
			mOrderlessDingsMap.remove(dingId);
		}
		return ret;
	}

	/**
	 * 先查找是否已经存在于乱序列表中，<br>
	 * 有就根据ding内容刷新下这个ding，<br>
	 * 然后再从乱序列表中移除这个DING，<br>
	 * 没有的保留下来再返回去。 <br>
	 * 只要列表或者集合为空就直接退出
	 */
	private Collection<? extends ObjectDing> findAndRemoveOrderlessDings(Collection<? extends ObjectDing> collection) {
		// When nothing is staged, the caller's own collection is returned. Otherwise the result is
		// a new list that drops non-ObjectDing items and dings with no id.
		if(mOrderlessDingsMap.isEmpty() || collection == null || collection.isEmpty()) {
			return collection;
		}
		Collection<ObjectDing> dings = new ArrayList<ObjectDing>();
		Object[] dingsToAdd = collection.toArray();
		for(Object object : dingsToAdd) {
			if(!(object instanceof ObjectDing)) {
				continue;
			}
			ObjectDing dingToAdd = (ObjectDing)object;
			if(TextUtils.isEmpty(dingToAdd.B())) {
				continue;
			}
			ObjectDing staged = findAndRemoveOrderlessDing(dingToAdd.B());
			if(staged != null) {
				merge(staged, dingToAdd);
				dings.add(staged);
			} else {
				dings.add(dingToAdd);
			}
		}
		return dings;
	}

	private boolean removeOrderlessDing(ObjectDing objectDing) {
		boolean ret = false;
		if(objectDing == null) {
			return ret;
		}
		String dingId = objectDing.B();
		if(dingId == null || TextUtils.isEmpty(dingId)) {
			return ret;
		}

		ret = mOrderlessDingsMap.containsKey(dingId);
		if(ret) {
			mOrderlessDingsMap.remove(dingId);
		}

		return ret;
	}

	private boolean removeOrderlessDing(Collection<?> collection) {
		boolean ret = false;
		if(collection == null) {
			return ret;
		}

		ObjectDing objectDing = null;
		// Iterates over an array copy of the collection and returns true if any ding's id was
		// found in the orderless map and removed.
		for(Object object : collection.toArray()) {
			if(!(object instanceof ObjectDing)) {
				continue;
			}
			objectDing = (ObjectDing)object;
			if(removeOrderlessDing(objectDing)) {
				ret = true;
			}
		}
		return ret;
	}

	private void notifyDataSourceChanged() {
		// Listeners receive new list objects for both stores; the dings inside are shared. A
		// DingService task is then queued on the service's executor on every call.
		mNotifier.onDataSetChanged(mType, new ArrayList<ObjectDing>(this), getOrderless());
		DingService ds = DingService.getInstance();
		ds.executor.execute(new DingServiceTask(ds));
	}

}
