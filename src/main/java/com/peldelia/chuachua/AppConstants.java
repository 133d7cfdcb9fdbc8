package com.peldelia.chuachua;

/**
 * Declares no members; being final, it cannot be subclassed.
 */
public final class AppConstants {

}
