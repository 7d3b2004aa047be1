/*
 * Carries a benefit query result as a map from string keys to IdentifierIdBenefitDTO entries, set
 * by decode from field 1.
 */
package com.alibaba.android.uc.service.dataservice.yps.remote;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class QueryBenefitResponse implements Marshal {

  @FieldId(1)
  public Map<String, IdentifierIdBenefitDTO> result;

  @Override
  public void decode(int fieldId, Object value) {
      switch (fieldId) {
          case 1:
              result = (Map<String, IdentifierIdBenefitDTO>) value;
              break;
      }
  }

}
