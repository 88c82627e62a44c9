/*
 * Three plain focus states, None, Focused and Unfocused, with no data.
 */
package app.chips.ui

enum class FocusState {
    None,
    Focused,
    Unfocused
}
