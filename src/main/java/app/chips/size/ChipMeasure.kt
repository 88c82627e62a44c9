/*
 * Holds a single mutable Float size that callers change in place.
 */
package app.chips.size

class ChipMeasure(var size: Float)
