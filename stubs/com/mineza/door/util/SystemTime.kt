// Small stand-in for the repository support library ("door"), which can't be had here.
package com.mineza.door.util

fun systemTimeInMillis(): Long = System.currentTimeMillis()
