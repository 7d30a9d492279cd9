/*
 * A check box that, during construction, reads an optional styled value (passed to c_2.d) and the
 * useMaterialThemeColors flag. When the flag is set, setUseMaterialThemeColors applies a lazily
 * built ColorStateList covering the four enabled/checked combinations. onAttachedToWindow applies
 * it again when c_2.b returns null for this view, and turning the flag off passes null to c_2.d
 * instead.
 */
package app.widget;

import a2.i_2;
import a2.j_2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.v_2;
import androidx.core.widget.c_2;

import com.google.android.material.internal.k_2;

public class ThemedCheckBox extends v_2 {

  private static final int defStyleRes = i_2.l;

  /**
   * Rows run enabled+checked, enabled+unchecked, disabled+checked, disabled+unchecked. A negative
   * id means that state must be absent, and ColorStateList picks the first row that matches, so
   * this order must stay aligned with the colors array.
   */
  private static final int[][] enabledCheckedStates =
      new int[][] {
          new int[] {android.R.attr.state_enabled, android.R.attr.state_checked},
          new int[] {android.R.attr.state_enabled, -android.R.attr.state_checked},
          new int[] {-android.R.attr.state_enabled, android.R.attr.state_checked},
          new int[] {-android.R.attr.state_enabled, -android.R.attr.state_checked},
      };

  private boolean useMaterialThemeColors;
  private ColorStateList materialThemeTint;

  public ThemedCheckBox(Context context, AttributeSet attrs) {
    this(context, attrs, a2.a_2.J);
  }

  public ThemedCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
    super(
        t2.a_2.c(context, attrs, defStyleAttr, defStyleRes),
        attrs,
        defStyleAttr);
    // Reads attributes from the context the superclass actually holds, which may differ from the
    // argument passed in.
    context = getContext();
    TypedArray a =
        k_2.i(
            context,
            attrs,
            j_2.r3,
            defStyleAttr,
            defStyleRes);

    if (a.hasValue(j_2.s3)) {
      c_2.d(this, n2.c_2.a(context, a, j_2.s3));
    }

    // Defaults to false when the attribute is absent.
    useMaterialThemeColors = a.getBoolean(j_2.t3, false);

    // Recycled only after all reads are done; the array must not be used afterwards.
    a.recycle();
  }

  private ColorStateList getMaterialThemeColorsTintList() {
    // Built once and cached in materialThemeTint, so later theme changes do not rebuild it.
    if (materialThemeTint == null) {
      int[][] states = enabledCheckedStates;
      int colorPrimary = f2.a_2.d(this, a2.a_2.f);
      int colorControlActivated = f2.a_2.d(this, a2.a_2.i);
      int colorSurface = f2.a_2.d(this, a2.a_2.l);
      int[] colors = new int[states.length];
      float disabledAlpha = 0.54f;
      float disabledComponentAlpha = 0.38f;
      // Each entry combines colorSurface with another resolved color and a factor: 1 for
      // enabled+checked, 0.54 for enabled+unchecked, and 0.38 for both disabled rows.
      colors[0] = f2.a_2.i(colorSurface, colorPrimary, 1f);
      colors[1] = f2.a_2.i(colorSurface, colorControlActivated, disabledAlpha);
      colors[2] = f2.a_2.i(colorSurface, colorControlActivated, disabledComponentAlpha);
      colors[3] = f2.a_2.i(colorSurface, colorControlActivated, disabledComponentAlpha);

      materialThemeTint = new ColorStateList(states, colors);
    }
    return materialThemeTint;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();

    // Reapplies the theme tint at attach time only when the flag is set and c_2.b returns null.
    if (useMaterialThemeColors && c_2.b(this) == null) {
      setUseMaterialThemeColors(true);
    }
  }

  /**
   * Sets whether to tint the button with colors taken from the theme.
   *
   * <p>Note that turning this off clears any button tint.
   */
  public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
    this.useMaterialThemeColors = useMaterialThemeColors;
    if (useMaterialThemeColors) {
      c_2.d(this, getMaterialThemeColorsTintList());
    } else {
      c_2.d(this, null);
    }
  }
}
