/*
 * A menu entry whose summary, checked and visible fields default to null when omitted.
 */
package ui.settings.menu

class OptionItem(
    val title: String?,
    val summary: String? = null,
    val checked: Boolean? = null,
    val visible: Boolean? = null
) : MenuItem {
}
