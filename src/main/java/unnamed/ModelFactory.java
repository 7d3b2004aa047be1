package unnamed;

import com.alibaba.android.dingtalk.userbase.model.LocalContactObject;
import com.alibaba.android.search.model.BaseModel;
import com.alibaba.android.search.model.FunctionModel;
import com.alibaba.android.search.model.LocalContactChooseMultiModel;
import com.alibaba.android.search.model.LocalContactChooseSingleModel;
import com.alibaba.android.search.model.LocalContactModel;

import java.util.Map;

/**
 * Builds the search result model of a row the local search engine answered, by the row's model
 * type; null for a type it does not build.
 */
public final class ModelFactory {

    private ModelFactory() {
    }

    public static BaseModel create(BaseModel.ModelType type, Map<String, String> row, String keyword) {
        if (type == BaseModel.ModelType.Function) {
            return new FunctionModel(row, keyword);
        }
        return null;
    }

    /** The phone-contact model type of a choose mode: 0 and 3 multi, 1 single, others plain. */
    public static BaseModel.ModelType getModelType(int chooseMode) {
        switch (chooseMode) {
            case 0:
            case 3:
                return BaseModel.ModelType.LocalContactChooseMulti;
            case 1:
                return BaseModel.ModelType.LocalContactChooseSingle;
            default:
                return BaseModel.ModelType.LocalContact;
        }
    }

    public static BaseModel createModel(BaseModel.ModelType type, LocalContactObject contact, String keyword) {
        BaseModel model;
        if (type == BaseModel.ModelType.LocalContactChooseMulti) {
            model = new LocalContactChooseMultiModel(contact);
        } else if (type == BaseModel.ModelType.LocalContactChooseSingle) {
            model = new LocalContactChooseSingleModel(contact);
        } else {
            model = new LocalContactModel(contact);
        }
        model.setKeyword(keyword);
        return model;
    }
}
