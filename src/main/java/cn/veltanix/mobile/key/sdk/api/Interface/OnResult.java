package cn.veltanix.mobile.key.sdk.api.Interface;

/**
 * 回调抽象类
 */
public abstract class OnResult {

    /**
     * SDK 激活结果回调
     *
     * @param state 错误码
     */

    public void onActivateResult(int state){}


    /**
     * 获取设备ID回调
     *
     * @param state    状态码
     * @param deviceid 设备ID
     */
    public void onGetDeviceIDResult(int state, String deviceid){};


    /**
     * 企业秘钥是否申请
     *
     * @param state 错误码
     */
    public void onGetKeyStateResult(int state){};

    /**
     * 用户状态结果
     *
     * @param state  状态码
     * @param edtime edtime
     */
    public void onUserStateResult(int state, int edtime){};


    /**
     * 用户登录
     *
     * @param state     错误码
     * @param partnerid partnerid
     */
    public void onUserLoginResult(int state, String partnerid){};


    /**
     * 用户签名
     *
     * @param state           错误码
     * @param userSign_header userSign_header
     */
    public void onUserSignResult(int state, String userSign_header){};


    /**
     * 用户校验回调
     *
     * @param state 错误码
     */
    public void onUserVerifyuser(int state, int edtime){}


    /**
     * 用户评论结果回调
     *
     * @param state 错误码
     */
    public void onUserCommentResult(int state, String pubData){};


    /**
     * 企业登录
     *
     * @param state   错误码
     * @param pemData pemData
     */
    public void onCompanyLoginResult(int state, String pemData){};

    /**
     * 企业盖章结果
     *
     * @param state     状态码
     * @param signPdata signPdata
     */
    public void onCompanyStampResult(int state, String signPdata){};


    /**
     * 企业签名结果
     *
     * @param state     状态码
     * @param signValue signValue
     */
    public void onCompanySignResult(int state, String signValue){};


    /**
     * 用户复位结果
     *
     * @param state 错误码
     */
    public void onUserResetResult(int state){};

    /**
     * 用户修改操作结果
     *
     * @param state 错误码
     */
    public void onModifyResult(int state){};


    /**
     * 用户更新结果
     *
     * @param state 错误码
     */
    public void onUserUpdateResult(int state){};


    /**
     * 用户变更结果
     *
     * @param state 错误码
     */
    public void onUserChangeResult(int state){};


    /**
     * 用户生成转换信息二维码
     *
     * @param state               错误码
     * @param code         byte[]
     */
    public void onGenChangeImgResult(int state, byte[] code){};


    /**
     * 用户二次校验(复位)
     *
     * @param state 错误码
     */
    public void onUserSuResetResult(int state){};


    /**
     * 用户快速重置(复位)
     *
     * @param state 错误码
     */
    public void onUserFastResetResult(int state){};

    /**
     * Reports the result of setting the stamp image. Like every method in this class it has an
     * empty body, so a subclass overrides only the callbacks it needs. Subclasses such as
     * OnUserVerifyuser redeclare one method as abstract to force an implementation.
     */
    public void onSetStampImgResult(int state, byte[] img){};
    /**
     * Reports the stamp image read back as img. Nothing in this class checks img, so an override
     * should handle null or empty data itself.
     */
    public void onGetStampImgResult(int state, byte[] img){};

    /**
     * 用户文件盖章结果
     *
     * @param state   状态码
     * @param imgData 图片数据
     */
    public void onUserStampResult(int state, String imgData){};

    /**
     * 用户PDF文件盖章结果
     *
     * @param state        状态码
     * @param pdfStampData 盖章数据
     */
    public void onUserPDFStampResult(int state, String pdfStampData){};


    /**
     * 用户PDF带P7文件盖章结果
     *
     * @param state        状态码
     * @param pdfStampData 盖章数据
     */
    public void onUserPDFStampP7Result(int state, String pdfStampData){};

    /**
     * 企业PDF文件盖章结果
     *
     * @param state        状态码
     * @param pdfStampData 盖章数据
     */
    public void onCompanyPDFStampResult(int state, String pdfStampData){};

    /**
     * 企业PDF带P7文件盖章结果
     *
     * @param state        状态码
     * @param pdfStampData 盖章数据
     */
    public void onCompanyPDFStampP7Result(int state, String pdfStampData){};

}
