/*
 * Holds the account data that the register, login and checkToken calls return: session token,
 * device details, membership level and expiry times. It is a plain holder with a getter and setter
 * per field and no checks between fields.
 */
package de.blinkt.openvpn.model;

public class UserBean {
    private String token;
    private int status;
    private String phone;
    /**
     * The account id and deviceId are separate longs, and nothing here links them.
     */
    private long id;
    private String imei;
    private String model;
    private String brand;
    private String os;
    /**
     * Free hours arrive as a String, not a number, so callers must parse them.
     */
    private String freeHours;
    private long deviceId;
    /**
     * Level is a bare int, and this class attaches no meaning to its values.
     */
    private int level;
    /**
     * This boolean is exposed as isNewUser rather than getNewUser.
     */
    private boolean newUser;
    /**
     * The free expiry is a long, while endTime and svipEndTime below are Strings, so the three end
     * times need different handling.
     */
    private long freeEndTime;
    private String endTime;
    private String svipEndTime;
    /**
     * An int of seconds tops out at 2,147,483,647, about 68 years.
     */
    private int leftSeconds;
    private String linkType;

    public String getBrand() {
        return brand;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public String getEndTime() {
        return endTime;
    }

    public long getFreeEndTime() {
        return freeEndTime;
    }

    public String getFreeHours() {
        return freeHours;
    }

    public long getId() {
        return id;
    }

    public String getImei() {
        return imei;
    }

    public int getLeftSeconds() {
        return leftSeconds;
    }

    public int getLevel() {
        return level;
    }

    public String getLinkType() {
        return linkType;
    }

    public String getModel() {
        return model;
    }

    public String getOs() {
        return os;
    }

    public String getPhone() {
        return phone;
    }

    public int getStatus() {
        return status;
    }

    public String getSvipEndTime() {
        return svipEndTime;
    }

    public String getToken() {
        return token;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setFreeEndTime(long freeEndTime) {
        this.freeEndTime = freeEndTime;
    }

    public void setFreeHours(String freeHours) {
        this.freeHours = freeHours;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setLeftSeconds(int leftSeconds) {
        this.leftSeconds = leftSeconds;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSvipEndTime(String svipEndTime) {
        this.svipEndTime = svipEndTime;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
