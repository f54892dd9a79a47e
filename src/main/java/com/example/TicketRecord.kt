package com.example

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 馬券記録データクラス
 * レース場、距離、レース番号、買い目、金額などを一元的に記録します。
 */
@Entity(tableName = "ticket_records")
data class TicketRecord(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,
    val dateMillis: Long = System.currentTimeMillis(), // 購入日時のミリ秒
    
    // レース情報
    val courseName: String,           // 競馬場名 (例: "東京競馬場")
    val trackType: String,           // 芝 / ダート
    val distance: Int,               // レース距離 (例: 2000)
    val raceNumber: Int,             // レース番号 (例: 11)
    val holdingDay: Int,             // 開催日次 (例: 3日目 → 3)
    val pace: String,                // ペース想定 (ハイ / ミドル / スロー)
    
    // 馬券情報
    val betType: String,             // 券種 (単勝, 複勝, 馬連, 馬単, 三連複, 三連単, ワイド)
    val predictedMark: String,       // 予想印の文字列 (例: "◎-○▲" / "1軸-2,3へ")
    
    // 金額情報
    val investmentAmount: Int,       // 投資額 (円)
    val returnAmount: Int,           // 回収額 (的中時、的中しなければ 0)
    
    val trackCondition: String,      // 馬場状態 (良, 稍重, 重, 不良)
    val memo: String = ""            // 備考
)
