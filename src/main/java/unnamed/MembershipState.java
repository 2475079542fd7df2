/*
 * Reports membership status from two stored preferences: a "buy_level" integer and a
 * "FREE_END_TIME" timestamp in milliseconds. A level above 0 counts as purchased, 20 or more as
 * the top level, and 1 to 19 as in progress. The trial is active while the current time is before
 * the end time. The class also formats the remaining trial time and the time elapsed since a date
 * string, and opens a WeChat customer-service chat. The one-line aliases at the end forward to
 * these checks.
 */
package unnamed;

import android.content.Context;

import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public final class MembershipState {
    public static final MembershipState INSTANCE;

    public static final boolean isPurchased() {
        // Any level of 1 or more counts, so this is true in both the in-progress range and the top
        // range.
        return PrefsUtil.getInt("buy_level") > 0;
    }

    public static final boolean isFreeTrialActive() {
        return System.currentTimeMillis() < PrefsUtil.getLong("FREE_END_TIME");
    }

    /**
     * For example, level 20 or 25 gives true; level 19 gives false and falls under
     * isLevelInProgress instead.
     */
    public static final boolean isMaxLevel() {
        return PrefsUtil.getInt("buy_level") >= 20;
    }

    public static final boolean isLevelInProgress() {
        int level = PrefsUtil.getInt("buy_level");
        return 1 <= level && level < 20;
    }

    public static final boolean openCustomerService(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
        Intrinsics.checkNotNullExpressionValue(api, "createWXAPI(...)");
        // Below this supported-API threshold, the chat request is never built and false is
        // returned.
        if (api.getWXAppSupportAPI() >= 671090490) {
            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
            req.corpId = "YOUR_CORP_ID";
            req.url = "https://work.weixin.qq.com/kfid/YOUR_KFID";
            // Returns sendReq's result, which reports whether the request was handed to WeChat.
            return api.sendReq(req);
        }
        return false;
    }

    static {
        MembershipState membershipState = new MembershipState();
        INSTANCE = membershipState;
    }

    public static final String getFreeTimeLeft() {
        long end = PrefsUtil.getLong("FREE_END_TIME");
        long now = System.currentTimeMillis();
        // When the end time is at or before now, for example after the trial has ended, the fixed
        // zero-days text is returned instead.
        if (end - now > 0) {
            // Converts milliseconds to whole seconds: 90,061,000 ms left becomes 90,061, which
            // formatSeconds then renders.
            int day = (int) ((end - now) / 1000);
            String format = TimeFormatter.formatSeconds(day);
            Intrinsics.checkNotNull(format);
            return format;
        }
        return "0天";
    }

    public static final String formatElapsed(String time) {
        try {
            Intrinsics.checkNotNullParameter(time, "time");
            Date now = Calendar.getInstance().getTime();
            SimpleDateFormat data = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            // parse throws a ParseException for text that does not fit the pattern. That exception
            // is rethrown without being wrapped.
            Date date = data.parse(time);
            long diff = now.getTime() - date.getTime();
            // For example, a difference of 3,725,000 ms gives 1 hour, 2 minutes and 5 seconds,
            // formatted as "01:02:05". Hours are not capped at 24, and a date in the future gives
            // negative fields.
            long hours = diff / 3600000;
            long minutes = (diff % 3600000) / 60000;
            long seconds = ((diff % 3600000) % 60000) / 1000;
            LocaleHolder localeHolder = LocaleHolder.INSTANCE;
            Object[] objArr = {Long.valueOf(hours), Long.valueOf(minutes), Long.valueOf(seconds)};
            String format = String.format("%02d:%02d:%02d", Arrays.copyOf(objArr, objArr.length));
            Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
            return format;
        } catch (ParseException e) {
            // sneakyThrow never returns; the throw here only satisfies the compiler. Callers
            // therefore receive the checked ParseException itself, even though formatElapsed does
            // not declare it.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown unchanged
        // whatever its type.
        throw (T) thrown;
    }

    /**
     * isInFreeTrial and hasFullAccess both report only the trial, so a purchase alone does not
     * make hasFullAccess true.
     */
    public static boolean isInFreeTrial() { return isFreeTrialActive(); }
    public static boolean hasFullAccess() { return isFreeTrialActive(); }
    public static String getTrialTimeText() { return getFreeTimeLeft(); }
    public static boolean isPaidMember() { return isPurchased(); }
    public static boolean hasMembership() { return isPurchased(); }
    /**
     * Both SVIP aliases mean level 20 or above. isVipActive means levels 1 to 19 and is false at
     * the top level.
     */
    public static boolean isSvipMember() { return isMaxLevel(); }
    public static boolean isSvipActive() { return isMaxLevel(); }
    public static boolean isVipActive() { return isLevelInProgress(); }
    public static boolean openQidian(Context context) { return openCustomerService(context); }
}
