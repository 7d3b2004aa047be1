/*
 * Keeps a versioned list of like-emotion entries and picks one at random, with each entry's chance
 * proportional to its weight. fromIdl builds the object from the IDL model and keeps only the
 * entries that pass LikeEmotionObject's own checks. copy gives a new object that holds the same
 * entry instances. getRandomEmotionByWeight first checks isValid, then works out the total weight
 * once and caches it in mTotalWeight, and creates the random source on first use through
 * ensureRandom.
 */
package com.alibaba.android.dingtalkim.models;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkim.models.idl.LikeEmotionModel;
import com.alibaba.android.dingtalkim.models.idl.LikeEmotionResultModel;
import com.alibaba.fastjson.annotation.JSONField;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class LikeEmotionResultObject {
    private static transient IpChange $ipChange;

    /**
     * A negative version makes isValid return false, so no entry can be picked.
     */
    @JSONField(name = "version")
    public long version;

    @JSONField(name = "likeEmotionObjectList")
    public List<LikeEmotionObject> likeEmotionObjectList;

    /**
     * Created on first use by ensureRandom; it is not serialized, and copy does not carry it over.
     */
    @JSONField(serialize = false)
    private Random mRandom;

    /**
     * -1 means the total has not been worked out yet. After the first pick it holds the sum of the
     * normalized weights and is not worked out again for this object.
     */
    @JSONField(serialize = false)
    private long mTotalWeight = -1;


    /**
     * Asks for a SHA1PRNG SecureRandom and falls back to java.util.Random if that algorithm is not
     * available, so mRandom is never null after this call.
     */
    private void ensureRandom() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77195")) {
            change.ipc$dispatch("77195", new Object[]{this});
            return;
        }
        if (mRandom == null) {
            try {
                mRandom = SecureRandom.getInstance("SHA1PRNG");
            } catch (NoSuchAlgorithmException e) {

                e.printStackTrace();
            }
            if (mRandom == null) {
                mRandom = new Random();
            }
        }
    }


    /**
     * Returns null for a null model. A null or empty model list leaves likeEmotionObjectList null,
     * so the result fails isValid. Entries that are null or fail checkAllExists are dropped.
     */
    public static LikeEmotionResultObject fromIdl(LikeEmotionResultModel resultModel1) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77202")) {
            return (LikeEmotionResultObject) change.ipc$dispatch("77202", new Object[]{resultModel1});
        }
        if (resultModel1 == null) {
            return null;
        }
        LikeEmotionResultObject resultObject = new LikeEmotionResultObject();
        if (resultModel1.likeEmotionModelList != null && !resultModel1.likeEmotionModelList.isEmpty()) {
            resultObject.likeEmotionObjectList = new ArrayList<LikeEmotionObject>();
            for (LikeEmotionModel model : resultModel1.likeEmotionModelList) {
                LikeEmotionObject object = LikeEmotionObject.fromIdl(model);
                if (object != null && object.checkAllExists()) {
                    resultObject.likeEmotionObjectList.add(object);
                }
            }
        }
        resultObject.version = ConvertVoUtil.convertLong(resultModel1.version);
        return resultObject;
    }


    /**
     * Only the list is copied; its elements are the same LikeEmotionObject instances. An empty
     * list becomes null in the copy. mTotalWeight is not copied, so the copy works out its own
     * total.
     */
    public LikeEmotionResultObject copy() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77198")) {
            return (LikeEmotionResultObject) change.ipc$dispatch("77198", new Object[]{this});
        }
        LikeEmotionResultObject resultObject = new LikeEmotionResultObject();
        resultObject.version = this.version;
        if (likeEmotionObjectList != null && !likeEmotionObjectList.isEmpty()) {
            resultObject.likeEmotionObjectList = new ArrayList(likeEmotionObjectList);
        }
        return resultObject;
    }


    @JSONField(serialize = false)
    public LikeEmotionObject getRandomEmotionByWeight() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77206")) {
            return (LikeEmotionObject) change.ipc$dispatch("77206", new Object[]{this});
        }
        if (!isValid()) {
            return null;
        }

        if (this.likeEmotionObjectList == null || this.likeEmotionObjectList.isEmpty()) {
            return null;
        }

        // A single entry is returned whatever its weight, and no total is worked out.
        if (this.likeEmotionObjectList.size() == 1) {
            return likeEmotionObjectList.get(0);
        }

        //第一次查找未计算totalweight，先计算
        if (mTotalWeight < 0) {
            mTotalWeight = 0;
            for (LikeEmotionObject emotionObject : this.likeEmotionObjectList) {
                if (emotionObject != null) {
                    // Weights of zero or less are changed to 1 on the entry itself, so every
                    // non-null entry can be picked. The pick loop below relies on these changed
                    // weights.
                    if (emotionObject.weight <= 0) {
                        emotionObject.weight = 1;
                    }
                    mTotalWeight += emotionObject.weight;
                }
            }
        }

        // This is reached only when every entry is null.
        if (mTotalWeight <= 0) {
            mTotalWeight = 0;
            return null;
        }

        ensureRandom();
        int count = 0;
        // nextFloat is in [0, 1), so the draw falls in [0, total). For example, weights 2, 3 and 5
        // give a total of 10. A float of 0.45 gives 4. The range for the first entry, [0,2), does
        // not hold 4, but the range for the second, [2,5), does, so the second entry is returned.
        long currentRandom = (long) (mTotalWeight * mRandom.nextFloat());
        for (LikeEmotionObject object : likeEmotionObjectList) {
            // Null entries are skipped here just as they were left out of the total, so the ranges
            // stay next to each other.
            if (object == null) continue;

            if (currentRandom >= count && currentRandom < (count + object.weight)) {
                return object;
            }
            count += object.weight;
        }
        return null;
    }


    @JSONField(serialize = false)
    public boolean isValid() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77211")) {
            return (Boolean) change.ipc$dispatch("77211", new Object[]{this});
        }
        if (this.version < 0) {
            return false;
        }
        if (this.likeEmotionObjectList == null || this.likeEmotionObjectList.isEmpty()) {
            return false;
        }
        return true;
    }

}
