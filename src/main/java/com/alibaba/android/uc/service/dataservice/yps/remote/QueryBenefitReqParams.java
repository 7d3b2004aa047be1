/*
 * Carries a benefit query request, a list of identifier ids and a resource type code, each set by
 * decode according to field id.
 */
package com.alibaba.android.uc.service.dataservice.yps.remote;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class QueryBenefitReqParams implements Marshal {

  @FieldId(1)
  public List<String> identifierIds;
  @FieldId(2)
  public String resourceTypeCode;

  @Override
  public void decode(int fieldId, Object value) {
      // Ignores other field ids; a value of the wrong type fails the cast.
      switch (fieldId) {
          case 1:
              identifierIds = (List<String>) value;
              break;
          case 2:
              resourceTypeCode = (String) value;
              break;
      }
  }

}
