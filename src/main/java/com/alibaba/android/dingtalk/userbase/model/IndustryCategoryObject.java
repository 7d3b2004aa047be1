/*
 * Serializable industry category holding a name, its sub-industries, a media id and a colour,
 * filled in place from an IndustryCategoryIdl.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.google.gson.annotations.Expose;
import com.pnf.dex2jar5;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.IndustryCategoryIdl;
import com.alibaba.android.dingtalk.userbase.idl.IndustryEntryModel;

public class IndustryCategoryObject implements Serializable{
	private static final long serialVersionUID = -4908426337547990999L;

	@Expose
	public String name;
	@Expose
	public List<IndustryObject> subList;
	@Expose
	public String mediaId;//媒体id
	@Expose
	public String color;//颜色值

	/**
	 * Fills this instance and returns it, so calls can be chained; a null argument leaves every
	 * field untouched. subList is replaced only when the IDL list has entries, so a null or empty
	 * list keeps any subList set earlier. Each entry is mapped through a new IndustryObject.
	 */
	public IndustryCategoryObject fromIdlModel(IndustryCategoryIdl industryCategoryModel){
		dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
		if( industryCategoryModel != null ){
			this.name = industryCategoryModel.name;
			if( industryCategoryModel.subList != null && industryCategoryModel.subList.size() > 0 ){
				subList = new ArrayList<IndustryObject>();
				for ( IndustryEntryModel idl : industryCategoryModel.subList ) {
					IndustryObject industryModel = new IndustryObject();
					subList.add(industryModel.fromIdlModel(idl));
				}
			}
			this.mediaId = industryCategoryModel.mediaId;
			this.color = industryCategoryModel.color;
		}
		return this;
	}

}
