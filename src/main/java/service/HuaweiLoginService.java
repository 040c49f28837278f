package service;

/**
 * Sign-in with Huawei.
 */
public interface HuaweiLoginService extends BaseLoginService {
}
