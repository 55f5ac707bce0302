/*
 * A final class with no members, so it holds no code.
 */
package today.app.alight;

public final class LightUtils {
}
