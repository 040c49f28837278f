package service;

/**
 * Sign-in with Google.
 */
public interface GoogleLoginService extends BaseLoginService {
}
