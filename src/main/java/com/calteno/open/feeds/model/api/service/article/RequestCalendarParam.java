/*
 * Holds three long time values that are filled only through the nested Builder, since the class
 * has no setters of its own. Two instances are equal and hash alike when their begin, end and
 * select times all match. Any time that is never set stays 0.
 */
package com.calteno.open.feeds.model.api.service.article;

import java.util.Objects;

public class RequestCalendarParam {
    private long beginTime;
    private long endTime;
    private long selectTime;

    public static class Builder{
        /**
         * The builder owns this one instance from the moment it is created, and its setters write
         * straight into it. So build() returns the same object on every call, and a setter called
         * after build() also changes a result that was already built.
         */
        private final RequestCalendarParam param = new RequestCalendarParam();
        public RequestCalendarParam build(){
            return param;
        }

        private Builder() {
        }

        public Builder setBeginTime(long beginTime){
            param.beginTime = beginTime;
            return this;
        }
        public Builder setEndTime(long endTime){
            param.endTime = endTime;
            return this;
        }

        public Builder setSelectTime(long selectTime) {
            param.selectTime = selectTime;
            return this;
        }
    }
    public static Builder newBuilder(){
        return new Builder();
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || getClass() != o.getClass()){
            return false;
        }
        RequestCalendarParam that = (RequestCalendarParam) o;
        return beginTime == that.beginTime
                && endTime == that.endTime
                && selectTime == that.selectTime;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getSelectTime() {
        return selectTime;
    }

    @Override
    public int hashCode() {
        return Objects.hash(beginTime, endTime, selectTime);
    }
}
