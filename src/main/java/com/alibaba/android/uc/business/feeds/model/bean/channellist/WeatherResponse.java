/*
 * Pairs a status code and a message with a WeatherData payload for a weather reply, each reachable
 * by a getter and a setter. Before touching a field, every accessor calls
 * AndroidInstantRuntime.support with $ipChange and that accessor's key. A true result routes the
 * call through ipc$dispatch, whose return value is used instead. A false result falls through to
 * the plain field access.
 */
package com.alibaba.android.uc.business.feeds.model.bean.channellist;

import com.alibaba.android.uc.business.feeds.model.bean.dataitem.WeatherData;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class WeatherResponse {
    /**
     * There is one static hook for every instance, and as a static transient field it is not part
     * of any serialized form.
     */
    private static transient IpChange $ipChange;

    private int status;
    private String message;
    private WeatherData data;

    public WeatherData getData() {
        WeatherData weatherData;
        if (AndroidInstantRuntime.support($ipChange, "86577")) {
            return (WeatherData) $ipChange.ipc$dispatch("86577", new Object[]{this});
        }
        weatherData = this.data;
        return weatherData;
    }

    public String getMessage() {
        String str;
        if (AndroidInstantRuntime.support($ipChange, "86578")) {
            return (String) $ipChange.ipc$dispatch("86578", new Object[]{this});
        }
        str = this.message;
        return str;
    }

    public int getStatus() {
        if (AndroidInstantRuntime.support($ipChange, "86579")) {
            // The dispatched Object is cast to Integer and unboxed, so a null result here would
            // throw on unboxing.
            return ((Integer) $ipChange.ipc$dispatch("86579", new Object[]{this})).intValue();
        }
        return this.status;
    }

    public void setData(WeatherData weatherData) {
        if (AndroidInstantRuntime.support($ipChange, "86580")) {
            $ipChange.ipc$dispatch("86580", new Object[]{this, weatherData});
        } else {
            this.data = weatherData;
        }
    }

    public void setMessage(String str) {
        if (AndroidInstantRuntime.support($ipChange, "86581")) {
            $ipChange.ipc$dispatch("86581", new Object[]{this, str});
        } else {
            this.message = str;
        }
    }

    public void setStatus(int i) {
        if (AndroidInstantRuntime.support($ipChange, "86582")) {
            $ipChange.ipc$dispatch("86582", new Object[]{this, Integer.valueOf(i)});
        } else {
            this.status = i;
        }
    }
}
