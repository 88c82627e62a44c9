package app.chips.ui

import T0.b_2
import T0.c_2
import y0.E_2
import y0.F_2
import y0.G_2
import y0.H_2
import y0.J_2
import y0.a0_2
import y0.m_2

/**
 * Places three children in a row, each centered vertically.
 * The first child is measured with the incoming constraints, the third gets the
 * remaining width and the second gets what is left after that.
 */
internal object PlaceablesLayout : G_2 {
    override fun a(
        measureScope: m_2,
        measurables: List<E_2>,
        height: Int
    ): Int {
        return F_2.d(this, measureScope, measurables, height)
    }

    override fun b(
        measureScope: m_2,
        measurables: List<E_2>,
        height: Int
    ): Int {
        return F_2.b(this, measureScope, measurables, height)
    }

    override fun c(
        measureScope: J_2,
        measurables: List<E_2>,
        constraints: Long
    ): H_2 {
        val width = b_2.n(constraints)

        // Needs at least three measurables; fewer throw IndexOutOfBoundsException, extras are
        // ignored.
        val measurableA = measurables[0]
        val measurableB = measurables[1]
        val measurableC = measurables[2]

        val placeableA = measurableA.G(constraints)
        val aWidth = width - placeableA.r0()

        // Example: width 300 and A 100 wide leave 200 for C; if C takes 120, B gets 80.
        val constraintsC = c_2.b(0, aWidth, 0, 0, 13, null)
        // C is measured before B because B's width depends on C's; placement stays A, B, C.
        val placeableC = measurableC.G(constraintsC)
        val placeableB = measurableB.G(c_2.b(0, aWidth - placeableC.r0(), 0, 0, 13, null))

        // The row is as tall as its tallest child; shorter ones are centered within it.
        val height = Math.max(placeableA.k0(), Math.max(placeableB.k0(), placeableC.k0()))
        val totalWidth = placeableA.r0() + placeableB.r0() + placeableC.r0()

        return y0.I_2.a(measureScope, totalWidth, height, null, { scope ->
            placeChildren(arrayOf(placeableA, placeableB, placeableC), height, scope as a0_2.a_2)
        }, 4, null)
    }

    override fun d(
        measureScope: m_2,
        measurables: List<E_2>,
        height: Int
    ): Int {
        return F_2.c(this, measureScope, measurables, height)
    }

    override fun e(
        measureScope: m_2,
        measurables: List<E_2>,
        height: Int
    ): Int {
        return F_2.a(this, measureScope, measurables, height)
    }

    private fun placeChildren(
        placeables: Array<a0_2>,
        height: Int,
        scope: a0_2.a_2
    ) {
        var index = 0
        for (placeable in placeables) {
            // Integer division rounds down: a 15-high child in a 20-high row sits at y 2.
            val y = (height - placeable.k0()) / 2
            a0_2.a_2.j(scope, placeable, index, y, 0.0f, 4, null)
            // x advances by each width, so children sit edge to edge with no gap.
            index += placeable.r0()
        }
    }
}
