package app.signing

import okhttp3.Request
import okhttp3.Response

/**
 * Encapsulates request/response signing and verification.
 */
interface Signer {
    /**
     * The returned request, not the argument, is what the interceptor sends.
     */
    fun signRequest(request: Request): Request
    fun verifyResponse(response: Response): Response
}
