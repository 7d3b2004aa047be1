/*
 * Acts as a handle on one channel by its id and registers that channel in the model's
 * ChannelRefCache as either a weak or a strong reference. A three-state machine (WEAK_REF,
 * STRONG_REF, DESTROYED) makes each change release the old registration before adding the new one,
 * so the cache counts each handle at most once. release drops the registration, and calling it
 * again is a no-op. Article data is not held here: getItem and getTotalCount read from the
 * ChannelModel. The fixed list is a snapshot taken only when loadFixedData is called.
 */
package com.alibaba.android.uc.business.feeds.model.model.article;

import com.pnf.dex2jar6;

import java.util.List;

import unnamed.ArticleItem;
import unnamed.ChannelArticleList;
import unnamed.ChannelModel;
import unnamed.ChannelRef;
import unnamed.ChannelRefCache;

/**
 * {@link ChannelRef}实现类，实际持有一个channelId，具体数据从model中获取
 */
public final class ChannelRefProxy implements ChannelRef {
    private ChannelModel model;

    
    private long channelId;

    /**
     * Starts as DESTROYED, so the constructor's weak-reference switch always takes the DESTROYED
     * branch.
     */
    private State state = State.DESTROYED;
    enum State{
        WEAK_REF,
        STRONG_REF,
        DESTROYED
    }
    
    /**
     * Null until loadFixedData runs; it then keeps the list taken for the channelId at that time,
     * even if the channel changes later.
     */
    private List<ArticleItem> fixedList;
    
    /**
     * A strong request goes through useStrongRef. Otherwise, because state is still DESTROYED, the
     * handle adds one weak reference for channelId and moves to WEAK_REF.
     */
    public ChannelRefProxy(long channelId, boolean strongRef, ChannelModel model){
        this.model = model;
        if (strongRef) {
            useStrongRef(channelId);
        }else {
            switch (state) {
            case STRONG_REF:
            	//需要先释放原来的再持有现在的
                getRefCache().releaseRef(this.channelId, true);
                this.channelId = channelId;
                state = State.WEAK_REF;
                getRefCache().addRef(this.channelId, false);
                break;
            case WEAK_REF:
                if (channelId != this.channelId) {
                    getRefCache().releaseRef(this.channelId, false);
                    this.channelId = channelId;
                    getRefCache().addRef(this.channelId, false);
                }
                break;
            case DESTROYED:
                state = State.WEAK_REF;
                this.channelId = channelId;
                getRefCache().addRef(this.channelId, false);
                break;
            default:
                break;
            }
        }
        
    }
    
    /**
     * @param channelId
     * 需要先释放原来的再持有现在的
     */
    @Override
    public final void useStrongRef(long channelId) {
        switch (state) {
        case STRONG_REF:
        	//先释放原来的
            if (channelId != this.channelId) {
                getRefCache().releaseRef(this.channelId, true);
                this.channelId = channelId;
                getRefCache().addRef(this.channelId, true);
            }
            break;
        case WEAK_REF:
            // No break here on purpose: after dropping the weak reference, control falls into the
            // DESTROYED case, which adds the strong one and moves to STRONG_REF.
            getRefCache().releaseRef(this.channelId, false);
        case DESTROYED:
            state = State.STRONG_REF;
            this.channelId = channelId;
            getRefCache().addRef(this.channelId, true);
            break;
        default:
            break;
        }
    }
    
    @Override
    public final void release() {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        // The release uses the same strength that was added. channelId is kept after release, but
        // a DESTROYED handle releases nothing.
        switch (state) {
        case STRONG_REF:
            getRefCache().releaseRef(channelId, true);
            state = State.DESTROYED;
            break;
        case WEAK_REF:
            getRefCache().releaseRef(channelId, false);
            state = State.DESTROYED;
            break;
        default:
            break;
        }
    }
    
    @Override
    public final long getChannelId(){
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        return channelId;
    }

    @Override
    public final int getCount() {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
    	int count = 0;
    	if (fixedList != null) {
			count = fixedList.size();
		}
    	new StringBuilder("getCount--- channelId=").append(this.channelId).append("--count=").append(count);
        return count;
    }
    
    @Override
    public final int getTotalCount() {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        return model.getTotalCount(channelId);
        
    }

    @Override
    public final ArticleItem getItem(int position) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
    	ArticleItem articleItem = null;
    	// Positions inside the fixed list are served from it. Any other position is looked up at
    	// the same index in the model's article list for this channel, and an out-of-range index
    	// gives null.
    	if (fixedList != null && position < fixedList.size()) {
			articleItem =  fixedList.get(position);
		}else{
			ChannelModel channelModel = this.model;
			long channelId = this.channelId;
			ChannelArticleList list = channelModel.getArticleList(channelId);
			if (position>=0&&position<list.items.size()) {
				articleItem = list.items.get(position);
			} else {
				articleItem = null;
			}
			
	        if(articleItem != null){
	        	// Marks the article with the channel it was read through.
	        	articleItem.channelId = channelId;
	        }
		}
        return articleItem;
    }

    private ChannelRefCache getRefCache() {
        return model.refCache;
    }

	@Override
	public final void loadFixedData() {
		dex2jar6.b(dex2jar6.a() ? 1 : 0);
		fixedList = model.getFixedList(channelId);
		new StringBuilder("fixedData---mFixedList=").append(fixedList != null ? fixedList.size() : 0).append("--channelId=").append(channelId);
	}
}
