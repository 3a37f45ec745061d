/*
 * Gathers fixed app settings: storage folders, the names of the config script, APK and jar files,
 * update and download addresses, and the HTTP endpoints the app calls. Most server endpoints are
 * built by concatenating a relative path onto the base URL constant when the class initializes.
 * The WeChat OAuth and passport addresses are complete URLs on their own. DIR calls Environment in
 * its initializer, so the external storage path is read once, when the class first loads.
 */
package com.calvarix.phonesprite.config;

import android.os.Environment;

import java.io.File;

public class WudianConfig {
    /**
     * 外部存储上的应用目录
     */
    public static final String DIR = Environment.getExternalStorageDirectory() + File.separator + "Wudian";
    /**
     * sdcard上的数据目录
     */
    public static final String SD_CARD_PATH = "/sdcard/phoneSprite/";
    /**
     * 配置脚本文件名
     */
    public static final String SCRIPT_NAME = "Phonesprite.properties";
    /**
     * 配置脚本版本信息
     */
    public static final String SCRIPT_VERSION_KEY = "version";
    /**
     * 软件APK包的文件名
     */
    public static final String APK_NAME = "Phonesprite.apk";
    /**
     * 输入法下载地址
     */
    public static final String INPUT_METHOD_ADDRESS ="http://www.appsite.example/input.apk" ;
    /**
     * 检查更新地址
     */
    public static final String SERVER_ADDRESS = "http://mobile.api.appsite.example/check";
    /**
     * Json的手机类型值
     */
    public static final String ANDROID = "1";
    /**
     * 参数中的手机类型字段
     */
    public static final String PARAM_KEY = "phoneType";
    /**
     * app的package name
     */
    public static final String APK_PACKAGE = "com.calvarix.phonesprite";
    /**
     * 脚本的名字
     */
    public static final String JAR_NAME = "action.jar";

    public static final String APP_NAME = "Wudian";
    /**
     * 是否使用打包属性
     */
    public static final boolean RELEASE = false;//true表示生产环境,false表示测试环境

    //版本下载地址
    public static final String APK_URL = "http://www.appsite.example/";

    public static final String URL="http://mobile.api.appsite.example/";//服务器基础地址
    public static final String URL1 = "http://192.168.1.163:9113/";
    /**
     * Unlike URL and URL1, URL2 has no trailing slash, so any path appended to it needs its own
     * leading slash.
     */
    public static final String URL2 = "http://api.appsite.example";
    /**
     * Each URL + "..." endpoint is fixed when the class initializes, so changing URL moves all of
     * them together.
     */
    public static final String URL_LOGIN=URL + "yxzLogin";//第三方登录
    /**
     * The WeChat endpoints are absolute and not built from URL, so switching the base server
     * leaves them unchanged.
     */
    public static final String URL_WEIXINLOGIN = "https://api.weixin.qq.com/sns/oauth2/access_token";//微信登录
    public static final String URL_BINDWEIXIN = URL +"api/v1/weixin/bind";//绑定微信
    public static final String URL_REFRESHTOKEN = "https://api.weixin.qq.com/sns/oauth2/refresh_token";//刷新token
    public static final String URL_GETUSERINFORMATION = "https://api.weixin.qq.com/sns/userinfo";//获取用户信息
    public static final String URL_SYNC = URL + "api/v1/weixin/sync";//同步消息
    public static final String URL_QUERY = URL + "api/v1/command/query";//获取脚本信息
    public static final String URL_UPDATESTATUS = URL + "api/v1/command/updateStatus";//更新脚本状态

    /**
     * Both this endpoint and PHONESPRITE_LOGOUT are built from URL, so they follow the same server
     * as the login endpoints.
     */
    public static final String CHECK_LOGIN = URL + "checkLoginStatus";//检查是否在其他地方登陆
    public static final String PHONESPRITE_LOGOUT = URL + "logout";//退出远程登录


    /**
     * This address and the logout address below are complete URLs on their own domain, independent
     * of URL.
     */
    public static final String YUNXIEZUO_LOGIN = "http://passport.yunxiezuo.com/login.html?app_id=YOUR_APP_ID&redirect_uri=x";
    public static final String YUNXIEZUO_LOGINOUT = "http://passport.yunxiezuo.com/rest/member/logout";
    /**
     * This endpoint shares its trailing comment with URL_LOGIN but has a different path,
     * appThirdPartyLogin instead of yxzLogin.
     */
    public static final String URL_LOGIN_YUNXIEZUO = URL + "appThirdPartyLogin";//第三方登录

    /**
     * 服务器类型
     */
    private static final int SERVER_TYPE_RELEASE = 0;//线上服务器地址
    private static final int SERVER_TYPE_DEMO = 1;// 测试地址
    private static final int SERVER_TYPE_DEVELOP = 2;// 开发地址

    public static final int friction = 10;
    public static final int tension = 80;
}
