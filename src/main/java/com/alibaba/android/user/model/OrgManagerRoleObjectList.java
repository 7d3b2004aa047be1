/*
 * Holds one page of management roles together with the paging state hasMore and nextCursor, and
 * converts that page to and from OrgManagerRoleListModel. Each role is converted through
 * OrgManagerRoleObject, and null roles are skipped in both directions.
 */
package com.alibaba.android.user.model;

import com.google.gson.annotations.Expose;
import com.pnf.dex2jar7;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.OrgManagerRoleListModel;
import unnamed.OrgManagerRoleModel;
import unnamed.ValueUtils;

public class OrgManagerRoleObjectList implements Serializable {

    private static final long serialVersionUID = 8952691881617793322L;

    @Expose public List<OrgManagerRoleObject> roles;
    @Expose public boolean hasMore;
    @Expose public long nextCursor;


    public static OrgManagerRoleObjectList fromIdlModel(OrgManagerRoleListModel rolesIdl) {
        if (rolesIdl == null) {
            return null;
        }

        OrgManagerRoleObjectList object = new OrgManagerRoleObjectList();
        // Unlike the lists inside a role, an empty source list stays an empty list here rather
        // than becoming null; only a null source leaves roles null.
        if (rolesIdl.roles != null) {
            object.roles = new ArrayList<OrgManagerRoleObject>(rolesIdl.roles.size());
            for (OrgManagerRoleModel roleIdl : rolesIdl.roles) {
                if (roleIdl != null) {
                    object.roles.add(OrgManagerRoleObject.fromIDLModel(roleIdl));
                }
            }
        }

        // hasMore and nextCursor go through ValueUtils.orDefault with false and 0L as the
        // defaults.
        object.hasMore = ValueUtils.orDefault(rolesIdl.hasMore, false);
        object.nextCursor = ValueUtils.orDefault(rolesIdl.nextCursor, 0L);

        return object;
    }

    /**
     * Builds a new list model under the same list rules; the paging values are copied unchanged.
     */
    public OrgManagerRoleListModel toIdlModel() {
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        OrgManagerRoleListModel objectIdl = new OrgManagerRoleListModel();
        if (roles != null) {
            objectIdl.roles = new ArrayList<OrgManagerRoleModel>(roles.size());
            for (OrgManagerRoleObject roleObject : roles) {
                if (roleObject != null) {
                    objectIdl.roles.add(roleObject.toIDLModel());
                }
            }
        }

        objectIdl.hasMore = hasMore;
        objectIdl.nextCursor = nextCursor;

        return objectIdl;
    }
}
