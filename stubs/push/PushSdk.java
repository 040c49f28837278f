// Stand-in for the push service: it hands out one push token for this install.
package push;

import java.util.UUID;

import util.SPUtil;

public class PushSdk {

    public static synchronized String getToken() {
        String token = SPUtil.getInstance().getString("push_token", "");
        if (token.isEmpty()) {
            token = UUID.randomUUID().toString();
            SPUtil.getInstance().putString("push_token", token);
        }
        return token;
    }
}
