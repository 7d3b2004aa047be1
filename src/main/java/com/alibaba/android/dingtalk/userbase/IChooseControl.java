package com.alibaba.android.dingtalk.userbase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Selection state of a chooser page for one kind of item (people, departments, groups, local
 * contacts): what is chosen, what may not be chosen, and what must stay chosen.
 */
public interface IChooseControl<T> extends Serializable {

    boolean addChooseObject(T obj);

    boolean addChooseObject(List<T> objList);

    boolean removeChooseObject(T obj);

    boolean removeChooseObject(ArrayList<T> objList);

    void clear();

    ArrayList<T> getChooseResult();

    /**
     * Chosen items that carry an id (for people: a uid).
     */
    ArrayList<T> getChooseResultHaveId();

    long[] getChooseResultIds();

    ArrayList<T> getChooseResultNoId();

    List<T> getDisableSelectResult();

    List<T> getRequestSelectResult();

    boolean isDisable(T obj);

    boolean isHasSelected(T obj);

    boolean isRequestSelect(T obj);

    /**
     * Single-choice mode: the item is picked and the page may close.
     */
    boolean onSingleChoose(T obj);

    void setChoosedList(ArrayList<T> list);

    void setDisChooseList(ArrayList<T> list);

    void setRequestSelectList(List<T> list);
}
