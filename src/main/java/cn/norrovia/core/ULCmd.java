/*
 * Holds the string command identifiers used as messages, each a path under /c/, with MSG_CMD_ and
 * REMSG_CMD_ constants grouped by feature: adverts, login and user info, channel id, platform
 * pages, sharing, payment, points and cdkeys, gifts, game state, sound and exit. The class holds
 * only constants and has no behaviour.
 */
package cn.norrovia.core;

public class ULCmd {

    //插页广告
    public static final String MSG_CMD_OPENADV = "/c/openAdv";
    /**
     * Request constants here pair with a result constant formed by adding Result to the path, e.g.
     * /c/openAdv and /c/openAdvResult; /c/clickAdvResult has no matching request constant.
     */
    public static final String REMSG_CMD_OPENADVRESULT = "/c/openAdvResult";
    public static final String MSG_CMD_CLICKNATIVEADV = "/c/clickNativeAdv";
    public static final String REMSG_CMD_CLICKNATIVEADVRESULT = "/c/clickNativeAdvResult";
    public static final String MSG_CMD_CLOSEADV = "/c/closeAdv";
    public static final String REMSG_CMD_CLOSEADVRESULT = "/c/closeAdvResult";
    public static final String REMSG_CMD_CLICKADVRESULT = "/c/clickAdvResult";

    //导航广告
    public static final String REMSG_CMD_OPENNATIVEADVRESULT = "/c/openNativeAdvResult";
    public static final String REMSG_CMD_CLOSENATIVEADVRESULT = "/c/closeNativeAdvResult";
    //登录
    public static final String MSG_CMD_LOGIN = "/c/login";
    /**
     * Login outcomes are split across several paths: a general /c/loginResult plus separate
     * cancel, success, logout and SDK-failure paths and /c/isLoginResult, with /c/lifeCycle also
     * sitting in this group.
     */
    public static final String REMSG_CMD_ISLOGINRESULT = "/c/isLoginResult";
    public static final String REMSG_CMD_LIFECYCLE = "/c/lifeCycle";
    public static final String REMSG_CMD_LOGINRESULT = "/c/loginResult";
    public static final String REMSG_CMD_LOGINCANCEL = "/c/loginCancel";
    public static final String REMSG_CMD_LOGINSUCCESS = "/c/loginSuccess";
    public static final String REMSG_CMD_USERINFORESULT = "/c/userInfoResult";


    //打开登录界面
    public static final String MSG_CMD_OPENLOGIN = "/c/OpenLogin";
    public static final String MSG_CMD_AUTHQUIT = "/c/authQuit"; //认证退出后，同步消息
    public static final String REMSG_CMD_LOGINLOGOUT = "/c/loginLogout";//退出codeserver登录
    public static final String REMSG_CMD_LOGINSDKFAILED = "/c/loginSdkFailed";//三方登录fail
    //GetUserInfo
    public static final String REMSG_CMD_GETUSERINFO = "/c/getuserInfo";

    //客户端启动，获取渠道id
    public static final String MSG_CMD_GETCHANNELID = "/c/getChannelId";
    /**
     * Paired with /c/getChannelId; the channel info below has only a result path.
     */
    public static final String REMSG_CMD_CHANNELIDRESULT = "/c/channelIdResult";

    //客户端启动，获取CDN渠道信息
    public static final String REMSG_CMD_CHANNELINFORESULT = "/c/channelInfoResult";

    public static final String MSG_CMD_OPENPLATFORM = "/c/openPlatform";
    /**
     * Keep the exact case when copying: /c/OpenLogin, /c/OpenBBS, /c/OpenAbout, /c/OpenWeb,
     * /c/Exist and /c/LoginUIInited start with a capital after /c/, while most others start
     * lowercase.
     */
    public static final String MSG_CMD_OPENBBS = "/c/OpenBBS";
    public static final String MSG_CMD_OPENSHARE = "/c/openShare";
    //分享结果
    public static final String REMSG_CMD_SHARERESULT = "/c/shareResult";
    public static final String MSG_CMD_OPENMOREGAME = "/c/openMoreGame";
    public static final String MSG_CMD_OPENULMOREGAME = "/c/openUlMoreGame";
    public static final String MSG_CMD_OPENMEMBERCENTER = "/c/openMemberCenter";
    public static final String MSG_CMD_OPENABOUT = "/c/OpenAbout";
    public static final String MSG_CMD_OPENWEB = "/c/OpenWeb";
    public static final String MSG_CMD_OPENWEBVIEW = "/c/ulWebView";
    public static final String MSG_CMD_OPENPAY = "/c/openPay";
    public static final String REMSG_CMD_PREPAYRESULT = "/c/prePayResult";
    /**
     * Payment has a general /c/payResult and separate error, cancel and success paths, plus
     * /c/prePayResult.
     */
    public static final String REMSG_CMD_PAYRESULT = "/c/payResult";
    public static final String REMSG_CMD_PAYMENTERROR = "/c/paymentError";
    public static final String REMSG_CMD_PAYMENTCANCEL = "/c/paymentCancel";
    public static final String REMSG_CMD_PAYMENTSUCCESS = "/c/paymentSuccess";

    //积分墙
    public static final String REMSG_CMD_RESULTGETCDKEY = "/c/resultGetCdkey";
    public static final String REMSG_CMD_RESULTPOINT = "/c/resultPoint";
    public static final String REMSG_CMD_RESULTCONSUME = "/c/resultConsume";
    public static final String REMSG_CMD_RESULTUSECDKEY = "/c/resultUseCdkey";
    public static final String REMSG_CMD_RESULTADDADV = "/c/resultAddAdv";

    //社区版激活码
    public static final String MSG_CMD_GETCDKEY = "/c/getCdkey";
    public static final String MSG_CMD_USECDKEY = "/c/useCdkey";
    /**
     * Same string as MSG_CMD_USECDKEY, so the request and its result cannot be told apart by value
     * alone.
     */
    public static final String REMSG_CMD_USECDKEY = "/c/useCdkey";

    //领取积分，获取礼品
    public static final String MSG_CMD_EXCHANGEGIFT = "/c/exchangeGift";
    //显示对应的礼品类型
    public static final String REMSG_CMD_GIFTSHOWRESULT = "/c/giftShowResult";

    public static final String MSG_CMD_SETVERSION = "/c/setVersion";

    public static final String MSG_CMD_SETCHARINFO = "/c/setCharInfo";

    public static final String REMSG_CMD_ONLINEDATA = "/c/onlineData";

    public static final String REMSG_CMD_PUSHREWARDS = "/c/pushRewards";

    //关闭程序
    public static final String MSG_CMD_EXIST = "/c/Exist";

    //cop信息页
    public static final String REMSG_CMD_COPINFO = "/c/copInfoResult";

    public static final String REMSG_CMD_GAMEHELP = "/c/gameHelp";

    public static final String REMSG_CMD_GAMEABOUT = "/c/gameAbout";

    //退出游戏
    public static final String MSG_CMD_EXITGAME = "/c/exitGame";

    //暂停、恢复声音
    public static final String REMSG_CMD_PAUSESOUND = "/c/pauseSound";
    public static final String REMSG_CMD_RESUMESOUND = "/c/resumeSound";

    /**
     * Same value as MSG_CMD_EXITGAME above; both names resolve to /c/exitGame.
     */
    public static final String REMSG_CMD_EXITGAME = "/c/exitGame";

    //初始化完成，可以调用登录界面
    public static final String MSG_CMD_LOGINUIINITED = "/c/LoginUIInited";

    public static final String MSG_CMD_ENDGAME = "/c/endGame";
    /**
     * The name reads ENDSTATE but the value is /c/endStage; use the constant rather than a retyped
     * string.
     */
    public static final String MSG_CMD_ENDSTATE = "/c/endStage";
    public static final String MSG_CMD_RETURNMAINSCENE = "/c/returnMainScene";
    public static final String MSG_CMD_LEVELUP = "/c/levelUp";
    public static final String MSG_CMD_PAUSEGAME = "/c/pauseGame";
    //MegaDataServer
    public static final String REMSG_CMD_MEGADATASERVER = "/c/megadataServer";

}
