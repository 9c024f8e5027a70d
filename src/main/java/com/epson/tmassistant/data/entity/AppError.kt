/*
 * Lists error outcomes as enum values, each with a numeric code and no lookup from code back to
 * value. Codes are grouped by hundreds, with the leading digit marking the family (SDK, command,
 * Bluetooth, URL input, app). 199 and 599 close the SDK and app groups.
 */
package com.epson.tmassistant.data.entity

enum class AppError(val rawValue: Int) {
    /**
     * Zero is the only non-error code.
     */
    Success(0),
    SdkConnect(101),
    SdkTimeout(102),
    SdkCoverOpen(103),
    SdkCutter(104),
    SdkMechanical(105),
    SdkUnrecover(106),
    SdkEmpty(107),
    SdkHeadOverHeat(108),
    SdkMotorOverHeat(109),
    SdkBatteryOverHeat(110),
    SdkBatteryLow(111),
    SdkWaitRemoval(112),
    SdkHighVoltage(113),
    SdkLowVoltage(114),
    SdkFailure(199),
    CmdConnect(201),
    BtPickerFail(301),
    BtDisconnect(302),
    BtDisconnectUnsupported(303),
    UrlInvalidParameter(401),
    UrlInvalidPrintData(402),
    UrlPdfConvertFail(403),
    UrlXmlConvertFail(404),
    UrlInvalidLength(405),
    UrlTimeout(406),
    AppSelectPrinter(501),
    AppMemory(502),
    AppNotSupportPrinter(503),
    AppFailure(599)
}
