package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.track.view.DateTimeFormats
import com.dravalix.scs.assettrackle.R
import com.dravalix.scs.scstracksdk.Scst_LogItem
import java.time.Instant
import java.time.ZoneId

/**
 * The log screen's list: one row per log item, its local time and cooler above the log text; errors
 * in the caution colour.
 */
class LogAdapter(private val context: Context, is24HourFormat: Boolean) :
    ListAdapter<Scst_LogItem, LogAdapter.ViewHolder>(DIFF) {

    private val formatter = DateTimeFormats().createDateTimeFormatter(is24HourFormat)

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val header: TextView = view.findViewById<TextView>(R.id.log_item_header)!!
        val text: TextView = view.findViewById<TextView>(R.id.log_item_text)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.log_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        val time = item.timestampUtc?.let { formatter.format(Instant.ofEpochMilli(it).atZone(ZoneId.systemDefault())) } ?: ""
        val cooler = listOfNotNull(item.coolerName, item.bottlerAssetName).filter { it.isNotEmpty() }.joinToString(" / ")
        holder.header.text = if (cooler.isEmpty()) time else "$time  $cooler"
        holder.text.text = item.logText
        holder.text.setTextColor(ContextCompat.getColor(context, if (item.isError) R.color.caution else R.color.normal))
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<Scst_LogItem>() {
            override fun areItemsTheSame(oldItem: Scst_LogItem, newItem: Scst_LogItem) = oldItem === newItem
            override fun areContentsTheSame(oldItem: Scst_LogItem, newItem: Scst_LogItem) =
                oldItem.timestampUtc == newItem.timestampUtc && oldItem.logText == newItem.logText
        }
    }
}
