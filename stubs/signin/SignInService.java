package signin;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.launcher.ARouter;

import com.netease.awakeing.config.ServerConfig;

import java.util.Map;

/**
 * STAND-IN for the account SDK's entry point. init() hands ARouter the route group "account"
 * ("/account/login" -> SignInActivity), as ARouter's generated classes would for the real module,
 * and sets who receives a finished sign-in (token and the user's profile as JSON). Its web pages
 * for a signed-in account (password setting) open with the account's token as the ticket.
 */
public class SignInService {
    public static final String LOGIN_PATH = "/account/login";

    public interface Receiver {
        void onSignedIn(String token, String userInfoJson);
    }

    static Receiver receiver;

    public static void init(Receiver signInReceiver) {
        receiver = signInReceiver;
        ARouter.getInstance().addRouteGroup(new IRouteGroup() {
            @Override
            public void loadInto(Map<String, RouteMeta> atlas) {
                atlas.put(LOGIN_PATH, RouteMeta.build(RouteType.ACTIVITY, SignInActivity.class,
                        LOGIN_PATH, "account", -1, Integer.MIN_VALUE));
            }
        });
    }

    public static String passwordPageUrl(String ticket) {
        return ServerConfig.baseUrl + "/account/password.do?ticket=" + ticket;
    }
}
