package ralriro.shop2x;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
