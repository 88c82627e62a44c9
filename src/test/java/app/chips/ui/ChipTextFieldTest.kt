/*
 * Compose UI tests for the chip field: InputChip's button, how ChipTextField moves focus between
 * chips and the text input, and how PlaceablesLayout places nodes in a row. The field helper hosts
 * a ChipTextField over a local text value. Each test drives ChipState or clicks nodes, then checks
 * which node holds focus. Chip nodes are looked up in the unmerged tree, because their label text
 * sits below the focused chip node.
 */
package app.chips.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.assertIsFocused
import androidx.compose.ui.test.assertLeftPositionInRootIsEqualTo
import androidx.compose.ui.test.assertTopPositionInRootIsEqualTo
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasAnyChild
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test

class ChipTextFieldTest {

    @get:Rule
    val rule = createComposeRule()

    private val a = Chip("a")
    private val b = Chip("b")

    private fun field(state: ChipState, onChipSelected: (Any?) -> Unit = {}): () -> TextFieldValue {
        // The field starts as "abc" with the cursor at 0, so a later cursor at 3 shows it was
        // moved to the end.
        var latest = TextFieldValue("abc", TextRange(0))
        rule.setContent {
            var value by remember { mutableStateOf(latest) }
            // onValueChange updates both the remembered state, which recomposes the field, and
            // latest, which the returned lambda reads. The 300 dp width leaves room to the right
            // of the three letters for the tap in the focus test.
            ChipTextField(state, value, { value = it; latest = it }, Modifier.width(300.dp).testTag("field"), onChipSelected = onChipSelected,
                chipContent = { BasicText(it.value as String) })
        }
        return { latest }
    }

    @Test
    fun inputChipXButtonRemovesItsChip() {
        val state = ChipState(listOf(a, b))
        rule.setContent { InputChip(state, a) }
        // InputChip on its own has one clickable node, its X button; onNode fails if more than one
        // node matches.
        rule.onNode(hasClickAction()).performClick()
        rule.runOnIdle { assertEquals(listOf(b), state.getChips()) }
    }

    @Test
    fun tapFocusesTextClearsSelectionAndPutsCursorAtEnd() {
        val state = ChipState(listOf(a))
        state.selectChip(a)
        val value = field(state)
        // Beside the text: the text field handles taps on itself.
        rule.onNodeWithTag("field").performTouchInput { click(centerRight) }
        rule.onNode(hasSetTextAction()).assertIsFocused()
        rule.runOnIdle {
            assertNull(state.currentChip())
            // 3 is the length of "abc", so the cursor moved from 0 to the end.
            assertEquals(TextRange(3), value().selection)
        }
    }

    @Test
    fun focusIndexFocusesThatChipAndReportsItsValue() {
        val state = ChipState(listOf(a, b))
        var reported: Any? = null
        field(state) { reported = it }
        // Runs on the UI thread after it is idle, so the field sees the change before the next
        // assertion.
        rule.runOnIdle { state.focusIndex(1) }
        rule.onNode(isFocused() and hasAnyDescendant(hasText("b")), useUnmergedTree = true).assertExists()
        // onChipSelected receives the chip's value, "b", not the Chip itself.
        rule.runOnIdle { assertEquals("b", reported) }
    }

    @Test
    fun removingTheLastChipGivesFocusBackToTheText() {
        val state = ChipState(listOf(a))
        state.selectChip(a)
        field(state)
        // The selected chip holds focus before anything is clicked.
        rule.onNode(isFocused() and hasAnyDescendant(hasText("a")), useUnmergedTree = true).assertExists()
        rule.onAllNodes(hasClickAction()).onFirst().performClick()
        rule.onNode(hasSetTextAction()).assertIsFocused()
    }

    private fun removeWithXButtons(chips: List<Chip>, selected: Chip, vararg order: Chip) {
        val state = ChipState(chips)
        state.selectChip(selected)
        field(state)
        rule.onNode(isFocused() and hasAnyDescendant(hasText(selected.value as String)), useUnmergedTree = true).assertExists()
        order.forEach {
            // Finds the clickable node whose parent also holds this chip's label text, which is
            // the button beside that label.
            rule.onNode(hasClickAction() and hasParent(hasAnyChild(hasText(it.value as String))), useUnmergedTree = true).performClick()
        }
        rule.onNode(hasSetTextAction()).assertIsFocused()
    }

    @Test
    fun removingTheSelectedChipFirstThenTheRestGivesFocusBackToTheText() =
        removeWithXButtons(listOf(a, b, Chip("c")), Chip("c"), Chip("c"), b, a)

    @Test
    fun removingAnotherChipFirstThenTheSelectedGivesFocusBackToTheText() = removeWithXButtons(listOf(a, b), a, b, a)

    @Test
    fun placeablesLayoutPlacesThreePartsInARow() {
        rule.setContent {
            Layout({
                Box(Modifier.size(10.dp, 20.dp).testTag("a"))
                Box(Modifier.size(30.dp, 10.dp).testTag("b"))
                Box(Modifier.size(5.dp, 15.dp).testTag("c"))
            }, measurePolicy = PlaceablesLayout)
        }
        // The lefts 0, 10 and 40 are running sums of the widths 10 and 30. The tops match centring
        // each box in the tallest height, 20: (20 − 20) / 2 = 0, (20 − 10) / 2 = 5 and (20 − 15) /
        // 2 = 2.5, which is checked as 2.
        rule.onNodeWithTag("a").assertLeftPositionInRootIsEqualTo(0.dp).assertTopPositionInRootIsEqualTo(0.dp)
        rule.onNodeWithTag("b").assertLeftPositionInRootIsEqualTo(10.dp).assertTopPositionInRootIsEqualTo(5.dp)
        rule.onNodeWithTag("c").assertLeftPositionInRootIsEqualTo(40.dp).assertTopPositionInRootIsEqualTo(2.dp)
    }
}
