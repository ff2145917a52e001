package com.welnotra.test.ui.dialog

import android.app.Application
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.welnotra.R
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.StandInServer

@RunWith(RobolectricTestRunner::class)
class DialogsTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun serverUp() {
            // Initialised once for the class, before any dialog is composed.
            StandInServer.server
        }
    }

    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun eachDialogShowsItsTextsAndItsTwoButtonsCallTheirActions() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        fun s(id: Int) = app.getString(id)
        val calls = mutableListOf<String>()
        val ok = { calls += "ok"; Unit }
        val no = { calls += "no"; Unit }
        // Title, confirm and cancel texts, the calls the two buttons make, the dialog.
        val dialogs = listOf<Pair<List<String>, @Composable () -> Unit>>(
            listOf(s(R.string.loox_needs_permission_to_your_camera), s(R.string.go_setting), s(R.string.cancel), "ok", "no") to { CameraPermissionRationale(ok, no) },
            listOf(s(R.string.loox_needs_permission_to_you_gallery_to_save_your_photos), s(R.string.go_setting), s(R.string.cancel), "ok", "no") to { NoGalleryPermissionDialog(ok, no) },
            listOf(s(R.string.network_error), s(R.string.retry), s(R.string.cancel), "ok", "no") to { NoInternetDialog(ok, no) },
            listOf("Photo permission required to share to TikTok.", s(R.string.go_setting), s(R.string.cancel), "ok", "no") to { NoPermissionShareDialog(ok, no) },
            listOf(s(R.string.something_went_wrong_please_try_again), s(R.string.retry), s(R.string.cancel), "ok", "no") to { ProcessFailedDialog(ok, no) },
            listOf(s(R.string.your_work_has_not_been_saved), s(R.string.stay), s(R.string.exit), "ok", "no") to { ResultNotSavedDialog(ok, no) },
            listOf(s(R.string.cloud_photo_processing), s(R.string.agree), s(R.string.cancel), "ok", "no") to { UploadTipDialog(ok, no) },
            listOf(s(R.string.find_your_face_shape), s(R.string.get_started), s(R.string.close), "ok", "ok") to { SceneDialog("face", ok) },
            listOf(s(R.string.recommended_hairstyle), s(R.string.get_started), s(R.string.close), "ok", "ok") to { SceneDialog("trend", ok) },
        )
        val shown = mutableIntStateOf(0)
        // ComponentActivity is registered with the package manager so ActivityScenario can resolve
        // and launch it.
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        // One activity serves every dialog. Changing shown recomposes it with the next dialog.
        ActivityScenario.launch(ComponentActivity::class.java).onActivity { it.setContent { dialogs[shown.intValue].second() } }

        dialogs.forEachIndexed { index, (texts, _) ->
            shown.intValue = index
            // The rule waits for the recomposition after the index change, so the new dialog's
            // title is found.
            rule.onNodeWithText(texts[0]).assertIsDisplayed()
            rule.onNodeWithText(texts[1]).performClick()
            rule.onNodeWithText(texts[2]).performClick()
            // The title is the failure message. The expected calls are the last two entries in
            // click order, confirm then cancel. SceneDialog takes one action, so both of its
            // buttons expect "ok".
            assertEquals(texts[0], texts.drop(3), calls)
            // Cleared so each dialog is judged only on its own calls.
            calls.clear()
        }
    }
}
