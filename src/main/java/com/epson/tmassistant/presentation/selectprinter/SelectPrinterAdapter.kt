/*
 * Builds each row of the printer list from a DeviceInfoModel, showing its name, port type and
 * address. It puts a checkmark on a row when that row's port type, name and address all match the
 * device the view model reports as current. The current device is read once, when the adapter is
 * built, so a later change shows only in a new adapter. Rows are recycled through convertView, so
 * every field, the checkmark included, is set again on each call.
 */
package com.epson.tmassistant.presentation.selectprinter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import com.epson.tmassistant.data.entity.PortType
import com.epson.tmassistant.domain.usecase.translator.DeviceInfoModel
import com.epson.tmassistant.presentation.R

/**
 * The 0 resource id is never inflated by the base class, because getView is overridden and
 * inflates list_layout_find_printer itself.
 */
class SelectPrinterAdapter(context: Context, objects: MutableList<DeviceInfoModel>, viewModel: SelectPrinterViewModel?) : ArrayAdapter<DeviceInfoModel>(context, 0, objects) {

    private var inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    /**
     * This is null when no view model is passed or it has no use case, and then no row gets a
     * checkmark, since a listed device's port type never equals null.
     */
    private val currentDeviceInfo: DeviceInfoModel? = viewModel?.currentDeviceInfoExec()

    override fun getView(position: Int, convertView_: View?, parent: ViewGroup): View {
        var convertView = convertView_

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_layout_find_printer, parent, false)
        }

        // A position with no item returns the row as it is, possibly still holding a recycled
        // row's contents.
        val dev = getItem(position) ?: return convertView!!

        var v = convertView!!.findViewById<TextView>(R.id.list_item_PrinterName)
        v?.setText(dev.deviceName)

        v = convertView.findViewById(R.id.list_item_PortType)
        v?.setText(getPortTypeStringId(dev.portType))

        v = convertView.findViewById(R.id.list_item_Address)
        v?.setText(dev.address)

        val checkmark = convertView.findViewById<ImageView>(R.id.list_item_checkmark)
        if (checkmark != null) {
            // Both branches are needed, because a recycled row may still show the checkmark of the
            // device it displayed before.
            if (selectedPrinter(dev, currentDeviceInfo)) {
                checkmark.setImageResource(R.drawable.checkmark)
            }
            else {
                checkmark.setImageDrawable(null)
            }
        }

        return convertView
    }

    /**
     * Maps each of the four handled PortType values to its label string, and any other value gives
     * 0.
     */
    private fun getPortTypeStringId(portType: PortType): Int {
        return when (portType) {
            PortType.Bluetooth -> R.string.CM_If_Bluetooth
            PortType.Tcp       -> R.string.CM_If_Tcp
            PortType.Usb       -> R.string.CM_If_Usb
            PortType.Ble       -> R.string.CM_If_Ble
            else               -> 0
        }
    }

    /**
     * Equality needs all three fields, so two Tcp entries with the same name but different
     * addresses count as different printers.
     */
    private fun selectedPrinter(findDevInfo: DeviceInfoModel?, currentDevInfo: DeviceInfoModel?): Boolean {
        return (
                findDevInfo?.portType == currentDevInfo?.portType &&
                findDevInfo?.deviceName == currentDevInfo?.deviceName &&
                findDevInfo?.address == currentDevInfo?.address
                )
    }

}
