/*
 * Contract for a sign-in service that reports through a LoginCallback.
 */
package service;

import callback.LoginCallback;

public interface BaseLoginService {

    void login(LoginCallback callback);
}
