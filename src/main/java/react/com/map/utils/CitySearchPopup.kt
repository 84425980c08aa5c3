/*
 * Shows a full-height search popup where typed text requests place suggestions within the current
 * city from the Baidu suggestion search. Each result is listed with its name, its distance from
 * the current position and its district. The init block builds the list first, then registers the
 * suggestion callback and the text watcher, and finally puts the city name into the box, which
 * fires the first request. The suggestions list is shared by the callback, the watcher and the
 * adapter, and each change to it is followed by a notify call on the adapter. Tapping a row hands
 * the start point, city, target point and name to the navigator.
 */
package react.com.map.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.sug.SuggestionResult
import com.baidu.mapapi.search.sug.SuggestionSearch
import com.baidu.mapapi.search.sug.SuggestionSearchOption
import com.baidu.mapapi.utils.DistanceUtil
import com.lanvelor.mobiletour.base.foundation.adapterChain.SimpleHolder
import com.lanvelor.mobiletour.base.foundation.utils.comm.ActivityUtils
import com.lanvelor.mobiletour.base.foundation.utils.comm.CollectionUtils
import com.lanvelor.mobiletour.base.foundation.utils.comm.SystemUtil
import react.com.map.R
import react.com.map.bean.MapCityItem

class CitySearchPopup(context: Context,
                      private val curCity: MapCityItem,
                      private val curLatLng: LatLng,
                      private val navigateListener: MapNavigator) : BaseAnimPopupWindow(context) {
    /**
     * Counts completed navigations: the lambda passed to navigate on a row tap increments it, at
     * whatever point the navigator invokes it.
     */
    var selectedIndex = 0
    /**
     * Holds the last non-empty search text, which bindHolder uses to highlight matches; clearing
     * the box does not reset it.
     */
    private var keyword = ""

    /**
     * Equals the popup height set in init: screen height minus status bar height.
     */
    override fun getAnimationOffset(): Int {
        return SystemUtil.getScreenHeight(context) - ActivityUtils.getStatusBarHeight(context)
    }

    /**
     * Backs SuggestionAdapter and only receives entries with a non-null point, so bindHolder
     * always has a point to measure the distance to.
     */
    private val suggestions = ArrayList<SuggestionResult.SuggestionInfo>()
    private val dividerPaint = Paint().apply { color = Color.parseColor("#E4E4E4") }

    private val suggestionSearch = SuggestionSearch.newInstance()

    init {
        setAnimationEnabled(false)
        height = SystemUtil.getScreenHeight(context) - ActivityUtils.getStatusBarHeight(context)
        rootView = View.inflate(context, R.layout.map_search_layout, null)
        setContentView(rootView)
        // Must run before the listeners below, because both the suggestion callback and the text
        // watcher dereference the RecyclerView's adapter with !!.
        startShowAnimation()
        rootView.findViewById<TextView>(R.id.cancel_view).setOnClickListener { dismiss() }


        // Replaces the whole list on each result: the old count is read before clearing, so the
        // removal notice covers exactly the rows that were shown.
        suggestionSearch.setOnGetSuggestionResultListener { suggestionResult: SuggestionResult ->

            val view: RecyclerView = rootView.findViewById<RecyclerView>(R.id.result_layout)

            val adapter = view.adapter!!
            val position = adapter.itemCount
            suggestions.clear()

            adapter.notifyItemRangeRemoved(0, position)


            // Missing or empty results leave the list empty after the removal above; entries
            // without a point are dropped because a row needs one to compute its distance.
            if (CollectionUtils.isNotEmpty(suggestionResult.allSuggestions)) {
                suggestions.addAll(suggestionResult.allSuggestions.filter {
                    it.pt != null
                })

                // itemCount now reads the new size of suggestions, so the insertion covers every
                // kept entry.
                adapter.notifyItemRangeInserted(0, adapter.itemCount)
            }
        }

        rootView.findViewById<EditText>(R.id.search_view).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable) {
                // Clearing the box empties the list without sending a request, and keyword keeps
                // its previous value.
                if (s.isEmpty()){
                    val view: RecyclerView = rootView.findViewById<RecyclerView>(R.id.result_layout)

                    val adapter = view.adapter!!
                    val position = adapter.itemCount
                    suggestions.clear()

                    rootView.findViewById<RecyclerView>(R.id.result_layout).adapter!!.notifyItemRangeRemoved(0, position)
                    return
                }else {
                    // Each non-empty edit sends a new request limited to the current city, and the
                    // response arrives through the listener set above.
                    keyword = s.toString()
                    val suggestionOption = SuggestionSearchOption()
                    suggestionOption.keyword(s.toString())
                    suggestionOption.city(curCity.city)
                    suggestionSearch.requestSuggestion(suggestionOption)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        rootView.findViewById<ImageView>(R.id.clear_view).setOnClickListener {
            rootView.findViewById<EditText>(R.id.search_view).setText("")
        }

        // Setting the text triggers afterTextChanged, so opening the popup immediately requests
        // suggestions for the city name; the selection then places the cursor after that name.
        rootView.findViewById<EditText>(R.id.search_view).setText(curCity.city)
        rootView.findViewById<EditText>(R.id.search_view).setSelection(curCity.city.length)

    }

    /**
     * Prepares the result list: a vertical layout whose rows fill the width, a divider decoration
     * and the adapter.
     */
    private fun startShowAnimation() {
        rootView.findViewById<RecyclerView>(R.id.result_layout).apply {
            layoutManager = object : LinearLayoutManager(this@CitySearchPopup.context) {
                override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
                    return RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT)
                }
            }
        }
        rootView.findViewById<RecyclerView>(R.id.result_layout).addItemDecoration(object : RecyclerView.ItemDecoration() {
            // onDrawOver runs after the rows are drawn, so a line along each visible child's
            // bottom edge is painted over the item content.
            override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                for (index in 0 until parent.childCount) {
                    val child: View = parent.getChildAt(index)
                    c.drawLine(0f, child.bottom.toFloat(), child.width.toFloat(), child.bottom.toFloat(), dividerPaint)
                }
            }
        })
        rootView.findViewById<RecyclerView>(R.id.result_layout).adapter = SuggestionAdapter()
    }

    /**
     * Holds no data of its own; it reads suggestions directly for its count and its rows.
     */
    private inner class SuggestionAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return createHolder(parent, viewType)
        }

        override fun getItemCount(): Int {
            return suggestions.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
           bindHolder(holder as SimpleHolder, position)
        }

        private fun createHolder(parent: ViewGroup, viewType: Int): SimpleHolder {
            return SimpleHolder(context, R.layout.map_search_item, parent)
        }

        /**
         * Fills one row with the highlighted name, a distance label measured from curLatLng, the
         * district and a click listener for that position.
         */
        fun bindHolder(holder: SimpleHolder, position: Int) {
            val itemView = holder.itemView
            val name = suggestions[position].key
            // Only the first occurrence of keyword is colored; for example, keyword "ab" in the
            // name "xabab" colors indices 1 to 3.
            if (name.contains(keyword)) {
                val nameBuilder = SpannableStringBuilder()
                nameBuilder.append(name)
                val start = nameBuilder.indexOf(keyword)
                nameBuilder.setSpan(ForegroundColorSpan(Color.parseColor("#FF8D12")), start, start + keyword.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                itemView.findViewById<TextView>(R.id.name_view).text = nameBuilder
            }else {
                itemView.findViewById<TextView>(R.id.name_view).text = name
            }

            val addressBuilder = SpannableStringBuilder()
            addressBuilder.append("距您")
            // DistanceUtil returns meters and toInt truncates, so 999.9 m shows as 999m.
            val distance = DistanceUtil.getDistance(curLatLng, suggestions[position].pt).toInt()
            // Below 1000 the whole number of meters is shown, so 850 gives 850m; otherwise
            // kilometers with one decimal are shown, so 2345 gives 2.3km.
            if (distance < 1000) {
                addressBuilder.append("${distance}m")
            } else {
                val distanceText = "%.1f".format(distance / 1000F)
                addressBuilder.append(distanceText).append("km")
            }
            // The span starts at index 2, just after the two-character prefix, and ends before the
            // district is appended, so only the distance and its unit are colored.
            addressBuilder.setSpan(ForegroundColorSpan(Color.parseColor("#FF8D12")), 2, addressBuilder.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            addressBuilder.append("  ").append(suggestions[position].district)
            itemView.findViewById<TextView>(R.id.address_view).text = addressBuilder
            // Each bind sets a new listener, replacing the one from the row's previous position.
            itemView.setOnClickListener(SuggestionClickListener(position))
        }

        private inner class SuggestionClickListener(private val position: Int) : View.OnClickListener {
            override fun onClick(v: View) {
                // The target point and name are read from suggestions at the bound position when
                // the tap happens; the true flag and the callback go to the navigator unchanged.
                navigateListener.navigate(curLatLng, curCity.city, suggestions[position].pt, suggestions[position].key,true) {
                    selectedIndex++
                }
            }
        }
    }
}
