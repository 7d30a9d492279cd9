/*
 * Inflates and drives one activated-bottler row. bind stores the bottler and shows its id and
 * name. A click on the deactivate button disables the button at once and passes the bottler id to
 * the constructor callback. The adapter installs two providers after binding; an OnDrawListener
 * polls them on every draw and touches the button only when the computed state differs from the
 * cached buttonEnabled and buttonVisible flags.
 */
package app.activation;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import com.dravalix.scs.scstracksdk.ActivatedBottlerInfo;

import app.di.IdResIds;
import app.di.LayoutResIds;

import ui.ViewGroupExtensions;

public final class BottlerViewHolder extends RecyclerView.ViewHolder {
  private ActivatedBottlerInfo bottler;
  private final TextView infoText;
  private final Button deactivateButton;
  /**
   * Last enabled state applied to the button; the click handler sets it to false, so the next
   * draw, which then finds the id selected, makes no change.
   */
  private boolean buttonEnabled = true;
  /**
   * Starts false, so if the first draw computes hidden, setVisibility is never called and the
   * button keeps its layout visibility.
   */
  private boolean buttonVisible;
  private Function0 enabledProvider;
  private Function0 visibleCountProvider;

  public BottlerViewHolder(ViewGroup container, final Function1 onClickDeactivateButton) {
    super(ViewGroupExtensions.inflate(container, LayoutResIds.item_activated_bottler, false));
    Intrinsics.checkNotNullParameter(container, "container");
    Intrinsics.checkNotNullParameter(onClickDeactivateButton, "onClickDeactivateButton");
    View found = this.itemView.findViewById(IdResIds.bottler_info_txt);
    Intrinsics.checkNotNullExpressionValue(found, "itemView.findViewById(R.id.bottler_info_txt)");
    this.infoText = (TextView) found;
    found = this.itemView.findViewById(IdResIds.deactivate_btn);
    Button button = (Button) found;
    final BottlerViewHolder self = this;
    button.setOnClickListener(view -> {
      // Disables locally first; if no bottler is bound yet, the button stays disabled and no
      // callback fires.
      view.setEnabled(false);
      self.buttonEnabled = false;
      ActivatedBottlerInfo info = self.bottler;
      if (info != null) {
        onClickDeactivateButton.invoke(info.getId());
      }

    });
    Intrinsics.checkNotNullExpressionValue(found, "itemView.findViewById<Bu\u2026}\n            }\n        }");
    this.deactivateButton = button;
    // refresh the button state from the providers on every draw
    this.itemView.getViewTreeObserver().addOnDrawListener(new ViewTreeObserver.OnDrawListener() {
      @Override
      public final void onDraw() {
        boolean countShouldBeVisible;
        // A missing provider means hidden; 0 and 8 are View.VISIBLE and View.GONE.
        countShouldBeVisible = self.visibleCountProvider != null ? ((Number) self.visibleCountProvider.invoke()).intValue() > 0 : false;
        if (countShouldBeVisible != self.buttonVisible) {
          self.buttonVisible = countShouldBeVisible;
          self.deactivateButton.setVisibility(countShouldBeVisible ? 0 : 8);
        }

        // Enabled is the negation of the provider's value, so a missing provider yields enabled.
        boolean buttonShouldBeEnabled = !(self.enabledProvider != null ? (Boolean) self.enabledProvider.invoke() : false);
        if (buttonShouldBeEnabled != self.buttonEnabled) {
          self.buttonEnabled = buttonShouldBeEnabled;
          self.deactivateButton.setEnabled(buttonShouldBeEnabled);
        }

      }
    });
  }

  public final void bind(ActivatedBottlerInfo info) {
    Intrinsics.checkNotNullParameter(info, "info");
    this.bottler = info;
    // The text is the id, a space, then the name; e.g. id 12 and name Depot become "12 Depot".
    this.infoText.setText((CharSequence) (info.getId() + "" + ' ' + info.getName()));
  }

  /**
   * Replaced on each bind and takes effect at the next draw.
   */
  public final void setEnabledProvider(Function0 block) {
    Intrinsics.checkNotNullParameter(block, "block");
    this.enabledProvider = block;
  }

  public final void setVisibleCountProvider(Function0 block) {
    Intrinsics.checkNotNullParameter(block, "block");
    this.visibleCountProvider = block;
  }
}
