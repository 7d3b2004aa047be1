/*
 * Reads the first generic type argument that a class gives its superclass, or failing that its
 * first interface, and maps it into a small tree of Class objects. The lookup walks up plain
 * superclasses until it meets a parameterized or array type. It then hands that argument to a
 * recursive pair of helpers: one fills rawType from the type itself, the other fills componentType
 * from its first argument and, for nested generics or arrays, builds a child TypeInfo. A Counter
 * made per lookup is shared down the recursion and stops it after a fixed depth, leaving deeper
 * levels unfilled.
 */
package com.alibaba.alimei.restfulapi.support;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;

/**
 * 泛型通用类<br/>
 * 将泛型的信息映射为Class类及相关附加信息</br>
 * 请注意:泛型层数受MAX_LEVEL限制，超过层数的泛型会被类擦除<br>
 */

public class TypeInfo {

    /**
     * Class的基本类型信息
     */
    private Class<?> rawType;

    /**
     * 泛型类型的泛型信息</br>
     * componentTypeInfo.rawType为泛型的类型
     */
    public TypeInfo componentTypeInfo;

    /**
     * 泛型或数组的容器组件，如ArrayList[]的componentType为ArrayList.class array[]的componentType为
     * Array.class
     */
    private Class<?> componentType;

    private TypeInfo() {
    }

    /**
     * 获取Class的父类或首个接口上的泛型信息
     * 
     * @param clazz class对象
     * @return 返回创建的TypeInfo对象
     */
    public static TypeInfo getClassGenericType(Class<?> clazz) {
        // Object, interfaces and primitives have no generic superclass and give null here, so for
        // an interface only the first-interface check below can succeed.
        TypeInfo getnericType = getGetnericType(clazz.getGenericSuperclass());
        if (getnericType == null) {
            Type[] genericInterfacesType = clazz.getGenericInterfaces();
            if (genericInterfacesType != null && genericInterfacesType.length > 0) {
                // Only the first declared interface is tried, and only when the superclass chain
                // yielded nothing.
                getnericType = getGetnericType(clazz.getGenericInterfaces()[0]);
            }
        }
        return getnericType;
    }

    /**
     * 元素1:表示目前操作的层次 </br>
     * 元素2:表示递归最多次数目
     */
    private static final class Counter {
        /**
         * 最多允许3层泛型
         */
        public static int MAX_LEVEL = 3;
        public int currentCount = 0;
        public boolean isContinue() {
            // With MAX_LEVEL 3 the counts 0, 1, 2 and 3 pass, so up to four nested calls of
            // handleRawAndComponentType do work within one lookup.
            return currentCount <= MAX_LEVEL;
        }
        public void step() {
            currentCount++;
        }
    }


    /**
     * 获取泛型内的Class相关信息
     */
    private static TypeInfo getGetnericType(Type type) {
        if (type == null) {
            return null;
        }
        TypeInfo ret = null;
        Type[] actualTypeArguments = null;
        if (type instanceof ParameterizedType) { // 处理泛型类型
            actualTypeArguments = ((ParameterizedType) type).getActualTypeArguments();
            if (actualTypeArguments != null && actualTypeArguments.length > 0) {
                ret = new TypeInfo();
                // Only the first type argument is kept: for Base<Map<String, Integer>> the result
                // has rawType Map and componentType String, and Integer is ignored.
                handleRawAndComponentType(new Counter(), ret, actualTypeArguments[0]);
            }
        } else if (type instanceof GenericArrayType) {// 处理泛型数组类型
            GenericArrayType genericArrayType = (GenericArrayType) type;
            if (genericArrayType.getGenericComponentType() != null) {
                ret = new TypeInfo();
                handleRawAndComponentType(new Counter(), ret, genericArrayType.getGenericComponentType());
            }
        } else if (type instanceof WildcardType) { // 通配符类型不处理
            return null;
        } else if (type instanceof TypeVariable) { // 类型变量不处理
            return null;
        } else {
            // Any other Type is treated as a plain Class, so the search continues with that
            // class's own superclass and first interface.
            return getClassGenericType((Class<?>) type);
        }

        return ret;
    }

    /**
     * For a parameterized argument such as the Map<String, Integer> in List<Map<String, Integer>>,
     * the child gets rawType Map and componentType String while the parent's componentType becomes
     * Map. A plain class argument sets only componentType and uses up no counter step.
     */
    private static void handleComponentType(Counter ct, TypeInfo pcInfo, Type aType) {
        if (aType instanceof ParameterizedType) {
            ParameterizedType pt = (ParameterizedType) aType;
            Class<?> ccZ = (Class<?>) pt.getRawType();
            pcInfo.componentTypeInfo = new TypeInfo();
            handleRawAndComponentType(ct, pcInfo.componentTypeInfo, aType);
            pcInfo.componentType = ccZ;
        } else if (aType instanceof GenericArrayType) {
            pcInfo.componentTypeInfo = new TypeInfo();
            handleRawAndComponentType(ct, pcInfo.componentTypeInfo, aType);
            // The nested TypeInfo describes the array itself, while componentType is left as
            // Array.class.
            pcInfo.componentType = Array.class;
        } else if (aType instanceof Class) {
            pcInfo.componentType = (Class<?>) aType;
        }
    }

    private static void handleRawAndComponentType(Counter ct, TypeInfo info, Type type) {
        // Once the depth is used up the info is returned untouched, so a child TypeInfo created
        // just before keeps a null rawType and componentType.
        if (!ct.isContinue()) {
            return;
        }
        ct.step();
        if (type instanceof ParameterizedType) {
            ParameterizedType pt = (ParameterizedType) type;
            info.rawType = (Class<?>) pt.getRawType();
            Type[] typeArguments = pt.getActualTypeArguments();
            if (typeArguments != null && typeArguments.length > 0) {
                handleComponentType(ct, info, typeArguments[0]);
            }
        } else if (type instanceof GenericArrayType) {
            info.rawType = Array.class;
            Type ct2 = ((GenericArrayType) type).getGenericComponentType();
            handleComponentType(ct, info, ct2);
        } else {
            // A plain class, type variable or wildcard is a leaf, so any component stored earlier
            // is cleared; a type variable or wildcard is erased to Object.
            info.componentType = null;
            info.rawType = type instanceof Class ? (Class<?>) type : Object.class;
        }
    }

    public Class<?> getComponentType() {
        return componentType;
    }

    public Class<?> getRawType() {
        return rawType;
    }

    public void setComponentType(Class<?> componentType) {
        this.componentType = componentType;
    }

    public void setRawType(Class<?> rawType) {
        this.rawType = rawType;
    }
}
