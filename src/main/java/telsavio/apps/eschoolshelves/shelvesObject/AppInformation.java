/*
 * Holds seven app and account values (ids, version, operating system, user name, password and an
 * update flag). The constructor sets them together, and getters and setters later read or replace
 * them one at a time. Nothing is validated, copied or derived. Every field is a boxed type or
 * String, so each may be null.
 */
package telsavio.apps.eschoolshelves.shelvesObject;

public class AppInformation {
    private Integer appId;
    private Integer appAuthId;
    private Integer appVersion;
    private String operatingSystem;
    private String userName;
    private String password;
    private Boolean isUpdate;

    /**
     * Arguments are positional, and the first three are all Integer, so swapping appId, appAuthId
     * and appVersion at a call site still compiles.
     */
    public AppInformation(Integer appId, Integer appAuthId, Integer appVersion, String operatingSystem, String userName, String password, Boolean isUpdate) {
        this.appId = appId;
        this.appAuthId =appAuthId;
        this.appVersion = appVersion;
        this.operatingSystem = operatingSystem;
        this.userName = userName;
        this.password = password;
        this.isUpdate = isUpdate;
    }

    public Integer getAppId() {
        return appId;
    }

    public void setAppId(Integer appId) {
        this.appId = appId;
    }

    public Integer getAppAuthId() {
        return appAuthId;
    }

    public void setAppAuthId(Integer appAuthId) {
        this.appAuthId = appAuthId;
    }

    public Integer getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(Integer appVersion) {
        this.appVersion = appVersion;
    }

    public String getOperatingSystem() {
        return operatingSystem;
    }

    public void setOperatingSystem(String operatingSystem) {
        this.operatingSystem = operatingSystem;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Returns a Boolean that may be null, and unboxing a null into a boolean condition throws
     * NullPointerException.
     */
    public Boolean getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(Boolean isUpdate) {
        this.isUpdate = isUpdate;
    }
}
