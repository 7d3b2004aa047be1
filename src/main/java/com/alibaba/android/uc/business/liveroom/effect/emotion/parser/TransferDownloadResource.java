/*
 * Converts server-supplied emotion resources into download requests, copying the package id,
 * version, signature and zip CDN address into each DownloadResource.
 */
package com.alibaba.android.uc.business.liveroom.effect.emotion.parser;

import com.alibaba.android.uc.business.liveroom.effect.download.model.DownloadResource;
import com.calteno.open.feeds.model.innermodel.effect.EmotionResource;

import java.util.ArrayList;
import java.util.List;

public class TransferDownloadResource {

  /**
   * Null or empty input yields a new empty list, and null entries are skipped, so the result may
   * be shorter than the input.
   */
  public static List<DownloadResource> parseDownloadResources(List<EmotionResource> serverData) {
    if (serverData == null || serverData.isEmpty()) {
      return new ArrayList<>();
    }

    List<DownloadResource> result = new ArrayList<>();
    for (EmotionResource data : serverData) {
      if (data != null) {
        DownloadResource re = new DownloadResource();
        re.packageId = data.packageId;
        re.version = data.version;
        re.url = data.zipCDN;
        re.sign = data.sign;
        result.add(re);
      }
    }
    return result;
  }

}
