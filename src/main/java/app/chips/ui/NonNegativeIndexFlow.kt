/*
 * Collector wrapper that forwards every Int except -1; other negative values such as -2 still
 * pass.
 */
package app.chips.ui

import kotlinx.coroutines.flow.FlowCollector

internal class NonNegativeIndexFlow(
    private val downstream: FlowCollector<Int>
) : FlowCollector<Int> {

    // NonNegativeIndexFlow.emit
    override suspend fun emit(value: Int) {
        if (value != -1) {
            downstream.emit(value)
        }
    }
}
