/*
 * Describes one VIP fee option from the fee list: a title, a month count, two float prices and a
 * few bare int or String codes, with plain accessors and no checks.
 */
package de.blinkt.openvpn.model;

public class VipOrder {

    private int delFlag;
    private long id;
    private int monthNum;
    /**
     * The original and discounted prices are independent floats. Nothing here keeps priceDiscount
     * at or below priceSource, and values such as 9.9 are stored only approximately.
     */
    private float priceDiscount;
    private float priceSource;
    private int px;
    private String title;
    private String type;

    public int getDelFlag() {
        return delFlag;
    }

    public long getId() {
        return id;
    }

    public int getMonthNum() {
        return monthNum;
    }

    public float getPriceDiscount() {
        return priceDiscount;
    }

    public float getPriceSource() {
        return priceSource;
    }

    public int getPx() {
        return px;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setDelFlag(int delFlag) {
        this.delFlag = delFlag;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMonthNum(int monthNum) {
        this.monthNum = monthNum;
    }

    public void setPriceDiscount(float priceDiscount) {
        this.priceDiscount = priceDiscount;
    }

    public void setPriceSource(float priceSource) {
        this.priceSource = priceSource;
    }

    public void setPx(int px) {
        this.px = px;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}
