package de.valvirel.mehr_tanken.utils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Turns a Java runnable into the Kotlin action the cloud SDK calls back.
 */
public final class ActionFactory {

    private ActionFactory() {
    }

    public static Function0<Unit> createAction(Runnable runnable) {
        return () -> {
            runnable.run();
            // A Kotlin Function0<Unit> must return Unit, so Java returns the instance explicitly.
            return Unit.INSTANCE;
        };
    }
}
