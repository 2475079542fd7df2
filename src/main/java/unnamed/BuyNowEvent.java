/*
 * Mutable carrier of one tab index; position is 0 until setPosition is called.
 */
package unnamed;

/** Bus event: show a tab of the home screen (1 = the membership tab). */
public class BuyNowEvent {
    private int position;

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
