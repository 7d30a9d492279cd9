/*
 * Displays one RecyclerView row per cooler processing state and keeps the rows current through
 * ListAdapter diffing. Items enter only through submitItems, which the constructors also call.
 * DIFF_CALLBACK matches rows by bottler asset name and decides from the displayed fields whether a
 * row must be rebound. On each bind, bindItem reads the item from the current list and sets the
 * title, message, background, timestamp, progress wheel and icon tint, pulling resources through
 * the weakly held context. The zone offset and the seconds setting are fixed when the adapter is
 * constructed.
 */
package app.coolers.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.di.AnimResIds;
import app.di.DrawableResIds;
import app.track.view.DateTimeFormats;
import app.ui.binding.ProgressWheelBinding;

import kotlin.jvm.internal.DefaultConstructorMarker;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.dravalix.scs.scstracksdk.ResourceIds;
import com.dravalix.scs.scstracksdk.Scst_CoolerTrackProcessingState;
import com.dravalix.scs.scstracksdk.Scst_CoolerTrackProcessingStateExtension;

import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Objects;

import kotlin.collections.CollectionsKt;

/**
 * Each item is a processing state extension, shown in a CoolerViewHolder built from the progress
 * wheel item binding.
 */
public final class CoolerTrackAdapter extends ListAdapter<Scst_CoolerTrackProcessingStateExtension, CoolerTrackAdapter.CoolerViewHolder> {
    public static final Companion Companion = new Companion(null);
    /**
     * Shared by every adapter instance: the first method decides which old and new entries are the
     * same row, the second whether that row needs rebinding.
     */
    private static final DiffUtil.ItemCallback<Scst_CoolerTrackProcessingStateExtension> DIFF_CALLBACK = new DiffUtil.ItemCallback<Scst_CoolerTrackProcessingStateExtension>() {
        @Override
        public boolean areItemsTheSame(Scst_CoolerTrackProcessingStateExtension oldItem, Scst_CoolerTrackProcessingStateExtension newItem) {
            // areItemsTheSame treats two entries as the same row when their bottler asset names match, including
            // when both are null.
            return java.util.Objects.equals(oldItem.getBottlerAssetName(), newItem.getBottlerAssetName());
        }

        @Override
        public boolean areContentsTheSame(Scst_CoolerTrackProcessingStateExtension oldItem, Scst_CoolerTrackProcessingStateExtension newItem) {
            // areContentsTheSame reports unchanged only when the name, processing flag, message, percentage, both
            // times, numeric state value and location flag all match.
            return Objects.equals(oldItem.getCoolerName(), newItem.getCoolerName())
                    && oldItem.isCurrentlyProcessing() == newItem.isCurrentlyProcessing()
                    && Objects.equals(oldItem.getLastProgressMessage(), newItem.getLastProgressMessage())
                    && oldItem.getLastProgressPercentage() == newItem.getLastProgressPercentage()
                    && oldItem.getLastConnectionStartTime() == newItem.getLastConnectionStartTime()
                    && oldItem.getLastProgressTime() == newItem.getLastProgressTime()
                    && oldItem.getCoolerTrackProcessingState().getValue() == newItem.getCoolerTrackProcessingState().getValue()
                    && oldItem.getHasFoundLocationToday() == newItem.getHasFoundLocationToday();
        }
    };
    public static final int POOL_SIZE = 8;
    private final boolean showSeconds;
    /**
     * The context is held weakly and read again on every bind to fetch strings, drawables and
     * colours.
     */
    private final WeakReference<Context> contextRef;
    /**
     * Read once from the system default zone at construction, so row times keep that offset even
     * if the device offset later changes, for example across a daylight saving switch.
     */
    private final ZoneOffset zoneOffset;
    private final DateTimeFormats timeFormatter = new DateTimeFormats();

    // region Adapter Impl
    public CoolerTrackAdapter(final Context context, final boolean showSeconds, final List<Scst_CoolerTrackProcessingStateExtension> _list) {
        // ListAdapter computes list differences off the main thread with this callback and then
        // dispatches the row updates.
        super(DIFF_CALLBACK);
        this.showSeconds = showSeconds;
        this.contextRef = new WeakReference<>(context);
        this.zoneOffset = OffsetDateTime.now().getOffset();
        // The given list becomes the first content shown; an empty list shows no rows.
        this.submitItems(_list);
    }

    public CoolerTrackAdapter(final Context context, final boolean showSeconds) {
        this(context, showSeconds, CollectionsKt.emptyList());
    }

    // Bit 4 of the mask means the list argument was omitted and defaults to an empty list
    public CoolerTrackAdapter(final Context context, final boolean showSeconds, final List<Scst_CoolerTrackProcessingStateExtension> list, final int defaultsMask, final DefaultConstructorMarker marker) {
        // Example: mask 4 ignores the passed list and uses an empty one, while mask 0 keeps the
        // passed list; no other bit is examined.
        this(context, showSeconds, (defaultsMask & 4) != 0 ? CollectionsKt.emptyList() : list);
    }

    /**
     * Returns the list last committed by the differ, which is the list that row positions refer
     * to.
     */
    public final List<Scst_CoolerTrackProcessingStateExtension> snapshotList() {
        return this.getCurrentList();
    }

    public void bindItem(final CoolerViewHolder holder, final int position) {
        // The row is looked up by the holder's layout position rather than by the position argument.
        final Scst_CoolerTrackProcessingStateExtension extension = snapshotList().get(holder.getLayoutPosition());
        final String messageText;
        final Scst_CoolerTrackProcessingState state = extension.getCoolerTrackProcessingState();
        // Only the cooler found state builds its own message, the found label followed by the
        // asset name, such as the label then A12; every other state shows the last progress
        // message as is.
        switch (state) {
            case COOLER_FOUND:
                messageText = String.format("%s %s", contextRef.get().getString(ResourceIds.coolerFoundLabel), extension.getBottlerAssetName());
                break;
            default:
                messageText = extension.getLastProgressMessage();
                break;
        }

        // An empty asset name falls back to the cooler name; a null asset name does not equal the
        // empty string, so the title becomes null.
        final String titleText = java.util.Objects.equals(extension.getBottlerAssetName(), "") ? extension.getCoolerName() : extension.getBottlerAssetName();
        boolean sync = extension.isCurrentlyProcessing();
        // Both branches set a background, so a recycled holder never keeps the previous row's
        // background.
        if (sync) {
            holder.getCoolerLayout().setBackground(ResourcesCompat.getDrawable(contextRef.get().getResources(), DrawableResIds.processingBackground, null));
        } else {
            holder.getCoolerLayout().setBackground(ResourcesCompat.getDrawable(contextRef.get().getResources(), DrawableResIds.idleBackground, null));
        }
        holder.getCoolerIdView().setText(titleText);

        // Do time
        final long resultDateTime = extension.getLastProgressTime();
        // The progress time is in milliseconds and is cut to whole seconds; for example 90500 at a
        // zero offset becomes 00:01:30, dropping the 500.
        final LocalDateTime localDateTime = LocalDateTime.ofEpochSecond(resultDateTime / 1000, 0, this.zoneOffset);
        holder.getSyncStatusView().setText(String.format("%s %s",
                localDateTime.format(createFormatter(showSeconds)),
                messageText));
        // Set the progress
        final ProgressWheel progressWheel = holder.getProgressWheel();
        final  float progress = extension.getLastProgressPercentage();
        progressWheel.setInstantProgress(progress);
        // Without an error the wheel shows the percentage scaled to a fraction; with an error it
        // is filled completely and keeps whatever bar and text colours it already had.
        if (!extension.getLastProgressWasError()) {
            final float indicatorProgress = extension.getLastProgressPercentage();
            final int indicatorColor;
            // Only exactly 100 counts as complete; 99.5 still gets the progress colour.
            if (indicatorProgress == 100f) {
                indicatorColor = contextRef.get().getResources().getColor(AnimResIds.successColor, null);
            } else {
                indicatorColor = contextRef.get().getResources().getColor(AnimResIds.progressColor, null);
            }
            holder.getProgressWheel().setBarColor(indicatorColor);
            // Example: a percentage of 45 becomes 0.45 on the wheel.
            holder.getProgressWheel().setInstantProgress(indicatorProgress / 100);
            holder.getSyncStatusView().setTextColor(contextRef.get().getResources().getColor(AnimResIds.statusTextColor, null));
        } else {
            holder.getProgressWheel().setInstantProgress(1f);
        }
        // SRC_IN keeps the icon's shape and replaces its colour: the success colour when a
        // location was found today, the inactive colour otherwise.
        if (extension.getHasFoundLocationToday()) {
            holder.getLocationIcon().setColorFilter(contextRef.get().getResources().getColor(AnimResIds.successColor, null), PorterDuff.Mode.SRC_IN);
        } else {
            // No location to be found
            holder.getLocationIcon().setColorFilter(contextRef.get().getResources().getColor(AnimResIds.inactiveColor, null), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Delegates to DateTimeFormats for a pattern with or without a seconds field, according to the
     * flag.
     */
    public DateTimeFormatter createFormatter(final boolean showSeconds) {
        return this.timeFormatter.createTimeFormatter(showSeconds);
    }
    // endregion

    @Override
    public void onBindViewHolder(CoolerViewHolder holder, int position) {
        bindItem(holder, position);
    }

    /**
     * Hands the list to the differ, which compares it with the current list and dispatches only
     * the changed rows.
     */
    public final void submitItems(List<Scst_CoolerTrackProcessingStateExtension> value) {
        this.submitList(value);
    }

    @Override
    public CoolerViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Inflated without attaching to the parent because RecyclerView adds the row itself.
        ProgressWheelBinding itemBinding = ProgressWheelBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false
        );
        return new CoolerViewHolder(itemBinding);
    }

    public final class CoolerViewHolder extends RecyclerView.ViewHolder {
        private final TextView coolerIdView;
        private final ConstraintLayout coolerLayout;
        private final TextView syncStatusView;
        private final ProgressWheel progressWheel;
        private final ImageView locationIcon;

        /**
         * Roles of the binding views: the content layout takes the background, the message text
         * the status line, the title text the cooler name and the icon image the location tint.
         */
        public CoolerViewHolder(ProgressWheelBinding itemBinding) {
            super(itemBinding.getRoot());
            ConstraintLayout coolerLayout = itemBinding.contentLayout;
            this.coolerLayout = coolerLayout;
            TextView syncStatusTextView = itemBinding.messageText;
            this.syncStatusView = syncStatusTextView;
            TextView coolerIdTextView = itemBinding.titleText;
            this.coolerIdView = coolerIdTextView;
            ProgressWheel progressWheel = itemBinding.progressWheel;
            this.progressWheel = progressWheel;
            ImageView locationIcon = itemBinding.iconImage;
            this.locationIcon = locationIcon;
        }


        public final TextView getCoolerIdView() {
            return coolerIdView;
        }

        public final ConstraintLayout getCoolerLayout() {
            return coolerLayout;
        }

        public final ProgressWheel getProgressWheel() {
            return progressWheel;
        }

        public final ImageView getLocationIcon() {
            return locationIcon;
        }

        public final TextView getSyncStatusView() {
            return syncStatusView;
        }
    }

    /**
     * Carries no state or behaviour; the public constructor only accepts the marker argument and
     * delegates to the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
