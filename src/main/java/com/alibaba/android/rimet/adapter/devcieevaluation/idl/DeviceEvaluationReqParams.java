/*
 * Request body for the dynamic-info call, tagging chipset, a string map, running memory and two
 * HDR integers with field numbers. decode does the reverse: the Marshal layer passes a field
 * number and a value, and the value is stored in the matching field.
 */
package com.alibaba.android.rimet.adapter.devcieevaluation.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

/**
 *  端侧算法升级Server入参
 */
public class DeviceEvaluationReqParams implements Marshal {

    @FieldId(1)
    public String chipset;

    @FieldId(2)
    public Map<String,String> paramMap;

    @FieldId(3)
    public Double runningMemory;

    @FieldId(4)
    public Integer androidHdr10;

    @FieldId(5)
    public Integer androidHdrHlg;


    @Override
    public void decode(int fieldNumber, Object value) {
        // Unknown field numbers are ignored; a value of the wrong type throws ClassCastException.
        switch (fieldNumber) {

            case 1:
                chipset = (String) value;
                break;
            case 2:
                // Unchecked cast: the map's key and value types are not verified here.
                paramMap = (Map<String, String>) value;
                break;
            case 3:
                runningMemory = (Double) value;
                break;
            case 4:
                androidHdr10 = (Integer) value;
                break;
            case 5:
                androidHdrHlg = (Integer) value;
                break;
        }
    }
}
