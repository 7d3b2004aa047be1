/*
 * Eagerly created process-wide singleton. It keeps the InitBean stored by XuexiSchemeImpl.init,
 * which later navigation calls read back to check initialisation and build links.
 */
package cn.alrebex.android.share.sharemodule.scheme;

/**
 * @description: 单例记录传递数据
 */
public class SchemeDataInstance {

    private InitBean mInitbean;
    private ParmsBean mParmsBean;

    private static final SchemeDataInstance sSchemeDataInstance = new SchemeDataInstance();

    public static SchemeDataInstance getInstance() {
        return sSchemeDataInstance;
    }

    private SchemeDataInstance() {
    }

    /**
     * Null until init has run. Each init replaces the previous bean, even when its fields are
     * empty.
     */
    public InitBean getInitbean() {
        return mInitbean;
    }

    public ParmsBean getParmsBean() {
        return mParmsBean;
    }

    public void setInitbean(InitBean mInitbean) {
        this.mInitbean = mInitbean;
    }

    public void setParmsBean(ParmsBean mParmsBean) {
        this.mParmsBean = mParmsBean;
    }
}
