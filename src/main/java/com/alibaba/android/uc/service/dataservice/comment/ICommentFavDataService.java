package com.alibaba.android.uc.service.dataservice.comment;

import com.alibaba.android.uc.service.dataservice.comment.model.CommentDataKey;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentModel;
import com.alibaba.android.uc.service.dataservice.comment.model.STCommentInfo;

import java.util.List;

/**
 * 评论点赞
 */
public interface ICommentFavDataService {

    /**
     * 评论/回复点赞/取消赞
     * @param model 具体评论的model
     */
    void updateApplaudStatus(CommentDataKey key, CommentModel model);

    /**
     * 查询评论历史点赞状态数据
     * @param key 具体评论的key
     * @param commentModel 列表对应的的model
     * @return 是否评论点过赞
     */
    boolean queryApplaudStatus(CommentDataKey key, CommentModel commentModel);
    /**
     * Sets the clicked-like flag on each model in place. CommentFavDataServiceImpl requires this
     * off the UI thread.
     */
    void queryApplaudStatus(CommentDataKey key, List<CommentModel> commentModelList);

    /**
     * 查询评论历史点赞状态数据
     * @param commentInfoList 列表对应的的model
     */
    @Deprecated
    void queryApplaudStatus(List<STCommentInfo> commentInfoList);
}
