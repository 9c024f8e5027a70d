/*
 * Supplies MenuItem rows to a list view. Callers fill the adapter with addItem or empty it with
 * clear. getView then inflates or recycles a listitem_menu row and fills its icon and text. The
 * text comes either from a resource id or from a plain string, depending on mTextSource. Each
 * row's views are cached in a ViewHolder stored in the row's tag.
 */
package com.epson.tmassistant.presentation.ui.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.epson.tmassistant.presentation.R

class MenuAdapter(private var mContext: Context): BaseAdapter() {
    private val mMenuList: ArrayList<MenuItem> = ArrayList()
    /**
     * Selects which MenuItem field getView shows: textId for the resource-id flag, text for the
     * string flag.
     */
    private var mTextSource: Int = Constants().menuTextSourceIsResourceId
    /**
     * While true, every row shows the next-screen icon; when false, that icon is set to GONE and
     * takes no space.
     */
    private var mShowNextScreen = true

    fun addItem(item: MenuItem){
        mMenuList.add(item)
    }

    fun clear(){
        mMenuList.clear()
    }

    override fun getCount(): Int {
        return mMenuList.size
    }

    override fun getItem(position: Int): MenuItem? {
        // Positions at or past the end give null instead of throwing; with 3 items, position 3
        // returns null.
        return if(mMenuList.size > position){
            mMenuList[position]
        } else {
            null
        }
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var view = convertView
        val viewHolder: ViewHolder?

        if(view == null){
            // A new row looks up its three views once and keeps them in the tag, so a recycled row
            // skips the findViewById calls.
            val inflater: LayoutInflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            view = inflater.inflate(R.layout.listitem_menu, parent, false)
            viewHolder = ViewHolder()
            if(view != null){
                viewHolder.mIcon = view.findViewById(R.id.listitem_icon) as ImageView
                viewHolder.mText = view.findViewById(R.id.listitem_menu) as TextView
                viewHolder.mNextScreen = view.findViewById(R.id.listitem_nextScreen) as ImageView
                view.tag = viewHolder
            }
        } else {
            viewHolder = view.tag as ViewHolder
        }

        // set list view item
        val item: MenuItem? = getItem(position)
        // Clears the text and icon first, so a recycled row never keeps the previous item's
        // content, even when item is null.
        viewHolder.mText?.text = Constants().nullString
        viewHolder.mIcon?.setImageBitmap(null)

        if(item != null){
            // An item with no icon set uses the transparent colour resource, so the icon shows as
            // empty.
            viewHolder.mIcon?.setImageResource(item!!.iconId)
            viewHolder.mIcon?.setVisibility(item!!.iconVisibility)
            // Any text-source value other than the two flags leaves the text as the empty string
            // set above.
            if(mTextSource == Constants().menuTextSourceIsResourceId){
                viewHolder.mText?.setText(item!!.textId)
            } else if(mTextSource == Constants().menuTextSourceIsString){
                viewHolder.mText?.setText(item!!.text)
            }
        }

        // Runs for every row, so a recycled row's icon visibility always matches the current flag.
        if(mShowNextScreen){
            viewHolder.mNextScreen?.setVisibility(View.VISIBLE)
        } else {
            viewHolder.mNextScreen?.setVisibility(View.GONE)
        }

        return view
    }

    private class ViewHolder{
        var mIcon: ImageView? = null
        var mText: TextView? = null
        var mNextScreen: ImageView? = null
    }
}
