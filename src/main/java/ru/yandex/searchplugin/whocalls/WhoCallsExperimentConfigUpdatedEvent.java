package ru.yandex.searchplugin.whocalls;

/**
 * Bus event; WhoCallsEventHandler responds by queueing initializeWhoCalls on its executor.
 */
public interface WhoCallsExperimentConfigUpdatedEvent {
}
