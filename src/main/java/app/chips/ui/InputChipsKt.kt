/*
 * Draws a chip's remove button. InputChip pads a row that holds a small round canvas with an X,
 * and tapping it calls ChipState.removeChip for that chip. The button is composed under a local
 * view configuration built with a 24 dp minimum touch target.
 */
package app.chips.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalViewConfiguration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

@Composable
fun InputChip(
    chipState: ChipState,
    chip: Chip,
    modifier: Modifier = Modifier,
    backgroundColor: Color = Color.Black.copy(alpha = 0.3f),
    borderColor: Color = Color.White,
    startPadding: Dp = 0.dp,
    endPadding: Dp = 6.dp
) {


    // Only the remove button is drawn in this row. No chip content is rendered here.
    Row(
        modifier = modifier
            .padding(start = startPadding, end = endPadding)
    ) {

        // Removal goes through ChipState, which also moves the selection and focus before dropping
        // the chip.
        DrawChipBorder(
            onClick = {
                chipState.removeChip(chip)
            },
            backgroundColor = backgroundColor,
            borderColor = borderColor
        )

    }
}


@Composable
private fun DrawChipBorder(
    onClick: () -> Unit,
    backgroundColor: Color,
    borderColor: Color,
    modifier: Modifier = Modifier,
) {

    //this function draws a round clickable button with an X across it
    val paddingInPixels = LocalDensity.current.run { 6.dp.toPx() }
    // Both sizes are converted to pixels with the current density because the canvas draws in
    // pixels.
    val strokeWidth = LocalDensity.current.run { 1.2.dp.toPx() }

    val viewConfiguration = LocalViewConfiguration.current
    // smaller minimum touch target so the button keeps its own size
    val customViewConfiguration = remember(viewConfiguration) {
        CustomViewConfiguration(
            viewConfiguration,
            minimumTouchTargetSize = DpSize(24.dp, 24.dp)
        )
    }
    // The override applies only inside this block, so only the button's clickable sees the 24 dp
    // target.
    CompositionLocalProvider(LocalViewConfiguration provides customViewConfiguration) {
        // Clipping comes before background and clickable so the fill and the press indication are
        // both circular.
        Canvas(
            modifier = modifier
                .size(18.dp)
                .clip(CircleShape)
                .background(backgroundColor)
                .clickable(onClick = onClick)
        ) {
            // On an 18 dp canvas with a 6 dp inset, the strokes span the inner 6 dp square. This
            // one runs from its top-left to its bottom-right corner.
            drawLine(
                color = borderColor,
                start = Offset(paddingInPixels, paddingInPixels),
                end = Offset(size.width - paddingInPixels, size.height - paddingInPixels),
                strokeWidth = strokeWidth
            )
            // This stroke runs from the bottom-left to the top-right of the same inset square,
            // completing the X.
            drawLine(
                color = borderColor,
                start = Offset(paddingInPixels, size.height - paddingInPixels),
                end = Offset(size.width - paddingInPixels, paddingInPixels),
                strokeWidth = strokeWidth
            )
        }
    }



}
