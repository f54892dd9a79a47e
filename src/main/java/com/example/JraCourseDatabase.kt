/*
 * Holds fixed reference data with ten entries, each a RacecourseDetails made of a feature sentence
 * plus a turf and a dirt TrackInfo. Each TrackInfo gives the surface, a feature phrase, the
 * straight length and the slope as display strings, then its common distances. The strings hold
 * text such as 658.7m（内回り358.7m）, so they are not parsed as numbers. The map is built once, when
 * the object is first accessed.
 */
package com.example

/**
 * JRA course facts for each of the ten racecourses: the guide tab shows them and the prediction
 * rules read the gate, run style and bias words of each DistanceDetail.
 */
object JraCourseDatabase {
    /**
     * associateBy keys each entry by its course, so lookups go by Racecourse. A second entry for
     * the same course would replace the first, and a course missing here makes the screens'
     * lookups null. Each DistanceDetail gives, in order, the distance in metres, the favoured
     * gate, the favoured run style, a bias index (2 to 5 here, shown out of 5), a short comment
     * and, for some entries, an inner/outer label shown in brackets. These distances are the only
     * choices the prediction screen offers.
     */
    val courses: Map<Racecourse, RacecourseDetails> = listOf(
        RacecourseDetails(
            Racecourse.SAPPORO,
            "全周洋芝で直線が短い平坦な小回り。夏の開催で先行力が問われる。",
            TrackInfo(
                TrackType.TURF, "洋芝で時計がかかる小回り", "266.1m", "ほぼ平坦で坂はない",
                listOf(
                    DistanceDetail(1200, "内枠", "先行", 4, "3コーナーまでが短く、内枠の先行馬が残りやすい。"),
                    DistanceDetail(1800, "内枠", "逃げ", 4, "スタート直後にコーナーがあり、逃げ・先行が断然有利。"),
                    DistanceDetail(2000, "中枠", "先行", 3, "4コーナー手前からのまくりも決まる持続力勝負。")
                )
            ),
            TrackInfo(
                TrackType.DIRT, "小回りで砂が深め", "264.3m", "平坦",
                listOf(
                    DistanceDetail(1000, "外枠", "逃げ", 4, "テンの速さがすべて。砂を被らない外枠の逃げ馬が有利。"),
                    DistanceDetail(1700, "中枠", "先行", 4, "コーナー4つの小回りで、前で立ち回る先行馬が粘り込む。")
                )
            )
        ),
        RacecourseDetails(
            Racecourse.HAKODATE,
            "JRAで最も直線が短い洋芝の小回り。逃げ・先行の前残りが目立つ。",
            TrackInfo(
                TrackType.TURF, "洋芝で開催後半は時計が急にかかる", "262.1m", "向正面から3コーナーへ緩やかな上り、直線は平坦",
                listOf(
                    DistanceDetail(1200, "内枠", "逃げ", 5, "直線が短く、内枠から主導権を取った逃げ馬が押し切る。"),
                    DistanceDetail(1800, "内枠", "先行", 4, "1コーナーまでが短く、外枠は距離ロスが大きい。"),
                    DistanceDetail(2000, "中枠", "先行", 3, "3コーナーからのロングスパートに耐える持久力が要る。")
                )
            ),
            TrackInfo(
                TrackType.DIRT, "直線が短い小回りダート", "260.3m", "スタンド前に緩い上り坂",
                listOf(
                    DistanceDetail(1000, "中枠", "逃げ", 5, "ほぼ逃げ・先行で決まる電撃戦。"),
                    DistanceDetail(1700, "内枠", "先行", 4, "小回りで外を回る差し馬は届きにくい。")
                )
            )
        ),
        RacecourseDetails(
            Racecourse.FUKUSHIMA,
            "小回りで直線が短く、コーナーでの立ち回りが問われるローカル場。",
            TrackInfo(
                TrackType.TURF, "スパイラルカーブの小回り", "292.0m", "直線に緩い上り坂",
                listOf(
                    DistanceDetail(1200, "内枠", "先行", 4, "下り坂スタートで流れが速く、内の先行馬が粘る。"),
                    DistanceDetail(1800, "内枠", "先行", 4, "スタート後すぐにコーナーで、内枠の先行馬が有利。"),
                    DistanceDetail(2000, "外枠", "差し", 3, "開催後半は荒れた内を避けた外差しが届く。")
                )
            ),
            TrackInfo(
                TrackType.DIRT, "小回りで先行有利", "295.7m", "直線に高低差1.2mの上り坂",
                listOf(
                    DistanceDetail(1150, "外枠", "逃げ", 4, "芝スタートで外枠が有利、テンの速さが問われる。"),
                    DistanceDetail(1700, "内枠", "先行", 4, "4つのコーナーを内で回れる先行馬が有利。")
                )
            )
        ),
        RacecourseDetails(
            Racecourse.NIIGATA,
            "日本一長い外回りの直線と、直線だけで争う芝1000mを持つ平坦コース。",
            TrackInfo(
                TrackType.TURF, "外回りは日本最長の直線、内回りは小回り", "658.7m（内回り358.7m）", "ほぼ平坦",
                listOf(
                    DistanceDetail(1000, "外枠", "逃げ", 5, "千直は外ラチ沿いを取れる外枠が圧倒的に有利。", "直線"),
                    DistanceDetail(1600, "フラット", "差し", 2, "長い直線と広いコースで枠の差は小さく、末脚勝負。", "外回り"),
                    DistanceDetail(2000, "内枠", "先行", 3, "4コーナーがきつく、直線の短い内回りで前が残る。", "内回り")
                )
            ),
            TrackInfo(
                TrackType.DIRT, "平坦で先行有利", "353.9m", "平坦",
                listOf(
                    DistanceDetail(1200, "外枠", "先行", 4, "芝スタートで外枠が有利、平坦で前が止まらない。"),
                    DistanceDetail(1800, "内枠", "逃げ", 4, "平坦の小回りで逃げ馬の押し切りが多い。")
                )
            )
        ),
        RacecourseDetails(
            Racecourse.TOKYO,
            "広いコースと長い直線に坂を持つ、実力が素直に出る大箱コース。",
            TrackInfo(
                TrackType.TURF, "広いコースで紛れが少ない", "525.9m", "直線中ほどに高低差約2mの坂",
                listOf(
                    DistanceDetail(1400, "中枠", "先行", 2, "直線が長く、好位から速い上がりを使える馬が勝つ。"),
                    DistanceDetail(1600, "フラット", "差し", 2, "安田記念の舞台。直線での瞬発力が問われる。"),
                    DistanceDetail(2400, "内枠", "差し", 3, "ダービーの舞台。内でロスなく運んだ差し馬が届く。")
                )
            ),
            TrackInfo(
                TrackType.DIRT, "JRA最長のダート直線", "501.6m", "直線に高低差2.4mの坂",
                listOf(
                    DistanceDetail(1400, "外枠", "先行", 3, "砂を被らない外枠の先行馬が安定。"),
                    DistanceDetail(1600, "外枠", "差し", 3, "芝スタートで外枠が有利、長い直線で差しも届く。"),
                    DistanceDetail(2100, "中枠", "先行", 3, "スタンド前スタートで、スタミナのある先行馬が粘る。")
                )
            )
        ),
        RacecourseDetails(
            Racecourse.NAKAYAMA,
            "直線が短く、ゴール前に急坂があるタフな右回りコース。",
            TrackInfo(
                TrackType.TURF, "内回りと外回りがある小回りで、器用さが問われる", "310m", "ゴール前に高低差2.2mの急坂",
                listOf(
                    DistanceDetail(1200, "内枠", "先行", 4, "下り坂スタートで流れが速く、内の先行馬が残る。", "外回り"),
                    DistanceDetail(1600, "内枠", "先行", 4, "1コーナーまでが短く、外枠は距離ロスが大きい。", "外回り"),
                    DistanceDetail(2000, "内枠", "先行", 3, "皐月賞の舞台。急坂を2度上るスタミナが要る。", "内回り")
                )
            ),
            TrackInfo(
                TrackType.DIRT, "パワーの要る砂", "308m", "ゴール前に高低差2.2mの急坂",
                listOf(
                    DistanceDetail(1200, "外枠", "先行", 4, "芝スタートで外枠が有利、前半から速い流れになる。"),
                    DistanceDetail(1800, "内枠", "先行", 4, "急坂を2度上り、先行力とパワーが問われる。")
                )
            )
        ),
        RacecourseDetails(
            Racecourse.CHUKYO,
            "直線に急坂があり、スパイラルカーブを持つ左回りのコース。",
            TrackInfo(
                TrackType.TURF, "スパイラルカーブで外を回る差しも届く", "412.5m", "直線入口に高低差2mの急坂",
                listOf(
                    DistanceDetail(1200, "中枠", "差し", 3, "高松宮記念の舞台。急坂で先行馬が止まり差しが届く。"),
                    DistanceDetail(1600, "内枠", "先行", 3, "2コーナー奥からのスタートで内枠が有利。"),
                    DistanceDetail(2000, "内枠", "先行", 3, "スタンド前スタートで坂を2度上る持久力勝負。")
                )
            ),
            TrackInfo(
                TrackType.DIRT, "砂が深くパワーが要る", "410.7m", "直線入口に高低差1.8mの急坂",
                listOf(
                    DistanceDetail(1200, "外枠", "先行", 3, "外枠の先行馬が砂を被らずに運べる。"),
                    DistanceDetail(1400, "外枠", "差し", 3, "芝スタートで外枠が有利、急坂で差しも届く。"),
                    DistanceDetail(1800, "内枠", "先行", 4, "スタート直後に坂があり、内の先行馬が有利。")
                )
            )
        ),
        RacecourseDetails(
            Racecourse.KYOTO,
            "3コーナーに「淀の坂」があり、直線は平坦な右回りコース。",
            TrackInfo(
                TrackType.TURF, "内回りと外回りがあり、坂の下りで加速する", "403.7m（内回り328.4m）", "3コーナーに高低差4.3mの坂、直線は平坦",
                listOf(
                    DistanceDetail(1600, "フラット", "差し", 2, "坂の下りから長い直線へ、瞬発力のある差し馬が届く。", "外回り"),
                    DistanceDetail(2000, "内枠", "先行", 4, "1コーナーまで短く、直線の短い内回りで前が残る。", "内回り"),
                    DistanceDetail(3000, "内枠", "先行", 3, "菊花賞の舞台。坂を2度越え、内でスタミナを温存した馬が勝つ。", "外回り")
                )
            ),
            TrackInfo(
                TrackType.DIRT, "平坦で時計が速い", "329.1m", "3コーナーに緩い坂、直線は平坦",
                listOf(
                    DistanceDetail(1200, "外枠", "逃げ", 4, "平坦でスピードが活き、先行した馬が止まらない。"),
                    DistanceDetail(1800, "内枠", "先行", 4, "1コーナーまで短く、内枠の先行馬が有利。")
                )
            )
        ),
        RacecourseDetails(
            Racecourse.HANSHIN,
            "ゴール前の急坂と、内回り・外回りを持つ右回りのコース。",
            TrackInfo(
                TrackType.TURF, "内回りと外回りがあり、外回りは広く紛れが少ない", "473.6m（内回り356.5m）", "ゴール前に高低差1.8mの急坂",
                listOf(
                    DistanceDetail(1600, "フラット", "差し", 2, "桜花賞の舞台。長い直線で差し・追込が届く。", "外回り"),
                    DistanceDetail(2000, "内枠", "先行", 3, "スタート直後に急坂、小回りで先行馬が残る。", "内回り"),
                    DistanceDetail(2200, "外枠", "差し", 3, "宝塚記念の舞台。荒れた馬場を外から差すパワーが要る。", "内回り")
                )
            ),
            TrackInfo(
                TrackType.DIRT, "砂が重くパワーが要る", "352.7m", "ゴール前に高低差1.6mの急坂",
                listOf(
                    DistanceDetail(1200, "外枠", "先行", 4, "芝スタートで外枠が有利、急坂でも前が粘る。"),
                    DistanceDetail(1400, "外枠", "先行", 3, "芝スタートの距離が長く、外枠が加速しやすい。"),
                    DistanceDetail(1800, "内枠", "先行", 4, "急坂を2度上る、パワーのある先行馬の舞台。")
                )
            )
        ),
        RacecourseDetails(
            Racecourse.KOKURA,
            "平坦で直線が短く、スピードが活きる小回りコース。",
            TrackInfo(
                TrackType.TURF, "小回りで平坦、時計が速い", "293.0m", "向正面が上り、3・4コーナーは下り、直線は平坦",
                listOf(
                    DistanceDetail(1200, "内枠", "逃げ", 4, "下り坂で加速が続き、速い流れでも逃げ馬が粘る。"),
                    DistanceDetail(1800, "内枠", "先行", 4, "スタート後すぐのコーナーで内枠の先行馬が有利。"),
                    DistanceDetail(2000, "中枠", "差し", 3, "小倉記念の舞台。3コーナーからのまくりが決まる。")
                )
            ),
            TrackInfo(
                TrackType.DIRT, "平坦の小回りダート", "291.3m", "ほぼ平坦",
                listOf(
                    DistanceDetail(1000, "外枠", "逃げ", 5, "直線が短く、外枠からの逃げ切りが多い。"),
                    DistanceDetail(1700, "内枠", "先行", 4, "4つのコーナーを回る小回りで前が有利。")
                )
            )
        )
    ).associateBy { it.course }
}
