/*
 * Holds the name, type, description and template text of an instruction as four strings. Each is
 * filled one field at a time through decode, keyed by the FieldId number, and read back through
 * plain getters. There are no setters, so decode is the only way these values get set.
 */
package com.alibaba.android.dingtalkim.llmchat.instruction;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * AI场景指令模板对象
 */
public class InstructionTemplate implements Marshal {

    @FieldId(1)
    private String name;

    @FieldId(2)
    private String type;

    @FieldId(3)
    private String desc;

    @FieldId(4)
    private String template;


    @Override
    public void decode(int fieldId, Object value) {
        // Ids 1 to 4 match the FieldId annotations above. Any other id changes nothing, and a
        // value that is not a String throws ClassCastException at the cast.
        if (fieldId == 1) {
            this.name = (String)value;
        } else if (fieldId == 2) {
            this.type = (String)value;
        } else if (fieldId == 3) {
            this.desc = (String)value;
        } else if (fieldId == 4) {
            this.template = (String)value;
        }
    }

    public String getDesc() {
        return desc;
    }

    public String getName() {
        return name;
    }

    public String getTemplate() {
        return template;
    }

    public String getType() {
        return type;
    }
}
