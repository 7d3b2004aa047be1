/*
 * Virtualizer effect wrapper: the constructor binds the base effect to the virtualizer id.
 * Strength is written and read through the static TTAudioEffect parameter calls, using one-element
 * arrays whose parameter id is 1 on both paths.
 */
package com.ali.music.media.audiofx;

import com.pnf.dex2jar5;

public class TTVirtualizer extends TTAudioEffect {
	public TTVirtualizer (){
		super(EffectUUID.EFFECT_ID_VIRTUALIZER); 
	}
	
	/**
	 * Returns true unconditionally, without asking the effect engine.
	 */
	public boolean getStrengthSupported() {
		return true;
	}
	
    public void setStrength(short strength){
    	dex2jar5.b(dex2jar5.a() ? 1 : 0);
    	int[] paramData = new int[1];
        short[] valueData = new short[1];
        // The same id 1 is read back by getRoundedStrength, so the two methods must stay in step.
        paramData[0] = 1;
        valueData[0] = strength;
        
        TTAudioEffect.setEffectParams(EffectUUID.EFFECT_ID_VIRTUALIZER, paramData, valueData);
    }
    
    public short getRoundedStrength() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        int[] paramData = new int[1];
        short[] replyData = new short[1];
        paramData[0] = 1;
        
        // replyData is filled in place by getEffectParams; if nothing is written, the initial 0 is
        // returned.
        TTAudioEffect.getEffectParams(EffectUUID.EFFECT_ID_VIRTUALIZER, paramData, replyData);
        return replyData[0];
    }
}
