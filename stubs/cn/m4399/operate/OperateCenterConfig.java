// Stand-in for the payment SDK's configuration: build() hands its game key to SingleOperateCenter.init.
package cn.m4399.operate;

import android.content.Context;

public class OperateCenterConfig {

    static String gameKey;

    public static class Builder {

        private String gameKey;

        public Builder(Context context) {
        }

        /**
         * This stub ignores the debug, orientation, excess and game-name settings, while the SDK's
         * builder carries them into the config it builds; here only the game key reaches build().
         */
        public Builder setDebugEnabled(boolean debugEnabled) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setSupportExcess(boolean supportExcess) {
            return this;
        }

        public Builder setGameKey(String gameKey) {
            this.gameKey = gameKey;
            return this;
        }

        public Builder setGameName(String gameName) {
            return this;
        }

        public OperateCenterConfig build() {
            OperateCenterConfig.gameKey = gameKey;
            return new OperateCenterConfig();
        }
    }
}
