package app.signing

import okhttp3.Request
import okhttp3.Response

/** No-op signer that passes requests and responses through unchanged. */
class PassThroughSigner : Signer {
    /**
     * Fallback for unmatched hosts, so these requests go out unsigned.
     */
    override fun signRequest(request: Request): Request = request
    override fun verifyResponse(response: Response): Response = response
}
