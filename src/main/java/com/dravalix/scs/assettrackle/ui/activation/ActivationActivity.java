/*
 * Runs a screen where the user enters an activation code and sees the activated bottlers held by
 * the shared Scst_Track. Submitting the code with the button or the keyboard disables the button,
 * shows the progress bar and starts activation. The activationListener later re-enables the
 * button, hides the progress bar and shows a status message. Listeners are added in onResume and
 * removed in onPause, so track callbacks touch views only while the screen is in the foreground.
 * The screen finishes itself whenever multi-bottler mode is off.
 */
package com.dravalix.scs.assettrackle.ui.activation;

import kotlin.Unit;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.activation.BottlerListAdapter;

import app.di.IdResIds;
import app.di.LayoutResIds;
import app.di.StringResIds;

import kotlin.jvm.functions.Function1;

import com.dravalix.scs.scstracksdk.ActivationListener;
import com.dravalix.scs.scstracksdk.OnChangeActivatedBottlersListener;
import com.dravalix.scs.scstracksdk.OnToggleMultiBottlerEnabledListener;
import com.dravalix.scs.scstracksdk.ResourceIds;
import com.dravalix.scs.scstracksdk.Scst_AuthenticationState;
import com.dravalix.scs.scstracksdk.Scst_Track;

import java.util.List;

import ui.WindowExtensions;

public final class ActivationActivity extends ActivationActivityBase {
   private Button mActivateButton;
   private ProgressBar mActivationProgress;
   private EditText mActivationCode;
   private TextView mErrorText;
   private final BottlerListAdapter bottlerAdapter;
   /**
    * Public so it can be assigned from outside the class; every track call reads it, so it must be
    * set before onResume runs.
    */
   public Scst_Track scstTrack;
   private final OnToggleMultiBottlerEnabledListener toggleListener;
   private final OnChangeActivatedBottlersListener bottlersListener;
   private final ActivationListener activationListener;

   private final void startActivationFromInput() {
      this.mErrorText.setText(null);
      String activationCode = this.mActivationCode.getText().toString();
      // An empty code only flags the field and keeps focus there. No activation starts, and the
      // button stays enabled.
      if (activationCode.length() == 0) {
         this.mActivationCode.setError(this.getString(ResourceIds.activity_code_error_message));
         this.mActivationCode.requestFocus();
      } else {
         this.mActivationCode.setError(null);
         this.mActivateButton.setEnabled(false);
         // 0 is View.VISIBLE. The bar stays visible until activationListener receives a result and
         // hides it.
         this.mActivationProgress.setVisibility(0);
         this.getScstTrack().startActivation(activationCode);
      }
   }

   public final Scst_Track getScstTrack() {
      return this.scstTrack;
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Window window = this.getWindow();
      WindowExtensions.configure(window);
      this.setContentView(LayoutResIds.activity_activation);
      Toolbar toolbar = (Toolbar)this.findViewById(IdResIds.toolbar);
      this.setSupportActionBar(toolbar);
      ActionBar actionBar = this.getSupportActionBar();
      if (actionBar != null) {
         actionBar.setDisplayHomeAsUpEnabled(true);
         actionBar.setDisplayShowHomeEnabled(true);
      }

      RecyclerView recyclerView = (RecyclerView)this.findViewById(IdResIds.recycler_view);
      // Turns off item animations for the list updates that submitBottlers pushes into the
      // adapter.
      recyclerView.setItemAnimator(null);
      recyclerView.setAdapter(this.bottlerAdapter);
      this.mActivateButton = (Button)this.findViewById(IdResIds.activate_button);
      this.mActivationProgress = (ProgressBar)this.findViewById(IdResIds.activation_progress);
      this.mActivationCode = (EditText)this.findViewById(IdResIds.activationCode);
      this.mErrorText = (TextView)this.findViewById(IdResIds.error_text);

      this.mActivateButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            ActivationActivity.this.startActivationFromInput();
         }
      });

      this.mActivationCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
         @Override
         public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
            // 66 is the Enter key code, 6 the IME "done" action.
            if (event != null && event.getKeyCode() == 66 || actionId == 6) {
               // Enter sends both a down and an up event. Acting only on the down event, or on an
               // IME action with no event, starts activation once, while returning true consumes
               // both.
               if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                  ActivationActivity.this.startActivationFromInput();
               }
               return true;
            }
            return false;
         }
      });
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      if (item.getItemId() == android.R.id.home) {
         // The toolbar Up arrow behaves like Back, going through the dispatcher so any registered
         // back callbacks still apply.
         this.getOnBackPressedDispatcher().onBackPressed();
         return true;
      } else {
         return super.onOptionsItemSelected(item);
      }
   }

   @Override
   protected void onPause() {
      super.onPause();
      this.getScstTrack().removeOnToggleMultiBottlerEnabledListener(this.toggleListener);
      this.getScstTrack().removeOnChangeActivatedBottlersListener(this.bottlersListener);
      this.getScstTrack().removeActivationListener(this.activationListener);
   }

   @Override
   protected void onResume() {
      super.onResume();
      // When multi-bottler mode is off on resume, the activity finishes without registering any
      // listener.
      if (this.getScstTrack().getMultiBottlerEnabled()) {
         BottlerListAdapter adapter = this.bottlerAdapter;
         Scst_Track track = this.getScstTrack();
         List bottlers = track.getActivatedBottlers();
         // Shows the current list before listening for changes, so the adapter starts from the
         // track's present state.
         adapter.submitBottlers(bottlers);
         track = this.getScstTrack();
         track.addOnToggleMultiBottlerEnabledListener(this.toggleListener);
         track = this.getScstTrack();
         track.addOnChangeActivatedBottlersListener(this.bottlersListener);
         track = this.getScstTrack();
         track.addActivationListener(this.activationListener);
      } else {
         this.finish();
      }

   }

   public ActivationActivity() {
      super();
      // The adapter reports a bottler as a Number. For example, a callback with 3 calls
      // deactivateBottlerLocally(3) on the track.
      this.bottlerAdapter = new BottlerListAdapter(new Function1() {
         @Override
         public Object invoke(Object value) {
            this.deactivateBottler(((Number)value).intValue());
            return Unit.INSTANCE;
         }

         public final void deactivateBottler(int it) {
            ActivationActivity.this.getScstTrack().deactivateBottlerLocally(it);
         }
      });
      this.toggleListener = new OnToggleMultiBottlerEnabledListener() {
         @Override
         public final void onToggle(boolean it) {
            // Only a switch to disabled closes the screen; a switch back to enabled does nothing
            // here.
            if (!it) {
               ActivationActivity.this.finish();
            }

         }
      };
      this.bottlersListener = new OnChangeActivatedBottlersListener() {
         @Override
         public final void onChange(List it) {
            ActivationActivity.this.bottlerAdapter.submitBottlers(it);
         }
      };
      this.activationListener = new ActivationListener() {
         @Override
         public final void onResult(Scst_AuthenticationState it) {
            ActivationActivity.this.mActivateButton.setEnabled(true);
            // 4 is View.INVISIBLE, which hides the bar but keeps its layout space.
            ActivationActivity.this.mActivationProgress.setVisibility(4);
            String message;
            // Each listed state picks its own message. Any other state, for example
            // ACTIVATION_FAILED or NO_NETWORK_CONNECTION, falls back to the generic
            // activation_failed string.
            switch (it) {
            case MULTI_BOTTLER_DISABLED:
               message = ActivationActivity.this.getString(StringResIds.activating_multi_bottler_disabled);
               break;
            case ACTIVATION_ALLOCATION_EXCEEDED:
               message = ActivationActivity.this.getString(StringResIds.activation_status_allocation_exceeded);
               break;
            case DEACTIVATED:
               message = ActivationActivity.this.getString(StringResIds.activation_status_deactivated);
               break;
            case ACTIVATED:
               message = ActivationActivity.this.getString(ResourceIds.activation_status_activated);
               break;
            default:
               message = ActivationActivity.this.getString(StringResIds.activation_failed);
            }

            CharSequence code = ActivationActivity.this.mActivationCode.getText();
            String errorText;
            // The message is shown only while the code field holds text; with an empty field, the
            // error text is cleared instead.
            if (code.length() > 0) {
               errorText = message;
            } else {
               errorText = null;
            }

            ActivationActivity.this.mErrorText.setText(errorText);
            // The field is cleared after the message is set, so a successful activation keeps its
            // ACTIVATED message while the input empties.
            if (it == Scst_AuthenticationState.ACTIVATED) {
               ActivationActivity.this.mActivationCode.setText(null);
            }

         }
      };
   }
}
