/*
 * Captures one dice roll, stamped with creation time by default.
 */
package com.example

data class DiceRollRecord(
    val numbers: List<Int>,
    val betType: String,
    val runnersCount: Int,
    val timestamp: Long = System.currentTimeMillis()
)
