/*
 * Shared constants; the page addresses are built by appending paths to BASE_URL.
 */
package unnamed;

/** Server address, pages and keys. */
public class Constants {
    /** The server, a setting: system property "rocket.base_url"; ends with "/". */
    public static String BASE_URL = System.getProperty("rocket.base_url", "http://127.0.0.1:8080/");

    /**
     * These finals are computed once, when the class initialises, so they keep the BASE_URL of
     * that moment; a later assignment to BASE_URL does not change them.
     */
    public static final String HELP_URL = BASE_URL + "pages/help.html";
    public static final String USER_AGREEMENT_URL = BASE_URL + "pages/agreement.html";
    public static final String PRIVACY_POLICY_URL = BASE_URL + "pages/policy.html";
    /** The login token is appended. */
    public static final String VOTE_URL = BASE_URL + "pages/vote.html?token=";
    public static final String ACTIVITY_URL = BASE_URL + "pages/activity.html";

    /** The WeChat app id (payment). */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /** Start of the line-token key; the key is BASE_KEY + the user's phone. */
    public static final String BASE_KEY = "phone";
    /** Prefs key of the last link token. */
    public static final String LINK_TOKEN = "link_token";
    /** Host of the QQ customer-service links, which open customer service instead. */
    public static final String QIDIAN_QQ_HOST = "wpa.qq.com";
}
