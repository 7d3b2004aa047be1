/*
 * Connects the middle page screen to its two repositories. Each load method observes a
 * repository's LiveData with the caller's lifecycle owner, copies usable results into the view
 * model's own LiveData, then starts that repository. observeAll is the entry point: hot words
 * always load, while people and topic cards load only when the config flag allows it. The screen
 * reads the two LiveData getters, and refreshLoad can re-fetch recommendations later.
 */
package com.alibaba.android.search.arch.middlePage;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.alibaba.android.search.arch.baseresource.Resource;
import com.alibaba.android.search.arch.baseresource.Status;
import com.alibaba.android.search.arch.livedata.HotWordsLiveData;
import com.alibaba.android.search.arch.livedata.RecommendLiveData;
import com.alibaba.android.search.configuration.ConfigManager;
import com.alibaba.android.search.model.middlepage.HotWordsBean;
import com.alibaba.android.search.model.middlepage.RecommendUiBean;

public class MiddlePageViewModel extends AndroidViewModel {
    private HotWordsLiveData hotWordsLiveData=new HotWordsLiveData();
    private RecommendLiveData recommendLiveData =new RecommendLiveData();
    private MiddlePageRepository repository;

    public MiddlePageViewModel(@NonNull Application application) {
        super(application);
        HotWordRepository hotWordRepository=new HotWordRepository();
        MiddlePagePeopleAndTopicRepository middlePagePeopleAndTopicRepository=new MiddlePagePeopleAndTopicRepository();
        // The view model builds and owns its repositories, so each view model instance gets new
        // ones.
        repository=new MiddlePageRepository(hotWordRepository,middlePagePeopleAndTopicRepository);
    }

    public HotWordsLiveData getHotWordsLiveData() {
        return hotWordsLiveData;
    }

    public RecommendLiveData getRecommendLiveData() {
        return recommendLiveData;
    }

    public void loadHotWords(LifecycleOwner owner){
        // Each call adds another observer on the same source, tied to owner so it is removed when
        // that lifecycle is destroyed.
        repository.getHotWordsRepository().getLiveData().observe(owner, new Observer<Resource<MiddleTopicResult>>() {
            @Override
            public void onChanged(@Nullable Resource<MiddleTopicResult> resource) {
                // Any status other than SUCCESS is ignored, so the screen keeps the last
                // successful hot words.
                if(resource!=null && resource.status== Status.SUCCESS){

                    HotWordsBean hotWordsBean=new HotWordsBean(resource.data.getList());
                    hotWordsLiveData.setValue(hotWordsBean);
                }
            }
        });
        repository.getHotWordsRepository().start();

    }
    public void loadPeopleAndTopic(LifecycleOwner owner){
        repository.getRecomendRepository().getLiveData().observe(owner, new Observer<Resource<RecommendUiBean>>() {
            @Override
            public void onChanged(@Nullable Resource<RecommendUiBean> resource) {
                // Unlike hot words, this checks only for data and not for status, so any resource
                // that carries data is shown.
                if(resource!=null && resource.data!=null){
                    recommendLiveData.setValue(resource.data);
                }
            }
        });
        repository.getRecomendRepository().start();
    }

    public void observeAll(LifecycleOwner owner){
        loadHotWords(owner);
        if(ConfigManager.getInstance().getMiddleNetEnable()){
            loadPeopleAndTopic(owner);
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // After this, refreshLoad and the getters find null fields, so they must not be used once
        // the view model is cleared.
        hotWordsLiveData=null;
        recommendLiveData=null;
        repository=null;
    }

    public void refreshLoad(){
        // The repository decides whether a network fetch is allowed; when it is not, refresh does
        // nothing.
        if(repository.getRecomendRepository().isCanLoadNet()){
            repository.getRecomendRepository().fetchFromNetWork(null);
        }
    }


}
