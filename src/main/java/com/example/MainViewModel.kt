/*
 * Backs a horse-racing helper screen: the navigation tab, the course-guide selection, a prediction
 * form, a dice form and a list of saved ticket records read from the DAO as a StateFlow. At
 * construction, init restores the saved form values from SharedPreferences, builds a first
 * prediction from them, and then starts collectors that write every later value back.
 * runOfflineCalculation reads the eight predict* flows and looks up the course table. It then
 * adjusts the favoured gate, run style and bias index by holding day, going and pace, and
 * publishes one PredictionResult. Ticket changes run in viewModelScope through the DAO, and dice
 * history stays in memory, newest first, stored as a delimited string.
 */
package com.example

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class MainViewModel(application: Application) : AndroidViewModel(application) {
    private val db = AppDatabase.getDatabase(application)
    private val dao = db.ticketDao()
    /**
     * The keys read in loadState must match the keys written in setupAutoPersistence, or saved
     * values are written but never restored.
     */
    private val prefs: SharedPreferences = application.getSharedPreferences("JraAppPrefs", Context.MODE_PRIVATE)

    // Saved ticket records
    val ticketRecords: StateFlow<List<TicketRecord>> = dao.getAllRecordsFlow()
        .stateIn(viewModelScope, SharingStarted.Lazily, emptyList())

    // Current Navigation Tab
    private val _currentTab = MutableStateFlow(AppTab.COURSE_GUIDE)
    /**
     * Only selectTab writes the tab; the UI sees it read-only.
     */
    val currentTab: StateFlow<AppTab> = _currentTab.asStateFlow()

    // 1. Course Detail State
    private val _selectedGuideCourse = MutableStateFlow(Racecourse.TOKYO)
    /**
     * Restored by loadState and persisted by a collector, like the form fields below.
     */
    val selectedGuideCourse: StateFlow<Racecourse> = _selectedGuideCourse.asStateFlow()

    // 2. Performance Predictor Form State
    val predictCourse = MutableStateFlow(Racecourse.TOKYO)
    /**
     * These form flows are public and mutable, so the UI writes them directly. No write here
     * triggers runOfflineCalculation; the result only changes when that method is called.
     */
    val predictTrackType = MutableStateFlow(TrackType.TURF)
    val predictDistance = MutableStateFlow(1600)
    val predictRunners = MutableStateFlow(16)
    val predictHoldingDay = MutableStateFlow(1)
    val predictRaceNumber = MutableStateFlow(11)
    /**
     * Going and pace are plain strings compared literally in runOfflineCalculation ("重", "不良",
     * "ハイペース", "スローペース"); any other value takes the default branches.
     */
    val predictTrackCondition = MutableStateFlow("良")
    val predictPace = MutableStateFlow("ミドルペース")

    // 3. Dice Simulator Form State
    val diceRunnersCount = MutableStateFlow(16)
    val diceSelectedType = MutableStateFlow("単勝")
    /**
     * Persisted as a comma-joined string, so an empty list is saved as an empty string, which
     * loadState treats as nothing saved.
     */
    val diceRolledNumbers = MutableStateFlow<List<Int>>(emptyList())
    /**
     * Kept newest first and capped at 15 entries by recordDiceRoll.
     */
    val diceRollHistory = MutableStateFlow<List<DiceRollRecord>>(emptyList())

    // Calculated detailed prediction results
    private val _calculationResult = MutableStateFlow<PredictionResult?>(null)
    /**
     * Null until the first runOfflineCalculation. It stays null, or keeps its previous value, when
     * the chosen course has no entry in JraCourseDatabase.courses, because of the early return.
     */
    val calculationResult: StateFlow<PredictionResult?> = _calculationResult.asStateFlow()

    /**
     * The order is required. loadState runs first, so the collectors in setupAutoPersistence do
     * not write the default values over the saved ones before those are read. viewModelScope
     * starts each collector at once, and apply updates the in-memory preferences straight away.
     * The calculation runs after loading, so the first result reflects the restored form.
     */
    init {
        loadState()
        runOfflineCalculation()
        setupAutoPersistence()
    }

    // Handlers for ViewModel actions
    fun selectTab(tab: AppTab) {
        _currentTab.value = tab
    }

    fun selectGuideCourse(course: Racecourse) {
        _selectedGuideCourse.value = course
    }

    /**
     * Resets the distance to the first common distance of the current track type. If the course
     * has no table entry or the list is empty, the old distance stays, and it may not exist on the
     * new course. runOfflineCalculation then takes its no-record path. This method does not
     * recalculate.
     */
    fun setPredictCourse(course: Racecourse) {
        predictCourse.value = course
        // Auto-select a sensible default distance for this course
        val defaultInfo = JraCourseDatabase.courses[course]
        val infoList = if (predictTrackType.value == TrackType.TURF) defaultInfo?.turfInfo?.commonDistances else defaultInfo?.dirtInfo?.commonDistances
        if (infoList != null && infoList.isNotEmpty()) {
            predictDistance.value = infoList[0].distance
        }
    }

    /**
     * Mirrors setPredictCourse for the track type, keyed by the course already selected. For
     * example, switching to dirt picks the first dirt distance of the current course.
     */
    fun setPredictTrackType(type: TrackType) {
        predictTrackType.value = type
        // Auto fix distance choice for class
        val course = predictCourse.value
        val defaultInfo = JraCourseDatabase.courses[course]
        val infoList = if (type == TrackType.TURF) defaultInfo?.turfInfo?.commonDistances else defaultInfo?.dirtInfo?.commonDistances
        if (infoList != null && infoList.isNotEmpty()) {
            predictDistance.value = infoList[0].distance
        }
    }

    // The master offline, rule-based Prediction Generator
    fun runOfflineCalculation() {
        // Every input is read once at the start, so the whole calculation works on one consistent
        // snapshot even if the UI changes a flow meanwhile.
        val course = predictCourse.value
        val trackType = predictTrackType.value
        val distance = predictDistance.value
        val runners = predictRunners.value
        val holdingDay = predictHoldingDay.value
        val raceNumber = predictRaceNumber.value
        val condition = predictTrackCondition.value
        val pace = predictPace.value

        // With no course entry, the method returns without touching _calculationResult.
        val courseInfo = JraCourseDatabase.courses[course] ?: return
        val trackInfo = if (trackType == TrackType.TURF) courseInfo.turfInfo else courseInfo.dirtInfo
        
        // Find matching distance record in standard course data or use generic physics defaults
        val distRec = trackInfo.commonDistances.find { it.distance == distance }
        
        // Is this the Niigata straight 1000m case?
        val isNiigata1000 = (course == Racecourse.NIIGATA && trackType == TrackType.TURF && distance == 1000)

        // 1. Determine Inner-Outer Selection
        var innerOuter = ""
        // innerOuter stays empty when there is no matching distance record and the race is not
        // Niigata 1000m. The empty value later removes the layout suffix and sends each
        // layout-based when to its else branch.
        if (isNiigata1000) {
            innerOuter = "直線"
        } else if (distRec != null) {
            innerOuter = distRec.innerOuter
        }

        // 2. Base Analysis from distRec and parameters
        val favGate = distRec?.favorableGate ?: "フラット"
        val favStyle = distRec?.favorableRunStyle ?: "先行"
        var biasIndex = if (distRec != null) distRec.biasIndex else 3 // Out of 5

        // The statistical gate and style are the starting point. Holding day, going, pace and the
        // Niigata override then run in that order, and a later step can overwrite an earlier one.
        var simGate = favGate
        var simStyle = favStyle

        // Holding day simulation weight
        if (trackType == TrackType.TURF && !isNiigata1000) {
            // Applies to turf only, excluding Niigata 1000m. Days 4 to 7, and any value below 1,
            // leave everything unchanged. Example: favGate "内枠", day 9 and bias 4 give the
            // outer-gate text and bias 3. Bias never drops below 1.
            if (holdingDay >= 8) {
                // Late holding days: inner turf is worn, outer gates favoured
                if (favGate.contains("内")) {
                    simGate = "中〜外枠寄り (馬場荒れ回避)"
                    simStyle = "持久力豊かな差し・外伸び"
                    biasIndex = (biasIndex - 1).coerceAtLeast(1)
                } else if (favGate == "フラット") {
                    simGate = "外枠 (6-8枠優位)"
                    simStyle = "切れ味ある差し"
                }
            } else if (holdingDay in 1..3) {
                // Opening days -> inner side rail tracks extremely strong
                if (favGate.contains("内") || favGate == "フラット") {
                    simGate = "断然の内枠 (1-3枠絶好)"
                    simStyle = "快速の逃げ・ロスなき先行"
                    // Opening days raise the bias by one, capped at 5, so bias 5 stays 5 and bias
                    // 2 becomes 3.
                    biasIndex = (biasIndex + 1).coerceAtMost(5)
                }
            }
        }

        // Track condition modifications (heavy or bad going only)
        if (!isNiigata1000) {
            // Only "重" and "不良" change anything, and both gate and style are replaced whole,
            // discarding the holding-day adjustment. On dirt, 1200m is the one distance that gets
            // "外枠"; every other dirt distance gets "内〜中枠".
            when (condition) {
                "重", "不良" -> {
                    if (trackType == TrackType.DIRT) {
                        simStyle = "快速逃げ ・ スピード先行"
                        simGate = if (distance == 1200) "外枠" else "内〜中枠"
                    } else {
                        simStyle = "スタミナ差しの馬力型"
                        simGate = "外枠寄り (荒れたイン馬場回避)"
                    }
                }
            }
        }

        // 3. Apply Rules based on the Track Attributes (Niigata 1000m special override)
        if (isNiigata1000) {
            // Niigata turf 1000m ignores holding day, going and pace, and always yields bias 5.
            simGate = "大外枠 (7-8枠・外ラチ沿い)"
            simStyle = "外ラチ沿いの快速逃げ・先行"
            biasIndex = 5
        } else {
            // Pace adjustments for simulated race scenario
            if (pace == "ハイペース") {
                // The checks run in order, so a style with both "逃げ" and "先行", such as
                // "快速の逃げ・ロスなき先行", is matched as 逃げ. Any style with neither keyword, including "差し"
                // styles, gets the closing-runner text.
                if (simStyle.contains("逃げ")) {
                    simStyle = "好位先行・差し追走"
                } else if (simStyle.contains("先行")) {
                    simStyle = "好位差し・スタミナ先行"
                } else {
                    simStyle = "末脚に徹するタフな差し"
                }
                // Only gates containing "内" are rewritten; for example, "中〜外枠寄り (馬場荒れ回避)" passes
                // through unchanged.
                if (simGate.contains("内")) {
                    simGate = "内〜中枠 (距離ロスを削りつつ折り合いに専念)"
                }
            } else if (pace == "スローペース") {
                // Slow-paced races demand explosive unit acceleration without wasting energy
                if (simStyle.contains("差し")) {
                    simStyle = "瞬発キレのある好位先行・まくり"
                } else if (simStyle.contains("追込")) {
                    simStyle = "機動力を備えた自在差し"
                } else {
                    simStyle = "ロスのないイン先手・逃げ"
                }
                // "差し" is tested before "追込", so "スタミナ差しの馬力型" becomes the 先行まくり text. Any gate
                // containing "外", such as "外枠 (6-8枠優位)", is pulled inward.
                if (simGate.contains("外")) {
                    simGate = "中〜内枠寄り (スローで距離ロスを完全にゼロ化)"
                }
            }
        }

        // Generate dynamic Strategy odds marks
        val markWinner: String
        // Each mark is a val assigned exactly once in each branch below, so adding a branch means
        // assigning all five.
        val markChallenger: String
        val markSurprise: String
        val markPlace: String
        val markWildcard: String

        // Niigata 1000m gets fixed texts in which only the going string varies. Every other race
        // builds its texts from simGate, simStyle, innerOuter and the course.
        if (isNiigata1000) {
            markWinner = "◎ **本命候補：大外枠（7〜8枠）× 抜群のテンの速さを誇る逃げ・先行馬**\n" +
                    "コーナーがない特殊な新潟直線1000mにおいて、「外ラチ（外側の柵）沿い」をぴったり塞いで最も摩擦抵抗のない綺麗な芝を走れる8枠・7枠は、JRA公認の圧倒的ボーナスゾーン。そこに『快速の二の脚』を兼ね備えた実力馬が収まったとき、スタートからゴールまですべて外ラチ単独走による最高のスタミナ効率で駆け抜けます。統計的勝率・驚異の回収期待率ともに他の追随を許さない、本レースにおける絶対不倒の本命軸馬候補です。"
            markChallenger = "○ **対抗推奨：外め中枠（5〜6枠）× 外ラチへとスムーズに進路変更できる快速馬**\n" +
                    "大外枠の馬たちが作り出す快速縦列プレッシャーを見ながら、外側寄りの好位にスムーズに合流できる機動力スピード馬。外ラチ経済コースに他馬を風除けに潜り込ませ、ゴール前残り200mで内から一気に抜け出しを狙える末脚を持った馬が、大外の本命を捉えきる最有力候補として躍動します。"
            markSurprise = "▲ **単穴・伏兵：内〜中枠（3〜5枠）× 他馬を遥かに凌駕する圧倒的ハロンダッシュ力持ち馬**\n" +
                    "千直で圧倒的に不利とされる内寄りの枠に入ってしまったものの、スタート後100mの加速力（ハロンタイム）がJRAトップクラスの韋駄天。内枠から強引に群れを斜めにカットインして、外へスムーズに進路を奪いきる超ダッシュ戦術。ハマった際のジャイアントキリング能力は抜群で、伏兵として破壊力絶大です。"
            markPlace = "△ **連下・紐候補：中枠（4〜6枠）× 馬群の中央をスピードでしぶとく伸び切る持久型馬**\n" +
                    "完全に外ラチ沿いに入れなくとも、馬場の中央（荒れていない中ほどの経済コース）をキープし、追い風や展開の恩恵を受けてゴール前でジリジリとしぶとく伸びてくる実直なスピード耐久馬。人気薄のまま3着内に激走し、高配当を裏で静かに支える馬券の超優秀なスパイス候補になります。"
            markWildcard = "☆ **穴馬注意：8枠寄り（8枠・7枠）× 馬場状態「$condition」で浮上するパワー型スプリンター**\n" +
                    "ただでさえタフな新潟千直に「${condition}馬場」が加わることで、各馬のダッシュスピードは著しく鈍り消耗戦になります。こんな極限状態こそ、荒れていない外ラチ沿いの恩恵が通常の2倍に膨れ上がります。大外から重たい路面を難なく切り割る泥パワー型の隠れた伏兵が、大荒れの万馬券を演出する真の激走トリガーを引きます！"
        } else {
            // For example, innerOuter "外回り" gives the suffix "（外回り）"; an empty value gives no
            // suffix and the generic layout name.
            val innerOuterSuffix = if (innerOuter.isNotEmpty()) "（$innerOuter）" else ""
            val innerOuterName = if (innerOuter.isNotEmpty()) "『$innerOuter』コース" else "今回のコースレイアウト"
            // Courses with a short home straight
            val isShortStraight = listOf(
                Racecourse.HAKODATE, Racecourse.SAPPORO, Racecourse.FUKUSHIMA, Racecourse.KOKURA, Racecourse.NAKAYAMA
            ).contains(course)
            val tacticalDecision = when (innerOuter) {
                "直線" -> "外ラチ沿いへと一直線に突き抜ける爆発力"
                "内回り" -> "4コーナーで一歩先にインを立ち上がる器用さ"
                "外回り" -> "長い直線で一分の曇りもなく外に開いてフルスロットルで登る末脚"
                else -> if (isShortStraight) "短い直線でロスなくコーナリングからインベタで鋭く抜け出る小回り機動性" else "直線の長さを活かして自分の最適な進路へ持ち出し、じわじわと加速して伸びる持続末脚"
            }
            val specStrategy = when (innerOuter) {
                "直線" -> "最初から外ラチぴったりに馬体を寄せて強引に他馬の進路を封じる直線フルスロットル作戦"
                "内回り" -> "短い直線の逃げ残りに全てを賭ける前代未聞のイン先手強襲作戦"
                "外回り" -> "長すぎる外回り直線を完全に見越し、他馬が焦るなかで後方で死んだふりをして大外から一気に弾け飛ぶ大外一気"
                else -> if (isShortStraight) "超小回りを活かして、3〜4角から置かれずにまくり上げ、短い直線の入口で前を射程圏に捉えるコーナリングマクリ作戦" else "淀みない流れの中、好位の中段ラチ沿いにぴったり潜み、直線中央の切れ目から力強く抜け出る自在のイン強襲作戦"
            }
            val placePathDesc = when (innerOuter) {
                "直線" -> "『荒れていない外寄りの進路』から風除けを利用しつつ最後に脚を伸ばす"
                "内回り" -> "『最短の内回りインラチ沿い経済ルート』をすり抜けて最短で猛追"
                "外回り" -> "『外回りの広大な馬間隙間』から極上のキレ脚を爆発させて強襲"
                else -> "『馬群の内め経済コース』をしぶとく縫うように伸びて脚力を発揮"
            }
            val wildcardDescOnLayout = when (innerOuter) {
                "直線" -> "千直の最外ラチ沿いの一番伸びるゾーンに一頭だけぽつんと滑り込む高速馬力"
                "内回り" -> "インが荒れてきた段階での急角度パワークラッシュ力闘や踏ん張り合い"
                "外回り" -> "外回りの長い直線の叩き合い、荒れた外め馬場をググッと掴み取る豪脚"
                else -> "直線での激しい叩き合いから、馬場の荒れをものともせず泥臭く伸びる隠れたパワー"
            }
            // The winner text repeats the final simGate and simStyle, so it always agrees with
            // recommendedGate and recommendedStyle in the result.
            markWinner = "◎ **本命候補：$simGate × $simStyle" +
                    "の馬（統計勝率・回収シナリオ極大）**\n" +
                    "分析の結果、今回の${course.kanji}競馬場、${trackType.displayName} ${distance}m${innerOuterSuffix}という物理コースを完全に我が物にする最強の適合馬。開幕から${holdingDay}日目を数える馬場クオリティと「${condition}」状態という抵抗値を考慮すると、道中で無用な外的ストレス・砂被り・荒れ地を避けつつ、『$simGate』から推進力を維持し『$simStyle』で淡々と運べるお宝ポジショニング馬。さらに展開ペース『$pace』想定から、最後方のバテ馬をインもしくは最短ラインで一気に出し抜くことができる。統計回収期待値は本レースナンバーワンです。"
            
            // The second half of the heading depends on whether simStyle contains "逃げ", the same
            // test used in markSurprise.
            markChallenger = "○ **対抗推奨：折り合い性能抜群 × " +
                    (if (simStyle.contains("逃げ")) "逃げ馬の直後をピッタリマークする実直先行" else "直線一気の極限キレを秘める追進") +
                    "馬**\n" +
                    "本命馬に激しいプレッシャーが集まった局面で、戦術的に最大利益を掠め取れるのがこのポジション。" +
                    innerOuterName +
                    "において、コースの形状に応じた最適な進路取り（$tacticalDecision）を実行できる知略派ジョッキーが操る馬。地力の比較でも本命とほぼ差はなく、直線の競り合いで差し切る可能性を十分に秘めています。"
            
            markSurprise = "▲ **単穴・伏兵：コース特性の隙を突く × " +
                    (if (simStyle.contains("逃げ")) "主導権をハナから譲らない徹底逃げ" else "道中徹底死んだふりからの極大追い込み") +
                    "馬**\n" +
                    "常識やオッズの盲点となる、トリッキーな破壊力を誇る刺客。" +
                    (if (innerOuter.isNotEmpty()) "今回の${innerOuter}仕様" else "今回のコース設計") +
                    "だからこそハマる、極上の単騎攻略（$specStrategy）が可能です。展開ペース『$pace』が激変したとき、ジャイアントキリングを実現してレースを極限の波乱に導く主役であり、馬券から絶対に外せない危険な穴馬です。"

            markPlace = "△ **連下・紐候補：インベタ経済コース追走 × スタミナ自慢のバイプレイヤー馬**\n" +
                    "人気は全くなくとも、卓越したロスのない立ち回りでしぶとく3着内に這い上がってくる実直キャラ。" + course.kanji + "を知り尽くした名手が跨り、道中はインラチに体を密着させて走行。4角の密集で他馬が外へ膨らんで馬群がガラ空きになった瞬間に、" + placePathDesc + "。三連系の回収率を強烈に底上げする絶対的パートナーとして推奨します。"

            // The heavy-going wording is chosen by the raw condition string, separately from the
            // earlier going adjustment, so it applies on turf and dirt alike.
            markWildcard = "☆ **穴馬注意：バイアス急反転 × " +
                    (if (condition == "不良" || condition == "重") "水分を吸収した荒れ砂パワー特化" else "究極の高速タイムスピード限界突破") +
                    "馬**\n" +
                    "開催日数を経て絶妙に推移した芝・ダートの状態、および『$condition』の環境摩擦変化により、大方のファンが予期しない「裏バイアス」が一等地に発動。" +
                    wildcardDescOnLayout +
                    "において、この気候・馬場特異値にだけ適正が異常に尖っている馬。「荒れた馬場をものともしない無骨な馬力」があり、世間の馬柱評価がゴミ同然に落ちている時こそ、単勝・複勝の衝撃的な万馬券をハネ上げます。"
        }

        // Render the predictive base confidence index (40〜95%)
        var confidenceBase = (biasIndex * 10) + 45
        // The base is biasIndex × 10 + 45, so bias 1 to 5 gives 55 to 95 before bonuses. Example:
        // bias 3 gives 75, fewer than 10 runners adds 10 for 85, and holding day 1 adds 5 for 90.
        // Bias 5 with both bonuses reaches 105 and is clamped to 95.
        if (runners < 10) confidenceBase += 10 // Small fields are easier to read
        // Days 3 to 10 get no bonus.
        if (holdingDay in 1..2 || holdingDay >= 11) confidenceBase += 5 // Late/early distribution predictability
        confidenceBase = confidenceBase.coerceIn(40, 95)

        // The thresholds are tested from the top, so 85 gives "極高" and 80 gives "高". With a bias
        // index from 1 to 5, the raw value is at least 55, so "低" needs a table bias index below
        // 1.
        val ciLevel = when {
            confidenceBase >= 85 -> "極高 (的中率期待値最大・自信度特Aクラス)"
            confidenceBase >= 75 -> "高 (軸馬信頼度抜群・勝負レース推奨)"
            confidenceBase >= 55 -> "中 (標準的バイアス・実力が素直に繁栄)"
            else -> "低 (難解レイアウト・大混戦の伏兵注意)"
        }

        // Store custom logic step-by-step explanation depending on the course
        val courseNote = StringBuilder()
        // The note is built in order: a header, the statistics (or a fallback), then the day and
        // going line, then layout-specific text.
        courseNote.append("【JRA統計DB・コース物理設計分析】\n")
        courseNote.append("${course.kanji}${trackType.displayName} ${distance}m${if (innerOuter.isNotEmpty()) "（$innerOuter）" else ""} の物理分析に基づくと、")
        
        // Criteria notes
        if (distRec != null) {
            // The statistical gate and style are quoted as stored, not the adjusted simGate and
            // simStyle.
            courseNote.append("過去10年のJRA全競走統計上、最も有利と立証されている枠順は『${distRec.favorableGate}』、最適戦法は『${distRec.favorableRunStyle}』です。")
            courseNote.append("\n◆ プロ直伝の攻略核心点:\n${distRec.shortComment}")
        } else {
            // straightLength is inserted as stored in the track info, with no unit added here.
            courseNote.append("JRAの未経験的変則距離ですが、カーブの角度および直線の物理バランス（長さ ${trackInfo.straightLength}）から、外枠のロスを避け、コースに適した中〜内枠先行に適合指数が集中しています。")
        }

        // Race simulation for today's holding day, going and pace
        courseNote.append("\n\n★ 【本日の超リアル進路・展開シミュレーション結果】\n")
        // The layout branch below keys on innerOuter; Niigata 1000m is handled first, so its "直線"
        // never reaches the inner/outer text.
        courseNote.append("本日は『開催${holdingDay}日目』という芝・ダートの踏面変化、および気候馬場状態『${condition}』の物理係数をインプット。")
        if (isNiigata1000) {
            courseNote.append("新潟千直では、お互いが完全に外ラチ沿いを目指して一直線に進路を取るため、内回りや内ラチといった進路は存在せず、外ラチ側の芝が良いゾーンの奪い合いになります。")
            courseNote.append("ペース展開『${pace}』のもと、スタートから外ラチ側に滑り込んで完全にラチを頼って驀進する快速逃げ馬がゲームを一方的に支配します。このスプリント電撃決着ではスタミナ消耗ロスをラチ頼りで最小限にした外寄りの馬が、ゴール寸前の叩き合いを制するとシミュレートされます。")
        } else {
            courseNote.append("想定されるペース展開『${pace}』のもと、")
            if (innerOuter == "内回り") {
                courseNote.append("直線の短い内回りコースの特性上、スローであってもハイであっても、3〜4コーナーをカーブ侵入時に膨らまずに、誰よりもタイトかつ内ラチべったり（インピタ）に回る経済コース確保が最重要課題。")
                courseNote.append("最後の直線（約${trackInfo.straightLength}）は目の前に迫るため、4角での一瞬の抜け出しダッシュ、そして急坂（中山・阪神など）を登りきるタフな筋肉馬力が明暗を分けます。")
            } else if (innerOuter == "外回り") {
                courseNote.append("日本最長クラスの長い直線（約${trackInfo.straightLength}）を誇る外回りコースのため、道中のペース（${pace}）に関わらず、勝負は『お腹いっぱいに折り合わせて溜めた切れ味末脚の爆発』にかかっています。")
                courseNote.append("最後の直線に入ってから馬群が何十メートルも横一線に広がり、障害物のない完全フリー走行となるため、インに拘るよりも、直前でスムーズに大外へ進路を切り開いてトップギヤにシフトできる『極上の切れ味刃』を持った馬に圧倒的な逆転勝利が降臨します。")
            } else {
                courseNote.append("標準コーナーレイアウト。ペース『${pace}』はハロンタイムを均等に刻み、バテ先行馬と差し追い馬のスタミナ収支が完全調和。3角手前からの各ジョッキーの仕掛けタイミング、折り合い、そして地力がそのままゴール前での着順に直結すると判定します。")
            }
        }

        // 4. Update results state
        _calculationResult.value = PredictionResult(
            selectedCourse = course,
            trackType = trackType,
            distance = distance,
            runnersCount = runners,
            holdingDay = holdingDay,
            raceNum = raceNumber,
            trackCondition = condition,
            pace = pace,
            paceReason = when {
                // Pace is tested first, then Niigata and distance. Example: "ハイペース" at 1200m gives
                // the sprint text, and at 1600m the contested-lead text. "スローペース" at 2400m gives
                // the long-distance text. Any other pace string gives the Niigata text or the
                // middle-pace text.
                pace == "ハイペース" -> if (isNiigata1000) "電撃の直線1000m。スタート直後から全馬がスピードを極限まで引き上げ、外ラチ沿いに一気に殺到する全く息の入らない超ハイペース摩擦戦。" else if (distance <= 1300) "芝・砂の短距離スプリント。各馬スタートゲートオープン直後から一歩も譲らず猛ダッシュでハナを奪い合い、瞬息の電撃ハイテンポを想定。" else "先行勢の強力な同型馬（ハナ宣言馬）が複数競合し、道中も息が入らず終始淀みのないハイペース。最後の直線での持久底力とタフなスタミナのみが勝負を分けます。"
                pace == "スローペース" -> if (isNiigata1000) "千直は通常ペースが緩むことはありませんが、各ジョッキーがお互いの動きを外ラチ沿いで極度に牽制し、残り400mの限界キレ味に賭ける変則的一瞬の末脚勝負。" else if (distance >= 2200) "スタミナ要求度が高い長距離。序盤は全馬が折り合いに注力し息を殺して追走。余力を限界まで残した極端なスローになりやすく、後半一気のギアチェンジが命題。" else "逃げ宣言馬が不在、または単騎で楽に行けるメンバー。道中は完全にペースダウンして馬群が凝縮。直線入り口での一瞬のキレ味・爆発的な瞬発力コンペティション。"
                isNiigata1000 -> "外枠の快速逃げ馬が綺麗なテンポで全体の縦列をリードし、芝の最も良い外ラチ沿い経済コースをスムーズかつ平均的に駆け抜ける、スプリンターの真っ向勝負展開。"
                else -> "各馬が実力を発揮しやすい無理のない自然な流れ。極端なペースバイアスがなく、コース設計と実力馬の地力が最も素直に結果に反映される安定のミドルペース展開。"
            },
            recommendedGate = simGate,
            recommendedStyle = simStyle,
            confidenceRate = confidenceBase,
            confidenceLabel = "${confidenceBase}% / $ciLevel",
            horseWinner = markWinner,
            horseChallenger = markChallenger,
            horseSurprise = markSurprise,
            horsePlace = markPlace,
            horseWildcard = markWildcard,
            evaluationComment = courseNote.toString(),
            innerOuter = innerOuter
        )
    }

    // Save new manual ticket record
    fun addTicketRecord(
        course: String,
        trackType: String,
        distance: Int,
        raceNum: Int,
        holdingDay: Int,
        pace: String,
        betType: String,
        predictedMark: String,
        investment: Int,
        returns: Int,
        condition: String,
        memo: String
    ) {
        // The insert is launched and not awaited, so the caller gets no result or error.
        // ticketRecords picks up the new row through the DAO flow.
        viewModelScope.launch {
            dao.insertRecord(
                TicketRecord(
                    courseName = course,
                    trackType = trackType,
                    distance = distance,
                    raceNumber = raceNum,
                    holdingDay = holdingDay,
                    pace = pace,
                    betType = betType,
                    predictedMark = predictedMark,
                    investmentAmount = investment,
                    returnAmount = returns,
                    trackCondition = condition,
                    memo = memo
                )
            )
        }
    }

    // Delete selected ticket record
    fun deleteTicketRecord(record: TicketRecord) {
        // The record is passed to the DAO as received from ticketRecords.
        viewModelScope.launch {
            dao.deleteRecord(record)
        }
    }

    // Wipe all database entries
    fun clearAllLogs() {
        // Also launched without waiting; the list empties once the DAO flow emits.
        viewModelScope.launch {
            dao.clearAllRecords()
        }
    }

    // SharedPreferences Persistence

    private fun loadState() {
        // One try covers every field, so the first exception stops the rest. Examples are valueOf
        // with an unknown enum name or a non-numeric dice entry. Fields read earlier keep their
        // restored values, and later fields keep their defaults.
        try {
            val savedGuideCourse = prefs.getString("selectedGuideCourse", "")
            if (savedGuideCourse != null && savedGuideCourse.isNotEmpty()) {
                _selectedGuideCourse.value = Racecourse.valueOf(savedGuideCourse)
            }

            val savedPredCourse = prefs.getString("predictCourse", "")
            if (savedPredCourse != null && savedPredCourse.isNotEmpty()) {
                predictCourse.value = Racecourse.valueOf(savedPredCourse)
            }

            val savedPredTrackType = prefs.getString("predictTrackType", "")
            if (savedPredTrackType != null && savedPredTrackType.isNotEmpty()) {
                predictTrackType.value = TrackType.valueOf(savedPredTrackType)
            }

            // -1 marks a missing value, so a stored -1 would also be treated as not saved.
            val savedPredDistance = prefs.getInt("predictDistance", -1)
            if (savedPredDistance != -1) {
                predictDistance.value = savedPredDistance
            }

            val savedPredRunners = prefs.getInt("predictRunners", -1)
            if (savedPredRunners != -1) {
                predictRunners.value = savedPredRunners
            }

            val savedPredHolding = prefs.getInt("predictHoldingDay", -1)
            if (savedPredHolding != -1) {
                predictHoldingDay.value = savedPredHolding
            }

            val savedPredRace = prefs.getInt("predictRaceNumber", -1)
            if (savedPredRace != -1) {
                predictRaceNumber.value = savedPredRace
            }

            val savedPredCondition = prefs.getString("predictTrackCondition", "")
            if (savedPredCondition != null && savedPredCondition.isNotEmpty()) {
                predictTrackCondition.value = savedPredCondition
            }

            val savedPredPace = prefs.getString("predictPace", "")
            if (savedPredPace != null && savedPredPace.isNotEmpty()) {
                predictPace.value = savedPredPace
            }

            // Unlike the predict fields, the dice count and type are always assigned, with 16 and
            // "単勝" as fallbacks.
            val savedDiceRunners = prefs.getInt("diceRunnersCount", 16)
            diceRunnersCount.value = savedDiceRunners

            val savedDiceType = prefs.getString("diceSelectedType", "単勝") ?: "単勝"
            diceSelectedType.value = savedDiceType

            val savedDiceRolled = prefs.getString("diceRolledNumbers", "")
            if (savedDiceRolled != null && savedDiceRolled.isNotEmpty()) {
                // Each comma-separated part must parse as an Int. A bad part throws into the outer
                // catch and also skips restoring the history.
                diceRolledNumbers.value = savedDiceRolled.split(",").map { it.toInt() }
            }

            val savedDiceHistory = prefs.getString("diceRollHistory", "") ?: ""
            if (savedDiceHistory.isNotEmpty()) {
                // Bad history entries are dropped one by one inside deserializeHistory rather than
                // failing the whole load.
                diceRollHistory.value = deserializeHistory(savedDiceHistory)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setupAutoPersistence() {
        // A StateFlow hands each new collector its current value at once, so every field is
        // written back once at startup, then again on each change. Collectors run until
        // viewModelScope is cancelled.
        viewModelScope.launch { _selectedGuideCourse.collect { persistString("selectedGuideCourse", it.name) } }
        viewModelScope.launch { predictCourse.collect { persistString("predictCourse", it.name) } }
        viewModelScope.launch { predictTrackType.collect { persistString("predictTrackType", it.name) } }
        viewModelScope.launch { predictDistance.collect { persistInt("predictDistance", it) } }
        viewModelScope.launch { predictRunners.collect { persistInt("predictRunners", it) } }
        viewModelScope.launch { predictHoldingDay.collect { persistInt("predictHoldingDay", it) } }
        viewModelScope.launch { predictRaceNumber.collect { persistInt("predictRaceNumber", it) } }
        viewModelScope.launch { predictTrackCondition.collect { persistString("predictTrackCondition", it) } }
        viewModelScope.launch { predictPace.collect { persistString("predictPace", it) } }
        viewModelScope.launch { diceRunnersCount.collect { persistInt("diceRunnersCount", it) } }
        viewModelScope.launch { diceSelectedType.collect { persistString("diceSelectedType", it) } }
        // Numbers are joined with commas to match the split in loadState.
        viewModelScope.launch { diceRolledNumbers.collect { persistString("diceRolledNumbers", it.joinToString(",")) } }
        // The whole history is re-serialised on every change; at 15 entries the string stays
        // small.
        viewModelScope.launch { diceRollHistory.collect { persistString("diceRollHistory", serializeHistory(it)) } }
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background.
     */
    private fun persistString(key: String, value: String) {
        val editor = prefs.edit()
        editor.putString(key, value)
        editor.apply()
    }

    private fun persistInt(key: String, value: Int) {
        val editor = prefs.edit()
        editor.putInt(key, value)
        editor.apply()
    }

    private fun serializeRecord(record: DiceRollRecord): String {
        val numsStr = record.numbers.joinToString(",")
        // Example: numbers [3, 7], "単勝", 16 runners and timestamp 123 become "3,7|単勝|16|123".
        // betType must not contain "|" or ";", since those split fields and records.
        return "$numsStr|${record.betType}|${record.runnersCount}|${record.timestamp}"
    }

    /**
     * Returns null on fewer than four parts or on any parse error; extra parts are ignored. An
     * empty numbers field gives an empty list.
     */
    private fun deserializeRecord(str: String): DiceRollRecord? {
        return try {
            val parts = str.split("|")
            if (parts.size < 4) return null
            val nums = if (parts[0].isBlank()) {
                emptyList()
            } else {
                parts[0].split(",").map { it.toInt() }
            }
            val bet = parts[1]
            val runners = parts[2].toInt()
            val time = parts[3].toLong()
            DiceRollRecord(nums, bet, runners, time)
        } catch (e: Exception) {
            null
        }
    }

    private fun serializeHistory(list: List<DiceRollRecord>): String {
        // Records are joined with ";", the separator deserializeHistory splits on.
        return list.joinToString(";") { serializeRecord(it) }
    }

    private fun deserializeHistory(str: String): List<DiceRollRecord> {
        if (str.isBlank()) return emptyList()
        // mapNotNull drops records that fail to parse, so one bad entry loses only itself.
        return str.split(";").mapNotNull { deserializeRecord(it) }
    }

    // Dice logic methods
    fun formatRecordTimestamp(millis: Long): String {
        // A new formatter is made per call because SimpleDateFormat is not thread-safe. It uses
        // the device's default time zone.
        val sdf = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.JAPANESE)
        return sdf.format(Date(millis))
    }

    fun recordDiceRoll(numbers: List<Int>, betType: String, runnersCount: Int) {
        val newRecord = DiceRollRecord(
            numbers = numbers,
            betType = betType,
            runnersCount = runnersCount,
            timestamp = System.currentTimeMillis()
        )
        // The new roll is prepended, then take(15) keeps the 15 newest. With 15 stored, the oldest
        // is dropped. The assignment also triggers the history persistence collector.
        val newList = listOf(newRecord) + diceRollHistory.value
        diceRollHistory.value = newList.take(15)
    }
}
