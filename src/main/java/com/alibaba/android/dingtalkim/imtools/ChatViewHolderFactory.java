/*
 * Picks the chat-list view holder that renders one kind of message, by switching over every
 * MsgDisplayType constant it knows and building a new holder for that constant. Most kinds come in
 * pairs, a From holder and a To holder. Where a holder's constructor takes a boolean, the call
 * passes true for To kinds and false for From kinds. The factory keeps no state: each call returns
 * a new object. Any constant not listed falls back to the unknown-message holder.
 */
package com.alibaba.android.dingtalkim.imtools;

import com.alibaba.android.dingtalkim.adapters.AbsChatViewHolder;
import com.alibaba.android.dingtalkim.adapters.CardItemViewHolder;
import com.alibaba.android.dingtalkim.adapters.ConfResultFromHolder;
import com.alibaba.android.dingtalkim.adapters.ConfResultToHolder;
import com.alibaba.android.dingtalkim.adapters.ForwardCombineFromViewHolder;
import com.alibaba.android.dingtalkim.adapters.ForwardCombineToViewHolder;
import com.alibaba.android.dingtalkim.adapters.GISFromViewHolder;
import com.alibaba.android.dingtalkim.adapters.GISToViewHolder;
import com.alibaba.android.dingtalkim.adapters.MiniAppMarkdownFromViewHolder;
import com.alibaba.android.dingtalkim.adapters.MiniAppMarkdownToViewHolder;
import com.alibaba.android.dingtalkim.adapters.MiniAppTempMsgMarkdownViewHolder;
import com.alibaba.android.dingtalkim.adapters.MiniAppTempSubMsgMarkdownViewHolder;
import com.alibaba.android.dingtalkim.adapters.MultiLinkViewHolder;
import com.alibaba.android.dingtalkim.adapters.RecallViewHolder;
import com.alibaba.android.dingtalkim.adapters.RobotMarkdownExFromViewHolder;
import com.alibaba.android.dingtalkim.adapters.RobotMarkdownExToViewHolder;
import com.alibaba.android.dingtalkim.adapters.RobotMarkdownFromViewHolder;
import com.alibaba.android.dingtalkim.adapters.RobotMarkdownNoAvatarExViewHolder;
import com.alibaba.android.dingtalkim.adapters.RobotMarkdownToViewHolder;
import com.alibaba.android.dingtalkim.adapters.ShieldViewHolder;
import com.alibaba.android.dingtalkim.adapters.SystemMarkdownExMsgViewHolder;
import com.alibaba.android.dingtalkim.adapters.SystemMarkdownMsgViewHolder;
import com.alibaba.android.dingtalkim.adapters.SystemMsgViewHolder;
import com.alibaba.android.dingtalkim.adapters.UnknownErrorMsgViewHolder;
import com.alibaba.android.dingtalkim.adapters.UserAnnounceFromViewHolder;
import com.alibaba.android.dingtalkim.adapters.UserAnnounceToViewHolder;
import com.alibaba.android.dingtalkim.adapters.UserCommonVideoFromViewHoler;
import com.alibaba.android.dingtalkim.adapters.UserCommonVideoToViewHolder;
import com.alibaba.android.dingtalkim.adapters.UserFileFromViewHolder;
import com.alibaba.android.dingtalkim.adapters.UserFileToViewHolder;
import com.alibaba.android.dingtalkim.adapters.UserFromLinkHolder;
import com.alibaba.android.dingtalkim.adapters.UserNamecardFromViewHolder;
import com.alibaba.android.dingtalkim.adapters.UserNamecardToViewHolder;
import com.alibaba.android.dingtalkim.adapters.UserPictureFromViewHolder;
import com.alibaba.android.dingtalkim.adapters.UserPictureToViewHolder;
import com.alibaba.android.dingtalkim.adapters.UserSpaceFromViewHolder;
import com.alibaba.android.dingtalkim.adapters.UserSpaceLinkFromViewHolder;
import com.alibaba.android.dingtalkim.adapters.UserSpaceLinkToViewHolder;
import com.alibaba.android.dingtalkim.adapters.UserSpacePictureFromViewHolder;
import com.alibaba.android.dingtalkim.adapters.UserSpacePictureToViewHolder;
import com.alibaba.android.dingtalkim.adapters.UserSpaceToViewHolder;
import com.alibaba.android.dingtalkim.adapters.UserSpaceVideoFromViewHolder;
import com.alibaba.android.dingtalkim.adapters.UserSpaceVideoToViewHolder;
import com.alibaba.android.dingtalkim.adapters.UserTextFromViewHolder;
import com.alibaba.android.dingtalkim.adapters.UserTextToViewHolder;
import com.alibaba.android.dingtalkim.adapters.UserToLinkHolder;
import com.alibaba.android.dingtalkim.adapters.UserVideoFromViewHolder;
import com.alibaba.android.dingtalkim.adapters.UserVideoToViewHolder;
import com.alibaba.android.dingtalkim.adapters.UserVoiceFromViewHolder;
import com.alibaba.android.dingtalkim.adapters.UserVoiceToViewHolder;
import com.alibaba.android.dingtalkim.base.model.MsgDisplayType;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class ChatViewHolderFactory {

  /**
   * Static hook checked at the start of getHolder; while AndroidInstantRuntime.support accepts it
   * for the id "69814", the call is forwarded to it and the switch below does not run.
   */
  private static transient /* synthetic */ IpChange $ipChange;

  /**
   * Returns a new, unshared holder on every call, so callers may bind and keep it freely; a null
   * type makes the enum switch throw NullPointerException.
   */
  public static final AbsChatViewHolder getHolder(MsgDisplayType type) {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support(change, "69814")) {
      return (AbsChatViewHolder) change.ipc$dispatch("69814", new Object[] { type });
    }
    // Each case builds a holder directly from the type alone, with no reference to message
    // contents; changing a case changes how every message of that display type is drawn.
    switch (type) {
      // Both unknown directions share one class and differ only in the flag: true for ToUnknown,
      // false for FromUnknown.
      case ToUnknown:
        return new UnknownErrorMsgViewHolder(true);
      case FromUnknown:
        return new UnknownErrorMsgViewHolder(false);
      case System:
        return new SystemMsgViewHolder();
      case ReCall:
        return new RecallViewHolder();
      case FromText:
        return new UserTextFromViewHolder();
      case ToText:
        return new UserTextToViewHolder();
      case FromPicture:
        return new UserPictureFromViewHolder();
      case ToPicture:
        return new UserPictureToViewHolder();
      case FromVoice:
        return new UserVoiceFromViewHolder();
      case ToVoice:
        return new UserVoiceToViewHolder();
      // File, link, namecard, GIS and conference-result holders already have separate From and To
      // classes, but their constructors still take the direction flag, kept as false for From and
      // true for To.
      case FromFile:
        return new UserFileFromViewHolder(false);
      case ToFile:
        return new UserFileToViewHolder(true);
      case FromLink:
        return new UserFromLinkHolder(false);
      case ToLink:
        return new UserToLinkHolder(true);
      case Card:
        return new CardItemViewHolder();
      case FromSpace:
        return new UserSpaceFromViewHolder();
      case ToSpace:
        return new UserSpaceToViewHolder();
      case FromSpacePicture:
        return new UserSpacePictureFromViewHolder();
      case ToSpacePicture:
        return new UserSpacePictureToViewHolder();
      case FromSpaceVideo:
        return new UserSpaceVideoFromViewHolder();
      case ToSpaceVideo:
        return new UserSpaceVideoToViewHolder();
      case FromSpaceLink:
        return new UserSpaceLinkFromViewHolder();
      case ToSpaceLink:
        return new UserSpaceLinkToViewHolder();
      case FromNamecard:
        return new UserNamecardFromViewHolder(false);
      case ToNamecard:
        return new UserNamecardToViewHolder(true);
      case FromAnnounce:
        return new UserAnnounceFromViewHolder();
      case ToAnnounce:
        return new UserAnnounceToViewHolder();
      case FromVideo:
        return new UserVideoFromViewHolder();
      case ToVideo:
        return new UserVideoToViewHolder();
      case FromGIS:
        return new GISFromViewHolder(false);
      case ToGIS:
        return new GISToViewHolder(true);
      case FromConfResult:
        return new ConfResultFromHolder(false);
      case ToConfResult:
        return new ConfResultToHolder(true);
      case FromCommonVideo:
        return new UserCommonVideoFromViewHoler();
      case ToCommonVideo:
        return new UserCommonVideoToViewHolder();
      // ToRobotMarkdownText and ToComment build the same holder with the same no-argument
      // constructor, so both render alike.
      case ToRobotMarkdownText:
        return new RobotMarkdownToViewHolder();
      case FromRobotMarkdownText:
        return new RobotMarkdownFromViewHolder();
      case ToRobotMarkdownExText:
        return new RobotMarkdownExToViewHolder();
      case FromRobotMarkdownExText:
        return new RobotMarkdownExFromViewHolder();
      // This kind has a single holder with no From/To variant and no direction flag.
      case RobotMarkdownNoAvatarExText:
        return new RobotMarkdownNoAvatarExViewHolder();
      case MultipleLink:
        return new MultiLinkViewHolder();
      // FromComment reuses the robot markdown From holder but through its one-argument constructor
      // with false, unlike FromRobotMarkdownText, which uses the no-argument constructor.
      case FromComment:
        return new RobotMarkdownFromViewHolder(false);
      case ToComment:
        return new RobotMarkdownToViewHolder();
      case Shield:
        return new ShieldViewHolder();
      case ToForwardCombine:
        return new ForwardCombineToViewHolder();
      case FromForwardCombine:
        return new ForwardCombineFromViewHolder();
      case SystemMarkdown:
        return new SystemMarkdownMsgViewHolder();
      case ToTinyMiniApp:
        return new MiniAppMarkdownToViewHolder();
      case FromTinyMiniApp:
        return new MiniAppMarkdownFromViewHolder();
      case SystemMarkdownEx:
        return new SystemMarkdownExMsgViewHolder();
      case TinyMiniAppTempMsg:
        return new MiniAppTempMsgMarkdownViewHolder();
      case TinyMiniAppTempSubMsg:
        return new MiniAppTempSubMsgMarkdownViewHolder();
      // A constant with no case, such as one added to MsgDisplayType later, still yields a holder:
      // the unknown-message holder, with its direction taken from type.isTo(), so an unlisted To
      // type gets the same holder as ToUnknown.
      default:
        return new UnknownErrorMsgViewHolder(type.isTo());
    }
  }
}
