package mock

import com.zalvilix.foundation.libhttp.http.ApiService
import com.zalvilix.foundation.libhttp.http.mock.MockApiController
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Proxy

/**
 * Mode 2 of HttpClient: the service callers get when a [MockApiController] takes over calls. Each
 * call goes to the controller; one it answers with [MockApiController.UseRealRequestException] or
 * [MockApiController.SkipHandleException] goes to the Retrofit [service]. With no controller the
 * service is handed on as it is.
 */
class ServiceOverride(
    private val service: ApiService,
    private val controller: MockApiController? = null
) {

    fun resolve(): ApiService {
        // With no controller, callers get the Retrofit service itself and no proxy.
        val controller = controller ?: return service
        return Proxy.newProxyInstance(ApiService::class.java.classLoader, arrayOf(ApiService::class.java)) { _, method, args ->
            val arguments = args ?: emptyArray()
            try {
                method.invoke(controller, *arguments)
            } catch (e: InvocationTargetException) {
                // Other failures are rethrown unwrapped, so callers see the controller's own
                // exception.
                when (e.targetException) {
                    is MockApiController.UseRealRequestException,
                    is MockApiController.SkipHandleException -> method.invoke(service, *arguments)
                    else -> throw e.targetException
                }
            }
        } as ApiService
    }
}
