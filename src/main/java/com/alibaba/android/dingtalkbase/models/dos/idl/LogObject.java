/*
 * Plain Serializable log record whose fields are marked with Expose for Gson and mirror LogModel's
 * fields name for name. toIDLModel copies one record into a new LogModel.
 */
package com.alibaba.android.dingtalkbase.models.dos.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class LogObject implements Serializable {
    private static transient IpChange $ipChange;
    /**
     * Keeping this constant lets previously serialized records still deserialize. Altering it
     * breaks them with InvalidClassException.
     */
    private static final long serialVersionUID = -4494231490936662776L;
    @Expose
    public int code;
    @Expose
    public String uid;
    @Expose
    public String app;
    @Expose
    public String appVer;
    @Expose
    public String os;
    @Expose
    public String osVer;
    @Expose
    public String manufacturer;
    @Expose
    public String model;
    @Expose
    public int level;
    @Expose
    public String message;

    /**
     * Returns null for a null input. Otherwise a new LogModel gets every field, with strings
     * shared by reference and the two ints boxed. Outside the dispatch path, the result's code and
     * level are therefore never null; a level of 3, for example, arrives as Integer 3.
     */
    public static LogModel toIDLModel(LogObject logObject) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37647")) {
            return (LogModel) ipChange.ipc$dispatch("37647", new Object[]{logObject});
        } else if (logObject == null) {
            return null;
        } else {
            LogModel logModel = new LogModel();
            logModel.code = logObject.code;
            logModel.uid = logObject.uid;
            logModel.app = logObject.app;
            logModel.appVer = logObject.appVer;
            logModel.os = logObject.os;
            logModel.osVer = logObject.osVer;
            logModel.manufacturer = logObject.manufacturer;
            logModel.model = logObject.model;
            // The code assignment above relies on autoboxing, while this line boxes explicitly;
            // both yield equal Integer values.
            logModel.level = Integer.valueOf(logObject.level);
            logModel.message = logObject.message;
            return logModel;
        }
    }
}
