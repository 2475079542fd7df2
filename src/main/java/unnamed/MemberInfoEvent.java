/*
 * Plain holder of two end-time strings and a level. setLevel stores the value that getBuyLevel
 * returns, so the two names refer to one field.
 */
package unnamed;

/** Bus event: the membership as the server reported it (level 0 = none, 20 and above = SVIP). */
public class MemberInfoEvent {
    private String endTime;
    private String svipEndTime;
    private int level;

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setSvipEndTime(String svipEndTime) {
        this.svipEndTime = svipEndTime;
    }

    public String getSvipEndTime() {
        return svipEndTime;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getBuyLevel() {
        return level;
    }
}
