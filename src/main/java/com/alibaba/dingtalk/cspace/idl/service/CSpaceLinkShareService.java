package com.alibaba.dingtalk.cspace.idl.service;

import com.alibaba.dingtalk.cspace.idl.model.linkshare.CSpaceShareResultModel;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SRemote;

import java.util.List;

/**
 * Link shares of drive entries: a link (with its extraction code) that lets people outside the
 * organisation browse or download the entries.
 */
@AppName(value = "DD")
public interface CSpaceLinkShareService extends SRemote {
  /** Makes one link share of the space's entries, valid for the given number of days. */
  void createShare(Long spaceId, List<String> dentryIds, Integer validDays, RequestHandler<CSpaceShareResultModel> handler);
}
