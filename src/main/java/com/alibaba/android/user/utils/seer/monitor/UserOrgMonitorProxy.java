/*
 * Builds monitor targets for module "st_contact_mdl", point "org", the same pair declared by the
 * @ModulePoint on UserOrgMonitor. Callers get a Builder from create(), chain setters that each add
 * one string dimension under a fixed key, and finish with build(), which creates a proxy through
 * the private constructor and attaches the builder's sets. The setter keys are the @Dim names of
 * UserOrgMonitor, so both classes describe one set of dimensions. Here the setters are ordered
 * alphabetically by method name rather than grouped by operation.
 */
package com.alibaba.android.user.utils.seer.monitor;

import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class UserOrgMonitorProxy extends MonitorTarget {

    private UserOrgMonitorProxy() {
        setModule("st_contact_mdl");
        setPoint("org");
        setNoiseTrack(false);
    }

    public static class Builder {
        /**
         * Holds every dimension set on this builder; it is made once in the constructor and never
         * replaced, so repeated setter calls add to the same set.
         */
        private DimensionSet dimensionSet;
        private MeasureSet measureSet;

        /**
         * Package-private, so callers outside this package must use create().
         */
        Builder() {
            this.dimensionSet = new DimensionSet();
            this.measureSet = new MeasureSet();
        }

        public static Builder create() {
            return new Builder();
        }

        /**
         * Each call makes a new proxy but passes the same dimensionSet and measureSet objects, so
         * proxies built from one builder are handed those same instances.
         */
        public UserOrgMonitorProxy build() {
            UserOrgMonitorProxy monitorProxy = new UserOrgMonitorProxy();
            monitorProxy.setDimensionSet(dimensionSet);
            monitorProxy.setMeasureSet(measureSet);
            return monitorProxy;
        }

        
        /**
         * Setters return this for chaining; for example,
         * Builder.create().setBusiness(b).setCreateOrgStatus(s).setCreateOrgErrcode(c).build()
         * adds three dimensions before building.
         */
        public Builder setAddDeptErrcode(String addDeptErrcode) {
            dimensionSet.addDimension("add_dept_errcode", addDeptErrcode);
            return this;
        }
        
        public Builder setAddDeptStatus(String addDeptStatus) {
            dimensionSet.addDimension("add_dept_status", addDeptStatus);
            return this;
        }
        
        public Builder setAddMemberErrcode(String addMemberErrcode) {
            dimensionSet.addDimension("add_member_errcode", addMemberErrcode);
            return this;
        }
        
        public Builder setAddMemberStatus(String addMemberStatus) {
            dimensionSet.addDimension("add_member_status", addMemberStatus);
            return this;
        }
        
        /**
         * business is the only key shared with UserMokeyMonitorProxy; every other key here is
         * specific to this point.
         */
        public Builder setBusiness(String business) {
            dimensionSet.addDimension("business", business);
            return this;
        }
        
        public Builder setCreateOrgErrcode(String createOrgErrcode) {
            dimensionSet.addDimension("create_org_errcode", createOrgErrcode);
            return this;
        }
        
        public Builder setCreateOrgStatus(String createOrgStatus) {
            dimensionSet.addDimension("create_org_status", createOrgStatus);
            return this;
        }
        
        /**
         * dept_id and org_id are plain identifier keys; unlike the status and error-code setters,
         * they have no partner setter.
         */
        public Builder setDeptId(String deptId) {
            dimensionSet.addDimension("dept_id", deptId);
            return this;
        }
        
        /**
         * Method names capitalise only the first letter of each key word, so
         * setGetChildorgrelationsErrcode corresponds to the field getChildOrgRelationsErrcode in
         * UserOrgMonitor and to the key "get_childorgrelations_errcode".
         */
        public Builder setGetChildorgrelationsErrcode(String getChildorgrelationsErrcode) {
            dimensionSet.addDimension("get_childorgrelations_errcode", getChildorgrelationsErrcode);
            return this;
        }
        
        public Builder setGetChildorgrelationsStatus(String getChildorgrelationsStatus) {
            dimensionSet.addDimension("get_childorgrelations_status", getChildorgrelationsStatus);
            return this;
        }
        
        public Builder setGetChildorgsErrcode(String getChildorgsErrcode) {
            dimensionSet.addDimension("get_childorgs_errcode", getChildorgsErrcode);
            return this;
        }
        
        public Builder setGetChildorgsStatus(String getChildorgsStatus) {
            dimensionSet.addDimension("get_childorgs_status", getChildorgsStatus);
            return this;
        }
        
        public Builder setGetOrgrelationsErrcode(String getOrgrelationsErrcode) {
            dimensionSet.addDimension("get_orgrelations_errcode", getOrgrelationsErrcode);
            return this;
        }
        
        public Builder setGetOrgrelationsStatus(String getOrgrelationsStatus) {
            dimensionSet.addDimension("get_orgrelations_status", getOrgrelationsStatus);
            return this;
        }
        
        public Builder setGetParentorgrelationsErrcode(String getParentorgrelationsErrcode) {
            dimensionSet.addDimension("get_parentorgrelations_errcode", getParentorgrelationsErrcode);
            return this;
        }
        
        public Builder setGetParentorgrelationsStatus(String getParentorgrelationsStatus) {
            dimensionSet.addDimension("get_parentorgrelations_status", getParentorgrelationsStatus);
            return this;
        }
        
        public Builder setOrgId(String orgId) {
            dimensionSet.addDimension("org_id", orgId);
            return this;
        }
        
        public Builder setProcessOrgauthapplyErrcode(String processOrgauthapplyErrcode) {
            dimensionSet.addDimension("process_orgauthapply_errcode", processOrgauthapplyErrcode);
            return this;
        }
        
        public Builder setProcessOrgauthapplyStatus(String processOrgauthapplyStatus) {
            dimensionSet.addDimension("process_orgauthapply_status", processOrgauthapplyStatus);
            return this;
        }
        
        public Builder setRemoveOrgErrcode(String removeOrgErrcode) {
            dimensionSet.addDimension("remove_org_errcode", removeOrgErrcode);
            return this;
        }
        
        public Builder setRemoveOrgStatus(String removeOrgStatus) {
            dimensionSet.addDimension("remove_org_status", removeOrgStatus);
            return this;
        }
        
        public Builder setRemoveOrgauthErrcode(String removeOrgauthErrcode) {
            dimensionSet.addDimension("remove_orgauth_errcode", removeOrgauthErrcode);
            return this;
        }
        
        public Builder setRemoveOrgauthStatus(String removeOrgauthStatus) {
            dimensionSet.addDimension("remove_orgauth_status", removeOrgauthStatus);
            return this;
        }
        
        /**
         * Each region setter writes one independent key, mirroring the five request_region and
         * response_region fields of UserOrgMonitor rather than a status and error-code pair.
         */
        public Builder setRequestRegionExistdata(String requestRegionExistdata) {
            dimensionSet.addDimension("request_region_existdata", requestRegionExistdata);
            return this;
        }
        
        public Builder setRequestRegionResultcode(String requestRegionResultcode) {
            dimensionSet.addDimension("request_region_resultcode", requestRegionResultcode);
            return this;
        }
        
        public Builder setRequestRegionResultstatus(String requestRegionResultstatus) {
            dimensionSet.addDimension("request_region_resultstatus", requestRegionResultstatus);
            return this;
        }
        
        public Builder setRequestRegionVersion(String requestRegionVersion) {
            dimensionSet.addDimension("request_region_version", requestRegionVersion);
            return this;
        }
        
        public Builder setResponseRegionVersion(String responseRegionVersion) {
            dimensionSet.addDimension("response_region_version", responseRegionVersion);
            return this;
        }
        
        public Builder setUpdateDeptErrcode(String updateDeptErrcode) {
            dimensionSet.addDimension("update_dept_errcode", updateDeptErrcode);
            return this;
        }
        
        public Builder setUpdateDeptStatus(String updateDeptStatus) {
            dimensionSet.addDimension("update_dept_status", updateDeptStatus);
            return this;
        }
        
        public Builder setUpdateMemberErrcode(String updateMemberErrcode) {
            dimensionSet.addDimension("update_member_errcode", updateMemberErrcode);
            return this;
        }
        
        public Builder setUpdateMemberStatus(String updateMemberStatus) {
            dimensionSet.addDimension("update_member_status", updateMemberStatus);
            return this;
        }
        
    }
    
}
