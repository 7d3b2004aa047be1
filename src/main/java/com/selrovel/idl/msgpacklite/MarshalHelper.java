/*
 * Decides by reflection which fields the marshalling metadata picks up.
 */
package com.selrovel.idl.msgpacklite;

import com.selrovel.idl.FieldId;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class MarshalHelper {

    private MarshalHelper(){

    }

    /**
     * A field qualifies only if it carries FieldId and is public and non-static; private or static
     * annotated fields are skipped.
     */
    public static boolean canMarshal(Field field){
        if(!field.isAnnotationPresent(FieldId.class)) return false;
        int modifiers = field.getModifiers();
        return Modifier.isPublic(modifiers) && !Modifier.isStatic(modifiers);
    }


}
