/*
 * Version reply: error, msg, package size, version name, version code, and the download address
 * for the update.
 */
package dradero.qxc.bean;

/**
 * 版本信息
 */
public class VersionBeen {

    private String error;
    private String msg;
    private String apkSize;
    private String version;
    /**
     * The version code is a String, so comparing it with the installed int code needs parsing
     * first.
     */
    private String versionCode;
    private String updateUrl;

    public String getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public String getApkSize() {
        return apkSize;
    }

    public String getVersion() {
        return version;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }
}
