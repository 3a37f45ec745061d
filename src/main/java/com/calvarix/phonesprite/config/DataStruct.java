/*
 * Holds string constants that serve as key names: one group under the user-record comment, one
 * group of JSON field names, and one group matching WeChat OAuth response fields such as
 * access_token and expires_in. Every member is a compile-time String constant, so Java inlines it
 * into each caller and a changed value only takes effect after those callers are recompiled.
 */
package com.calvarix.phonesprite.config;

/**
 * 名称：DataStruct
 * 描述：公共配置
 */
public class DataStruct {

/**
 * 记录用户信息
 */
    public static final String SP_NAME = "member";
    public static final String PASSWORD = "password";
    public static final String ISWEIXIN = "isWeiXin";
    public static final String ISRESTART ="isRestart";
    public static final String ISSWITCH ="isSwitch";
    public static final String QRCODE ="qrCode";
    public static final String VIPLEVEL ="vipLevel";
    public static final String USERRANK ="userRank";
    public static final String VMSG = "vMsg";
    public static final String OPENID ="openid";

/**
 *Json
 */

    public static final String CODE = "code";
    /**
     * CODE and ERRCODE are separate keys, so a lookup under one never returns a value stored under
     * the other.
     */
    public static final String ERRCODE ="errcode";
    public static final String RESULT = "result";
    public static final String TYPE = "type";
    public static final String SUBTYPE ="subType";
    public static final String TEXT = "text";
    public static final String IMAGES = "images";
    public static final String SIGN = "sign";
    public static final String MSG = "msg";
    public static final String URL = "url";


    /**
     * These hold the literal key names "jsonObject" and "jsonArray", not JSON types.
     */
    public static final String JSONOBJECT = "jsonObject";
    public static final String JSONARRAY = "jsonArray";

    public static final String USERNAME = "username";
    public static final String USERID ="userId";

    public static final String PHONES ="phones";


    public static final String ID = "id";

    public static final String DATA = "data";

/**
 *微信
 */
    public static final String ACCESS_TOKEN = "access_token";
    /**
     * The WeChat keys keep the snake_case spelling the OAuth responses use; changing them breaks
     * matching against those fields.
     */
    public static final String EXPIRES_IN = "expires_in";
    public static final String REFRESH_TOKEN = "refresh_token";
    /**
     * ACCESSTOKEN is camelCase and is a different key from ACCESS_TOKEN above, so the two are not
     * interchangeable.
     */
    public static final String ACCESSTOKEN = "accessToken";
    public static final String SCOPE = "scope";
    public static final String NICKNAME = "nickname";
    public static final String UNIONID = "unionid";
    public static final String HEADIMGURL = "headimgurl";
    public static final String SEX = "sex";
    public static final String AVATAR = "avatar";
}
