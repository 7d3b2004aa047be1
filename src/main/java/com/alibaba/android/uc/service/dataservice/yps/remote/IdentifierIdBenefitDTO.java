/*
 * Holds one benefit result, filled by decode by field id: field 1 sets identifierId, field 2 sets
 * hasBenefit.
 */
package com.alibaba.android.uc.service.dataservice.yps.remote;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class IdentifierIdBenefitDTO implements Marshal {

  @FieldId(1)
  public String identifierId;
  /**
   * Stays false until field 2 is decoded.
   */
  @FieldId(2)
  public Boolean hasBenefit = false;

  @Override
  public void decode(int fieldId, Object value) {
      switch (fieldId) {
          case 1:
              identifierId = (String) value;
              break;
          case 2:
              hasBenefit = (Boolean) value;
              break;
      }
  }

}
