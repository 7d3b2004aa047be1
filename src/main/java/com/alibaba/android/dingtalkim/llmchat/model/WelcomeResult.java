/*
 * Holds decoded welcome content: an introduction, an icon string and a nested recommendation
 * block. That block carries a description and a list of RecoQuestion entries, each holding one
 * query string. Each class's decode casts the value for its own ids and ignores unknown ids, so
 * nested objects and lists must already be decoded when they are passed in. The getters return
 * stored references as they are. Any field that was not decoded stays null, so a caller walking
 * from getRecoQuestionResult to getRecoQuestion to getQuery must check each level.
 */
package com.alibaba.android.dingtalkim.llmchat.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public class WelcomeResult implements Marshal {

     private static transient IpChange $ipChange;

    @FieldId(1)
    private String introduction;

    @FieldId(2)
    private String icon;

    /**
     * Null unless field 3 arrives, even when the introduction and icon are present.
     */
    @FieldId(3)
    private RecoQuestionResult reco_question_result;


    @Override
    public void decode(int fieldId, Object value) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "80330")) {
            change.ipc$dispatch("80330", new Object[]{this, fieldId, value});
            return;
        }
        switch (fieldId) {
            case 1:
                introduction = (String) value;
                break;
            case 2:
                icon = (String) value;
                break;
            case 3:
                reco_question_result = (RecoQuestionResult) value;
                break;
        }
    }

    public String getIcon() { IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "80331")) {
                return (String) change.ipc$dispatch("80331", new Object[]{this});
            }
        return icon; }
    public String getIntroduction() {IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "80332")) {
                return (String) change.ipc$dispatch("80332", new Object[]{this});
            }
        return introduction; }
    public RecoQuestionResult getRecoQuestionResult() {IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "80333")) {
                return (RecoQuestionResult) change.ipc$dispatch("80333", new Object[]{this});
            }
        return reco_question_result; }

    /**
     * Pairs a description with the question list. Both stay null until their ids are decoded.
     */
    public static class RecoQuestionResult implements Marshal {

        private static transient IpChange $ipChange;

        @FieldId(1)
        private String desc;

        @FieldId(2)
        private List<RecoQuestion> reco_question;

        @Override
        public void decode(int fieldId, Object value) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "80326")) {
                change.ipc$dispatch("80326", new Object[]{this, fieldId, value});
                return;
            }
            switch (fieldId) {
                case 1:
                    desc = (String) value;
                    break;
                case 2:
                    // The cast is unchecked, so the element type is not verified here. A wrong
                    // element surfaces as ClassCastException only when it is read as RecoQuestion.
                    reco_question = (List<RecoQuestion>) value;
                    break;
            }
        }

        public String getDesc() {IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "80328")) {
                    return (String) change.ipc$dispatch("80328", new Object[]{this});
                }
            return desc; }
        /**
         * Returns the decoded list itself rather than a copy, or null if field 2 never arrived.
         */
        public List<RecoQuestion> getRecoQuestion() {IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "80329")) {
                    return (List<RecoQuestion>) change.ipc$dispatch("80329", new Object[]{this});
                }
            return reco_question; }
    }

    /**
     * Wraps a single query string under field 1. decode ignores every other id.
     */
    public static class RecoQuestion implements Marshal {

        private static transient IpChange $ipChange;

        @FieldId(1)
        private String query;

        @Override
        public void decode(int fieldId, Object value) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "80323")) {
                change.ipc$dispatch("80323", new Object[]{this, fieldId, value});
                return;
            }
            if (fieldId == 1) {
                query = (String) value;
            }
        }

        /**
         * Returns null when field 1 was not decoded.
         */
        public String getQuery() { IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "80325")) {
                    return (String) change.ipc$dispatch("80325", new Object[]{this});
                }
            return query; }
    }

}
