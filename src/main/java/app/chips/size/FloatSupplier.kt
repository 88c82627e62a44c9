/*
 * Wraps a ChipMeasure so that each call reads its current size.
 */
package app.chips.size

class FloatSupplier(private val chip: ChipMeasure) : () -> Float {
    override fun invoke(): Float {
        return chip.size
    }
}
