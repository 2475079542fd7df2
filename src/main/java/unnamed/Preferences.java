package unnamed;

/** Another name of {@link PrefsUtil}. */
public class Preferences extends PrefsUtil {
}
