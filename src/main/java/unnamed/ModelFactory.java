package unnamed;

import com.alibaba.android.search.model.BaseModel;
import com.alibaba.android.search.model.FunctionModel;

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
}
