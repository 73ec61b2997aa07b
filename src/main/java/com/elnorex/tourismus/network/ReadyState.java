package com.elnorex.tourismus.network;

/**
 * Private constructor, so INSTANCE is the only ReadyState; identity comparison suffices.
 */
public final class ReadyState extends Outcome {
    public static final ReadyState INSTANCE = new ReadyState();

    private ReadyState() {
        super(null);
    }
}
