package com.dravalix.scs.scstracksdk;

public final class SessionProvider {
    public static final SessionProvider INSTANCE = new SessionProvider();

    /**
     * This is static, so everything that goes through INSTANCE shares one component. It stays null
     * until setComponent runs.
     */
    private static ActiveSession component;

    private SessionProvider(){}
    public final ActiveSession getComponent() {
        return component;
    }

    public final void setComponent(ActiveSession component) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(component, "trackComponent");
        this.component = component;
    }
}
