/*
 * Bundles one distance's favored gate, run style, bias index and comment.
 */
package com.example

data class DistanceDetail(
    val distance: Int,
    val favorableGate: String,
    val favorableRunStyle: String,
    val biasIndex: Int,
    val shortComment: String,
    val innerOuter: String = ""
)
