/*
 * Row measure policy: measure sizes the three children and the row, then placeChildren positions
 * them left to right inside the layout block.
 */
package app.chips.ui

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints

/**
 * Places three children in a row, each centered vertically.
 * The first child is measured with the incoming constraints, the third gets the
 * remaining width and the second gets what is left after that.
 */
internal object PlaceablesLayout : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints
    ): MeasureResult {
        val width = constraints.maxWidth

        // Requires at least three children; any beyond the third are neither measured nor placed.
        val measurableA = measurables[0]
        val measurableB = measurables[1]
        val measurableC = measurables[2]

        val placeableA = measurableA.measure(constraints)
        val aWidth = width - placeableA.width

        // C and B get min width 0 and unbounded height, unlike A.
        val constraintsC = Constraints(maxWidth = aWidth)
        val placeableC = measurableC.measure(constraintsC)
        // Example: maxWidth 300 and A 100 wide leave 200; C at 80 caps B at 120.
        val placeableB = measurableB.measure(Constraints(maxWidth = aWidth - placeableC.width))

        val height = Math.max(placeableA.height, Math.max(placeableB.height, placeableC.height))
        val totalWidth = placeableA.width + placeableB.width + placeableC.width

        return layout(totalWidth, height) {
            placeChildren(arrayOf(placeableA, placeableB, placeableC), height, this)
        }
    }

    private fun placeChildren(
        placeables: Array<Placeable>,
        height: Int,
        scope: Placeable.PlacementScope
    ) {
        var x = 0
        for (placeable in placeables) {
            // Example: a row 40 tall and a child 25 tall give y 7, leaving 8 below.
            val y = (height - placeable.height) / 2
            with(scope) { placeable.place(x, y) }
            // There are no gaps and the order is A, B, C, so B sits between A and C though C is
            // measured first.
            x += placeable.width
        }
    }
}
