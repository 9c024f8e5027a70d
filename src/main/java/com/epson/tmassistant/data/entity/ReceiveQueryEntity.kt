/*
 * Turns the key/value dictionary taken from a deep link into typed print settings. Each property
 * is read once, in declaration order, during construction. Its text is fetched with getValue, then
 * converted by the matching type's check or by toInt or toUri. A missing key throws
 * NoSuchElementException and bad numeric text throws NumberFormatException; the catch turns either
 * into that field's default, so one bad entry never stops the other fields from being read. The
 * four return-target keys come from the ReceiveQueryKey instance and all other keys from its
 * companion constants, and init then logs every result.
 */
package com.epson.tmassistant.data.entity

import android.net.Uri
import androidx.core.net.toUri
import com.epson.tmassistant.utility.Log

/**
 * Let'sPrintアプリ→TMAssistantアプリに渡す問い合わせ種別
 *
 * @param receiveQueryKey アプリごとの独自スキーマ
 * @param dict deeplink分析後の辞書（key・valueともにString型）
 *
 * @property scheme スキーム種別
 * @property host ホスト種別
 * @property action アクション種別
 * @property source 呼び出し元アプリ種別
 * @property success 成功時の戻り先Uri
 * @property error エラー時の戻り先Uri
 * @property cancel キャンセル時の戻り先Uri
 * @property ver バージョン
 * @property dataType データ種別
 * @property data データ
 * @property timeout 通信タイムアウト時間
 * @property errorDialog エラーダイアログの有効/無効
 * @property reselect プリンタ選択状態リセット
 * @property drawerOpen キャッシュドロア開閉
 * @property cut プリンタカッティング
 * @property fitToWidth 自動横幅調整
 * @property paperWidth 用紙幅
 * @property printableWidth 印刷可能幅
 * @property numberOfCopies 印刷部数
 * @property layout 印刷モードの有効/無効
 * @property layoutType 印刷モード
 * @property layoutWidth ラベル幅
 * @property layoutHeight ラベル高さ
 * @property layoutMarginTop 上余白（上部マージン）
 * @property layoutMarginBottom 下余白（ラベル間の横線幅）
 * @property layoutOffsetCut カットオフセット量
 * @property layoutOffsetLabel ラベル剥離オフセット量
 * @property feedPosition 剥離開始指定
 */
class ReceiveQueryEntity (receiveQueryKey: ReceiveQueryKey, dict: Map<String, String>) {

    /**
     * The scheme, host and action fields share one fallback: Unknown is used both when the key is
     * absent and when check finds no matching value.
     */
    val scheme: SchemeType = try {
        SchemeType.check(dict.getValue(ReceiveQueryKey.scheme)) ?: SchemeType.Unknown
    } catch (e: Throwable) {
        SchemeType.Unknown
    }

    val host: HostType = try {
        HostType.check(dict.getValue(ReceiveQueryKey.host)) ?: HostType.Unknown
    } catch (e: Throwable) {
        HostType.Unknown
    }

    val action: ActionType = try {
        ActionType.check(dict.getValue(ReceiveQueryKey.action)) ?: ActionType.Unknown
    } catch (e: Throwable) {
        ActionType.Unknown
    }

    /**
     * The source is kept as raw text rather than mapped to ReceiveSourceType, and it becomes an
     * empty string when the key is absent.
     */
    val source : String = try {
        dict.getValue(receiveQueryKey.source)
    } catch (e: Throwable) {
        ""
    }

    /**
     * The return URIs are looked up under the scheme-specific key names. When there is no entry
     * the result is an empty Uri rather than null, so these properties always hold a value.
     */
    val success : Uri = try {
        dict.getValue(receiveQueryKey.success).toUri()
    } catch (e: Throwable) {
        "".toUri()
    }

    val error : Uri = try {
        dict.getValue(receiveQueryKey.error).toUri()
    } catch (e: Throwable) {
        "".toUri()
    }

    val cancel : Uri = try {
        dict.getValue(receiveQueryKey.cancel).toUri()
    } catch (e: Throwable) {
        "".toUri()
    }

    /**
     * The version is kept as raw text and is not compared with QueryInformation at this point.
     */
    val ver : String = try {
        dict.getValue(ReceiveQueryKey.ver)
    } catch (e: Throwable) {
        ""
    }

    val dataType = try {
        DataType.check(dict.getValue(ReceiveQueryKey.dataType)) ?: DataType.Unknown
    } catch (e: Throwable) {
        DataType.Unknown
    }

    val data = try {
        dict.getValue(ReceiveQueryKey.data)
    } catch (e: Throwable) {
        ""
    }

    /**
     * The text is parsed with toInt but not clamped to TimeoutRange. For example, "abc" or "1.5"
     * falls back to TimeoutRange.Def, while "-5" is kept as -5.
     */
    val timeout = try {
        dict.getValue(ReceiveQueryKey.timeout).toInt()
    } catch (e: Throwable) {
        TimeoutRange.Def.rawValue
    }

    /**
     * errorDialog is the only flag here that defaults to Yes; every other flag and option defaults
     * to No.
     */
    val errorDialog = try {
        BoolType.check(dict.getValue(ReceiveQueryKey.errorDialog)) ?: BoolType.Yes
    } catch (e: Throwable) {
        BoolType.Yes
    }

    val reselect = try {
        BoolType.check(dict.getValue(ReceiveQueryKey.reselect)) ?: BoolType.No
    } catch (e: Throwable) {
        BoolType.No
    }

    val drawerOpen = try {
        DrawerOpenType.check(dict.getValue(ReceiveQueryKey.drawerOpen)) ?: DrawerOpenType.No
    } catch (e: Throwable) {
        DrawerOpenType.No
    }

    val cut = try {
        CutType.check(dict.getValue(ReceiveQueryKey.cut)) ?: CutType.No
    } catch (e: Throwable) {
        CutType.No
    }

    val fitToWidth = try {
        BoolType.check(dict.getValue(ReceiveQueryKey.fitToWidth)) ?: BoolType.No
    } catch (e: Throwable) {
        BoolType.No
    }

    /**
     * The text is converted to an Int before check runs, so "58" is looked up as 58. Non-numeric
     * text and a width that PaperWidthType does not know both give W80mm.
     */
    val paperWidth = try {
        PaperWidthType.check(dict.getValue(ReceiveQueryKey.paperWidth).toInt()) ?: PaperWidthType.W80mm
    } catch (e: Throwable) {
        PaperWidthType.W80mm
    }

    /**
     * printableWidth and numberOfCopies stay as unparsed strings, unlike the layout numbers below,
     * which are converted with toInt.
     */
    val printableWidth = try {
        dict.getValue(ReceiveQueryKey.printableWidth)
    } catch (e: Throwable) {
        ""
    }

    val numberOfCopies = try {
        dict.getValue(ReceiveQueryKey.numberOfCopies)
    } catch (e: Throwable) {
        ""
    }

    val layout = try {
        BoolType.check(dict.getValue(ReceiveQueryKey.layout)) ?: BoolType.No
    } catch (e: Throwable) {
        BoolType.No
    }

    /**
     * When layoutType is absent or not recognised, it falls back to Receipt.
     */
    val layoutType = try {
        LayoutType.check(dict.getValue(ReceiveQueryKey.layoutType)) ?: LayoutType.Receipt
    } catch (e: Throwable) {
        LayoutType.Receipt
    }

    /**
     * Each layout number falls back to its range's Def value, except layoutHeight and
     * layoutOffsetLabel, which use Min. None of these values is clamped to its range.
     */
    val layoutWidth = try {
        dict.getValue(ReceiveQueryKey.layoutWidth).toInt()
    } catch (e: Throwable) {
        LayoutWidthRange.Def.rawValue
    }

    val layoutHeight = try {
        dict.getValue(ReceiveQueryKey.layoutHeight).toInt()
    } catch (e: Throwable) {
        LayoutHeightRange.Min.rawValue
    }

    val layoutMarginTop = try {
        dict.getValue(ReceiveQueryKey.layoutMarginTop).toInt()
    } catch (e: Throwable) {
        LayoutMarginTopRange.Def.rawValue
    }

    val layoutMarginBottom = try {
        dict.getValue(ReceiveQueryKey.layoutMarginBottom).toInt()
    } catch (e: Throwable) {
        LayoutMarginBottomRange.Def.rawValue
    }

    val layoutOffsetCut = try {
        dict.getValue(ReceiveQueryKey.layoutOffsetCut).toInt()
    } catch (e: Throwable) {
        LayoutOffsetCutRange.Def.rawValue
    }

    val layoutOffsetLabel = try {
        dict.getValue(ReceiveQueryKey.layoutOffsetLabel).toInt()
    } catch (e: Throwable) {
        LayoutOffsetLabelRange.Min.rawValue
    }

    val feedPosition = try {
        FeedPositionType.check(dict.getValue(ReceiveQueryKey.feedPosition)) ?: FeedPositionType.No
    } catch (e: Throwable) {
        FeedPositionType.No
    }

    /**
     * Logs each parsed value next to its key name. This block runs after every property
     * initializer because it is declared below them, so each logged value is final.
     */
    init {
        Log.info("${ReceiveQueryKey.scheme}: ${this.scheme}")
        Log.info("${ReceiveQueryKey.host}: ${this.host}")
        Log.info("${ReceiveQueryKey.action}: ${this.action}")
        Log.info("${receiveQueryKey.source}: ${this.source}")
        Log.info("${receiveQueryKey.success}: ${this.success}")
        Log.info("${receiveQueryKey.error}: ${this.error}")
        Log.info("${receiveQueryKey.cancel}: ${this.cancel}")
        Log.info("${ReceiveQueryKey.ver}: ${this.ver}")
        Log.info("${ReceiveQueryKey.dataType}: ${this.dataType}")
        // Only the length of data is logged, for example 1024 for a 1024-character payload, which
        // keeps the payload content out of the log.
        Log.info("${ReceiveQueryKey.data}: ${this.data.length}")
        Log.info("${ReceiveQueryKey.timeout}: ${this.timeout}")
        Log.info("${ReceiveQueryKey.errorDialog}: ${this.errorDialog}")
        Log.info("${ReceiveQueryKey.reselect}: ${this.reselect}")
        Log.info("${ReceiveQueryKey.drawerOpen}: ${this.drawerOpen}")
        Log.info("${ReceiveQueryKey.cut}: ${this.cut}")
        Log.info("${ReceiveQueryKey.fitToWidth}: ${this.fitToWidth}")
        Log.info("${ReceiveQueryKey.paperWidth}: ${this.paperWidth}")
        Log.info("${ReceiveQueryKey.printableWidth}: ${this.printableWidth}")
        Log.info("${ReceiveQueryKey.numberOfCopies}: ${this.numberOfCopies}")
        Log.info("${ReceiveQueryKey.layout}: ${this.layout}")
        Log.info("${ReceiveQueryKey.layoutType}: ${this.layoutType}")
        Log.info("${ReceiveQueryKey.layoutWidth}: ${this.layoutWidth}")
        Log.info("${ReceiveQueryKey.layoutHeight}: ${this.layoutHeight}")
        Log.info("${ReceiveQueryKey.layoutMarginTop}: ${this.layoutMarginTop}")
        Log.info("${ReceiveQueryKey.layoutMarginBottom}: ${this.layoutMarginBottom}")
        Log.info("${ReceiveQueryKey.layoutOffsetCut}: ${this.layoutOffsetCut}")
        Log.info("${ReceiveQueryKey.layoutOffsetLabel}: ${this.layoutOffsetLabel}")
        Log.info("${ReceiveQueryKey.feedPosition}: ${this.feedPosition}")
    }

}
