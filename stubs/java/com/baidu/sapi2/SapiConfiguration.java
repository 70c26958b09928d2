// Stand-in for the maker's sign-in SDK (a plain sign-in service that signs in only the account a test or run
// hands it through SapiAccountManager.signInWith): the SDK settings; the stand-in keeps them, and reads wxAppID.
package com.baidu.sapi2;

import android.content.Context;

import com.baidu.sapi2.utils.enums.BindType;
import com.baidu.sapi2.utils.enums.BiometricType;
import com.baidu.sapi2.utils.enums.Domain;
import com.baidu.sapi2.utils.enums.FastLoginFeature;
import com.baidu.sapi2.utils.enums.LoginShareStrategy;
import com.baidu.sapi2.utils.enums.RegistMode;
import com.baidu.sapi2.utils.enums.Switch;

public class SapiConfiguration {
    public final Context context;
    public String tpl;
    public String appId;
    public String appSignKey;
    public Domain environment;
    public BindType socialBindType;
    public LoginShareStrategy shareStrategy;
    public SmsLoginConfig smsLoginConfig;
    public RegistMode registMode;
    public BiometricType biometricType;
    public boolean supportFaceLogin;
    public String skin;
    public boolean debug;
    public FastLoginFeature[] fastLoginFeatures;
    public String wxAppID;

    SapiConfiguration(Context context) {
        this.context = context;
    }

    public static class SmsLoginConfig {
        public final Switch first;
        public final Switch second;
        public final Switch third;

        public SmsLoginConfig(Switch first, Switch second, Switch third) {
            this.first = first;
            this.second = second;
            this.third = third;
        }
    }

    public static class Builder {
        private final SapiConfiguration c;

        public Builder(Context context) {
            c = new SapiConfiguration(context);
        }

        public Builder setProductLineInfo(String tpl, String appId, String appSignKey) {
            c.tpl = tpl;
            c.appId = appId;
            c.appSignKey = appSignKey;
            return this;
        }

        /** The security SDK's keys; the stand-in has no security SDK to hand them to. */
        public Builder sofireSdkConfig(String appKey, String secretKey, int hostId) {
            return this;
        }

        public Builder setRuntimeEnvironment(Domain domain) {
            c.environment = domain;
            return this;
        }

        public Builder setSocialBindType(BindType type) {
            c.socialBindType = type;
            return this;
        }

        public Builder initialShareStrategy(LoginShareStrategy strategy) {
            c.shareStrategy = strategy;
            return this;
        }

        public Builder smsLoginConfig(SmsLoginConfig config) {
            c.smsLoginConfig = config;
            return this;
        }

        public Builder registMode(RegistMode mode) {
            c.registMode = mode;
            return this;
        }

        public Builder biometricTypeSupport(BiometricType type) {
            c.biometricType = type;
            return this;
        }

        public Builder setSupportFaceLogin(boolean support) {
            c.supportFaceLogin = support;
            return this;
        }

        public Builder skin(String skin) {
            c.skin = skin;
            return this;
        }

        public Builder debug(boolean debug) {
            c.debug = debug;
            return this;
        }

        public Builder fastLoginSupport(FastLoginFeature... features) {
            c.fastLoginFeatures = features;
            return this;
        }

        public Builder wxAppID(String wxAppID) {
            c.wxAppID = wxAppID;
            return this;
        }

        public SapiConfiguration build() {
            return c;
        }
    }
}
