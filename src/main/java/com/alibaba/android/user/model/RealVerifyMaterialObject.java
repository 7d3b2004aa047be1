/*
 * Carries the material for real-name verification: a name, a code and several string fields named
 * after identity photos and checks. All eight fields are copied one by one to and from
 * RealVerifyMaterialIdl. fromIDL returns null for a null input, while toIDL always builds a new
 * object.
 */
package com.alibaba.android.user.model;

import com.google.gson.annotations.Expose;
import com.pnf.dex2jar7;

import java.io.Serializable;

import unnamed.RealVerifyMaterialIdl;

/**
 * 实名认证
 */
public class RealVerifyMaterialObject implements Serializable{

    private static final long serialVersionUID = -9130112397114311928L;

    @Expose public String  name;
    @Expose public String  code;

    @Expose public String  identityFrontPic;
    @Expose public String  identityBackPic;

    @Expose public String  upperBodyPic;

    @Expose public String biometric;
    @Expose public String handGesture;
    @Expose public String identityInHand;


    /**
     * Copies references only, so null strings stay null and no value is checked or changed on the
     * way.
     */
    public static RealVerifyMaterialObject fromIDL(RealVerifyMaterialIdl idl){
        RealVerifyMaterialObject obj = null;
        if (idl != null){
            obj = new RealVerifyMaterialObject();
            obj.name = idl.name;
            obj.code = idl.code;

            obj.identityFrontPic = idl.identityFrontPic;
            obj.identityBackPic = idl.identityBackPic;

            obj.upperBodyPic = idl.upperBodyPic;

            obj.biometric = idl.biometric;
            obj.handGesture = idl.handGesture;
            obj.identityInHand = idl.identityInHand;
        }
        return obj;
    }

    /**
     * Mirrors fromIDL field for field, so a round trip returns the same eight values.
     */
    public RealVerifyMaterialIdl toIDL(){
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        RealVerifyMaterialIdl idl = new RealVerifyMaterialIdl();
        idl.name = this.name;
        idl.code = this.code;
        idl.identityFrontPic = this.identityFrontPic;
        idl.identityBackPic = this.identityBackPic;
        idl.upperBodyPic = this.upperBodyPic;
        idl.biometric = this.biometric;
        idl.handGesture = this.handGesture;
        idl.identityInHand = this.identityInHand;
        return idl;
    }

}
