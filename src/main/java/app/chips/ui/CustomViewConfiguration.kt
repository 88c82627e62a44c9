/*
 * Delegates every ViewConfiguration value to base, except minimumTouchTargetSize, which the caller
 * sets.
 */
package app.chips.ui

import androidx.compose.ui.platform.ViewConfiguration
import androidx.compose.ui.unit.DpSize

internal class CustomViewConfiguration(
    base: ViewConfiguration,
    override val minimumTouchTargetSize: DpSize
) : ViewConfiguration by base
