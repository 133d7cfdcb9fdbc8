/*
 * Abstract Runnable with no members of its own; subclasses supply run.
 */
package com.peldelia.chuachuautils.executor;

public abstract class TaskRunnable implements Runnable {
}
