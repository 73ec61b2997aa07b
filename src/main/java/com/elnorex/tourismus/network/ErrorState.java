package com.elnorex.tourismus.network;

/**
 * Private constructor makes INSTANCE the sole ErrorState; compare by identity.
 */
public final class ErrorState extends Outcome {
    public static final ErrorState INSTANCE = new ErrorState();

    private ErrorState() {
        super(null);
    }
}
