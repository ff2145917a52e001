package app.elrarix;

import java.util.List;

import config.AppConfig;

/** Where HttpLogCache uploads the request log: the log endpoints of the settings. */
public final class UploadUrls {

    /**
     * Read once, when the class is first used; AppConfig is not asked again.
     */
    public static final List<String> urls = AppConfig.INSTANCE.httpLogUploadUrls();

    private UploadUrls() {
    }
}
