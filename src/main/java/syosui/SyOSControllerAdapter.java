package syosui;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravalix.scs.assettrackle.R;
import com.dravalix.scs.assettrackle.syos.SyOSControllerView;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per scanned SyOS controller: address, last status and download progress.
 */
public final class SyOSControllerAdapter extends RecyclerView.Adapter<SyOSControllerAdapter.Holder> {
    private List<SyOSControllerView> controllers = new ArrayList<>();

    public void setControllers(List<SyOSControllerView> controllers) {
        this.controllers = new ArrayList<>(controllers);
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setPadding(16, 16, 16, 16);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        SyOSControllerView controller = controllers.get(position);
        TextView view = (TextView) holder.itemView;
        view.setText(view.getContext().getString(R.string.syos_controller_row, controller.getMacAddress(),
                controller.getStatus(), Math.round(controller.getDownloadProgress() * 100)));
    }

    @Override
    public int getItemCount() {
        return controllers.size();
    }

    static final class Holder extends RecyclerView.ViewHolder {
        Holder(TextView view) {
            super(view);
        }
    }
}
