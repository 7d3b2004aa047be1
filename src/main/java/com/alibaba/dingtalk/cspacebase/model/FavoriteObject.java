/*
 * Serializable holder for a favorite entry, filled field by field from a FavoriteModel through
 * fromIdl, so it carries the same id, content, type, type list, modified time and increment type.
 */
package com.alibaba.dingtalk.cspacebase.model;

import java.io.Serializable;
import java.util.List;

import unnamed.FavoriteModel;

/**
 * Favorite Object
 * 
 */
public class FavoriteObject implements Serializable {
    private static final long serialVersionUID = -2980668352546187659L;
    public String id;
    public String content;
    public String type;
    public List<String> types;
    public long modifiedTime;
    public int incrementType;

    /**
     * Returns null for a null model. Otherwise it copies each field; the types reference is
     * assigned directly, so both objects share one list.
     */
    public static FavoriteObject fromIdl(FavoriteModel favoriteModel) {
        if (favoriteModel == null) {
            return null;
        }
        FavoriteObject favoriteObject = new FavoriteObject();

        favoriteObject.id = favoriteModel.id;
        favoriteObject.content = favoriteModel.content;
        favoriteObject.type = favoriteModel.type;
        favoriteObject.types = favoriteModel.types;
        favoriteObject.modifiedTime = favoriteModel.modifiedTime;
        favoriteObject.incrementType = favoriteModel.incrementType;

        return favoriteObject;
    }


}
