/*
 * A dialog fragment that shows one- or two-button alerts and error messages built from string
 * resources named in an ErrorModel. The show methods store the title, message and button texts in
 * fields, then call show. onCreateDialog later builds an AlertDialog from those fields and from
 * the click listeners. Resources and the package name are read from AppContext when the fragment
 * is constructed. The class also checks the location or Bluetooth permissions that match the SDK
 * level and asks for any that are denied.
 */
package com.epson.tmassistant.presentation.ui.component

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.epson.tmassistant.domain.usecase.translator.ErrorModel
import com.epson.tmassistant.presentation.R
import com.epson.tmassistant.utility.AppContext

class MessageDialogFragment: DialogFragment() {

    /**
     * If AppContext has no context at construction, res is null, the default button texts are null
     * and the show methods do nothing.
     */
    private val res = AppContext.context?.resources
    private val packageStr = AppContext.context?.packageName

    /**
     * Assign the listeners before calling a show method, because onCreateDialog reads them when it
     * builds the dialog.
     */
    var onNoClickListener: DialogInterface.OnClickListener? = null
    var onYesClickListener: DialogInterface.OnClickListener? = null
    private var dialogTitle: String? = null
    private var dialogMessage: String? = null
    private var yesText: String? = null
    private var noText: String? = null

    companion object {
        fun newInstance(): MessageDialogFragment {
            return MessageDialogFragment()
        }
    }

    /**
     * In the one-button case noText stays null, and AlertDialog shows no negative button when its
     * text is null.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)
        with(builder) {
            setTitle(dialogTitle)
                .setMessage(dialogMessage)
                .setPositiveButton(yesText, onYesClickListener)
                .setNegativeButton(noText, onNoClickListener)
        }
        return builder.create()
    }

    /**
     * Dismissing on pause means the dialog never outlives a pause, so texts held only in fields
     * never need restoring.
     */
    override fun onPause() {
        super.onPause()
        dismiss()
    }

    /**
     * Joins the three looked-up strings with no separator; any name that does not resolve adds an
     * empty string.
     */
    fun makeErrorMessage(errorModel: ErrorModel): String {
        return makeText(errorModel.info) + makeText(errorModel.detailInfo) + makeText(errorModel.addInfo)
    }

    fun showOneButtonErrorAlert(errorModel: ErrorModel, fragmentManager: FragmentManager, buttonTitle: String? = res?.getString(R.string.CM_OK)){
        if(buttonTitle != null) {
            // The title is the resolved info string. The message is the resolved detailInfo, then
            // addInfo as raw text, then a newline, the error-code label and the code. For example,
            // "Offline." with addInfo "x" and code 5 gives "Offline.x", a newline, then the label
            // and 5.
            val errMsg = makeErrorString(errorModel)
            showOneButtonAlert(fragmentManager, errMsg.first, errMsg.second, buttonTitle)
        }
    }

    fun showOneButtonAlert(fragmentManager: FragmentManager, title: String, message: String, buttonTitle: String? = res?.getString(R.string.CM_OK)){
        if(buttonTitle != null) {
            dialogTitle = title
            dialogMessage = message
            yesText = buttonTitle
            // With cancelling turned off, back and outside touches are ignored, so the user must
            // press a button.
            isCancelable = false
            show(fragmentManager, null)
        }
    }

    /**
     * The left button is the negative (No) button and the right button is the positive (Yes)
     * button, so each gets the matching listener.
     */
    fun showTwoButtonAlert(fragmentManager: FragmentManager, title: String, message: String, lButtonTitle: String? = res?.getString(R.string.CM_No), rButtonTitle: String? = res?.getString(R.string.CM_Yes)){
        if(lButtonTitle != null && rButtonTitle != null) {
            dialogTitle = title
            dialogMessage = message
            noText = lButtonTitle
            yesText = rButtonTitle
            isCancelable = false
            show(fragmentManager, null)
        }
    }

    private fun makeErrorString(errorModel: ErrorModel): Pair<String, String> {
        val intent = makeText(errorModel.info)
        val detail = makeText(errorModel.detailInfo) + errorModel.addInfo + "\n" + res?.getString(R.string.CM_Msg_ErrCode) + errorModel.code
        return Pair(intent, detail)
    }

    private fun makeText(str: String?): String {
        var result = ""
        try {
            if(res != null){
                // getIdentifier returns 0 when there is no string with that name in this package.
                // getString(0) then throws, and the catch turns the failure into the empty string.
                result = res.getString(res.getIdentifier(str, "string", packageStr))
            }
        }
        catch (e : Exception){
            return result
        }
        return result
    }

    fun runtimePermissionUtils(activity: Activity) {
        // Below SDK 23, permissions are granted at install time, so there is nothing to request.
        if (Build.VERSION.SDK_INT < 23)
            return

        val listPermissionNeeded = ArrayList<String>()
        // Android 12(S) and later
        if (Build.VERSION_CODES.S <= Build.VERSION.SDK_INT) {
            // BLUETOOTH_SCAN, BLUETOOTH_CONNECT
            val checkAccessFineLocationPermission = ContextCompat.checkSelfPermission(AppContext.context!!, Manifest.permission.BLUETOOTH_SCAN)
            // Despite their location names, these two checks are for the Bluetooth scan and
            // connect permissions.
            val checkAccessCoarseLocationPermission = ContextCompat.checkSelfPermission(AppContext.context!!, Manifest.permission.BLUETOOTH_CONNECT)
            if (checkAccessFineLocationPermission == PackageManager.PERMISSION_DENIED) {
                listPermissionNeeded.add(Manifest.permission.BLUETOOTH_SCAN)
            }
            if (checkAccessCoarseLocationPermission == PackageManager.PERMISSION_DENIED) {
                listPermissionNeeded.add(Manifest.permission.BLUETOOTH_CONNECT)
            }
        }
        // Android 10 - 11
        else if (Build.VERSION_CODES.Q <= Build.VERSION.SDK_INT && Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
            // ACCESS_FINE_LOCATION
            val checkAccessFineLocationPermission = ContextCompat.checkSelfPermission(AppContext.context!!, Manifest.permission.ACCESS_FINE_LOCATION)
            // Only the denied permissions are collected; on SDK 30 with fine location denied, the
            // list is just ACCESS_FINE_LOCATION.
            if (checkAccessFineLocationPermission == PackageManager.PERMISSION_DENIED) {
                listPermissionNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION)
            }
        }
        // Android 9 and Older
        else {
            // ACCESS_COARSE_LOCATION
            val checkAccessCoarseLocationPermission = ContextCompat.checkSelfPermission(AppContext.context!!, Manifest.permission.ACCESS_COARSE_LOCATION)
            // Covers every SDK from 23 through 28, because of the early return for older versions.
            if (checkAccessCoarseLocationPermission == PackageManager.PERMISSION_DENIED) {
                listPermissionNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION)
            }
        }

        //Show Runtime Permission Dialog
        if (listPermissionNeeded.size > 0) {
            showRequestPermission(activity, listPermissionNeeded)
        }
    }

    private fun showRequestPermission(activity: Activity, listPermissionNeeded: List<String>) {
        // Uses request code 0; the result is delivered to the activity's
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions(activity, listPermissionNeeded.toTypedArray(), 0)
    }
}
