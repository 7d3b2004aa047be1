package unnamed;

import com.alibaba.alimei.framework.model.IdModel;

/**
 * A mail model with a local id (the framework's IdModel, as the mail code names it).
 */
public interface Identifiable extends IdModel {
}
