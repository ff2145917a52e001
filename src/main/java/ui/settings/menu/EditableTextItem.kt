/*
 * A menu entry that holds a hint and an editable text value, which starts empty.
 */
package ui.settings.menu

class EditableTextItem(val hint: String) : MenuItem {

    var value: String = ""

}
