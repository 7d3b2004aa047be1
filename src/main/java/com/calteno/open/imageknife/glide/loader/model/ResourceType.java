/*
 * Five constants that classify image resources.
 */
package com.calteno.open.imageknife.glide.loader.model;

public enum ResourceType {
  LOCAL_RES, RAW, CACHE, DATA, REMOTE
}
