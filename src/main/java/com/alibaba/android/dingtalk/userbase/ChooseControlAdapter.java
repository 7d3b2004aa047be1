/*
 * Gives every IChooseControl method a do-nothing default, so a subclass overrides only the hooks
 * it needs. Boolean queries and the add and remove calls answer false, and list getters answer
 * null. getChooseResultIds answers an empty array, while the setters and clear ignore their input.
 */
package com.alibaba.android.dingtalk.userbase;

import java.util.ArrayList;
import java.util.List;

public abstract class ChooseControlAdapter implements IChooseControl{
	
	/**
	 * Fixes the serialized form's version number for subclasses that are serialized.
	 */
	private static final long serialVersionUID = 5601544940931696738L;

	@Override
	public boolean addChooseObject(Object obj) {
		// No state is kept here, so false also means nothing was recorded; a subclass that stores
		// choices must override both add and remove.
		return false;
	}

	@Override
	public boolean addChooseObject(List oblist) {
		return false;
	}

	@Override
	public void clear() {

	}

	@Override
	public ArrayList getChooseResult() {

		return null;
	}

	@Override
	public ArrayList getChooseResultHaveId() {
		return null;
	}

	@Override
	public long[] getChooseResultIds() {
		// Unlike the list getters, this returns a zero-length array instead of null, so a caller
		// can loop over it without a check; results of the list getters still need a null check.
		return new long[0];
	}

	@Override
	public ArrayList getChooseResultNoId() {
		return null;
	}

    @Override
    public List getDisableSelectResult() {
        return null;
    }

    @Override
    public List getRequestSelectResult() {
        return null;
    }

    @Override
	public boolean isDisable(Object userVO) {
		return false;
	}

	@Override
	public boolean isHasSelected(Object uservo) {
		return false;
	}

	@Override
	public boolean isRequestSelect(Object uservo) {
		return false;
	}

	@Override
	public boolean onSingleChoose(Object uservo) {
		return false;
	}
	@Override
	public boolean removeChooseObject(Object obj) {
		return false;
	}

	@Override
	public boolean removeChooseObject(ArrayList mlist) {
		return false;
	}

	@Override
	public void setChoosedList(ArrayList arrayList) {

	}

    @Override
    public void setDisChooseList(ArrayList list) {

    }

    @Override
    public void setRequestSelectList(List uidList) {

    }

}
