/*
 * Groups a titled list of menu items and has no behaviour of its own.
 */
package ui.settings.menu

class MenuSection(val title: String, val items: List<MenuItem>) {

}
