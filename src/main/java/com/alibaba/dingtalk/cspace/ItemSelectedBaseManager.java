/*
 * Tracks selected items in a list created on first add, and tells each registered listener about
 * every add, remove and clear. The listener set is locked during registration and notification,
 * but the list is not. A listener added twice is kept once.
 */
package com.alibaba.dingtalk.cspace;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ItemSelectedBaseManager<T>{
	
	public interface OnItemSelectedChangeListener<V>{
		
		/** 有新元素添加*/
		void onAdd(V item);
		
		/** 元素移除*/
		void onRemove(V item);
		
		/** 清空*/
		void onClear();
		
	}
	
	
	private final Set<OnItemSelectedChangeListener<T>> listeners = new HashSet<OnItemSelectedChangeListener<T>>();
	
	/**
	 * Null until the first add; getSelectedItem returns this same list, or null before any add.
	 */
	private List<T> selectedItems;
	
	public void add(T item) {
		if (selectedItems == null) {
			selectedItems = new ArrayList<T>();
		}
		// Duplicates are appended, and remove later takes out only the first equal entry.
		selectedItems.add(item);
		synchronized (listeners) {
			for(OnItemSelectedChangeListener<T> listener : listeners){
				listener.onAdd(item);
			}
		}
		
		
	}
	
	public void addItemSelectedChangeListener(OnItemSelectedChangeListener<T> listener){
		synchronized (listeners) {
			listeners.add(listener);
		}
	}
	/** 
	 * 清空选中项目
	 */
	public void clear(){
		// Listeners are notified once the list exists, even if it is already empty.
		if (selectedItems == null) {
			return ;
		}
		selectedItems.clear();
		
		synchronized (listeners) {
			for(OnItemSelectedChangeListener<T> listener : listeners){
				listener.onClear();
			}
		}
	}

	public boolean contain(T item) {
		return false;
	}
	
	/** 
	 * 获取选中项目的数目
	 *  */
	public int getSelectedItemCount(){
		if (selectedItems == null) {
			return 0;
		}else {
			return selectedItems.size();
		}
	}
	
	/** 
	 * 获取选中项目
	 *  */
	public List<T> getSelectedItem(){
		return selectedItems;
	}
	
	public void remove(T item){
		// onRemove is sent whenever the list is non-empty, even if the item was not in it.
		if (selectedItems == null || selectedItems.size() == 0) {
			return;
		}
		selectedItems.remove(item);
		synchronized (listeners) {
			for(OnItemSelectedChangeListener<T> listener : listeners){
				listener.onRemove(item);
			}
		}
	}
	
	public void removeItemSelectedChangeListener(OnItemSelectedChangeListener<T> listener){
		if(listeners.size() <= 0){
			return;
		}
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

}
