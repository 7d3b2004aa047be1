/*
 * Holds a single Long, studyNum, which decode sets for field 1 and leaves untouched for any other
 * index.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * 学习一期：用户的学习相关信息
 */
public final class XuexiUserModel implements Marshal {

    @FieldId(1) public Long studyNum;

    @Override public void decode(int index, Object value) {
        switch (index) {
            case 1:
                studyNum = (Long)value;
                break;
        }
    }
}
