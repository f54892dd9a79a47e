/*
 * Lists the app's three tabs, each with its Japanese display label.
 */
package com.example

enum class AppTab(val displayName: String) {
    COURSE_GUIDE("コース解説"),
    STATS_PREDICTOR("展開・データ予想"),
    RACE_DICE("馬番サイコロ")
}
