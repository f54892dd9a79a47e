/*
 * Immutable snapshot of one race prediction: the race inputs (course, track, distance, runners,
 * holding day, race number, condition) paired with the derived outputs (pace and its reason,
 * recommended gate and style, confidence, five horse picks and an evaluation comment).
 */
package com.example

/**
 * Because this is a data class, results compare by value and can be changed with copy();
 * innerOuter has a default, so callers may leave it out.
 */
data class PredictionResult(
    val selectedCourse: Racecourse,
    val trackType: TrackType,
    val distance: Int,
    val runnersCount: Int,
    val holdingDay: Int,
    val raceNum: Int,
    val trackCondition: String,
    val pace: String,
    val paceReason: String,
    val recommendedGate: String,
    val recommendedStyle: String,
    val confidenceRate: Int,
    val confidenceLabel: String,
    val horseWinner: String,
    val horseChallenger: String,
    val horseSurprise: String,
    val horsePlace: String,
    val horseWildcard: String,
    val evaluationComment: String,
    val innerOuter: String = "" // 内・中・外 の配置情報
)
