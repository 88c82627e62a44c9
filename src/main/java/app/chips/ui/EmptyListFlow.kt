/*
 * Flow wrapper over chip lists: collecting it passes only empty lists straight to the caller's
 * collector and drops every non-empty one.
 */
package app.chips.ui

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class EmptyListFlow(private val flow: Flow<List<Chip>>) : Flow<List<Chip>> {
    override suspend fun collect(collector: FlowCollector<List<Chip>>) {
        // Each collect call wraps the given collector anew.
        flow.collect(EmptyListCollector(collector))
    }

    class EmptyListCollector(private val downstream: FlowCollector<List<Chip>>) : FlowCollector<List<Chip>> {
        override suspend fun emit(value: List<Chip>) {
            if (value.isEmpty()) {
                downstream.emit(value)
            }
        }
    }
}
