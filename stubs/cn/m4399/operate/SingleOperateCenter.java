// Stand-in for the payment SDK's billing centre: it loads the pay config through PayConfig, as the SDK's pay screen
// would, and then answers unpaid; only a test's own call to answerPaid(true) makes it answer paid.
package cn.m4399.operate;

import android.app.Activity;

import cn.m4399.recharge.RechargeOrder;
import cn.m4399.recharge.RechargeSettings;
import cn.m4399.recharge.provider.PayConfig;
import cn.m4399.recharge.provider.RechargeProvider;

import org.json.JSONObject;

public class SingleOperateCenter {

    private static final SingleOperateCenter instance = new SingleOperateCenter();

    private static boolean paid = false;

    private SingleRechargeListener listener;

    public interface SingleRechargeListener {
        boolean notifyDeliverGoods(boolean success, RechargeOrder rechargeOrder);

        void onRechargeFinished(boolean success, String info);
    }

    public static SingleOperateCenter getInstance() {
        return instance;
    }

    public static void answerPaid(boolean answerPaid) {
        paid = answerPaid;
    }

    public void init(Activity activity, SingleRechargeListener listener) {
        this.listener = listener;
        RechargeProvider.setAppContext(activity.getApplicationContext());
        RechargeSettings.getSettings().setGameUnion(OperateCenterConfig.gameKey);
    }

    /**
     * This stub ignores the amount and subject and shows no pay screen, while the SDK takes the
     * payment itself; here the outcome comes only from the flag set by answerPaid.
     */
    public void recharge(Activity activity, String amount, String subject) {
        final RechargeOrder order = new RechargeOrder();
        PayConfig.getInstance().load(activity, false, new PayConfig.ConfigCallback() {
            @Override
            public void onLoaded(JSONObject config) {
                listener.notifyDeliverGoods(paid, order);
                listener.onRechargeFinished(paid, null);
            }

            @Override
            public void onError(int code, String message) {
                listener.onRechargeFinished(false, message);
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
