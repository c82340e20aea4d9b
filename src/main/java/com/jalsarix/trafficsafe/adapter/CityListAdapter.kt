/*
 * A list adapter whose row 0 is always the location row, while rows from 1 on map to hotCities
 * shifted by one. updateHotCity and updateLocateState replace their state and redraw, and the
 * listener that is set receives the taps.
 */
package com.jalsarix.trafficsafe.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.jalsarix.trafficsafe.entity.HotCityEntity
import com.jalsarix.trafficsafe.entity.LocateState

/**
 * City list: the first row shows the location state (a tap locates again), the other rows the hot
 * cities (a tap picks one).
 */
class CityListAdapter(private val context: Context) : BaseAdapter() {

    interface OnCityClickListener {
        fun onCityClick(cityBean: HotCityEntity.DataBean)
        fun onLocateClick()
    }

    private var hotCities: List<HotCityEntity.DataBean> = emptyList()
    private var locateState = LocateState.LOCATING
    private var locatedCity: String? = null
    private var listener: OnCityClickListener? = null

    fun updateHotCity(cities: List<HotCityEntity.DataBean>) {
        hotCities = cities
        notifyDataSetChanged()
    }

    fun updateLocateState(state: Int, city: String?) {
        locateState = state
        locatedCity = city
        notifyDataSetChanged()
    }

    fun setOnCityClickListener(listener: OnCityClickListener) {
        this.listener = listener
    }

    /**
     * One extra row for the location, so an empty hot list still gives a count of 1.
     */
    override fun getCount() = hotCities.size + 1

    /**
     * Row 0 yields the located city name, which may be null, and the other rows a DataBean, so
     * callers must check the position before casting.
     */
    override fun getItem(position: Int): Any? = if (position == 0) locatedCity else hotCities[position - 1]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = (convertView ?: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false)) as TextView
        if (position == 0) {
            // Any state other than LOCATING and SUCCESS reads as a failure that a tap retries.
            view.text = when (locateState) {
                LocateState.LOCATING -> "当前定位：正在定位..."
                LocateState.SUCCESS -> "当前定位：" + locatedCity.orEmpty()
                else -> "当前定位：定位失败，点击重试"
            }
            view.setOnClickListener { listener?.onLocateClick() }
        } else {
            val city = hotCities[position - 1]
            view.text = city.cityName
            // Handlers are reset on each bind because a recycled view can move between rows;
            // position 3 binds hotCities[2].
            view.setOnClickListener { listener?.onCityClick(city) }
        }
        return view
    }
}
