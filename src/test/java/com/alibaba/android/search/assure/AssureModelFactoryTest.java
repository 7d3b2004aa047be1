package com.alibaba.android.search.assure;

import static org.junit.Assert.assertTrue;

import com.alibaba.android.search.assure.model.AssureModel;
import com.alibaba.android.search.assure.model.AssureModelFactory;
import com.alibaba.android.search.assure.model.FunctionAssureModel;
import com.alibaba.android.search.datasource.entry.SearchAssureEntry;

import org.junit.Test;

/**
 * A pinned function stored in tb_search_assure (type code 3) is read back as a function model,
 * whose load looks the function up by its id.
 */
public class AssureModelFactoryTest {

    @Test
    public void storedFunctionRowIsReadBackAsFunctionModel() {
        SearchAssureEntry entry = new SearchAssureEntry();
        entry.keyword = "sign";
        entry.searchId = "12";
        entry.title = "Sign in";
        entry.type = AssureModel.AssureType.Function.getCode();

        AssureModel model = AssureModelFactory.createFromDb(entry);

        assertTrue("built " + model.getClass().getSimpleName(), model instanceof FunctionAssureModel);
    }
}
