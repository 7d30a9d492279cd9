/*
 * Drives a RecyclerView list of ActivatedBottlerInfo rows. submitBottlers takes a new list, drops
 * remembered selections whose ids are gone, and hands the list to ListAdapter, which diffs it with
 * BottlerDiffCallback. Each created BottlerViewHolder gets a click callback that records the
 * bottler id in selectedIds and then forwards that id to onDeactivateBottler. On bind, the holder
 * gets two providers that it polls on every draw: membership in selectedIds decides whether its
 * button is enabled, and the bound position decides whether the button is visible. selectedIds is
 * the state shared between clicks, binds and list submissions.
 */
package app.activation;

import kotlin.Unit;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import com.dravalix.scs.scstracksdk.ActivatedBottlerInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;

public final class BottlerListAdapter extends ListAdapter {

  /**
   * Ids whose deactivate button was clicked; a listed id keeps its button disabled until a
   * submitted list no longer contains it.
   */
  private final Set<Integer> selectedIds = new LinkedHashSet<>();
  /**
   * Receives the bottler id, boxed as an Integer, after each deactivate click.
   */
  private final Function1 onDeactivateBottler;

  public BottlerListAdapter(Function1 onDeactivateBottler) {
    super(BottlerDiffCallback.INSTANCE);
    Intrinsics.checkNotNullParameter(onDeactivateBottler, "onDeactivateBottler");
    this.onDeactivateBottler = onDeactivateBottler;
  }

  /**
   * The providers are lambdas that the holder's draw listener runs later, so they read selectedIds
   * as it is at draw time, while position stays fixed at its bind-time value.
   */
  public void bindViewHolder(BottlerViewHolder holder, int position) {
    Intrinsics.checkNotNullParameter(holder, "holder");
    final ActivatedBottlerInfo bottler = (ActivatedBottlerInfo) this.getCurrentList().get(position);
    Intrinsics.checkNotNullExpressionValue(bottler, "bottler");
    holder.bind(bottler);
    // The holder enables its button only when this returns false, so a bottler that was clicked
    // stays disabled after a rebind.
    holder.setEnabledProvider(new Function0() {
      @Override
      public Boolean invoke() {
        return BottlerListAdapter.getSelectedIds(BottlerListAdapter.this).contains(bottler.getId());
      }
    });
    // Returns the bound position, and the holder shows its button only when this is above zero:
    // the row at position 0 gets its button hidden, and rows 1 and up show it.
    holder.setVisibleCountProvider(new Function0() {
      @Override
      public Integer invoke() {
        return position;
      }
    });
  }

  @Override
  public BottlerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    Intrinsics.checkNotNullParameter(parent, "parent");
    return new BottlerViewHolder(parent, new Function1() {
      @Override
      public Object invoke(Object value) {
        this.onSelected(((Number) value).intValue());
        return Unit.INSTANCE;
      }

      // The id goes into selectedIds before the callback runs, so the next draw check already sees
      // it as selected.
      public final void onSelected(int bottlerId) {
        BottlerListAdapter.getSelectedIds(BottlerListAdapter.this).add(Integer.valueOf(bottlerId));
        BottlerListAdapter.getOnDeactivateBottler(BottlerListAdapter.this).invoke(Integer.valueOf(bottlerId));
      }
    });
  }

  public static final Set<Integer> getSelectedIds(BottlerListAdapter adapter) {
    return adapter.selectedIds;
  }

  public final void submitBottlers(List list) {
    Intrinsics.checkNotNullParameter(list, "list");

    // Collects the ids of the new list; its initial capacity is the list size.
    final List<Integer> ids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
    Iterator iterator = list.iterator();
    while (iterator.hasNext()) {
      ids.add(((ActivatedBottlerInfo) iterator.next()).getId());
    }

    // forget selections of bottlers that are no longer listed
    CollectionsKt.removeAll(this.selectedIds, new Function1() {
      @Override
      public Object invoke(Object value) {
        return this.isNotInList(((Number) value).intValue());
      }

      public final boolean isNotInList(int id) {
        // XOR with true negates contains, so ids missing from the new list are removed; e.g.
        // selected {3, 7} with new ids [3, 5] leaves {3}.
        return CollectionsKt.contains(ids, Integer.valueOf(id)) ^ true;
      }
    });
    // Stale selections are removed before the new list is handed to submitList.
    this.submitList(list);
  }

  public static final Function1 getOnDeactivateBottler(BottlerListAdapter adapter) {
    return adapter.onDeactivateBottler;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The cast assumes every holder came from onCreateViewHolder.
    this.bindViewHolder((BottlerViewHolder) holder, position);
  }

  /**
   * Singleton item callback; both generic overrides cast to ActivatedBottlerInfo and delegate to
   * the typed overloads.
   */
  public static final class BottlerDiffCallback extends DiffUtil.ItemCallback {
    public static final BottlerListAdapter.BottlerDiffCallback INSTANCE = new BottlerListAdapter.BottlerDiffCallback();

    private BottlerDiffCallback() {
      super();
    }

    @Override
    public boolean areItemsTheSame(Object oldItem, Object newItem) {
      return areItemsTheSame((ActivatedBottlerInfo) oldItem, (ActivatedBottlerInfo) newItem);
    }

    @Override
    public boolean areContentsTheSame(Object oldItem, Object newItem) {
      return areContentsTheSame((ActivatedBottlerInfo) oldItem, (ActivatedBottlerInfo) newItem);
    }

    public boolean areItemsTheSame(ActivatedBottlerInfo oldItem, ActivatedBottlerInfo newItem) {
      Intrinsics.checkNotNullParameter(oldItem, "oldItem");
      Intrinsics.checkNotNullParameter(newItem, "newItem");
      // Identity uses full equals equality, so an item whose fields changed counts as a different
      // item rather than an update.
      return Intrinsics.areEqual(oldItem, newItem);
    }

    public boolean areContentsTheSame(ActivatedBottlerInfo oldItem, ActivatedBottlerInfo newItem) {
      Intrinsics.checkNotNullParameter(oldItem, "oldItem");
      Intrinsics.checkNotNullParameter(newItem, "newItem");
      // Contents match on id alone, and DiffUtil consults this only after areItemsTheSame returned
      // true.
      return oldItem.getId() == newItem.getId();
    }
  }
}
