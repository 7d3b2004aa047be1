/*
 * Holds a list of InstructionTemplate read through Marshal: decode stores field 1 as the list and
 * ignores other ids, and getTemplates hands back that list. The cast is unchecked, so element
 * types are only checked when items are read as InstructionTemplate. templates stays null until
 * field 1 is decoded.
 */
package com.alibaba.android.dingtalkim.llmchat.model;

import com.alibaba.android.dingtalkim.llmchat.instruction.InstructionTemplate;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public class TemplateResult implements Marshal {

     private static transient IpChange $ipChange;

    @FieldId(1)
    private List<InstructionTemplate> templates;

    @Override
    public void decode(int fieldId, Object value) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "80308")) {
            change.ipc$dispatch("80308", new Object[]{this, fieldId, value});
            return;
        }
        if (fieldId == 1) {
            templates = (List<InstructionTemplate>) value;
        }
    }

    /**
     * Returns the stored list itself, so a caller who changes it also changes this object. It
     * returns null if field 1 never arrived.
     */
    public List<InstructionTemplate> getTemplates() { IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "80309")) {
                return (List<InstructionTemplate>) change.ipc$dispatch("80309", new Object[]{this});
            }
        return templates; }
}
