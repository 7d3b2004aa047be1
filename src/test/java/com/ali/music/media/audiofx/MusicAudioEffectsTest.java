package com.ali.music.media.audiofx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The music player's effect settings: each effect writes its parameters into the player's effect
 * chain (the native player, a host, applies them) and reads back what its own effect holds.
 * Nothing in the tree calls them.
 */
public class MusicAudioEffectsTest {

    // Music audio effects (strengths, the volume's boost limit)
    @Test
    public void effectsKeepTheirOwnSettings() {
        TTBassBoost bass = new TTBassBoost();
        bass.setStrength((short) 620);
        TTVirtualizer virtualizer = new TTVirtualizer();
        virtualizer.setStrength((short) 310);
        assertEquals(620, bass.getRoundedStrength());
        assertEquals(310, virtualizer.getRoundedStrength());
        assertEquals("the treble took another effect's strength", 0, new TTTrebleBoost().getRoundedStrength());

        TTVolume volume = new TTVolume();
        volume.setBoostLimitEnabled(true);
        assertTrue(volume.boostLimitEnabled());
        assertTrue(volume.getEnabled());
        volume.setBoostLimitEnabled(false);
        assertFalse(volume.boostLimitEnabled());
        assertFalse(volume.getEnabled());
    }
}
