/*
 * Captures a generic Type and keeps it with its raw Class; the Type comes either from the type
 * argument of an anonymous subclass or from a Type or Class passed to get. Equality and hashing
 * use the Type alone. isAssignableFrom answers whether a value of another type fits the held type:
 * plain class targets compare raw classes, and parameterized targets walk the source's generic
 * interfaces and superclasses while recording type-variable bindings by name. Generic array
 * targets combine a raw array check with a component check. toRawClass underlies all of these and
 * rejects type variables and wildcards with an AssertionError.
 */
package com.selrovel.pack.common;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

public abstract class TypeHolder<T> {

    final Type type;
    final Class<? super T> rawType;

    private static AssertionError newUnexpectedTypeError(Type type,
                                                         Class<?>... expected) {
        StringBuilder sb = new StringBuilder(
            "Unexpected type. Expected one of: ");
        for (Class<?> a : expected) {
            sb.append(a.getName()).append(", ");
        }
        sb.append("but got: ").append(type.getClass().getName())
            .append(", for type holder: ").append(type.toString()).append('.');
        return new AssertionError(sb.toString());
    }

    /**
     * A GenericArrayType maps to the class of a zero-length array of its raw component, so
     * List<String>[] becomes List[]; type variables and wildcards fall through to the error.
     */
    private static Class<?> toRawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            Type rawType = ((ParameterizedType) type).getRawType();
            if (rawType instanceof Class) {
                return (Class<?>) rawType;
            }
            throw newUnexpectedTypeError(rawType, Class.class);
        }
        if (type instanceof GenericArrayType) {
            return Array
                .newInstance(
                    toRawClass(((GenericArrayType) type)
                        .getGenericComponentType()), 0)
                .getClass();
        }
        throw newUnexpectedTypeError(type, ParameterizedType.class,
            GenericArrayType.class);
    }

    /**
     * Returns only the first type argument of the direct generic superclass; a subclass extending
     * a raw or non-generic parent throws.
     */
    @SuppressWarnings("rawtypes")
    static Type getTypeParameter(Class<?> subClass) {
        Type superclass = subClass.getGenericSuperclass();
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType p = (ParameterizedType) superclass;
        return p.getActualTypeArguments()[0];
    }

    /**
     * For a parameterized component, a Class source loses every array level down to its element
     * class, and that class is checked against the component. A nested generic array target peels
     * one level from each side and recurses. Any other component needs no further check.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static boolean isGenericArrayAssignable(Type from,
                                                    GenericArrayType to) {
        Type componentType = to.getGenericComponentType();
        // a parameterized component type, or a nested generic array, needs its arguments checked
        if (componentType instanceof ParameterizedType) {
            Type fromComponentType = from;
            if (from instanceof GenericArrayType) {
                fromComponentType = ((GenericArrayType) from)
                    .getGenericComponentType();
            } else if (from instanceof Class) {
                fromComponentType = from;
                while (((Class) fromComponentType).isArray()) {
                    fromComponentType = ((Class) fromComponentType)
                        .getComponentType();
                }
            }
            return isParameterizedAssignable(fromComponentType,
                (ParameterizedType) componentType, new HashMap());
        } else if (componentType instanceof GenericArrayType) {
            Type fromComponentType = from;
            if (from instanceof GenericArrayType) {
                fromComponentType = ((GenericArrayType) from)
                    .getGenericComponentType();
            } else if (from instanceof Class && ((Class) from).isArray()) {
                fromComponentType = ((Class) from).getComponentType();
            }
            return isGenericArrayAssignable(fromComponentType,
                (GenericArrayType) componentType);
        } else {
            return true; // no need to check a non-parameterized component type
        }
    }

    // Checks whether from, or one of its supertypes, matches the parameterized
    // type to, resolving type variables through param.
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static boolean isParameterizedAssignable(Type from,
                                                     ParameterizedType to,
                                                     Map<String, Type> param) {
        // A null superclass, reached above Object or from an interface, ends the walk with false.
        if (from == null) {
            return false;
        }
        if (to.equals(from)) { // equal: A == A
            return true;
        }

        Class<?> clazz = toRawClass(from);

        // 判断ParameterizationType的参数是否相同
        ParameterizedType ptype = null;
        if (from instanceof ParameterizedType) {
            ptype = (ParameterizedType) from;
        }

        // Binds each type parameter name of the raw class to its actual argument, following
        // arguments that are themselves variables through bindings from the subtype. For from =
        // ArrayList<String>, E maps to String, and the recursion into ArrayList's List<E> then
        // resolves E back to String and matches List<String>. Bindings are keyed by name alone, so
        // a same-named parameter replaces an earlier entry.
        if (ptype != null) {
            Type[] tArgs = ptype.getActualTypeArguments();
            TypeVariable[] clazztArgs = clazz.getTypeParameters();
            for (int i = 0; i < tArgs.length; ++i) {
                Type arg = tArgs[i];
                TypeVariable variable = clazztArgs[i];
                while (arg instanceof TypeVariable) {
                    TypeVariable<?> v = (TypeVariable<?>) arg;
                    arg = param.get(v.getName());
                }
                param.put(variable.getName(), arg);
            }

            if (sameParameterizedArguments(ptype, to, param)) {
                return true;
            }
        }

        // Each branch gets its own copy of the bindings so interfaces and the superclass do not
        // see each other's entries.
        Type[] interfaceTypes = clazz.getGenericInterfaces();
        for (Type baseType : interfaceTypes) {
            if (isParameterizedAssignable(baseType, to, new HashMap(param))) {
                return true;
            }
        }

        Type baseType = clazz.getGenericSuperclass();
        return isParameterizedAssignable(baseType, to, new HashMap(param));
    }

    /**
     * Compares a type argument, resolving a type variable through param.
     */
    private static boolean typeArgumentMatches(Type from, Type to,
                                               Map<String, Type> param) {
        // Arguments must match exactly: Integer does not match Number, and a wildcard matches only
        // an equal wildcard.
        if (to.equals(from)) {
            return true;
        }

        if (from instanceof TypeVariable<?>) {
            return to.equals(param.get(((TypeVariable<?>) from).getName()));
        }

        return false;
    }

    /**
     * Both types must have the same raw type and matching type arguments.
     */
    private static boolean sameParameterizedArguments(ParameterizedType from,
                                                      ParameterizedType to,
                                                      Map<String, Type> param) {
        if (from.getRawType().equals(to.getRawType())) {
            Type[] fromTypeArguments = from.getActualTypeArguments();
            Type[] toTypeArguments = to.getActualTypeArguments();
            // Equal raw types give both argument arrays the same length, so indexing the target is
            // in bounds.
            for (int i = 0; i < fromTypeArguments.length; ++i) {
                if (!typeArgumentMatches(fromTypeArguments[i],
                    toTypeArguments[i], param)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Wraps a runtime Type through the private constructor, so no anonymous subclass is needed;
     * null is rejected there.
     */
    public static TypeHolder<?> get(final Type type) {
        return new ConcreteTypeHolder(type);
    }

    @Override
    public boolean equals(Object o) {
        // A holder from an anonymous subclass equals one from get when both hold an equal Type.
        return o == this
            || o instanceof TypeHolder
            && type.equals(((TypeHolder<?>) o).type);
    }

    public Class<? super T> getRawType() {
        return rawType;
    }

    public Type getType() {
        return type;
    }

    @Override
    public int hashCode() {
        return type.hashCode();
    }

    public boolean isAssignableFrom(Class<?> c) {
        return isAssignableFrom((Type) c);
    }

    @Override
    public String toString() {
        Type resolved = type;
        // Classes print in Class.getName form, such as java.lang.String; other types use their own
        // toString.
        return resolved instanceof Class ? ((Class) resolved).getName()
            : resolved.toString();
    }

    /**
     * Must be reached from a subclass that fixes T, as in new TypeHolder<Map<String, Integer>>()
     * {}, which stores Map<String, Integer> as type and Map as rawType.
     */
    public TypeHolder() {
        Type superclass = getClass().getGenericSuperclass();
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType p = (ParameterizedType) superclass;
        type = p.getActualTypeArguments()[0];
        rawType = (Class) toRawClass(type);
    }

    public static <T> TypeHolder<T> get(Class<T> type) {
        return new ConcreteTypeHolder(type);
    }

    /**
     * Lets get build holders from a Type known only at runtime, reaching the private constructor
     * from inside the class.
     */
    private static class ConcreteTypeHolder<T> extends TypeHolder<T> {

        public ConcreteTypeHolder(Type type) {
            super(type);
        }
    }

    private TypeHolder(Type type) {
        if (type == null) {
            throw new NullPointerException("type null");
        }
        // The raw class is computed first, so a type variable or wildcard fails with an
        // AssertionError before anything is stored.
        this.rawType = (Class<? super T>) toRawClass(type);
        this.type = type;
    }

    public boolean isAssignableFrom(Type from) {
        if (from == null) {
            return false;
        }
        if (type.equals(from)) { // equal: A == A
            return true;
        }

        // A Class target compares raw classes only, so List.class accepts ArrayList<Integer>; a
        // source that is a type variable or wildcard makes toRawClass throw.
        if (type instanceof Class) {
            return rawType.isAssignableFrom(toRawClass(from));
        } else if (type instanceof ParameterizedType) {
            return isParameterizedAssignable(from,
                (ParameterizedType) type, new HashMap());
        } else if (type instanceof GenericArrayType) {
            return rawType.isAssignableFrom(toRawClass(from))
                && isGenericArrayAssignable(from,
                (GenericArrayType) type);
        } else {
            throw newUnexpectedTypeError(type, Class.class,
                ParameterizedType.class, GenericArrayType.class);
        }
    }

    public boolean isAssignableFrom(TypeHolder<?> from) {
        return isAssignableFrom(from.getType());
    }

}
