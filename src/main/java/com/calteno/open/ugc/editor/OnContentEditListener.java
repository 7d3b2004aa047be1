/*
 * Declares the callbacks an editor fires when its text or media content changes, or when a topic
 * tag should be inserted.
 */
package com.calteno.open.ugc.editor;

import androidx.annotation.NonNull;

import com.calteno.open.ugc.UgcMediaContentItem;
import com.calteno.open.ugc.UgcTextContentItem;

import java.util.List;

public interface OnContentEditListener {

  void onContentEdit(UgcTextContentItem textContentItem, List<UgcMediaContentItem> contentItems);

  /**
   * 插入#话题标签#
   */
  void onToInsertTag(@NonNull String relayTagName);
}
