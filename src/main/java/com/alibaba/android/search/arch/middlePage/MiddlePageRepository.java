/*
 * Holds the two data sources for the middle page, one for hot words and one for recommended people
 * and topic cards, so the view model reaches both through one object. Either source can be
 * replaced through its setter after construction.
 */
package com.alibaba.android.search.arch.middlePage;

public class MiddlePageRepository {
    private HotWordRepository hotWordsRepository;
    //推荐卡片
    private MiddlePagePeopleAndTopicRepository recomendRepository;

    public MiddlePageRepository(HotWordRepository hotWordsRepository, MiddlePagePeopleAndTopicRepository recomendRepository) {
        this.hotWordsRepository = hotWordsRepository;
        this.recomendRepository = recomendRepository;
    }

    public HotWordRepository getHotWordsRepository() {
        return hotWordsRepository;
    }

    public MiddlePagePeopleAndTopicRepository getRecomendRepository() {
        return recomendRepository;
    }

    public void setHotWordsRepository(HotWordRepository hotWordsRepository) {
        this.hotWordsRepository = hotWordsRepository;
    }

    public void setRecomendRepository(MiddlePagePeopleAndTopicRepository recomendRepository) {
        this.recomendRepository = recomendRepository;
    }


}
