/*
 * Lets a generic object reader create and access LabelObject without reflection. newInstance makes
 * an empty instance, and fillField and readField move values by a fixed slot number: 0 for color,
 * 1 for id and 2 for name. Both methods must agree on this numbering, and it must match the
 * caller's schema.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.obuf.android.normalobject.NormalObjectAdapter;

public class LabelObject$$Adapter implements NormalObjectAdapter
    {
        public Object newInstance()
        {
            LabelObject target = new LabelObject();
            return target;
        }

        /**
         * Casts the value to the boxed type of its slot, so index 0 needs an Integer and index 1 a
         * Long. A null in either slot throws on unboxing, and an unknown index is silently
         * ignored.
         */
        public void fillField(Object target, int index, Object field)
        {
            LabelObject object = (LabelObject)target;
            switch(index)
            {
                case 0:
                {
                    object.color = ((java.lang.Integer)(field)).intValue();
                    return;
                }
                case 1:
                {
                    object.id = ((java.lang.Long)(field)).longValue();
                    return;
                }
                case 2:
                {
                    object.name = ((java.lang.String)(field));
                    return;
                }
            }

        }

        public Object readField(final Object target, int index)
        {
            LabelObject object = (LabelObject)target;
            switch(index)
            {
                case 0:
                {
                    return object.color;
                }
                case 1:
                {
                    return object.id;
                }
                case 2:
                {
                    return object.name;
                }
            }

            // Reached only for an index outside 0 to 2.
            return null;
        }
    }
