/*
 * Runs BillingManager against purchases placed in PlayStoreStandIn, each signed with SHA1withRSA,
 * and records setup and query callbacks in a Recorder. startSetup followed by a main-looper idle
 * must give one setup callback and one query result. A purchase signed with the app key is
 * reported and one signed with another key is dropped; a second query must show the kept purchase
 * acknowledged. The store is cleared after each test so purchases do not carry over.
 */
package app.billing

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import billingcore.BaseBillingManager
import billingcore.PurchaseResult
import com.android.billingclient.api.PlayStoreStandIn
import com.android.billingclient.api.Purchase
import com.cs.bd.subscribe.StatusCode
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.security.KeyPairGenerator
import java.security.PrivateKey
import java.security.Signature
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BillingManagerTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    /**
     * A fresh 1024-bit RSA pair per instance; BillingManager gets the public half as Base64 of its
     * X.509-encoded bytes to verify signatures.
     */
    private val appKeys = KeyPairGenerator.getInstance("RSA").apply { initialize(1024) }.generateKeyPair()
    private val appPublicKey = Base64.getEncoder().encodeToString(appKeys.public.encoded)

    private class Recorder : BaseBillingManager.PurchaseUpdateListener {
        var setups = 0
        val queried = mutableListOf<PurchaseResult>()
        override fun onSetupFinished() { setups++ }
        override fun onQueryPurchasesFinished(result: PurchaseResult) { queried += result }
        override fun onPurchasesUpdated(result: PurchaseResult) {}
    }

    @After
    fun clearStore() = PlayStoreStandIn.clearPurchases()

    /**
     * Drains the main looper, where the manager's callbacks run.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The test's own purchase, signed with the given key as the store would sign it. */
    private fun purchase(productId: String, token: String, signer: PrivateKey): Purchase {
        // The signature is computed over exactly these UTF-8 bytes of json, which Purchase
        // receives unchanged.
        val json = """{"orderId":"GPA.$token","productId":"$productId","purchaseToken":"$token","acknowledged":false}"""
        val signature = Signature.getInstance("SHA1withRSA").run { initSign(signer); update(json.toByteArray()); sign() }
        return Purchase(json, Base64.getEncoder().encodeToString(signature))
    }

    @Test
    fun restoreWithNoPurchasesReportsNone() {
        val recorder = Recorder()
        BillingManager(context, appPublicKey, recorder).startSetup()
        idle()

        // Setup is reported once, followed by exactly one query result that is OK and has no
        // records.
        assertEquals(1, recorder.setups)
        val result = recorder.queried.single()
        assertEquals(StatusCode.OK, result.statusCode)
        assertTrue(result.purchaseRecords.isEmpty())
    }

    @Test
    fun aSignedPurchaseIsReportedOnceAndAcknowledgedAndABadlySignedOneIsDropped() {
        val otherKey = KeyPairGenerator.getInstance("RSA").apply { initialize(1024) }.generateKeyPair().private
        PlayStoreStandIn.addPurchase(purchase("welnotra.vip.lifetime", "token-inapp", appKeys.private))
        // Signed with a key that does not match appPublicKey, so this purchase must not appear
        // among the reported records.
        PlayStoreStandIn.addPurchase(purchase("welnotra.vip.weekly", "token-forged", otherKey))
        val recorder = Recorder()
        val manager = BillingManager(context, appPublicKey, recorder)
        manager.startSetup()
        idle()

        val reported = recorder.queried.single().purchaseRecords
        assertEquals(listOf("welnotra.vip.lifetime"), reported.map { it.productId })
        assertEquals("GPA.token-inapp", reported[0].orderId)
        // The first report still shows the purchase unacknowledged; acknowledgement is checked on
        // the next query.
        assertFalse(reported[0].purchase.isAcknowledged)

        var again: PurchaseResult? = null
        // queryPurchases takes a callback, and the idle lets it run before again is read.
        manager.queryPurchases { again = it }
        idle()
        assertTrue(again!!.purchaseRecords.single().purchase.isAcknowledged)
    }
}
