package unnamed;

import com.alibaba.alimei.framework.AlimeiContentObserver;

/**
 * The framework's AlimeiContentObserver as the mail code names it: told when mails, folders or
 * tags of a registered DataGroupModel class changed.
 */
public interface DataChangeObserver extends AlimeiContentObserver {
}
