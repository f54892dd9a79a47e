/*
 * Lists the two track surfaces, each with a bilingual display label.
 */
package com.example

enum class TrackType(val displayName: String) {
    TURF("芝 (Turf)"),
    DIRT("ダート (Dirt)")
}
