package start

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties

/** The texts a screen shows: those of its text views and of its Compose semantics trees. */
object ScreenTexts {
    /**
     * ViewRootForTest is tested before ViewGroup: a Compose root is also a view group, and its
     * texts live in the semantics tree, not in child views.
     */
    fun of(view: View): List<String> = when (view) {
        is ViewRootForTest -> node(view.semanticsOwner.unmergedRootSemanticsNode)
        is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
        is ViewGroup -> (0 until view.childCount).flatMap { of(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun node(node: SemanticsNode): List<String> =
        node.config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text } + node.children.flatMap { node(it) }
}

/** The last-drawn text view (of this view or below it) showing exactly [text]. */
fun View.withText(text: String): View? {
    if (this is TextView && this.text.toString() == text) return this
    // Children are tried from the last, which is drawn on top, so the topmost match wins.
    if (this is ViewGroup) for (i in childCount - 1 downTo 0) getChildAt(i).withText(text)?.let { return it }
    return null
}
