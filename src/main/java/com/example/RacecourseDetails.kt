/*
 * Pairs a racecourse with its feature comment and separate turf and dirt track info.
 */
package com.example

data class RacecourseDetails(
    val course: Racecourse,
    val featuresComment: String,
    val turfInfo: TrackInfo,
    val dirtInfo: TrackInfo
)
