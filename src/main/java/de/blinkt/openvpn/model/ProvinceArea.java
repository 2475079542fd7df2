/*
 * Read-only area entry: every field has a getter and none a setter, so the values are filled from
 * outside this class and only read here.
 */
package de.blinkt.openvpn.model;

/** A province or area of the line picker; leaf == 1 means it holds lines, not sub-areas. */
public class ProvinceArea {
    private int id;
    private String code;
    private String name;
    private String shortName;
    /** Number of lines in it. */
    private int count;
    private int leaf;
    /** 1 = an SVIP province (badge). */
    private int type;

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getShortName() {
        return shortName;
    }

    public int getCount() {
        return count;
    }

    public int getLeaf() {
        return leaf;
    }

    public int getType() {
        return type;
    }
}
