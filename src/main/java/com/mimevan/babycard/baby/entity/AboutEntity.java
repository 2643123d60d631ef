package com.mimevan.babycard.baby.entity;

public class AboutEntity {
    private String appCode;
    private String appSinaName;
    private String appName;
    private String appWeiXinName;

    public String getAppContractUrl() {
        return appContractUrl;
    }

    public void setAppContractUrl(String appContractUrl) {
        this.appContractUrl = appContractUrl;
    }

    private String appContractUrl;
    private String appCopyright;

    /**
     * Accessors for AppQQ and APPWeiXin follow the capitalised field names; setAppQQ can assign
     * without this because its parameter differs from the field only in case.
     */
    public String getAppQQ() {
        return AppQQ;
    }

    public void setAppQQ(String appQQ) {
        AppQQ = appQQ;
    }

    public String getAPPWeiXin() {
        return APPWeiXin;
    }

    public void setAPPWeiXin(String APPWeiXin) {
        this.APPWeiXin = APPWeiXin;
    }

    private String AppQQ;
    private String APPWeiXin;

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getAppSinaName() {
        return appSinaName;
    }

    public void setAppSinaName(String appSinaName) {
        this.appSinaName = appSinaName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppWeiXinName() {
        return appWeiXinName;
    }

    public void setAppWeiXinName(String appWeiXinName) {
        this.appWeiXinName = appWeiXinName;
    }


    public String getAppCopyright() {
        return appCopyright;
    }

    public void setAppCopyright(String appCopyright) {
        this.appCopyright = appCopyright;
    }
}
