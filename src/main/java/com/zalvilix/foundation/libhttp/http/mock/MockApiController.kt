package com.zalvilix.foundation.libhttp.http.mock

import com.zalvilix.foundation.libhttp.http.ApiService

/**
 * Mock API 控制器基类，支持按需mock和真实请求切换
 */
abstract class MockApiController : ApiService {

    /**
     * 表示跳过处理
     */
    class SkipHandleException : UnsupportedOperationException() {
    }

    /**
     * 表示使用真实请求
     */
    class UseRealRequestException : UnsupportedOperationException() {
    }
}
