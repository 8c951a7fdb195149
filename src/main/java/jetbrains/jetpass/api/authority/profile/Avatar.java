package jetbrains.jetpass.api.authority.profile;

/**
 * Exposes only a picture URL; no image data is held here.
 */
public interface Avatar {

    /**
     * Avatar picture URL
     *
     * @return picture url
     */
    String getPictureUrl();

}
