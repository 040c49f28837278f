package callback;

import util.LogUtil;

/**
 * The end of a video job; by default it is only logged.
 */
public interface VideoCallback {

    /**
     * Both methods have defaults, so an implementer overrides only the ones it needs.
     */
    default void onSuccess(String videoPath) {
        LogUtil.d("video made:" + videoPath);
    }

    default void onFail(String msg) {
        LogUtil.d("video failed:" + msg);
    }
}
