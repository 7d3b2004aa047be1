/*
 * Wraps a list of CodeNumberModel entries and converts it to and from JSON, besides taking the
 * list through decode. The JSON has one key whose value is an array of strings, each holding one
 * entry's JSON text from CodeNumberModel.toJsonStr. fromJsonStr reverses this by handing each
 * element's text to CodeNumberModel.fromJsonStr on a new instance.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import android.text.TextUtils;

import com.selrovel.idl.FieldId;
import com.pnf.dex2jar6;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.IdlMessage;

public final class CmNumberModel implements IdlMessage
{

    private static final String KEY_NUMBERS = "code_numbers";

    /**
     * 号码列表
     */
    @FieldId(1)
    public List<CodeNumberModel> codeNumbers;
    
    @Override
    public final void decode(int fieldNumber, Object valueObj)
    {
        switch (fieldNumber)
        {
            case 1:
                codeNumbers = (List<CodeNumberModel>) valueObj;
                break;
                
        }
    }

    public final CmNumberModel fromJsonStr(String jsonStr)
    {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        if (!TextUtils.isEmpty(jsonStr))
        {
            try
            {
                JSONObject jsonObject = new JSONObject(jsonStr);
                // Without the key, or with an empty array, codeNumbers keeps its previous value;
                // if the key maps to something other than an array, getJSONArray throws
                // JSONException, which is caught and printed.
                if (jsonObject.has(KEY_NUMBERS))
                {
                    JSONArray detailsObj = jsonObject.getJSONArray(KEY_NUMBERS);
                    if (detailsObj != null && detailsObj.length() > 0)
                    {
                        // A new list replaces the old one, so parsing never appends to earlier
                        // entries.
                        codeNumbers = new ArrayList<CodeNumberModel>();
                        for (int i = 0; i < detailsObj.length(); i++)
                        {
                            Object detailJsonObj = detailsObj.opt(i);
                            if (detailJsonObj != null)
                            {
                                // toString gives the element's JSON text whether it was stored as
                                // a string or as a nested object, so both layouts parse the same
                                // way.
                                CodeNumberModel numberModel = new CodeNumberModel().fromJsonStr(detailJsonObj.toString());
                                codeNumbers.add(numberModel);
                            }
                        }
                    }
                }
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        return this;
    }

    public final String toJsonStr()
    {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        String jsonStr = null;
        try
        {
            JSONObject jsonObject = new JSONObject();

            // A null or empty list leaves the key out, giving "{}"; null elements are skipped, so
            // three entries with one null produce an array of two.
            if (codeNumbers != null && !codeNumbers.isEmpty())
            {
                JSONArray detailArray = new JSONArray();
                for (CodeNumberModel codeNumber : codeNumbers)
                {
                    if (codeNumber != null)
                    {
                        // Each entry is put in as a string of its own JSON, not as a nested
                        // object.
                        detailArray.put(codeNumber.toJsonStr());
                    }
                }
                jsonObject.put(KEY_NUMBERS,detailArray);
            }

            jsonStr = jsonObject.toString();
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return jsonStr;
    }

}
