package com.calteno.open.imageknife.picbed;

/**
 * Description:通用的PicBed超类
 */
public abstract class AbstractBedStrategy implements IPicBed {

}
