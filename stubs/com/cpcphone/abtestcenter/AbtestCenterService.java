/*
 * Stand-in for the maker's A/B test SDK (com.cpcphone.abtestcenter), which asks the maker's A/B
 * server for the configs of the requested experiments. This one answers from its own config data
 * file, abtest_config.json beside it: the entries of the requested experiment ids, on a background
 * thread, as the SDK's callback does. Only the members the app calls, under the names it calls.
 */
package com.cpcphone.abtestcenter;

import android.content.Context;
import android.content.SharedPreferences;
import app.abtest.SwitchConfigPrefs;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class AbtestCenterService {
    private static final String DATA = "/com/cpcphone/abtestcenter/abtest_config.json";

    /** The SDK's answer: {@link #onResponse} with the JSON, or {@link #a} with an error and a code. */
    public interface c_2 {
        void a(String error, int code);

        void onResponse(String json);
    }

    private final Builder builder;

    private AbtestCenterService(Builder builder) {
        this.builder = builder;
    }

    /** Turns the SDK's log on or off. */
    public static void i(boolean log) {
    }

    /** Where the request goes: here the data file, with the product and the requested ids. */
    public String k(String suffix) {
        return DATA + "?pid=" + builder.productId + "&cids=" + Arrays.toString(builder.ids) + suffix;
    }

    /** Answers with the data file's entries for the requested experiment ids. */
    public void n(c_2 callback) {
        new Thread(() -> {
            JsonObject data;
            try (InputStream in = AbtestCenterService.class.getResourceAsStream(DATA)) {
                data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (Exception e) {
                callback.a(String.valueOf(e), -1);
                return;
            }
            JsonObject datas = new JsonObject();
            for (int id : builder.ids) {
                String key = "infos_" + id;
                if (data.has(key)) {
                    datas.add(key, data.get(key));
                }
            }
            JsonObject response = new JsonObject();
            response.addProperty("success", true);
            response.addProperty("status", 200);
            response.add("datas", datas);
            callback.onResponse(response.toString());
        }, "abtest-center").start();
    }

    /** Stores the experiment and filter ids the app was assigned, per experiment id, in the SDK's switch preferences. */
    public static void m(Context context, String statisticsId, int[] testIds, int[] abtestIds, int[] filterIds) {
        SharedPreferences.Editor editor = SwitchConfigPrefs.getSwitchConfigPrefs(context).edit();
        for (int i = 0; i < testIds.length; i++) {
            editor.putInt(String.format(SwitchConfigPrefs.abtestIdKey, testIds[i]), abtestIds[i]);
            editor.putInt(String.format(SwitchConfigPrefs.filterIdKey, testIds[i]), filterIds[i]);
        }
        editor.apply();
    }

    public static class Builder {
        public enum Entrance { MAIN_PACKAGE }

        private int productId;
        private int[] ids = new int[0];

        public Builder p(int productId) { this.productId = productId; return this; }
        public Builder C(int[] ids) { this.ids = ids; return this; }
        public Builder B(int channel) { return this; }
        public Builder u(int versionCode) { return this; }
        public Builder v(String versionName) { return this; }
        public Builder w(String deviceId) { return this; }
        public Builder A(String country) { return this; }
        public Builder E(String buyChannel) { return this; }
        public Builder D(int userType) { return this; }
        public Builder x(Entrance entrance) { return this; }
        public Builder s(int installDays) { return this; }
        public Builder z(int tracking) { return this; }
        public Builder q(String channel) { return this; }
        public Builder t(String userId) { return this; }
        public Builder y(boolean upgrade) { return this; }

        public AbtestCenterService r(Context context) {
            return new AbtestCenterService(this);
        }
    }
}
