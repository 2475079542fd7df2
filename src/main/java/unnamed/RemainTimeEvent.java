/*
 * Holds one string: setText stores what getTimeText returns.
 */
package unnamed;

/** Bus event: the connect time as text ("HH:mm:ss"). */
public class RemainTimeEvent {
    private String timeText;

    public void setText(String timeText) {
        this.timeText = timeText;
    }

    public String getTimeText() {
        return timeText;
    }
}
