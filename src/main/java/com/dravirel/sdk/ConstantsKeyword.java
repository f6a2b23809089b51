/*
 * Channel keyword strings, each constant holding its own name in lowercase; yyb has the same value
 * as Constants.YYB_KEYWORD.
 */
package com.dravirel.sdk;

public class ConstantsKeyword {
    //关键字
    public static final String huawei = "huawei";
    public static final String honor = "honor";
    public static final String douyin = "douyin";
    public static final String bilibili = "bilibili";
    public static final String ldsdk = "ldsdk";
    public static final String mi="mi";
    public static final String oppo="oppo";
    public static final String vivo="vivo";
    public static final String jiuyou="jiuyou";
    public static final String mumu="mumu";
    public static final String yyb="yyb";
}
