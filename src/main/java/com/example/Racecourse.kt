/*
 * Fixed set of ten racecourses, each with a bilingual display name, a region label and a short
 * kanji name.
 */
package com.example

/**
 * Entries keep their declaration order, so values() and ordinal follow this list.
 */
enum class Racecourse(val displayName: String, val location: String, val kanji: String) {
    SAPPORO("札幌 (Sapporo)", "北海道", "札幌"),
    HAKODATE("函館 (Hakodate)", "北海道", "函館"),
    FUKUSHIMA("福島 (Fukushima)", "東北", "福島"),
    NIIGATA("新潟 (Niigata)", "信越", "新潟"),
    TOKYO("東京 (Tokyo)", "関東", "東京"),
    NAKAYAMA("中山 (Nakayama)", "関東", "中山"),
    CHUKYO("中京 (Chukyo)", "東海", "中京"),
    KYOTO("京都 (Kyoto)", "関西", "京都"),
    HANSHIN("阪神 (Hanshin)", "関西", "阪神"),
    KOKURA("小倉 (Kokura)", "九州", "小倉")
}
