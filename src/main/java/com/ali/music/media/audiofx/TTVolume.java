/*
 * Volume effect wrapper that toggles a boost-limit flag under parameter id 5. It sends the flag as
 * a two-short value and reads it back the same way. Only the first short carries the flag, and any
 * non-zero value reads as enabled.
 */
package com.ali.music.media.audiofx;

import com.pnf.dex2jar5;

public class TTVolume extends TTAudioEffect {
	
	public TTVolume (){
		super(EffectUUID.EFFECT_ID_VOLUME); 
	}

	public void setBoostLimitEnabled(boolean enabled) {
		dex2jar5.b(dex2jar5.a() ? 1 : 0);
		int[] param=new int[1];
        short[] value=new short[2];
        param[0] = 5;
        value[0] = 0;
        value[1] = 0;
        
        // value[0] becomes 1 only when enabled; value[1] always stays 0.
        if(enabled){
        	value[0] = 1;	
        }

		// The effect's enabled state follows the same flag, so disabling the limit also disables
		// the effect.
		setEnabled(enabled);

        TTAudioEffect.setEffectParams(EffectUUID.EFFECT_ID_VOLUME, param, value);
	}

	public boolean boostLimitEnabled() {
		dex2jar5.b(dex2jar5.a() ? 1 : 0);
		int[] param=new int[1];
        short[] value=new short[2];
        param[0] = 5;		
		
		TTAudioEffect.getEffectParams(EffectUUID.EFFECT_ID_VOLUME, param, value);   
		boolean out = (value[0] != 0);
		
		return out;
	}

}
