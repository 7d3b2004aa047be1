package com.alibaba.alimei.orm.internal;

import android.util.Pair;
import android.util.SparseArray;

import com.alibaba.alimei.orm.ViewEntry;
import com.alibaba.alimei.orm.annotation.View;
import com.alibaba.alimei.orm.util.OrmReflectionUtils;

import java.lang.reflect.Field;
import java.util.Arrays;

public class ViewInfo implements ISelectableInfo {
	private final String mViewName;
	private final String mDatabaseName;
	private final SparseArray<String> mColumnNames;
	private final Field[] allColumnFieldArray;

	/**
	 * A null or whitespace-only view name falls back to the class's simple name.
	 */
	private ViewInfo(Class<? extends ViewEntry> modelClass, View view,
			String databvaseName) {
		// get database name
		this.mDatabaseName = databvaseName;
		// get view name
		String viewName = view.name();
		if (viewName == null || viewName.trim().length() == 0) {
			viewName = modelClass.getSimpleName();
		}
		this.mViewName = viewName;

		Pair<Field, View.ViewColumn>[] fieldSQLViewColumnPairArray = OrmReflectionUtils
				.getOrderDeclareViewColumnFields(modelClass);
		mColumnNames = new SparseArray<String>(fieldSQLViewColumnPairArray.length);
		Field[] columnFields = new Field[fieldSQLViewColumnPairArray.length];

		// fields with a column are stored contiguously from the start of the array
		int index = 0;
		// Pairs with no ViewColumn are skipped, and the unused tail is trimmed after the loop.
		// For example, 5 pairs with 3 columns fill slots 0 to 2 and keep only those 3.
		for (int i = 0, len = fieldSQLViewColumnPairArray.length; i < len; i++) {
			Pair<Field, View.ViewColumn> pair = fieldSQLViewColumnPairArray[i];
			View.ViewColumn column = pair.second;
			if (column == null) {
				continue;
			}

			// The alias is the stored column name. A blank alias falls back to the column's name.
			String alias = column.alias();
			if (alias == null || alias.trim().length() == 0) {
				alias = column.name();
			}

			mColumnNames.put(pair.first.hashCode(), alias);
			columnFields[index] = pair.first;
			index++;
		}
		allColumnFieldArray = Arrays.copyOf(columnFields, index);

	}

	public static ViewInfo newViewInfo(
			Class<? extends ViewEntry> modelClass, String databaseName) {
		View view = modelClass.getAnnotation(View.class);
		if (view == null) {
			return null;
		}

		return new ViewInfo(modelClass, view, databaseName);
	}

	public String getColumnName(Field columnField) {
		return mColumnNames.get(columnField.hashCode(), null);
	}

	public String getDatabaseName() {
		return this.mDatabaseName;
	}

	public Field[] getFields() {
		return allColumnFieldArray;
	}

	public String getViewName() {
		return mViewName;
	}
}
