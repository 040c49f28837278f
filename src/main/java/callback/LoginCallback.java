package callback;

import util.LogUtil;

/**
 * The end of a sign-in; by default it is only logged.
 */
public interface LoginCallback {

    /**
     * Both methods have defaults, so an implementer overrides only the ones it needs.
     */
    default void onSuccess(String userInfo) {
        LogUtil.d("login success:" + userInfo);
    }

    default void onFail(String msg) {
        LogUtil.d("login failed:" + msg);
    }
}
