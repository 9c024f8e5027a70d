/*
 * Supplies the dictionary keys used to read a deep-link query. The four return-target keys
 * (source, success, error, cancel) depend on the scheme and are filled in by init. Every other key
 * is a fixed constant in the companion object. ReceiveQueryEntity reads the scheme-dependent keys
 * through an instance and the fixed keys through the class.
 */
package com.epson.tmassistant.data.entity

/**
 * アプリごとの独自スキーマ
 *
 * @property source 呼び出し元アプリ種別 Uri文字列
 * @property success Uri文字列
 * @property error Uri文字列
 * @property cancel キャンセル時カスタムスキーム種別 Uri文字列
 */
class ReceiveQueryKey(schemeType: SchemeType) {

    /**
     * These are set in init. A scheme that falls into the else branch leaves all four at their
     * initial empty values.
     */
    var source = ""
    var success = ""
    var error = ""
    var cancel = ""

    init {
        when (schemeType) {

            // Under Unknown all four keys are the same string, so source, success, error and
            // cancel would all read one dictionary entry.
            SchemeType.Unknown -> {
                this.source = ReceiveSourceType.Unknown.rawValue
                this.success = ReceiveSuccessType.Unknown.rawValue
                this.error = ReceiveErrorType.Unknown.rawValue
                this.cancel = ReceiveCancelType.Unknown.rawValue
            }

            // Under Epson each key is distinct: "source", "success"-type value, "error" and
            // "cancel", taken from the matching Receive*Type enums.
            SchemeType.Epson -> {
                this.source = ReceiveSourceType.Epson.rawValue
                this.success = ReceiveSuccessType.Epson.rawValue
                this.error = ReceiveErrorType.Epson.rawValue
                this.cancel = ReceiveCancelType.Epson.rawValue
            }

            else -> {}

        }
    }

    companion object {

        /**
         * These keys are the same for every scheme and must match the query parameter names
         * exactly, hyphens included.
         */
        const val scheme = "scheme"
        const val host = "host"
        const val action = "action"
        const val ver = "ver"
        const val dataType = "data-type"
        const val data = "data"
        const val timeout = "timeout"
        const val errorDialog = "error-dialog"
        const val reselect = "reselect"
        const val drawerOpen = "drawer-open"
        const val cut = "cut"
        const val fitToWidth = "fit-to-width"
        const val paperWidth = "paper-width"
        const val printableWidth = "printable-width"
        const val numberOfCopies = "number-of-copies"
        const val layout = "layout"
        const val layoutType = "layout-type"
        const val layoutWidth = "layout-width"
        const val layoutHeight = "layout-height"
        const val layoutMarginTop = "layout-margin-top"
        const val layoutMarginBottom = "layout-margin-bottom"
        const val layoutOffsetCut = "layout-offset-cut"
        const val layoutOffsetLabel = "layout-offset-label"
        const val feedPosition = "feed-position"

    }

}
