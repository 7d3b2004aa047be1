/*
 * Subtype of ISTAudioPlayer that adds no methods.
 */
package com.calteno.open.audio.interfaces;

public interface ISTAudioPlayerProxy extends ISTAudioPlayer {

}
