/*
 * Builds one Retrofit ApiService lazily and hands it out through api or service(), which both
 * return the same instance. The mode field picks the last interceptor: 1 adds MockInterceptor and
 * any other value adds SignatureInterceptor. Mode 2 also passes the created service to
 * ServiceOverride and returns the result of its resolve. setContext must run before the first api
 * access, because both interceptors are constructed with context and reading an unset lateinit
 * throws.
 */
package com.zalvilix.foundation.libhttp.http

import android.app.Application
import app.interceptor.SignatureInterceptor
import com.zalvilix.foundation.base.utils.LogBuffer
import com.zalvilix.foundation.base.utils.LogUtils
import config.AppConfig
import header.HeaderInterceptor
import java.util.concurrent.TimeUnit
import mock.MockInterceptor
import mock.ServiceOverride
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * HTTP 客户端单例
 */
object HttpClient {
    
    private var mode: Int = 0 // 1 使用 MockInterceptor，2 另用 ServiceOverride 包装接口实现
    private lateinit var context: Application
    private var serviceOverride: ServiceOverride? = null

    /**
     * Built on first access of api, so mode and setContext must be settled before then; later changes
     * never rebuild the client.
     */
    private val apiServiceLazy: Lazy<ApiService> = lazy {
        val service = buildRetrofit().create(ApiService::class.java)
        if (mode == 2) {
            serviceOverride = ServiceOverride(service)
            // The wrapper is kept in serviceOverride, and the result of its resolve, not the raw
            // service, becomes the cached ApiService.
            return@lazy serviceOverride!!.resolve()
        }
        service
    }
    
    val api: ApiService
        get() {
            return apiServiceLazy.value
        }

    fun service(): ApiService {
        return api
    }

    fun setContext(context: Application) {
        this.context = context
    }

    private fun logChunked(message: String) {
        if (LogUtils.isEnabled()) {
            val logChunkSize = 1000
            // Splits the message into pieces of 1000 characters: a 2500-character message gives
            // chunkCount 2 and logs 0..1000, 1000..2000 and 2000..2500.
            val chunkCount = message.length / logChunkSize

            for (i in 0..chunkCount) {
                val max = logChunkSize * (i + 1)
                if (max >= message.length) {
                    LogUtils.logWithTag(
                        "HttpService",
                        message.substring(logChunkSize * i, message.length)
                    )
                } else {
                    LogUtils.logWithTag(
                        "HttpService",
                        message.substring(logChunkSize * i, max)
                    )
                }
            }
        }
        // The whole message, unsplit, goes to LogBuffer even when LogUtils logging is off.
        LogBuffer.addInfoLog(message)
    }

    private fun buildOkHttpClient(): OkHttpClient {
        // Interceptors run in the order they are added. The logger therefore sees each request
        // after HeaderInterceptor but before the mock or signature step, and sees each response
        // after that step.
        val builder = OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .addInterceptor(HeaderInterceptor())
            .addInterceptor(
                HttpLoggingInterceptor(
                    logger = object : HttpLoggingInterceptor.Logger {
                        override fun log(message: String) {
                            logChunked(message)
                        }
                    }
                ).apply {
                    // BODY level logs headers and full bodies, so every request and response body
                    // passes through logChunked.
                    setLevel(HttpLoggingInterceptor.Level.BODY)
                }
            )

        // 根据模式添加相应的拦截器
        when (mode) {
            1 -> builder.addInterceptor(MockInterceptor(context))
            else -> builder.addInterceptor(SignatureInterceptor(context))
        }
        
        return builder.build()
    }

    private fun buildRetrofit(): Retrofit {
        return Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(AppConfig.baseUrl())
            .client(buildOkHttpClient())
            .build()
    }
}
