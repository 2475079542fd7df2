package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The small rules the app's utilities rest on, where no job test reaches the fault. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void decryptReadsTheServersLineToken() throws Exception {
        String key = "phone13800001234";
        byte[] aesKey = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
        String plain = "vpn-密码-0123456789abcdef";
        String token = Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        assertEquals(plain, CommonUtils.decrypt(token, key));
    }

    @Test
    public void phoneNumberIsElevenDigitsStartingWithOne() {
        assertTrue(CommonUtils.isPhoneNumber("13800001234"));
        assertFalse(CommonUtils.isPhoneNumber("1380000123"));
        assertFalse(CommonUtils.isPhoneNumber("138000012345"));
        assertFalse(CommonUtils.isPhoneNumber("23800001234"));
        assertFalse(CommonUtils.isPhoneNumber("1380000123a"));
        assertFalse(CommonUtils.isPhoneNumber(null));
    }

    @Test
    public void timesFormatAsHoursMinutesSecondsAndCalendarDays() {
        assertEquals("00:00:00", TimeFormatter.formatSeconds(0));
        assertEquals("01:02:05", TimeFormatter.formatSeconds(3725));
        assertEquals("25:00:00", TimeFormatter.formatSeconds(90000));
        assertEquals(0, TimeFormatter.daysBetween(TimeFormatter.parseDate("2024-02-28 00:00:01"),
                TimeFormatter.parseDate("2024-02-28 23:59:59")));
        assertEquals(1, TimeFormatter.daysBetween(TimeFormatter.parseDate("2024-02-28 23:59:59"),
                TimeFormatter.parseDate("2024-02-29 00:00:00")));
        assertEquals(30, TimeFormatter.daysBetween(TimeFormatter.parseDate("2024-01-31 23:00:00"),
                TimeFormatter.parseDate("2024-03-01 01:00:00")));
        assertEquals(-1, TimeFormatter.daysBetween(TimeFormatter.parseDate("2024-03-01 00:00:00"),
                TimeFormatter.parseDate("2024-02-29 12:00:00")));
    }

    @Test
    public void byteCountsScaleByTheThousandTwentyFour() {
        assertEquals("0 B", NetworkUtils.formatBytes(0));
        assertEquals("1023 B", NetworkUtils.formatBytes(1023));
        assertEquals("1.0 KB", NetworkUtils.formatBytes(1024));
        assertEquals("1.5 KB", NetworkUtils.formatBytes(1536));
        assertEquals("2.0 MB", NetworkUtils.formatBytes(2L << 20));
        assertEquals("1.0 GB", NetworkUtils.formatBytes(1L << 30));
        assertEquals("1024.0 TB", NetworkUtils.formatBytes(1L << 50));
    }

    @Test
    public void membershipLevelsAndTrialBoundaries() {
        int[] levels = {0, 1, 19, 20};
        String[] expected = {"---", "P-V", "P-V", "PS-"};
        for (int i = 0; i < levels.length; i++) {
            PrefsUtil.putInt("buy_level", levels[i]);
            String state = (MembershipState.isPurchased() ? "P" : "-") + (MembershipState.isMaxLevel() ? "S" : "-")
                    + (MembershipState.isLevelInProgress() ? "V" : "-");
            assertEquals("level " + levels[i], expected[i], state);
        }

        long now = System.currentTimeMillis();
        PrefsUtil.putLong("FREE_END_TIME", now + 3_600_000 - 1);
        assertTrue(MembershipState.isFreeTrialActive());
        assertTrue(MembershipState.getFreeTimeLeft(), MembershipState.getFreeTimeLeft().startsWith("00:59:"));
        PrefsUtil.putLong("FREE_END_TIME", now);
        assertFalse(MembershipState.isFreeTrialActive());
        assertEquals("0天", MembershipState.getFreeTimeLeft());
        PrefsUtil.putLong("FREE_END_TIME", now - 1000);
        assertEquals("0天", MembershipState.getFreeTimeLeft());
    }
}
