package ui.settings.menu

/**
 * One entry of a settings menu section.
 */
interface MenuItem
