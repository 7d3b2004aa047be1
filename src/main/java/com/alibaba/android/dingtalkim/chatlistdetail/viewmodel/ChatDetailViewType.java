/*
 * Chooses how a chat detail item is displayed, from its message type code. getDisplayViewType maps
 * the model's type to one of five view types, falling back to Text. getTypeByOrdinal turns a
 * stored ordinal back into a type.
 */
package com.alibaba.android.dingtalkim.chatlistdetail.viewmodel;

import com.alibaba.selrovel.photokit.browser.PhotoObject;

import com.alibaba.android.dingtalkim.models.MessageExtraPropertiesUtils;

public enum ChatDetailViewType
{
  Text,  Image,  EncryptImage,  Multi,  Namecard;
  
  private ChatDetailViewType() {}
  
  public static ChatDetailViewType getDisplayViewType(ChatDetailModel paramChatDetailModel)
  {
    // A null model and any unlisted type code both give Text.
    if (paramChatDetailModel == null) {
      return Text;
    }
    switch (paramChatDetailModel.type)
    {
    default: 
      return Text;
    case 1: 
    case 3: 
    case 101: 
    case 201: 
    case 204: 
    case 252: 
    case 1500: 
    case 1200: 
    case 908: 
    case 907: 
    case 906: 
    case 905: 
    case 904: 
    case 902: 
    case 901: 
    case 900: 
    case 700: 
    case 400: 
      return Text;
    case 2: 
    case 251: 
      PhotoObject photoObject = MessageExtraPropertiesUtils.getPhotoObject(paramChatDetailModel.message);
      // For types 2 and 251, an "e_id" key in the photo's extension map turns the image into Text;
      // otherwise the result is Image.
      if ((photoObject.extension != null) && (photoObject.extension.get("e_id") != null)) {
        return Text;
      }
      return Image;
    case 600: 
      return Namecard;
    case 203: 
      return EncryptImage;
    case 4: 
    case 102: 
    case 103: 
    case 104: 
    case 202: 
    case 205: 
    case 206: 
    case 253: 
    case 254: 
    case 300: 
    case 301: 
    case 500: 
    case 501: 
    case 502: 
      return Multi;
    }
  }
  
  /**
   * Out-of-range ordinals fall back to Text instead of throwing. For example, -1 or 5 gives Text,
   * while 4 gives Namecard.
   */
  public static ChatDetailViewType getTypeByOrdinal(int paramInt)
  {
    ChatDetailViewType[] arrayOfChatDetailViewType = values();
    if ((paramInt < 0) || (paramInt >= arrayOfChatDetailViewType.length)) {
      return Text;
    }
    return arrayOfChatDetailViewType[paramInt];
  }
}
