// Stand-in for the payment SDK's settings: the game union that the pay config is asked for.
package cn.m4399.recharge;

public class RechargeSettings {

    private static final RechargeSettings settings = new RechargeSettings();

    private String gameUnion;

    public static RechargeSettings getSettings() {
        return settings;
    }

    public String getGameUnion() {
        return gameUnion;
    }

    public void setGameUnion(String gameUnion) {
        this.gameUnion = gameUnion;
    }
}
