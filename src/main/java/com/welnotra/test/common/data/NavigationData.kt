/*
 * Fetches one navigation module's CelebrityBean tree over HTTP for a module id and product id. It
 * plugs into CommonCacheRepo through the getDataType and fetchRemote overrides.
 */
package com.welnotra.test.common.data

import com.zalvilix.foundation.libhttp.http.HttpClient
import com.welnotra.test.common.repo.CommonCacheRepo
import config.AppConfig
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import vision.response.CelebrityBean
import java.lang.reflect.Type

/** 导航模块数据：按模块 id 请求并缓存 */
class NavigationData(
    private val moduleId: String,
    private val navigationProductId: String = AppConfig.navigationProductId()
) : CommonCacheRepo<CelebrityBean>(moduleId) {

    override fun getDataType(): Type {
        return CelebrityBean::class.java
    }

    override fun fetchRemote(notifyCallback: (CelebrityBean?) -> Unit) {
        this.requestHttp(notifyCallback)
    }

    /** 请求失败时回调 null */
    private fun requestHttp(callback: (CelebrityBean?) -> Unit) {
        // Retrofit gives a null body for non-2xx responses, so an HTTP error status reaches the
        // callback as null, just like a network failure.
        HttpClient.api.navigationModule(navigationProductId, moduleId).enqueue(object : Callback<CelebrityBean> {
            override fun onResponse(call: Call<CelebrityBean>, response: Response<CelebrityBean>) {
                callback(response.body())
            }
            override fun onFailure(call: Call<CelebrityBean>, t: Throwable) {
                callback(null)
            }
        })
    }

}
