/*
 * Turns an ErrorEntity into strings the UI can show: a code taken from the entity's AppError, two
 * message keys looked up from that AppError, and the entity's queryName. The keys share one
 * pattern, a CM_Msg_ErrResult_ or CM_Msg_ErrDetail_ prefix with the same suffix, so the model
 * carries identifiers rather than resolved text. The lookup table is built for each instance and
 * read only in the constructor. Any AppError missing from the table yields a model whose four
 * fields are all empty.
 */
package com.epson.tmassistant.domain.usecase.translator

import com.epson.tmassistant.data.entity.AppError
import com.epson.tmassistant.data.entity.ErrorEntity

class ErrorModel {

    /**
     * Pairs the summary key with the detail key for one AppError; it is used only by this class's
     * table.
     */
    private class ErrorBundle(var error: String, var detailError: String)

    /**
     * Rebuilt for every ErrorModel because it is an instance property. A new AppError case needs a
     * row here, or its errors come out with blank code and keys.
     */
    private val errorModelTable = mapOf(
            AppError.SdkConnect to
                    ErrorBundle("CM_Msg_ErrResult_SDK_CONNECT", "CM_Msg_ErrDetail_SDK_CONNECT"),
            AppError.SdkCoverOpen to
                    ErrorBundle("CM_Msg_ErrResult_SDK_COVER_OPEN", "CM_Msg_ErrDetail_SDK_COVER_OPEN"),
            AppError.SdkTimeout to
                    ErrorBundle("CM_Msg_ErrResult_SDK_TIMEOUT", "CM_Msg_ErrDetail_SDK_TIMEOUT"),
            AppError.SdkCutter to
                    ErrorBundle("CM_Msg_ErrResult_SDK_CUTTER", "CM_Msg_ErrDetail_SDK_CUTTER"),
            AppError.SdkMechanical to
                    ErrorBundle("CM_Msg_ErrResult_SDK_MECHANICAL", "CM_Msg_ErrDetail_SDK_MECHANICAL"),
            AppError.SdkUnrecover to
                    ErrorBundle("CM_Msg_ErrResult_SDK_UNRECOVER", "CM_Msg_ErrDetail_SDK_UNRECOVER"),
            AppError.SdkEmpty to
                    ErrorBundle("CM_Msg_ErrResult_SDK_EMPTY", "CM_Msg_ErrDetail_SDK_EMPTY"),
            AppError.SdkHeadOverHeat to
                    ErrorBundle("CM_Msg_ErrResult_SDK_HEAD_OVERHEAT", "CM_Msg_ErrDetail_SDK_HEAD_OVERHEAT"),
            AppError.SdkMotorOverHeat to
                    ErrorBundle("CM_Msg_ErrResult_SDK_MOTOR_OVERHEAT", "CM_Msg_ErrDetail_SDK_MOTOR_OVERHEAT"),
            AppError.SdkBatteryOverHeat to
                    ErrorBundle("CM_Msg_ErrResult_SDK_BATTERY_OVERHEAT", "CM_Msg_ErrDetail_SDK_BATTERY_OVERHEAT"),
            AppError.SdkBatteryLow to
                    ErrorBundle("CM_Msg_ErrResult_SDK_BATTERY_LOW", "CM_Msg_ErrDetail_SDK_BATTERY_LOW"),
            AppError.SdkWaitRemoval to
                    ErrorBundle("CM_Msg_ErrResult_SDK_WAIT_REMOVAL", "CM_Msg_ErrDetail_SDK_WAIT_REMOVAL"),
            AppError.SdkHighVoltage to
                    ErrorBundle("CM_Msg_ErrResult_SDK_HIGH_VOLTAGE", "CM_Msg_ErrDetail_SDK_HIGH_VOLTAGE"),
            AppError.SdkLowVoltage to
                    ErrorBundle("CM_Msg_ErrResult_SDK_LOW_VOLTAGE", "CM_Msg_ErrDetail_SDK_LOW_VOLTAGE"),
            AppError.SdkFailure to
                    ErrorBundle("CM_Msg_ErrResult_SDK_FAILURE", "CM_Msg_ErrDetail_SDK_FAILURE"),
            AppError.CmdConnect to
                    ErrorBundle("CM_Msg_ErrResult_IO_CONNECT", "CM_Msg_ErrDetail_IO_CONNECT"),
            AppError.BtPickerFail to
                    ErrorBundle("CM_Msg_ErrResult_BT_PICKER_FAIL", "CM_Msg_ErrDetail_BT_PICKER_FAIL"),
            AppError.BtDisconnect to
                    ErrorBundle("CM_Msg_ErrResult_BT_DISCONNECT", "CM_Msg_ErrDetail_BT_DISCONNECT"),
            AppError.BtDisconnectUnsupported to
                    ErrorBundle("CM_Msg_ErrResult_BT_DISCONNECT_UNSUPPORTED", "CM_Msg_ErrDetail_BT_DISCONNECT_UNSUPPORTED"),
            AppError.UrlInvalidParameter to
                    ErrorBundle("CM_Msg_ErrResult_URL_INVALID_PARAMETER", "CM_Msg_ErrDetail_URL_INVALID_PARAMETER"),
            AppError.UrlInvalidPrintData to
                    ErrorBundle("CM_Msg_ErrResult_URL_INVALID_PRINT_DATA", "CM_Msg_ErrDetail_URL_INVALID_PRINT_DATA"),
            AppError.UrlPdfConvertFail to
                    ErrorBundle("CM_Msg_ErrResult_URL_PDF_CONVERT_FAIL", "CM_Msg_ErrDetail_URL_PDF_CONVERT_FAIL"),
            AppError.UrlXmlConvertFail to
                    ErrorBundle("CM_Msg_ErrResult_URL_XML_CONVERT_FAIL", "CM_Msg_ErrDetail_URL_XML_CONVERT_FAIL"),
            AppError.UrlTimeout to
                    ErrorBundle("CM_Msg_ErrResult_URL_TIMEOUT", "CM_Msg_ErrDetail_URL_TIMEOUT"),
            AppError.UrlInvalidLength to
                    ErrorBundle("CM_Msg_ErrResult_URL_INVALID_LENGTH", "CM_Msg_ErrDetail_URL_INVALID_LENGTH"),
            AppError.AppSelectPrinter to
                    ErrorBundle("CM_Msg_ErrResult_APP_SELECT_PRINTER", "CM_Msg_ErrDetail_APP_SELECT_PRINTER"),
            AppError.AppMemory to
                    ErrorBundle("CM_Msg_ErrResult_APP_MEMORY", "CM_Msg_ErrDetail_APP_MEMORY"),
            AppError.AppNotSupportPrinter to
                    ErrorBundle("CM_Msg_ErrResult_APP_NOT_SUPPORT_PRINTER", "CM_Msg_ErrDetail_APP_NOT_SUPPORT_PRINTER"),
            AppError.AppFailure to
                    ErrorBundle("CM_Msg_ErrResult_APP_FAILURE", "CM_Msg_ErrDetail_APP_FAILURE")
    )

    /**
     * The AppError's rawValue converted with toString; empty when the error has no table entry.
     */
    var code: String = ""
    /**
     * Summary message key from the table, such as CM_Msg_ErrResult_APP_FAILURE for AppFailure.
     */
    var info: String = ""
    /**
     * Detail message key from the same table row as info.
     */
    var detailInfo: String = ""
    /**
     * The entity's queryName passed through unchanged, but only for mapped errors; unmapped errors
     * leave it blank even when queryName is set.
     */
    var addInfo: String = ""

    /**
     * The class has no primary or no-argument constructor, so every ErrorModel is built from an
     * ErrorEntity.
     */
    constructor(errorModelEntity: ErrorEntity) {
        // Example: AppError.BtDisconnect gives info CM_Msg_ErrResult_BT_DISCONNECT and detailInfo
        // CM_Msg_ErrDetail_BT_DISCONNECT, with code from that error's rawValue.
        val errorModel = errorModelTable[errorModelEntity.appError]
        if (errorModel != null) {
            code = errorModelEntity.appError.rawValue.toString()
            info = errorModel.error
            detailInfo = errorModel.detailError
            addInfo = errorModelEntity.queryName
        } else {
            code = ""
            info = ""
            detailInfo = ""
            addInfo = ""
        }
    }
}
