/*
 * Drives the app's own Repository through the login steps against a BackendStub, taking from the
 * server each value a user would type: the captcha id it issued, that captcha's answer, and the
 * sms code it sent to the mobile. Each call is awaited before the next, because each one reads
 * what the previous one made the server record. The user is returned only after UserManager has
 * stored it.
 */
package com.evroren.findcoupons.testing;

import com.evroren.findcoupons.application.AppContext;
import com.evroren.findcoupons.bean.UserInfoBean;
import com.evroren.findcoupons.business.manager.UserManager;
import com.evroren.findcoupons.data.Repository;

import stubserver.BackendStub;

/**
 * Logs in through the calls LoginPhoneActivity makes: a picture captcha, the sms code asked for
 * with its answer, login with the code the stand-in made; the user is stored by UserManager and
 * the token kept by TokenManager (from the answer's header).
 */
public final class Login {
    /** The seed user with data (u1001). */
    public static final String MOBILE = "13900000001";

    private Login() {
    }

    public static UserInfoBean asSeedUser(BackendStub server) throws InterruptedException {
        return as(server, MOBILE);
    }

    public static UserInfoBean as(BackendStub server, String mobile) throws InterruptedException {
        Repository repository = AppContext.Companion.getRepository();
        AppTest.await(repository.getPicVerifyCode());
        String captchaId = server.lastCaptchaId();
        AppTest.await(repository.getVerifyCode(mobile, captchaId, server.captchaAnswer(captchaId)));
        Object result = AppTest.await(repository.login(mobile, server.lastSmsCode(mobile)));
        // Anything but a UserInfoBean fails the test and shows what came back.
        if (!(result instanceof UserInfoBean)) {
            throw new AssertionError("login failed: " + result);
        }
        UserManager.instance.storeUserInfo((UserInfoBean) result);
        return (UserInfoBean) result;
    }
}
