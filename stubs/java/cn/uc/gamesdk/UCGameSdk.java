// Stand-in for the UC game SDK, a sign-in and billing service that is not served. It keeps the
// registered receivers and answers each call with the event the real SDK would send, delivered
// later on the main looper to the receivers' @Subscribe methods. Sign-in gives a session id for
// this device's account; payment is left unpaid (event 8) unless a test calls setPaid(true).
package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class UCGameSdk {
    private static final String TAG = "UCGameSdk";
    private static UCGameSdk instance;
    private final List<SDKEventReceiver> receivers = new ArrayList<>();
    private boolean inited;
    private int account = 1;
    private boolean paid;

    public static UCGameSdk defaultSdk() {
        if (instance == null) {
            instance = new UCGameSdk();
        }
        return instance;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.add(receiver);
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.remove(receiver);
    }

    /**
     * Event 1 when the params carry a game id, else event 2.
     */
    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        need(activity);
        Object game = params == null ? null : params.get("gameParams");
        inited = game instanceof ParamInfo && ((ParamInfo) game).getGameId() > 0;
        if (inited) {
            post(1);
        } else {
            post(2, "no game id");
        }
    }

    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        post(4, sid());
    }

    public void logout(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        post(13);
    }

    /**
     * The player confirms leaving at once: event 15.
     */
    public void exit(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        post(15, "exit");
    }

    public void submitRoleData(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
        check(activity);
        Log.i(TAG, "submitRoleData " + params);
    }

    public void switchAccountCallback(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
        check(activity);
        Log.i(TAG, "switchAccountCallback " + params);
    }

    /**
     * Event 7 (order paid) or, as this stand-in answers unless told otherwise, event 8 (the player
     * left without paying), with the order's amount and id.
     */
    public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        Log.i(TAG, "pay " + params);
        OrderInfo order = new OrderInfo(Float.parseFloat(String.valueOf(params.get("amount"))),
                String.valueOf(params.get("cpOrderId")), 0);
        post(paid ? 7 : 8, order);
    }

    /**
     * Only a test's own call sets this: whether the next payments are answered paid.
     */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    /**
     * Stands for the player switching to another account in the channel's own UI: event 23 with
     * the new account's session id.
     */
    public void switchAccount() {
        account++;
        post(23, sid());
    }

    private String sid() {
        return "ucsid" + account;
    }

    private void need(Activity activity) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException("no activity");
        }
    }

    private void check(Activity activity) throws AliLackActivityException, AliNotInitException {
        need(activity);
        if (!inited) {
            throw new AliNotInitException("initSdk first");
        }
    }

    private void post(final int event, final Object... args) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (SDKEventReceiver receiver : new ArrayList<>(receivers)) {
                    deliver(receiver, event, args);
                }
            }
        });
    }

    private static void deliver(SDKEventReceiver receiver, int event, Object[] args) {
        for (Method method : receiver.getClass().getDeclaredMethods()) {
            Subscribe subscribe = method.getAnnotation(Subscribe.class);
            if (subscribe != null && subscribe.event() == event) {
                try {
                    method.setAccessible(true);
                    method.invoke(receiver, method.getParameterTypes().length == 0 ? new Object[0] : args);
                } catch (Exception e) {
                    Log.e(TAG, "event " + event + " not delivered: " + e);
                }
            }
        }
    }
}
