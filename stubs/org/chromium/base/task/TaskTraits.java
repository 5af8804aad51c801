package org.chromium.base.task;

/**
 * Stand-in for Chromium's task traits; this app only holds the type.
 */
public final class TaskTraits {
}
