// Stand-in for Mob ShareSDK 2.x (ShareSDK.initSDK API; not on Maven Central): a share platform, named by its class.
package cn.sharesdk.framework;

import java.util.HashMap;

public abstract class Platform {
    public static final int ACTION_SHARE = 9;

    public String getName() {
        return getClass().getSimpleName();
    }

    /** What is shared to one platform. */
    public static class ShareParams {
        private final HashMap<String, Object> params = new HashMap<>();

        public void setTitle(String title) {
            params.put("title", title);
        }

        public String getTitle() {
            return (String) params.get("title");
        }

        public void setText(String text) {
            params.put("text", text);
        }

        public String getText() {
            return (String) params.get("text");
        }

        public void set(String key, Object value) {
            params.put(key, value);
        }

        public HashMap<String, Object> toMap() {
            return new HashMap<>(params);
        }
    }
}
