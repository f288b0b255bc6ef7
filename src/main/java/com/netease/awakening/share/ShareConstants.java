/*
 * Gives share code short names for string and drawable resource ids; each value is an id to be
 * resolved through a Context, not a text or an image.
 */
package com.netease.awakening.share;

/**
 * Resources the share handlers show: result toasts and the fallback thumbnail.
 */
public class ShareConstants {

    public static final class ShareResultCode {
        public static final int share_success = R.string.share_success;
        public static final int share_cancel = R.string.share_cancel;
        public static final int share_fail = R.string.share_fail;
        public static final int share_auth_denied = R.string.share_auth_denied;
        public static final int app_name = R.string.app_name;
    }

    public static final class Drawables {
        public static final int image_share_default = R.drawable.image_share_default;
    }
}
