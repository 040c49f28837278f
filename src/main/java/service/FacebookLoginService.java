package service;

/**
 * Sign-in with Facebook.
 */
public interface FacebookLoginService extends BaseLoginService {
}
