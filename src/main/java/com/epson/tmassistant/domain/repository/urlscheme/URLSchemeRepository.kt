/*
 * Parses an incoming URL-scheme request into validated query values and builds the callback URL
 * sent back when the request finishes. analyzeURL drives the flow. The data store splits the URL
 * into rawDict, a fixed sequence of processed* steps validates each parameter and copies accepted,
 * normalized values into processedDict, a ReceiveQueryEntity is built from that map, and the first
 * recorded error, if any, is thrown. The public properties read through that entity, so they stay
 * null until analyzeURL has built it. open needs that entity; it picks the success or error
 * callback and passes the resulting string to the data store.
 */
package com.epson.tmassistant.domain.repository.urlscheme

import android.net.Uri
import com.epson.tmassistant.data.datastore.urlschemedata.URLSchemeDataStore
import com.epson.tmassistant.data.entity.ActionType
import com.epson.tmassistant.data.entity.AppError
import com.epson.tmassistant.data.entity.BoolType
import com.epson.tmassistant.data.entity.CutType
import com.epson.tmassistant.data.entity.DataLengthRange
import com.epson.tmassistant.data.entity.DataType
import com.epson.tmassistant.data.entity.DelimiterType
import com.epson.tmassistant.data.entity.DrawerOpenType
import com.epson.tmassistant.data.entity.ErrorEntity
import com.epson.tmassistant.data.entity.FeedPositionType
import com.epson.tmassistant.data.entity.HostType
import com.epson.tmassistant.data.entity.LayoutHeightRange
import com.epson.tmassistant.data.entity.LayoutMarginBottomRange
import com.epson.tmassistant.data.entity.LayoutMarginTopRange
import com.epson.tmassistant.data.entity.LayoutOffsetCutRange
import com.epson.tmassistant.data.entity.LayoutOffsetLabelRange
import com.epson.tmassistant.data.entity.LayoutType
import com.epson.tmassistant.data.entity.LayoutWidthRange
import com.epson.tmassistant.data.entity.PaperWidthType
import com.epson.tmassistant.data.entity.PrintableWidthRange
import com.epson.tmassistant.data.entity.ReceiveQueryEntity
import com.epson.tmassistant.data.entity.ReceiveQueryKey
import com.epson.tmassistant.data.entity.SchemeType
import com.epson.tmassistant.data.entity.SendQueryEntity
import com.epson.tmassistant.data.entity.SendQueryKey
import com.epson.tmassistant.data.entity.TimeoutRange
import java.util.Locale

/**
 * URL スキームのリポジトリ
 * @property dataStore ストレージ
 */
class URLSchemeRepository(dataStore: URLSchemeDataStore) {

    /** スキーム */
    var scheme: SchemeType? = null
        get() = receiveQueryEntity?.scheme
    /** source */
    var source: String? = null
        get() = receiveQueryEntity?.source
    /** success */
    var success: Uri? = null
        get() = receiveQueryEntity?.success
    /** error */
    var error: Uri? = null
        get() = receiveQueryEntity?.error
    /** cancel */
    var cancel: Uri? = null
        get() = receiveQueryEntity?.cancel
    /** ver */
    var ver: String? = null
        get() = receiveQueryEntity?.ver
    /** action */
    var action: ActionType? = null
        get() = receiveQueryEntity?.action
    /** data-type */
    var dataType: DataType? = null
        get() = receiveQueryEntity?.dataType
    /** data */
    var data: String? = null
        get() = receiveQueryEntity?.data
    /** timeout */
    var timeout: Int? = null
        get() = receiveQueryEntity?.timeout
    /** error-dialog */
    var errorDialog: BoolType? = null
        get() = receiveQueryEntity?.errorDialog
    /** reselect */
    var reselect: BoolType? = null
        get() = receiveQueryEntity?.reselect
    /** drawer-open */
    var drawerOpen: DrawerOpenType? = null
        get() = receiveQueryEntity?.drawerOpen
    /** cut */
    var cut: CutType? = null
        get() = receiveQueryEntity?.cut
    /** fit-to-width */
    var fitToWidth: BoolType? = null
        get() = receiveQueryEntity?.fitToWidth
    /** paper-width */
    var paperWidth: PaperWidthType? = null
        get() = receiveQueryEntity?.paperWidth
    /** printable-width */
    var printableWidth: String? = null
        get() = receiveQueryEntity?.printableWidth
    /** layout */
    var layout: BoolType? = null
        get() = receiveQueryEntity?.layout
    /** layout-type */
    var layoutType: LayoutType? = null
        get() = receiveQueryEntity?.layoutType
    /** layout-width */
    var layoutWidth: Int? = null
        get() = receiveQueryEntity?.layoutWidth
    /** layout-height */
    var layoutHeight: Int? = null
        get() = receiveQueryEntity?.layoutHeight
    /** layout-margin-top */
    var layoutMarginTop: Int? = null
        get() = receiveQueryEntity?.layoutMarginTop
    /** layout-margin-bottom */
    var layoutMarginBottom: Int? = null
        get() = receiveQueryEntity?.layoutMarginBottom
    /** layout-offset-cut */
    var layoutOffsetCut: Int? = null
        get() = receiveQueryEntity?.layoutOffsetCut
    /** layout-offset-label */
    var layoutOffsetLabel: Int? = null
        get() = receiveQueryEntity?.layoutOffsetLabel
    /** feed-position */
    var feedPosition: FeedPositionType? = null
        get() = receiveQueryEntity?.feedPosition
    /** number-of-copies */
    var numberOfCopies: String? = null
        get() = receiveQueryEntity?.numberOfCopies
    /** host */
    var host: HostType? = null
        get() = receiveQueryEntity?.host

    /** dataStore */
    private val dataStore = dataStore

    /** 受信クエリのエントリ */
    private var receiveQueryEntity: ReceiveQueryEntity? = null

    /** URLスキームの変換されていないクエリ */
    private var rawDict: Map<String, String> = emptyMap()

    /** URLスキームの変換後のクエリ */
    private var processedDict: MutableMap<String, String> = mutableMapOf()

    /** 受信クエリのキー */
    private var receiveQueryKey: ReceiveQueryKey = ReceiveQueryKey(SchemeType.Unknown)

    /**
     * Lowest accepted "ver" value; processedVer treats this and the caller-supplied version as an
     * inclusive range.
     */
    private val initialVersion: String = "1"
    /**
     * Upper bound for "ver", replaced on each analyzeURL call; it starts equal to initialVersion,
     * so before any call the only accepted ver would be 1.
     */
    private var version: String = initialVersion
    /**
     * First validation error recorded during processing; setErrorEntity drops any later ones, and
     * checkReceiveQueryEntity throws this one.
     */
    private var errorEntity: ErrorEntity? = null

    /**
     * Entry point for a received URL, where version is the highest "ver" the caller accepts.
     * Processing does not stop at the first bad parameter: every step runs, and only afterwards is
     * the first recorded error thrown.
     */
    fun analyzeURL(url: Uri, version: String) {
        // Rejects non-numeric version text before any state changes, which also means the later
        // version.toInt() in processedVer cannot throw. Example: "2" passes, while "2.0" or ""
        // throws AppFailure.
        version.toIntOrNull() ?: throw ErrorEntity(AppError.AppFailure)
        this.version = version
        // Any ErrorEntity raised by the data store while splitting propagates from here, before
        // rawDict, processedDict or the entity are touched.
        rawDict = this.splitURL(url)

        // Fills processedDict and may record an error through setErrorEntity; nothing is thrown at
        // this step.
        processedDictionary()

        // The entity is assigned before the check below, so even when analyzeURL then throws, the
        // public getters and open see values built from whatever parameters passed validation.
        receiveQueryEntity = ReceiveQueryEntity(receiveQueryKey, processedDict)

        // Throws the first recorded error, if any; otherwise analyzeURL returns normally.
        checkReceiveQueryEntity()
    }

    /**
     * Sends the reply for the analyzed request. An empty code means success; any other code means
     * the error callback, with code and message appended.
     */
    fun open(sendQueryEntity: SendQueryEntity) {
        // Fails with AppFailure when no analyzeURL call has reached the point of building the
        // entity.
        val receiveQueryEntity: ReceiveQueryEntity = receiveQueryEntity ?: throw ErrorEntity(AppError.AppFailure)

        // Can throw UrlInvalidParameter when the chosen callback URL has no scheme; in that case
        // the data store is not called.
        val sendQuery: String = createSendQuery(receiveQueryEntity, sendQueryEntity)
        dataStore.open(sendQuery)
    }

    /**
     * URLスキームを分割
     */
    @Throws(ErrorEntity::class)
    private fun splitURL(url: Uri): Map<String, String> {
        // Delegates parsing to the data store. The returned map's keys are the names the
        // processed* steps look up, "scheme" and "host" included alongside the query parameters.
        return dataStore.splitURL(url)
    }

    /**
     * SendQueryを作成
     */
    @Throws(ErrorEntity::class)
    private fun createSendQuery(receiveQueryEntity: ReceiveQueryEntity, sendQueryEntity: SendQueryEntity): String {
        // An empty code selects the success path, and the message is ignored.
        if (sendQueryEntity.code.isEmpty()) {
            // The success URL is returned exactly as received, with nothing appended.
            val url: Uri = receiveQueryEntity.success
            // A URI without a scheme, such as a relative one, is rejected, and the error names the
            // key that the current scheme uses for its success parameter.
            if (url.scheme == null) {
                throw ErrorEntity(AppError.UrlInvalidParameter, receiveQueryKey.success)
            }
            return url.toString()
        }

        // Any non-empty code goes to the error callback instead.
        val url: Uri = receiveQueryEntity.error
        if (url.scheme == null) {
            // Same rule as the success path, reported under the error parameter's key.
            throw ErrorEntity(AppError.UrlInvalidParameter, receiveQueryKey.error)
        }

        // Supplies the parameter names appended to the error URL.
        val sendQueryKey = SendQueryKey()

        var query: String = url.toString()
        // Chooses the separator. If the URL text already contains the First delimiter anywhere,
        // Other is appended so the existing query is extended; otherwise First starts a new one.
        query += if (query.contains(DelimiterType.First.rawValue)) {
            DelimiterType.Other.rawValue
        } else {
            DelimiterType.First.rawValue
        }

        // The result takes the form errorURL + delimiter + codeKey=code&messageKey=message, with
        // the code and message text concatenated unchanged.
        query += sendQueryKey.code.rawValue + "=" + sendQueryEntity.code + "&"
        query += sendQueryKey.message.rawValue + "=" + sendQueryEntity.message

        return query
    }

    /**
     * URLスキームクエリパラメータを変換
     */
    private fun processedDictionary() {
        // Order matters. processedScheme must run first because it sets receiveQueryKey, whose key
        // names the x-source, success, error and cancel steps use. Because setErrorEntity keeps
        // only the first error, this order also decides which error is reported: with both host
        // and data missing, the host error wins.
        processedScheme()
        processedHost()
        processedAction()
        processedXSource()
        processedXSuccess()
        processedXError()
        processedXCancel()
        processedVer()
        processedDataType()
        processedData()
        processedTimeout()
        processedErrorDialog()
        processedReselect()
        processedDrawerOpen()
        processedCut()
        processedFitToWidth()
        processedPaperWidth()
        processedPrintableWidth()
        // processedLayout also runs the layout-* sub-steps, so their errors rank after
        // printable-width and before feed-position.
        processedLayout()
        processedFeedPosition()
        processedNumberOfCopies()
    }

    /**
     * スキームの変換
     */
    private fun processedScheme() {
        // scheme is required. A missing key, a null value, or a value that SchemeType.check maps
        // to null or Unknown all record UrlInvalidParameter for "scheme".
        if (!rawDict.keys.contains("scheme")) {
            setErrorEntity(ErrorEntity(AppError.UrlInvalidParameter, "scheme"))
            return
        }

        val scheme = rawDict["scheme"] ?: run {
            setErrorEntity(ErrorEntity(AppError.UrlInvalidParameter, "scheme"))
            return
        }

        // Matching is case-insensitive through default-locale lowercasing, and the lowercased form
        // is what gets stored.
        val type = SchemeType.check(scheme.lowercase(Locale.getDefault()))
        when (type) {
            null,SchemeType.Unknown -> {
                setErrorEntity(ErrorEntity(AppError.UrlInvalidParameter, "scheme"))
            }
            else -> {
                processedDict["scheme"] = scheme.lowercase(Locale.getDefault())
                // On success, receiveQueryKey switches to this scheme's key set. On failure it
                // keeps its current value, so later steps look up the key names of that earlier
                // set, which is the Unknown one on a fresh instance.
                receiveQueryKey = ReceiveQueryKey(type)
            }
        }
    }

    /**
     * ホストの変換
     */
    private fun processedHost() {
        // host is required. It gets the same lookup, case-insensitive check and lowercased storage
        // as scheme, but receiveQueryKey is not changed.
        if (!rawDict.keys.contains("host")) {
            setErrorEntity(ErrorEntity(AppError.UrlInvalidParameter, "host"))
            return
        }

        val host = rawDict["host"] ?: run {
            setErrorEntity(ErrorEntity(AppError.UrlInvalidParameter, "host"))
            return
        }

        val type = HostType.check(host.lowercase(Locale.getDefault()))
        when (type) {
            null, HostType.Unknown -> {
                setErrorEntity(ErrorEntity(AppError.UrlInvalidParameter, "host"))
            }
            else -> processedDict["host"] = host.lowercase(Locale.getDefault())
        }
    }

    /**
     * アクションの変換
     */
    private fun processedAction() {
        // action is required and is handled like host, validated against ActionType.
        if (!rawDict.keys.contains("action")) {
            setErrorEntity(ErrorEntity(AppError.UrlInvalidParameter, "action"))
            return
        }

        val action = rawDict["action"] ?: run {
            setErrorEntity(ErrorEntity(AppError.UrlInvalidParameter, "action"))
            return
        }

        val type = ActionType.check(action.lowercase(Locale.getDefault()))
        when (type) {
            null, ActionType.Unknown -> {
                setErrorEntity(ErrorEntity(AppError.UrlInvalidParameter, "action"))
            }
            else -> processedDict["action"] = action.lowercase(Locale.getDefault())
        }
    }

    /**
     * X-Sourceの変換
     */
    private fun processedXSource() {
        // Optional: a missing key or a null value is skipped without an error, and the value is
        // copied unchanged. The key name comes from receiveQueryKey, so it depends on the scheme
        // accepted earlier.
        if (!rawDict.keys.contains(receiveQueryKey.source)) {
            return
        }

        val xSource = rawDict[receiveQueryKey.source] ?: return
        processedDict[receiveQueryKey.source] = xSource
    }

    /**
     * X-Successの変換
     */
    private fun processedXSuccess() {
        // Optional: absence records no error, but a present key with a null value does. The value
        // is stored as text, not parsed as a URI here.
        if (!rawDict.keys.contains(receiveQueryKey.success)) {
            return
        }

        val xSuccess = rawDict[receiveQueryKey.success] ?: run {
            setErrorEntity(ErrorEntity(AppError.UrlInvalidParameter, receiveQueryKey.success))
            return
        }

        processedDict[receiveQueryKey.success] = xSuccess
    }

    /**
     * X-Errorの変換
     */
    private fun processedXError() {
        // Same rule as x-success, applied to the error callback key.
        if (!rawDict.keys.contains(receiveQueryKey.error)) {
            return
        }

        val xError = rawDict[receiveQueryKey.error] ?: run {
            setErrorEntity(ErrorEntity(AppError.UrlInvalidParameter, receiveQueryKey.error))
            return
        }

        processedDict[receiveQueryKey.error] = xError
    }

    /**
     * X-Cancelの変換
     */
    private fun processedXCancel() {
        // Like x-source, absence or a null value is skipped silently.
        if (!rawDict.keys.contains(receiveQueryKey.cancel)) {
            return
        }

        val xCancel = rawDict[receiveQueryKey.cancel] ?: return
        processedDict[receiveQueryKey.cancel] = xCancel
    }

    /**
     * verの変換
     */
    private fun processedVer() {
        // ver is required and must be an integer within initialVersion..version inclusive.
        // Example: after analyzeURL(url, "3"), ver "2" is accepted, while "0", "4" and "abc" each
        // record an error.
        if (!rawDict.keys.contains("ver")) {
            setErrorEntity(ErrorEntity(AppError.UrlInvalidParameter, "ver"))
            return
        }

        val ver = rawDict["ver"] ?: run {
            setErrorEntity(ErrorEntity(AppError.UrlInvalidParameter, "ver"))
            return
        }

        val verInt: Int? = ver.toIntOrNull()
        if (verInt == null) {
            setErrorEntity(ErrorEntity(AppError.UrlInvalidParameter, "ver"))
            return
        }

        if (!(verInt >= initialVersion.toInt() && verInt <= version.toInt())) {
            setErrorEntity(ErrorEntity(AppError.UrlInvalidParameter, "ver"))
            return
        }

        // Stores the normalized integer text, so "02" becomes "2".
        processedDict["ver"] = verInt.toString()
    }

    /**
     * data-typeの変換
     */
    private fun processedDataType() {
        // data-type is required; it is checked against DataType case-insensitively and stored
        // lowercased.
        if (!rawDict.keys.contains("data-type")) {
            setErrorEntity(ErrorEntity(AppError.UrlInvalidParameter, "data-type"))
            return
        }

        val dataType = rawDict["data-type"] ?: run {
            setErrorEntity(ErrorEntity(AppError.UrlInvalidParameter, "data-type"))
            return
        }

        val type = DataType.check(dataType.lowercase(Locale.getDefault()))
        when (type) {
            null, DataType.Unknown -> {
                setErrorEntity(ErrorEntity(AppError.UrlInvalidParameter, "data-type"))
            }
            else -> processedDict["data-type"] = dataType.lowercase(Locale.getDefault())
        }
    }

    /**
     * dataの変換
     */
    private fun processedData() {
        // data is required. A missing, null or empty value records UrlInvalidPrintData rather than
        // UrlInvalidParameter.
        if (!rawDict.keys.contains("data")) {
            setErrorEntity(ErrorEntity(AppError.UrlInvalidPrintData, "data"))
            return
        }

        val data = rawDict["data"]
        if (data.isNullOrEmpty()) {
            setErrorEntity(ErrorEntity(AppError.UrlInvalidPrintData, "data"))
            return
        }

        // Length is measured in UTF-8 bytes, not characters: "abc" counts 3, "é" counts 2 and "あ"
        // counts 3, so multibyte text reaches the DataLengthRange limit sooner.
        val length = data.toByteArray(Charsets.UTF_8).size
        if (!DataLengthRange.check(length)) {
            // An out-of-range length is reported as UrlInvalidLength, unlike the other data
            // failures.
            setErrorEntity(ErrorEntity(AppError.UrlInvalidLength, "data"))
            return
        }

        // Stored unchanged, with no trimming or case change.
        processedDict["data"] = data
    }

    /**
     * timeoutの変換
     */
    private fun processedTimeout() {
        // Optional. When present, it must parse as Int and pass TimeoutRange.check, else it
        // records UrlInvalidParameter. It is stored normalized, so "010" becomes "10".
        if (!rawDict.keys.contains("timeout")) {
            return
        }

        val timeout = rawDict["timeout"] ?: run {
            setErrorEntity(ErrorEntity(AppError.UrlInvalidParameter, "timeout"))
            return
        }

        val timeoutToInt = timeout.toIntOrNull()
        if (timeoutToInt == null) {
            setErrorEntity(ErrorEntity(AppError.UrlInvalidParameter, "timeout"))
            return
        }

        if (!TimeoutRange.check(timeoutToInt)) {
            setErrorEntity(ErrorEntity(AppError.UrlInvalidParameter, "timeout"))
            return
        }

        processedDict["timeout"] = timeoutToInt.toString()
    }

    /**
     * error-dialogの変換
     */
    private fun processedErrorDialog() {
        // Optional flag validated with BoolType and stored lowercased; reselect, fit-to-width and
        // layout use the same check.
        if (!rawDict.keys.contains("error-dialog")) {
            return
        }

        val errorDialog = rawDict["error-dialog"] ?: run {
            setErrorEntity(ErrorEntity(AppError.UrlInvalidParameter, "error-dialog"))
            return
        }

        val type = BoolType.check(errorDialog.lowercase(Locale.getDefault()))
        when (type) {
            null, BoolType.Unknown -> {
                setErrorEntity(ErrorEntity(AppError.UrlInvalidParameter, "error-dialog"))
            }
            else -> processedDict["error-dialog"] = errorDialog.lowercase(Locale.getDefault())
        }
    }

    /**
     * reselectの変換
     */
    private fun processedReselect() {
        // Same BoolType validation as error-dialog.
        if (!rawDict.keys.contains("reselect")) {
            return
        }

        val reselect = rawDict["reselect"] ?: run {
            setErrorEntity(ErrorEntity(AppError.UrlInvalidParameter, "reselect"))
            return
        }

        val type = BoolType.check(reselect.lowercase(Locale.getDefault()))
        when (type) {
            null, BoolType.Unknown -> {
                setErrorEntity(ErrorEntity(AppError.UrlInvalidParameter, "reselect"))
            }
            else -> processedDict["reselect"] = reselect.lowercase(Locale.getDefault())
        }
    }

    /**
     * drawer-openの変換
     */
    private fun processedDrawerOpen() {
        // Optional; validated against DrawerOpenType case-insensitively and stored lowercased.
        if (!rawDict.keys.contains("drawer-open")) {
            return
        }

        val drawerOpen = rawDict["drawer-open"] ?: run {
            setErrorEntity(ErrorEntity(AppError.UrlInvalidParameter, "drawer-open"))
            return
        }

        val type = DrawerOpenType.check(drawerOpen.lowercase(Locale.getDefault()))
        when (type) {
            null, DrawerOpenType.Unknown -> {
                setErrorEntity(ErrorEntity(AppError.UrlInvalidParameter, "drawer-open"))
            }
            else -> processedDict["drawer-open"] = drawerOpen.lowercase(Locale.getDefault())
        }
    }

    /**
     * cutの変換
     */
    private fun processedCut() {
        // Optional; validated against CutType case-insensitively and stored lowercased.
        if (!rawDict.keys.contains("cut")) {
            return
        }

        val cut = rawDict["cut"] ?: run {
            setErrorEntity(ErrorEntity(AppError.UrlInvalidParameter, "cut"))
            return
        }

        val type = CutType.check(cut.lowercase(Locale.getDefault()))
        when (type) {
            null, CutType.Unknown -> {
                setErrorEntity(ErrorEntity(AppError.UrlInvalidParameter, "cut"))
            }
            else -> processedDict["cut"] = cut.lowercase(Locale.getDefault())
        }
    }

    /**
     * fit-to-widthの変換
     */
    private fun processedFitToWidth() {
        // Same BoolType validation as error-dialog.
        if (!rawDict.keys.contains("fit-to-width")) {
            return
        }

        val fitToWidth = rawDict["fit-to-width"] ?: run {
            setErrorEntity(ErrorEntity(AppError.UrlInvalidParameter, "fit-to-width"))
            return
        }

        val type = BoolType.check(fitToWidth.lowercase(Locale.getDefault()))
        when (type) {
            null, BoolType.Unknown -> {
                setErrorEntity(ErrorEntity(AppError.UrlInvalidParameter, "fit-to-width"))
            }
            else -> processedDict["fit-to-width"] = fitToWidth.lowercase(Locale.getDefault())
        }
    }

    /**
     * paper-widthの変換
     */
    private fun processedPaperWidth() {
        // Optional. It must parse as Int and be accepted by PaperWidthType.check, where only a
        // null result counts as invalid. It is stored as normalized integer text.
        if (!rawDict.keys.contains("paper-width")) {
            return
        }

        val paperWidth = rawDict["paper-width"] ?: run {
            setErrorEntity(ErrorEntity(AppError.UrlInvalidParameter, "paper-width"))
            return
        }

        val paperWidthToInt = paperWidth.toIntOrNull()
        if (paperWidthToInt == null) {
            setErrorEntity(ErrorEntity(AppError.UrlInvalidParameter, "paper-width"))
            return
        }

        val type = PaperWidthType.check(paperWidthToInt)
        if (type == null) {
            setErrorEntity(ErrorEntity(AppError.UrlInvalidParameter, "paper-width"))
            return
        }

        processedDict["paper-width"] = paperWidthToInt.toString()
    }

    /**
     * printable-widthの変換
     */
    private fun processedPrintableWidth() {
        // Unlike most optional steps, both a missing key and a null value are silently skipped
        // here.
        val printableWidth = rawDict["printable-width"] ?: return

        // Parsed as Double so fractional widths pass, but the original text is what gets stored
        // below, so "58.0" stays "58.0".
        val printableWidthToDouble = printableWidth.toDoubleOrNull()
        if (printableWidthToDouble == null) {
            setErrorEntity(ErrorEntity(AppError.UrlInvalidParameter, "printable-width"))
            return
        }

        if (!PrintableWidthRange.check(printableWidthToDouble)) {
            setErrorEntity(ErrorEntity(AppError.UrlInvalidParameter, "printable-width"))
            return
        }

        processedDict["printable-width"] = printableWidth
    }

    /**
     * layoutの変換
     */
    private fun processedLayout() {
        // Optional; its value decides whether the layout sub-parameters are examined at all.
        if (!rawDict.keys.contains("layout")) {
            return
        }

        val layout = rawDict["layout"] ?: run {
            setErrorEntity(ErrorEntity(AppError.UrlInvalidParameter, "layout"))
            return
        }

        val type = BoolType.check(layout.lowercase(Locale.getDefault()))
        when (type) {
            null, BoolType.Unknown -> {
                setErrorEntity(ErrorEntity(AppError.UrlInvalidParameter, "layout"))
            }
            // Only layout=yes, in any letter case, triggers the layout-* sub-steps. For any other
            // valid BoolType value those parameters are never read, so they record no error
            // whatever they contain.
            BoolType.Yes -> {
                processedDict["layout"] = layout.lowercase(Locale.getDefault())

                // layout=yesの場合、続けてサブパラメータを処理する
                processedLayoutType()
                // Each of these sub-steps follows the same pattern: optional, integer parse, range
                // check, then normalized storage.
                processedLayoutWidth()
                processedLayoutHeight()
                processedMarginTop()
                processedMarginBottom()
                processedOffsetCut()
                processedOffsetLabel()
            }
            else -> processedDict["layout"] = layout.lowercase(Locale.getDefault())
        }
    }

    /**
     * layout-typeの変換
     */
    private fun processedLayoutType() {
        // Optional and reached only when layout is yes; validated against LayoutType and stored
        // lowercased.
        if (!rawDict.keys.contains("layout-type")) {
            return
        }

        val layoutType = rawDict["layout-type"] ?: run {
            setErrorEntity(ErrorEntity(AppError.UrlInvalidParameter, "layout-type"))
            return
        }

        val type = LayoutType.check(layoutType.lowercase(Locale.getDefault()))
        when (type) {
            null, LayoutType.Unknown -> {
                setErrorEntity(ErrorEntity(AppError.UrlInvalidParameter, "layout-type"))
            }
            else -> processedDict["layout-type"] = layoutType.lowercase(Locale.getDefault())
        }
    }

    /**
     * layout-widthの変換
     */
    private fun processedLayoutWidth() {
        // Optional integer checked by LayoutWidthRange; a parse failure and a range failure both
        // record UrlInvalidParameter.
        if (!rawDict.keys.contains("layout-width")) {
            return
        }

        val layoutWidth = rawDict["layout-width"] ?: run {
            setErrorEntity(ErrorEntity(AppError.UrlInvalidParameter, "layout-width"))
            return
        }

        val layoutWidthToInt = layoutWidth.toIntOrNull()
        if (layoutWidthToInt == null) {
            setErrorEntity(ErrorEntity(AppError.UrlInvalidParameter, "layout-width"))
            return
        }

        if (!LayoutWidthRange.check(layoutWidthToInt)) {
            setErrorEntity(ErrorEntity(AppError.UrlInvalidParameter, "layout-width"))
            return
        }

        processedDict["layout-width"] = layoutWidthToInt.toString()
    }

    /**
     * layout-heightの変換
     */
    private fun processedLayoutHeight() {
        // Same pattern as layout-width, using LayoutHeightRange.
        if (!rawDict.keys.contains("layout-height")) {
            return
        }

        val layoutHeight = rawDict["layout-height"] ?: run {
            setErrorEntity(ErrorEntity(AppError.UrlInvalidParameter, "layout-height"))
            return
        }

        val layoutHeightToInt = layoutHeight.toIntOrNull()
        if (layoutHeightToInt == null) {
            setErrorEntity(ErrorEntity(AppError.UrlInvalidParameter, "layout-height"))
            return
        }

        if (!LayoutHeightRange.check(layoutHeightToInt)) {
            setErrorEntity(ErrorEntity(AppError.UrlInvalidParameter, "layout-height"))
            return
        }

        processedDict["layout-height"] = layoutHeightToInt.toString()
    }

    /**
     * layout-margin-topの変換
     */
    private fun processedMarginTop() {
        // Same pattern as layout-width, using LayoutMarginTopRange.
        if (!rawDict.keys.contains("layout-margin-top")) {
            return
        }

        val marginTop = rawDict["layout-margin-top"] ?: run {
            setErrorEntity(ErrorEntity(AppError.UrlInvalidParameter, "layout-margin-top"))
            return
        }

        val marginTopToInt = marginTop.toIntOrNull()
        if (marginTopToInt == null) {
            setErrorEntity(ErrorEntity(AppError.UrlInvalidParameter, "layout-margin-top"))
            return
        }

        if (!LayoutMarginTopRange.check(marginTopToInt)) {
            setErrorEntity(ErrorEntity(AppError.UrlInvalidParameter, "layout-margin-top"))
            return
        }

        processedDict["layout-margin-top"] = marginTopToInt.toString()
    }

    /**
     * layout-margin-bottomの変換
     */
    private fun processedMarginBottom() {
        // Same pattern as layout-width, using LayoutMarginBottomRange.
        if (!rawDict.keys.contains("layout-margin-bottom")) {
            return
        }

        val marginBottom = rawDict["layout-margin-bottom"] ?: run {
            setErrorEntity(ErrorEntity(AppError.UrlInvalidParameter, "layout-margin-bottom"))
            return
        }

        val marginBottomToInt = marginBottom.toIntOrNull()
        if (marginBottomToInt == null) {
            setErrorEntity(ErrorEntity(AppError.UrlInvalidParameter, "layout-margin-bottom"))
            return
        }

        if (!LayoutMarginBottomRange.check(marginBottomToInt)) {
            setErrorEntity(ErrorEntity(AppError.UrlInvalidParameter, "layout-margin-bottom"))
            return
        }

        processedDict["layout-margin-bottom"] = marginBottomToInt.toString()
    }

    /**
     * layout-offset-cutの変換
     */
    private fun processedOffsetCut() {
        // Same pattern as layout-width, using LayoutOffsetCutRange.
        if (!rawDict.keys.contains("layout-offset-cut")) {
            return
        }

        val offsetCut = rawDict["layout-offset-cut"] ?: run {
            setErrorEntity(ErrorEntity(AppError.UrlInvalidParameter, "layout-offset-cut"))
            return
        }

        val offsetCutToInt = offsetCut.toIntOrNull()
        if (offsetCutToInt == null) {
            setErrorEntity(ErrorEntity(AppError.UrlInvalidParameter, "layout-offset-cut"))
            return
        }

        if (!LayoutOffsetCutRange.check(offsetCutToInt)) {
            setErrorEntity(ErrorEntity(AppError.UrlInvalidParameter, "layout-offset-cut"))
            return
        }

        processedDict["layout-offset-cut"] = offsetCutToInt.toString()
    }

    /**
     * layout-offset-labelの変換
     */
    private fun processedOffsetLabel() {
        // Same pattern as layout-width, using LayoutOffsetLabelRange.
        if (!rawDict.keys.contains("layout-offset-label")) {
            return
        }

        val offsetLabel = rawDict["layout-offset-label"] ?: run {
            setErrorEntity(ErrorEntity(AppError.UrlInvalidParameter, "layout-offset-label"))
            return
        }

        val offsetLabelToInt = offsetLabel.toIntOrNull()
        if (offsetLabelToInt == null) {
            setErrorEntity(ErrorEntity(AppError.UrlInvalidParameter, "layout-offset-label"))
            return
        }

        if (!LayoutOffsetLabelRange.check(offsetLabelToInt)) {
            setErrorEntity(ErrorEntity(AppError.UrlInvalidParameter, "layout-offset-label"))
            return
        }

        processedDict["layout-offset-label"] = offsetLabelToInt.toString()
    }

    /**
     * feed-positionの変換
     */
    private fun processedFeedPosition() {
        // Optional; validated against FeedPositionType case-insensitively and stored lowercased.
        if (!rawDict.keys.contains("feed-position")) {
            return
        }

        val feedPosition = rawDict["feed-position"] ?: run {
            setErrorEntity(ErrorEntity(AppError.UrlInvalidParameter, "feed-position"))
            return
        }

        val type = FeedPositionType.check(feedPosition.lowercase(Locale.getDefault()))
        when (type) {
            null, FeedPositionType.Unknown -> {
                setErrorEntity(ErrorEntity(AppError.UrlInvalidParameter, "feed-position"))
            }
            else -> processedDict["feed-position"] = feedPosition.lowercase(Locale.getDefault())
        }
    }

    /**
     * number-of-copiesの変換
     */
    private fun processedNumberOfCopies() {
        // Optional. It is only required to parse as Int; any integer is then stored normalized, so
        // "03" becomes "3".
        if (!rawDict.keys.contains("number-of-copies")) {
            return
        }

        val numberOfCopies = rawDict["number-of-copies"] ?: run {
            setErrorEntity(ErrorEntity(AppError.UrlInvalidParameter, "number-of-copies"))
            return
        }

        val numberOfCopiesToInt = numberOfCopies.toIntOrNull()
        if (numberOfCopiesToInt == null) {
            setErrorEntity(ErrorEntity(AppError.UrlInvalidParameter, "number-of-copies"))
            return
        }

        processedDict["number-of-copies"] = numberOfCopiesToInt.toString()
    }

    /**
     * 解析のエラーをエラーエンティティに設定（最初のエラーを優先する）
     * @param newValue エラーエンティティ
     */
    private fun setErrorEntity(newValue: ErrorEntity) {
        // Every processing step still runs after a failure, so this guard is what makes the
        // earliest step's error the one reported.
        if (errorEntity == null) {
            errorEntity = newValue
        }
    }

    /**
     * 受信クエリのチェック
     * @throws ErrorEntity
     */
    @Throws(ErrorEntity::class)
    private fun checkReceiveQueryEntity() {
        // Throws the stored ErrorEntity itself as the exception; when none is recorded, it does
        // nothing.
        errorEntity?.let { error -> throw error }
    }
}
