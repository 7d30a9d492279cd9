/*
 * Turns Scst_Track callbacks into one-off navigation and error events for an activation screen.
 * The constructor registers this object with the track and onCleared unregisters it, so callbacks
 * arrive only during the ViewModel's life. A first INITIALISED state or an ACTIVATED
 * authentication result emits NavTarget.MAIN. Failure states are mapped to ActivationErrorType
 * values on errorEvents.
 */
package com.dravalix.scs.assettrackle.ui.activation;

import androidx.lifecycle.LiveData;

import app.di.NavTarget;
import app.track.view.TrackCallbackViewModel;

import com.dravalix.scs.scstracksdk.Scst_AuthenticationState;
import com.dravalix.scs.scstracksdk.Scst_Track;
import com.dravalix.scs.scstracksdk.Scst_TrackState;
import com.dravalix.scs.scstracksdk.Scst_TrackStateExtension;

import errors.ActivationErrorType;

import ui.SingleLiveEvent;

public final class ActivationViewModel extends TrackCallbackViewModel {
   /**
    * Guards the INITIALISED navigation, so later INITIALISED reports do not emit MAIN again.
    */
   private boolean initialised;
   private final SingleLiveEvent<NavTarget> navigationEvents;
   private final SingleLiveEvent<ActivationErrorType> errorEvents;

   public final LiveData<NavTarget> getNavigationEvents() {
      return this.navigationEvents;
   }

   public final LiveData<ActivationErrorType> getErrorEvents() {
      return this.errorEvents;
   }

   public final void activate(String activationCode) {
      this.getTrack().startActivation(activationCode);
   }

   @Override
   public void onScsTrackStateChanged(Scst_TrackStateExtension scstTrackState) {
      if (scstTrackState.getTrackState() == Scst_TrackState.INITIALISED && !this.initialised) {
         this.initialised = true;
         // Values are set synchronously with setValue, which on LiveData must run on the main
         // thread, so track callbacks need to arrive there.
         this.navigationEvents.setValue(NavTarget.MAIN);
      }

   }

   @Override
   public void onAuthenticationStateChange(Scst_AuthenticationState state) {
      switch (state) {
      case ACTIVATED:
         this.navigationEvents.setValue(NavTarget.MAIN);
         break;
      case ACTIVATION_FAILED:
         this.errorEvents.setValue(ActivationErrorType.ACTIVATION_FAILED_INVALID);
         break;
      case NO_NETWORK_CONNECTION:
         this.errorEvents.setValue(ActivationErrorType.ACTIVATION_FAILED_NETWORK);
         break;
      case DEACTIVATED:
         this.errorEvents.setValue(ActivationErrorType.ACTIVATION_FAILED_DEACTIVATED);
         break;
      case ACTIVATION_ALLOCATION_EXCEEDED:
         this.errorEvents.setValue(ActivationErrorType.ACTIVATION_FAILED_ALLOCATION_EXCEEDED);
         break;
      // Any other authentication state emits nothing.
      default:
         break;
      }

   }

   @Override
   protected void onCleared() {
      // Unregistered before super.onCleared, so the track stops calling back into a cleared
      // ViewModel.
      this.getTrack().unRegisterCallback(this);
      super.onCleared();
   }

   public ActivationViewModel(Scst_Track scstTrack) {
      super(scstTrack);
      this.navigationEvents = new SingleLiveEvent();
      this.errorEvents = new SingleLiveEvent();
      // Registration comes after both event holders are built, since a callback during
      // registration would write to them.
      scstTrack.registerCallback(this);
      scstTrack.getLatestOperationState();
   }
}
