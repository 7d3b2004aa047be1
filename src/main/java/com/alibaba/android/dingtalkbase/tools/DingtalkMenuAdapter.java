/*
 * Backs a list-style menu with a list of MenuObject entries, each rendered as one line of text
 * from the item_menu layout. Items are appended or inserted with addMenuItem, or the whole list is
 * replaced with setCopyList. The view refreshes only when notifyDataSetChanged runs, which
 * addMenuItem does only when isNotify is true. getView shows a resource string when the item holds
 * a valid resource id, its menuName otherwise, and an unknown-error string for a position with no
 * item.
 */
package com.alibaba.android.dingtalkbase.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

public final class DingtalkMenuAdapter extends BaseAdapter {
    private static transient IpChange $ipChange;
    private Context context;

    /**
     * Created empty in the constructor. addMenuItem recreates it if it is null, and getCount and
     * getItem treat a null list as empty.
     */
    protected List<MenuObject> mList;

    public DingtalkMenuAdapter(Context context) {
        this.context = context;
        mList = new ArrayList<MenuObject>();
    }

    public void addMenuItem(MenuObject menuObject, boolean isNotify) {
        IpChange $ipChange = DingtalkMenuAdapter.$ipChange;
        if(AndroidInstantRuntime.support($ipChange,"50914")){
            $ipChange.ipc$dispatch("50914",new Object[]{this,menuObject,isNotify});
            return ;
        }
        if (mList == null){
            mList = new ArrayList<MenuObject>();
        }
        mList.add(menuObject);
        // Passing false lets several items be added before a single notifyDataSetChanged call.
        if (isNotify) {
            notifyDataSetChanged();
        }
    }

    public void addMenuItem(MenuObject menuObject, boolean isNotify, int location) {
        IpChange $ipChange = DingtalkMenuAdapter.$ipChange;
        if(AndroidInstantRuntime.support($ipChange,"50919")){
            $ipChange.ipc$dispatch("50919",new Object[]{this,menuObject,isNotify,location});
            return ;
        }
        if (mList == null){
            mList = new ArrayList<MenuObject>();
        }
        // ArrayList.add(int, E) shifts later items to the right and throws
        // IndexOutOfBoundsException when location is below 0 or above the current size.
        mList.add(location, menuObject);
        if (isNotify) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        IpChange $ipChange = DingtalkMenuAdapter.$ipChange;
        if(AndroidInstantRuntime.support($ipChange,"50933")){
            return (Integer) $ipChange.ipc$dispatch("50933",new Object[]{this});
        }
        if (mList != null){
            return mList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        IpChange $ipChange = DingtalkMenuAdapter.$ipChange;
        if(AndroidInstantRuntime.support($ipChange,"50934")){
            return $ipChange.ipc$dispatch("50934",new Object[]{this,position});
        }
        if (mList == null) {
            return null;
        } else {
            // Out-of-range positions return null instead of throwing, and getView turns that null
            // into the unknown-error text.
            if (position < 0 || position >= mList.size()) {
                return null;
            } else{
                return mList.get(position);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        IpChange $ipChange = DingtalkMenuAdapter.$ipChange;
        if(AndroidInstantRuntime.support($ipChange,"50936")){
            return (Long) $ipChange.ipc$dispatch("50936",new Object[]{this,position});
        }
        // The id is just the position, so an item's id changes when items are inserted before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IpChange $ipChange = DingtalkMenuAdapter.$ipChange;
        if(AndroidInstantRuntime.support($ipChange,"50939")){
            return (View) $ipChange.ipc$dispatch("50939",new Object[]{this,position,convertView,parent});
        }
        MenuItemHolder menuItemHolder = null;
        MenuObject item = (MenuObject) getItem(position);
        // A recycled view carries its MenuItemHolder as its tag, which avoids repeating the
        // findViewById lookup. A freshly inflated view creates and attaches a new holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_menu, null);
            menuItemHolder = new MenuItemHolder();
            menuItemHolder.textView = (TextView) convertView.findViewById(R.id.text1);
            convertView.setTag(menuItemHolder);

        } else {
            menuItemHolder = (MenuItemHolder) convertView.getTag();
        }

        if (item == null){
            menuItemHolder.textView.setText(context.getString(R.string.unknown_error));
        } else {
            // setText(int) looks the value up as a string resource, so the id path is taken only
            // when the item reports its id as valid.
            if (item.isMenuResourceIdValid()) {
                menuItemHolder.textView.setText(item.menuResourceId);
            } else {
                menuItemHolder.textView.setText(item.menuName);
            }
        }
        // The holder's TextView, not convertView, is returned as the row view.
        return menuItemHolder.textView;
    }

    static final class MenuItemHolder {
        TextView textView;
    }

    public void setCopyList(List<MenuObject> list){
        IpChange $ipChange = DingtalkMenuAdapter.$ipChange;
        if(AndroidInstantRuntime.support($ipChange,"50941")){
            $ipChange.ipc$dispatch("50941",new Object[]{this,list});
            return ;
        }
        // A null list keeps the current items and skips the refresh.
        if (list == null) {
            return;
        }
        // Entries are copied one by one into the adapter's own list, so later changes to the
        // caller's list do not reach the adapter. The MenuObject instances themselves are shared
        // between both lists.
        mList.clear();
        for(MenuObject menuObject : list) {
            mList.add(menuObject);
        }
        notifyDataSetChanged();
    }
}
