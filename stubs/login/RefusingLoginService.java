// Stand-in for the Google, Facebook and Huawei sign-in services: none can be reached here, so every
// sign-in is refused.
package login;

import com.google.auto.service.AutoService;

import callback.LoginCallback;
import service.FacebookLoginService;
import service.GoogleLoginService;
import service.HuaweiLoginService;

@AutoService({GoogleLoginService.class, FacebookLoginService.class, HuaweiLoginService.class})
public class RefusingLoginService implements GoogleLoginService, FacebookLoginService, HuaweiLoginService {

    @Override
    public void login(LoginCallback callback) {
        callback.onFail("sign-in is not available");
    }
}
