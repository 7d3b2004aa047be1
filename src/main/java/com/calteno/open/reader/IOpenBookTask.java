/*
 * A deferred book open that yields a render-data provider when executed.
 */
package com.calteno.open.reader;

import com.calteno.open.reader.api.render.IRenderDataProvider;

public interface IOpenBookTask {
    IRenderDataProvider execute();
}
