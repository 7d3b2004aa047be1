/*
 * Converts a group of manager resources between OrgManagerResourceGroupModel and this object. A
 * group is one super resource plus a list of system resources and a list of app resources. Each
 * element goes through OrgManagerResourceObject's converters, and both directions apply the same
 * rules to nulls and empty lists. A round trip therefore keeps the shape, except that empty lists
 * come back as null.
 */
package com.alibaba.android.user.model;

import com.google.gson.annotations.Expose;
import com.pnf.dex2jar7;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.OrgManagerResourceGroupModel;
import unnamed.OrgManagerResourceModel;

public class OrgManagerResourceGroupObject implements Serializable {
    private static final long serialVersionUID = 7063199836198250661L;
    @Expose
    public OrgManagerResourceObject superResource;
    @Expose
    public List<OrgManagerResourceObject> sysResources;
    @Expose
    public List<OrgManagerResourceObject> appResources;

    public static OrgManagerResourceGroupObject fromIDLModel(OrgManagerResourceGroupModel orgManagerResourceGroupModel) {
        if (orgManagerResourceGroupModel == null) {
            return null;
        }

        OrgManagerResourceGroupObject orgManagerResourceGroupObject = new OrgManagerResourceGroupObject();
        // A null super resource leaves the field null without calling the element converter.
        if (orgManagerResourceGroupModel.superResource != null) {
            orgManagerResourceGroupObject.superResource = OrgManagerResourceObject.fromIDLModel(orgManagerResourceGroupModel.superResource);
        }

        // Null and empty lists both leave the field null, so an empty list in the model cannot be
        // told apart from an absent one.
        if (orgManagerResourceGroupModel.sysResources != null && !orgManagerResourceGroupModel.sysResources.isEmpty()) {
            // The list is sized to the input, but null entries are skipped below, so it can end up
            // shorter; [r1, null, r2] gives two elements.
            orgManagerResourceGroupObject.sysResources = new ArrayList<OrgManagerResourceObject>(orgManagerResourceGroupModel.sysResources.size());
            for (OrgManagerResourceModel resource : orgManagerResourceGroupModel.sysResources) {
                if (resource != null) {
                    orgManagerResourceGroupObject.sysResources.add(OrgManagerResourceObject.fromIDLModel(resource));
                }
            }
        }

        // Same rules as for sysResources: a null or empty list gives null, and null elements are
        // dropped.
        if (orgManagerResourceGroupModel.appResources != null && !orgManagerResourceGroupModel.appResources.isEmpty()) {
            orgManagerResourceGroupObject.appResources = new ArrayList<OrgManagerResourceObject>(orgManagerResourceGroupModel.appResources.size());
            for (OrgManagerResourceModel resource : orgManagerResourceGroupModel.appResources) {
                if (resource != null) {
                    orgManagerResourceGroupObject.appResources.add(OrgManagerResourceObject.fromIDLModel(resource));
                }
            }
        }

        return orgManagerResourceGroupObject;
    }

    public OrgManagerResourceGroupModel toIDLModel() {
        dex2jar7.record(dex2jar7.isEnabled() ? 1 : 0);
        OrgManagerResourceGroupModel orgManagerResourceGroupModel = new OrgManagerResourceGroupModel();
        // Applies the same rules as fromIDLModel in reverse: a null super resource stays null,
        // empty lists become null and null elements are dropped.
        if (superResource != null) {
            orgManagerResourceGroupModel.superResource = superResource.toIDLModel();
        }

        // An empty sysResources list leaves the model's list null rather than empty.
        if (sysResources != null && !sysResources.isEmpty()) {
            orgManagerResourceGroupModel.sysResources = new ArrayList<OrgManagerResourceModel>(sysResources.size());
            for (OrgManagerResourceObject resource : sysResources) {
                if (resource != null) {
                    orgManagerResourceGroupModel.sysResources.add(resource.toIDLModel());
                }
            }
        }

        // Handled the same way as sysResources, so [r1, null] becomes a one-element model list.
        if (appResources != null && !appResources.isEmpty()) {
            orgManagerResourceGroupModel.appResources = new ArrayList<OrgManagerResourceModel>(appResources.size());
            for (OrgManagerResourceObject resource : appResources) {
                if (resource != null) {
                    orgManagerResourceGroupModel.appResources.add(resource.toIDLModel());
                }
            }
        }

        return orgManagerResourceGroupModel;
    }
}
