package unnamed;

import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;

/**
 * A we-media account (author) in a list of accounts.
 */
public class WeMediaItem extends WeMediaAuthor {
}
