/*
 * Read-only record of one device; linkStart stays text in the stated format, and nothing here
 * parses it.
 */
package de.blinkt.openvpn.model;

/** A device of the account with its link: area and IP, and when the link began ("yyyy-MM-dd HH:mm:ss"). */
public class UserDevice {
    private String brand;
    private String model;
    private String area;
    private String ip;
    private String linkStart;

    public String getBrand() {
        return brand;
    }

    public String getModel() {
        return model;
    }

    public String getArea() {
        return area;
    }

    public String getIp() {
        return ip;
    }

    public String getLinkStart() {
        return linkStart;
    }
}
