/*
 * Reads per-switch A/B test values from the "abtestcenter_switch_config" preferences. Each value's
 * key is one of the patterns below, formatted with the switch id.
 */
package app.abtest;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 简单封装了这里面启停信息的读写
 */
public class SwitchConfigPrefs {

    /**
     * Each pattern takes the switch id through %d, so switch 7 gives "switch_request_7". Changing
     * a pattern leaves values saved under the old key unread.
     */
    public static String switchRequestKey = "switch_request_%d";
    public static String switchAliveKey = "switch_alive_%d";
    public static String lastTimeKey = "last_time_%d";
    public static String cidKey = "cid_%d";
    public static String abtestIdKey = "abtest_id_%d";
    public static String filterIdKey = "filter_id_%d";

    /**
     * 获取开关配置的SharedPreferences
     */
    public static SharedPreferences getSwitchConfigPrefs(Context context) {
        // Opened through the application context, so the returned preferences hold no reference to
        // the caller's context.
        return context.getApplicationContext().getSharedPreferences("abtestcenter_switch_config",
                Context.MODE_APPEND);
    }

    /**
     * 获取abtestId
     */
    public static int getAbtestId(SharedPreferences sharedPreferences, int switchId) {
        // A missing key reads as 0, so a stored 0 cannot be told apart from an unset value; the
        // same holds for the getters below.
        return sharedPreferences.getInt(String.format(abtestIdKey, switchId), 0);
    }

    /**
     * 获取cid
     */
    public static int getCid(SharedPreferences sharedPreferences, int switchId) {
        return sharedPreferences.getInt(String.format(cidKey, switchId), 0);
    }

    /**
     * 获取filterId
     */
    public static int getFilterId(SharedPreferences sharedPreferences, int switchId) {
        return sharedPreferences.getInt(String.format(filterIdKey, switchId), 0);
    }

    /**
     * 获取SwitchAlive
     */
    public static int getSwitchAlive(SharedPreferences sharedPreferences, int switchId) {
        return sharedPreferences.getInt(String.format(switchAliveKey, switchId), 0);
    }
}
