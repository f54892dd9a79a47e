package com.example

/**
 * コース種別ごとの特徴（基本特徴・直線距離・坂・主な距離）
 */
data class TrackInfo(
    val trackType: TrackType,
    val basicFeature: String,
    val straightLength: String,
    val slopeFeature: String,
    val commonDistances: List<DistanceDetail>
)
