/*
 * Declares one shortcut lookup that both returns a ShortcutModel and takes an IdlCallback of the
 * same type.
 */
package com.alibaba.android.oa.idl.service;

import com.selrovel.idl.AppName;

import unnamed.IdlCallback;
import unnamed.IdlService;
import unnamed.ShortcutModel;

@AppName("DD")
public interface SWCommonIService extends IdlService {
    ShortcutModel getShortcut(Long extraValue, Long shortKeyId, IdlCallback<ShortcutModel> idlCallback);
}
