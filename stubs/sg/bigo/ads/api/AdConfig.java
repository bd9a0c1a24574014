/* Stand-in for the Bigo Ads SDK (not served here): SDK settings (app id, debug flag, extras) built by AdConfig.Builder. */
package sg.bigo.ads.api;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class AdConfig {

    private final String appId;
    private final boolean debug;
    private final Map<String, String> extras;

    private AdConfig(Builder b) {
        appId = b.appId;
        debug = b.debug;
        extras = Collections.unmodifiableMap(new LinkedHashMap<>(b.extras));
    }

    public String getAppId() {
        return appId;
    }

    public boolean isDebug() {
        return debug;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public static final class Builder {
        private String appId;
        private boolean debug;
        private final Map<String, String> extras = new LinkedHashMap<>();

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder addExtra(String key, String value) {
            extras.put(key, value);
            return this;
        }

        public AdConfig build() {
            return new AdConfig(this);
        }
    }
}
