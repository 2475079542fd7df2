/*
 * Holds one purchase record from the trade list that getBuyRecordList returns inside
 * RecordResponse: order, goods, payer and payment fields with plain getters and setters and no
 * checks. Fields that are never set stay null or zero.
 */
package de.blinkt.openvpn.model;

public class BuyRecord {

    private String rtid;
    /**
     * Times are kept as the strings received; nothing here parses them, and createTime and paytime
     * are separate values.
     */
    private String createTime;
    private String cname;
    private String phone;
    /**
     * Kept apart from the numeric id below; the two are not linked here.
     */
    private String orderId;
    /**
     * Stored as a float, so amounts are binary approximations: 19.9 is held as about 19.8999996,
     * which matters if money is summed or compared for equality.
     */
    private float money;
    private String goodsName;
    private int cid;

    /**
     * Plain int codes; this class gives no meaning to their values.
     */
    private int payType;
    private int linkNum;
    private int id;
    private String appCode;
    /**
     * The deletion flag and status are bare ints too, and the setters enforce no range.
     */
    private int delFlag;
    private int status;
    private String paytime;
    private String remarks;

    public String getAppCode() {
        return appCode;
    }

    public int getCid() {
        return cid;
    }

    public String getCname() {
        return cname;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getDelFlag() {
        return delFlag;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public int getId() {
        return id;
    }

    public int getLinkNum() {
        return linkNum;
    }

    public float getMoney() {
        return money;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getPayType() {
        return payType;
    }

    public String getPaytime() {
        return paytime;
    }

    public String getPhone() {
        return phone;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getRtid() {
        return rtid;
    }

    public int getStatus() {
        return status;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDelFlag(int delFlag) {
        this.delFlag = delFlag;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLinkNum(int linkNum) {
        this.linkNum = linkNum;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setPaytime(String paytime) {
        this.paytime = paytime;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setRtid(String rtid) {
        this.rtid = rtid;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
