/*
 * Writes raw values into preferences through PrefsUtil and reads MembershipState's verdicts back,
 * so the buy_level and FREE_END_TIME keys are the state both sides share.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The membership and trial rules every line gate rests on. */
@RunWith(RobolectricTestRunner.class)
public class MembershipStateTest {

    @Test
    public void membershipLevelsAndTrialBoundaries() {
        int[] levels = {0, 1, 19, 20};
        // The letters are P for purchased, S for max level and V for a level in progress. Level 0
        // sets none, 1 and 19 are purchased and in progress, and 20 is purchased at the maximum.
        String[] expected = {"---", "P-V", "P-V", "PS-"};
        for (int i = 0; i < levels.length; i++) {
            PrefsUtil.putInt("buy_level", levels[i]);
            String state = (MembershipState.isPurchased() ? "P" : "-") + (MembershipState.isMaxLevel() ? "S" : "-")
                    + (MembershipState.isLevelInProgress() ? "V" : "-");
            assertEquals("level " + levels[i], expected[i], state);
        }

        long now = System.currentTimeMillis();
        // One millisecond short of an hour ahead, the trial is active and the time left shows as
        // 00:59. An end time of exactly now already counts as over.
        PrefsUtil.putLong("FREE_END_TIME", now + 3_600_000 - 1);
        assertTrue(MembershipState.isFreeTrialActive());
        assertTrue(MembershipState.getFreeTimeLeft(), MembershipState.getFreeTimeLeft().startsWith("00:59:"));
        PrefsUtil.putLong("FREE_END_TIME", now);
        assertFalse(MembershipState.isFreeTrialActive());
        assertEquals("0天", MembershipState.getFreeTimeLeft());
    }
}
