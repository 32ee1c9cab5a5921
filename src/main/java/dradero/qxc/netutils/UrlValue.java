/*
 * Holds the string constants used to build request URLs. The host prefix and service path join
 * into BASE_URL, the host prefix and image path join into BASE_PIC_URL, and the numeric operation
 * codes select which server operation a request invokes. A request URL is formed as BASE_URL +
 * URL_OPT + code, which is what NetTools.getRequest produces when given URL_OPT + code.
 */
package dradero.qxc.netutils;

/**
 * 管理进行网络请求所需的参数
 * 包含:
 *              URL(根目录),
 *              OPT的值,
 *              含有图片的完整URL
 *              的常量
 * 注:如果Url新增要在此处添加
 **/
public class UrlValue {
    //根目录URL
    public final static String URL_HEAD = "https://www.lender-app.example/";

    /**
     * Ends with the query separator, so anything appended after BASE_URL becomes part of the query
     * string.
     */
    public final static String URL_BODY = "app/services?";

    /**
     * Prefix for the operation code parameter; appending a code gives, for example, "opt=1" for
     * LOGIN_OPT. The codes below are all distinct and not in numeric order, so a new operation
     * needs a value not already used.
     */
    public final static String URL_OPT = "opt=";

    //完整的URL
    public final static String BASE_URL = URL_HEAD + URL_BODY;

    //图片目录URL
    public final static String URL_IMAGE = "public/app_images/";

    //完整的图片URL
    public final static String BASE_PIC_URL = URL_HEAD + URL_IMAGE;

    //登陆OPT
    public final static String LOGIN_OPT = "1";

    //注册OPT
    public final static String REGISTER_OPT = "2";

    //注册时发送验证码OPT
    public final static String REGISTER_SEND_VCODE = "4";

    //找回密码时验证验证码OPT
    public final static String FINDPW_VERFITY_VCODE = "5";

    //找回密码OPT
    public final static String  FINDPW_OPT = "6";

    //登出OPT
    public final static String LOGOUT_OPT = "201";

    //修改登陆密码OPT
    public final static String UPDATE_LOGIN_PW_OPT = "200";

    //查找手势密码OPT
    public final static String FIND_GESTURE_PW_OPT = "261";

    //下载OPT
    public final static String DOWN_INFO_OPT = "256";

    //公告OPT
    public final static String NOTICE_OPT = "257";

    //上传信息OPT
    public final static String UPLOAD_INFO_OPT = "24";

    //图片OPT
    public final static String IMAGE_OPT = "208";

    //投资记录查看OPT
    public final static String INVEST_INVEST_RECORD_OPT = "12";

    //账单OPT
    public final static String BILL_OPT = "262";

    //消息OPT
    public final static String MESSAGE_OPT = "253";

    //消息详情OPT
    public final static String MESSAGE_DETAILS_OPT = "254";

    //质押核实OPT
    public final static String PLEDGE_OPT = "265";

    //交易记录
    public final static String TRANSACTIONRECORD_OPT = "97";

    //版本更新
    public final static String VERSION_OPT = "267";

    //领取红包
    public final static String INVEST_COUPON = "168";

    //我的红包
    public final static String MY_COUPON = "238";
    //开户OPT
    public final static String OPEN_OPT = "299";

    //充值OPT
    public final static String RECHARGE_OPT = "300";

    //首页列表OPT
    public final static String HOME_LIST_OPT = "264";

    //首页OPT
    public final static String HOME_OPT = "310";

    //渠道OPT
    public final static String CHANNEL_OPT = "311";

    //投资OPT
    public final static String INVEST_OPT = "303";

    //投资详情OPT
    public final static String INVEST_DETAILS_OPT = "301";

    //提现OPT
    public final static String WITHRAWALS_OPT = "304";

    //解绑银行卡
    public final static String REMOVE_BIND_CARD_OPT = "305";

    //还款OPT
    public final static String RETURNED_MONEY_OPT = "247";

    //还款日历OPT
    public final static String RETURN_OPT = "249";

    //我的OPT
    public final static String MY_OPT = "297";

    //还款详情OPT
    public final static String RETURN_DETAILS_OPT = "306";

    //发送充值信息OPT
    public final static String SEND_RECHARGE_MSG_OPT = "307";

    //邀请记录OPT
    public final static String INVITE_RECORD_OPT = "308";

    //分享OPT
    public final static String SHARE_OPT = "309";

    //升级到银行卡存管OPT
    public final static String DEPOSITORY_OPT = "295";

    //发送新银行卡信息、获取加密串OPT
    public final static String GET_ENCRYPTION_OPT = "294";

    //更换银行卡OPT
    public final static String CHANGE_BANK_CARD_OPT = "296";

    //设置OPT
    public final static String SETTING_OPT = "298";





    /**
     * Stored as a String, not an int, so it goes into a URL or a Map<String, String> parameter map
     * without conversion.
     */
    public final static String LIMIT = "20";

    /**
     * Also a String, for the same reason as LIMIT.
     */
    public final static String START = "0";




}
