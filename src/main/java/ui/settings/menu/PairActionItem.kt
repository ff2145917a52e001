/*
 * A menu entry that holds strings, each paired with a no-argument callback, plus an enabled flag.
 */
package ui.settings.menu

class PairActionItem(val config: List<Pair<String, () -> Unit>>, val enabled: Boolean) : MenuItem {

}
