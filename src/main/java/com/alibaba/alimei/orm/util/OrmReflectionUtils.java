/*
 * Collects the fields of an entity class that carry a column, view column or trigger statement
 * annotation and returns them in a fixed order. Each collector first reads the class's own
 * declared fields. It then recurses into the superclass while the class is the matching entry base
 * or derives from it, so inherited annotated fields are listed after the subclass's own. The
 * public getters copy that list to an array and sort it with the matching comparator. All three
 * comparators share one rule: explicit orders come first in ascending order, and everything else
 * follows by field name in reverse. isSubclassOf supplies the inheritance test for the recursion.
 */
package com.alibaba.alimei.orm.util;

import android.util.Pair;

import com.alibaba.alimei.orm.TableEntry;
import com.alibaba.alimei.orm.TriggerEntry;
import com.alibaba.alimei.orm.ViewEntry;
import com.alibaba.alimei.orm.annotation.Table;
import com.alibaba.alimei.orm.annotation.Trigger;
import com.alibaba.alimei.orm.annotation.View;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * orm reflection utils
 */
public final class OrmReflectionUtils {

    /**
     * Fields with an explicit columnOrder (anything but Integer.MIN_VALUE, which marks it as
     * unset) come first in ascending order. For example, orders 5, MIN, 2 sort as 2, 5, MIN. Equal
     * orders, or two unset ones, fall through to the name check.
     */
    private static final Comparator<Pair<Field, Table.Column>> sFieldComparator = new Comparator<Pair<Field, Table.Column>>() {
        @Override
        public int compare(Pair<Field, Table.Column> lhs, Pair<Field, Table.Column> rhs) {
            final Table.Column lhsColumn = lhs.second;
            final Table.Column rhsColumn = rhs.second;
            final int lhsOrder = lhsColumn.columnOrder();
            final int rhsOrder = rhsColumn.columnOrder();
            if (lhsOrder != Integer.MIN_VALUE && rhsOrder != Integer.MIN_VALUE) {
                if (lhsOrder > rhsOrder) {
                    return 1;
                } else if (lhsOrder < rhsOrder) {
                    return -1;
                }
            } else {
                if (lhsOrder != Integer.MIN_VALUE) {
                    return -1;
                }
                if (rhsOrder != Integer.MIN_VALUE) {
                    return 1;
                }
            }
            // Compares rhs to lhs, so names sort descending: for unset fields "a" and "b",
            // "b".compareTo("a") is positive and "a" is placed after "b".
            return rhs.first.getName().compareTo(lhs.first.getName());
        }
    };

    /**
     * Same ordering rule as sFieldComparator, applied to statementOrder: explicit orders
     * ascending, placed before unset ones, with ties broken by field name descending.
     */
    private static final Comparator<Pair<Field, Trigger.TriggerStatement>> sTriggerStatementComparator = new Comparator<Pair<Field, Trigger.TriggerStatement>>() {
        @Override
        public int compare(Pair<Field, Trigger.TriggerStatement> lhs, Pair<Field, Trigger.TriggerStatement> rhs) {
            final Trigger.TriggerStatement lhsStatement = lhs.second;
            final Trigger.TriggerStatement rhsStatement = rhs.second;
            final int lhsOrder = lhsStatement.statementOrder();
            final int rhsOrder = rhsStatement.statementOrder();
            if (lhsOrder != Integer.MIN_VALUE && rhsOrder != Integer.MIN_VALUE) {
                if (lhsOrder > rhsOrder) {
                    return 1;
                } else if (lhsOrder < rhsOrder) {
                    return -1;
                }
            } else {
                if (lhsOrder != Integer.MIN_VALUE) {
                    return -1;
                }
                if (rhsOrder != Integer.MIN_VALUE) {
                    return 1;
                }
            }
            return rhs.first.getName().compareTo(lhs.first.getName());
        }
    };

    /**
     * Same ordering rule as sFieldComparator, applied to the view column's columnOrder.
     */
    private static final Comparator<Pair<Field, View.ViewColumn>> sViewFieldComparator = new Comparator<Pair<Field, View.ViewColumn>>() {
        @Override
        public int compare(Pair<Field, View.ViewColumn> lhs, Pair<Field, View.ViewColumn> rhs) {
            final View.ViewColumn lhsColumn = lhs.second;
            final View.ViewColumn rhsColumn = rhs.second;
            final int lhsOrder = lhsColumn.columnOrder();
            final int rhsOrder = rhsColumn.columnOrder();
            if (lhsOrder != Integer.MIN_VALUE && rhsOrder != Integer.MIN_VALUE) {
                if (lhsOrder > rhsOrder) {
                    return 1;
                } else if (lhsOrder < rhsOrder) {
                    return -1;
                }
            } else {
                if (lhsOrder != Integer.MIN_VALUE) {
                    return -1;
                }
                if (rhsOrder != Integer.MIN_VALUE) {
                    return 1;
                }
            }
            return rhs.first.getName().compareTo(lhs.first.getName());
        }
    };

    /**
     * Returns an empty list for a class outside the ViewEntry hierarchy, which is also how the
     * recursion ends once the superclass chain leaves it.
     */
    private static ArrayList<Pair<Field, View.ViewColumn>> getDeclareViewColumnFields(Class<?> clazz) {
        ArrayList<Pair<Field, View.ViewColumn>> allViewFields = new ArrayList<Pair<Field, View.ViewColumn>>();
        if (isSubclassOf(clazz, ViewEntry.class) || ViewEntry.class.equals(clazz)) {
            Field[] fields = clazz.getDeclaredFields();
            for (Field field : fields) {
                if (field.isAnnotationPresent(View.ViewColumn.class)) {
                    Pair<Field, View.ViewColumn> viewField = new Pair<Field, View.ViewColumn>(
                            field, field.getAnnotation(View.ViewColumn.class)
                    );
                    // Only pairs with a non-null annotation are kept, so the comparators can
                    // dereference every entry's second.
                    if (viewField.second != null) {
                        allViewFields.add(viewField);
                    }
                }
            }
            // Superclass fields are appended after this class's own, and the later sort decides
            // the final order. Because Arrays.sort on objects is stable, two entries that compare
            // equal keep this subclass-first order.
            Class<?> superClazz = clazz.getSuperclass();
            if (superClazz != null) {
                allViewFields.addAll(getDeclareViewColumnFields(superClazz));
            }
        }
        return allViewFields;
    }

    /**
     * Same walk as getDeclareViewColumnFields for Table.Column fields, limited to TableEntry and
     * its subclasses.
     */
    private static ArrayList<Pair<Field, Table.Column>> getDeclaredColumnFields(Class<?> clazz) {
        ArrayList<Pair<Field, Table.Column>> allColumnFields = new ArrayList<Pair<Field, Table.Column>>();
        if (isSubclassOf(clazz, TableEntry.class) || TableEntry.class.equals(clazz)) {
            Field[] fields = clazz.getDeclaredFields();
            for (Field field : fields) {
                if (field.isAnnotationPresent(Table.Column.class)) {
                    Pair<Field, Table.Column> columnField = new Pair<Field, Table.Column>(
                            field, field.getAnnotation(Table.Column.class)
                    );
                    if (columnField.second != null) {
                        allColumnFields.add(columnField);
                    }
                }
            }
            Class<?> superClazz = clazz.getSuperclass();
            if (superClazz != null) {
                allColumnFields.addAll(getDeclaredColumnFields(superClazz));
            }
        }
        return allColumnFields;
    }

    /**
     * Same walk for Trigger.TriggerStatement fields, limited to TriggerEntry and its subclasses.
     */
    private static ArrayList<Pair<Field, Trigger.TriggerStatement>> getDeclaredTriggerStatementFields(Class<?> clazz) {
        ArrayList<Pair<Field, Trigger.TriggerStatement>> allTriggerStatements = new ArrayList<Pair<Field, Trigger.TriggerStatement>>();
        if (isSubclassOf(clazz, TriggerEntry.class) || TriggerEntry.class.equals(clazz)) {
            Field[] fields = clazz.getDeclaredFields();
            for (Field field : fields) {
                if (field.isAnnotationPresent(Trigger.TriggerStatement.class)) {
                    Pair<Field, Trigger.TriggerStatement> triggerStatement = new Pair<Field, Trigger.TriggerStatement>(
                            field, field.getAnnotation(Trigger.TriggerStatement.class)
                    );
                    if (triggerStatement.second != null) {
                        allTriggerStatements.add(triggerStatement);
                    }
                }
            }
            Class<?> superClazz = clazz.getSuperclass();
            if (superClazz != null) {
                allTriggerStatements.addAll(getDeclaredTriggerStatementFields(superClazz));
            }
        }
        return allTriggerStatements;
    }

    /**
     * Returns a new sorted array on each call, or an empty array when clazz is not a TableEntry
     * type or has no annotated fields.
     */
    public static Pair<Field, Table.Column>[] getOrderDeclareColumnFields(Class<?> clazz) {
        ArrayList<Pair<Field, Table.Column>> allColumnFields = getDeclaredColumnFields(clazz);
        Pair<Field, Table.Column>[] result = allColumnFields.toArray(new Pair[allColumnFields.size()]);
        Arrays.sort(result, sFieldComparator);
        return result;
    }

    /**
     * Same as getOrderDeclareColumnFields, for the view columns of a ViewEntry type.
     */
    public static Pair<Field, View.ViewColumn>[] getOrderDeclareViewColumnFields(Class<?> clazz) {
        ArrayList<Pair<Field, View.ViewColumn>> allViewFields = getDeclareViewColumnFields(clazz);
        Pair<Field, View.ViewColumn>[] result = allViewFields.toArray(new Pair[allViewFields.size()]);
        Arrays.sort(result, sViewFieldComparator);
        return result;
    }

    /**
     * Same as getOrderDeclareColumnFields, for the trigger statements of a TriggerEntry type.
     */
    public static Pair<Field, Trigger.TriggerStatement>[] getOrderDeclaredTriggerStatementFields(Class<?> clazz) {
        ArrayList<Pair<Field, Trigger.TriggerStatement>> allTriggers = getDeclaredTriggerStatementFields(clazz);
        Pair<Field, Trigger.TriggerStatement>[] result = allTriggers.toArray(new Pair[allTriggers.size()]);
        Arrays.sort(result, sTriggerStatementComparator);
        return result;
    }

    /**
     * Returns false when clazz equals superClazz, so callers test equality separately. For an
     * interface, only the interfaces clazz itself declares are checked, not those of its
     * superclasses or parent interfaces. For a class, the superclass chain is walked recursively
     * until a match is found or getSuperclass returns null.
     */
    public static boolean isSubclassOf(Class<?> clazz, Class<?> superClazz) {
        if (superClazz.isInterface()) {
            Class<?>[] interfaces = clazz.getInterfaces();
            if (interfaces != null && interfaces.length > 0) {
                for (Class<?> intfClazz : interfaces) {
                    if (intfClazz.equals(superClazz)) {
                        return true;
                    }
                }
            }
        } else if (clazz.getSuperclass() != null) {
            if (clazz.getSuperclass().equals(superClazz)) {
                return true;
            } else {
                return isSubclassOf(clazz.getSuperclass(), superClazz);
            }
        }
        return false;
    }

}
