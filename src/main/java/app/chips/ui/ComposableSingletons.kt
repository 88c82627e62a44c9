/*
 * Holds three pairs of reusable composable slot lambdas. The item slots render nothing for a chip,
 * and the text field slots only render the inner text field passed to them, with no wrapper.
 */
package app.chips.ui

import androidx.compose.runtime.Composable

object ComposableSingletons {
    val itemSlotOne: @Composable (Chip) -> Unit = {
    }
    val textFieldSlotOne: @Composable (@Composable () -> Unit) -> Unit = { innerTextField ->
        innerTextField()
    }
    val itemSlotTwo: @Composable (Chip) -> Unit = {
    }
    val textFieldSlotTwo: @Composable (@Composable () -> Unit) -> Unit = { innerTextField ->
        innerTextField()
    }
    val itemSlotThree: @Composable (Chip) -> Unit = {
    }
    val textFieldSlotThree: @Composable (@Composable () -> Unit) -> Unit = { innerTextField ->
        innerTextField()
    }
}
