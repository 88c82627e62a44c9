/*
 * Wraps one value of any type; chips with equal values are equal.
 */
package app.chips.ui

data class Chip(val value: Any?)
