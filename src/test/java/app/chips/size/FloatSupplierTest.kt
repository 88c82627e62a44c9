/*
 * Checks that FloatSupplier reads ChipMeasure.size at every call: a 2f set after construction must
 * show.
 */
package app.chips.size

import org.junit.Assert.assertEquals
import org.junit.Test

class FloatSupplierTest {

    @Test
    fun readsTheSizeAtEachCall() {
        val measure = ChipMeasure(1f)
        val supplier = FloatSupplier(measure)
        measure.size = 2f
        assertEquals(2f, supplier(), 0f)
    }
}
