// Stand-in for the maker's ad SDK (not the SDK). It picks the source of a module from its own data
// file (adsdk/ad_sources.json: network, ad type and placement per module id), hands it to the
// request's custom loader and reports the outcome to the request's listener on the main thread.
// Show and click statistics go to the Android log.
package adshow;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import adinit.AdInitConfig;
import adsdk.AdModuleInfo;
import adsdk.CustomAdLoader;
import adsdk.SdkRequest;
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import k2.AdEntryList;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

public final class AdShowHelper {
    /** No source is configured for the module. */
    public static final int NO_SOURCE = 21;
    /** The request takes none of the module's sources (no custom loader or no accepted type). */
    public static final int SOURCE_FILTERED = 22;
    /** The custom loader did not answer within its time limit. */
    public static final int TIMEOUT = 23;

    private static final String TAG = "AdShowHelper";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static JSONObject sources;

    private AdShowHelper() {
    }

    public static void setLogEnabled(boolean enabled) {
    }

    public static void setTestMode(boolean testMode) {
    }

    public static void init(Context context, String packageName, String mcc, String gaid, String versionCode,
                            AdInitConfig config) {
        Log.i(TAG, "init " + packageName + " v" + versionCode + " channel " + config.getChannel());
    }

    public static void load(SdkRequest request) {
        MAIN.post(() -> RunningLoad.start(request));
    }

    public static void uploadShowStatistic(Context context, BaseModuleDataItemBean bean, List<?> ads, String tab) {
        Log.i(TAG, "show " + bean.getVirtualModuleId() + " " + bean.getAdId());
    }

    public static void uploadClickStatistic(Context context, BaseModuleDataItemBean bean, List<?> ads, String tab) {
        Log.i(TAG, "click " + bean.getVirtualModuleId() + " " + bean.getAdId());
    }

    static synchronized BaseModuleDataItemBean source(int moduleId) {
        try {
            if (sources == null) {
                try (InputStream in = AdShowHelper.class.getResourceAsStream("/adsdk/ad_sources.json")) {
                    sources = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
            }
            JSONObject item = sources.optJSONObject(String.valueOf(moduleId));
            if (item == null) return null;
            BaseModuleDataItemBean bean = new BaseModuleDataItemBean();
            bean.setModuleId(moduleId);
            bean.setVirtualModuleId(moduleId);
            bean.setAdvDataSource(item.getInt("advDataSource"));
            bean.setOnlineAdvType(item.getInt("onlineAdvType"));
            bean.setAdId(item.getString("placementId"));
            return bean;
        } catch (Exception e) {
            throw new IllegalStateException("ad_sources.json", e);
        }
    }

    /** One running load: answers its listener once, whichever of result, failure or timeout comes first. */
    private static final class RunningLoad implements CustomAdLoader.AdLoadCallback {
        private final SdkRequest request;
        private final BaseModuleDataItemBean bean;
        private boolean done;

        private RunningLoad(SdkRequest request, BaseModuleDataItemBean bean) {
            this.request = request;
            this.bean = bean;
        }

        static void start(SdkRequest request) {
            BaseModuleDataItemBean bean = source(request.getModuleId());
            if (bean != null) request.getListener().onAdRequest(bean);
            CustomAdLoader loader = request.getCustomLoader();
            if (bean == null) {
                request.getListener().onAdFail(NO_SOURCE);
            } else if (loader == null || request.getSourceFilter() == null || request.getSourceFilter().isEmpty()) {
                request.getListener().onAdFail(SOURCE_FILTERED);
            } else {
                RunningLoad load = new RunningLoad(request, bean);
                loader.setSource(0, bean.getAdId(), bean);
                MAIN.postDelayed(() -> load.onFailed(TIMEOUT), loader.timeoutMillis());
                loader.load(load);
            }
        }

        @Override
        public void onLoaded(AdEntryList ads) {
            MAIN.post(() -> {
                if (done) return;
                done = true;
                request.getListener().onAdInfoFinish(false, new AdModuleInfo(bean, ads));
            });
        }

        @Override
        public void onFailed(int code) {
            MAIN.post(() -> {
                if (done) return;
                done = true;
                request.getListener().onAdFail(code);
            });
        }

        @Override
        public void onAdClicked(String placementId) {
            request.getListener().onAdClicked(placementId);
        }
    }
}
