/*
 * Has one stateless instance; the private constructor keeps INSTANCE the only one.
 */
package unnamed;

/** A stateless holder that formatting code takes as its locale context. */
public final class LocaleHolder {
    public static final LocaleHolder INSTANCE = new LocaleHolder();

    private LocaleHolder() {
    }
}
