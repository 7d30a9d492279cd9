package beacon

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dravalix.scs.assettrackle.R
import com.dravalix.scs.scstracksdk.ibeacon.IBeaconDeviceView

/**
 * Lists the scanned iBeacon devices of IBeaconActivity.
 */
class BeaconAdapter : ListAdapter<IBeaconDeviceView, BeaconAdapter.ViewHolder>(DiffCallback) {

    class ViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_ibeacon_device, parent, false)
    ) {
        private val name = ViewCompat.requireViewById<TextView>(itemView, R.id.beacon_name)
        private val detail = ViewCompat.requireViewById<TextView>(itemView, R.id.beacon_detail)

        fun bind(device: IBeaconDeviceView) {
            name.text = device.name.ifEmpty { device.macAddress }
            detail.text = itemView.context.getString(
                R.string.ibeacon_device_detail, device.macAddress, device.major, device.minor, device.visitState.name
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(parent)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(getItem(position))

    private object DiffCallback : DiffUtil.ItemCallback<IBeaconDeviceView>() {
        override fun areItemsTheSame(oldItem: IBeaconDeviceView, newItem: IBeaconDeviceView) =
            oldItem.macAddress == newItem.macAddress

        override fun areContentsTheSame(oldItem: IBeaconDeviceView, newItem: IBeaconDeviceView) = oldItem == newItem
    }
}
