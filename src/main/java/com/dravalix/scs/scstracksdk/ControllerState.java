package com.dravalix.scs.scstracksdk;

/**
 * Controller states are shared singletons, each exposed as INSTANCE, with no equals of their own.
 * Compare them by identity or with instanceof.
 */
public abstract class ControllerState {

    /**
     * The kotlin.jvm.internal.DefaultConstructorMarker argument is ignored, and every nested state passes null.
     */
    public ControllerState(kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this();
    }

    public static final class IdleState extends ControllerState {

        public static final IdleState INSTANCE = new IdleState();

        private IdleState(){
                super(null);
        }
    }

    public static final class RunningState extends ControllerState {

        public static final RunningState INSTANCE = new RunningState();

        private RunningState(){
            super(null);
        }
    }

    public static final class StoppedState extends ControllerState {
        public static final StoppedState INSTANCE = new StoppedState();
        private StoppedState(){
            super(null);
        }
    }

    public static final class ErrorState extends ControllerState {
       public static final ErrorState INSTANCE = new ErrorState();
       private ErrorState(){
           super(null);
       }
    }

    public static final class PausedState extends ControllerState {
        public static final PausedState INSTANCE = new PausedState();
        private PausedState(){
            super(null);
        }
    }

    public static final class UnknownState extends ControllerState {
        public static final UnknownState INSTANCE = new UnknownState();
        private UnknownState(){
            super(null);
        }
    }

    /**
     * This private constructor is reached only through the public one above.
     */
    private ControllerState(){}

}
