/*
 * Outcome of a terminal discovery; READY is the only status returned with containers.
 */
package fr.zalvilio.sanctuary26.redstoner.storage;

public enum StorageTerminalStatus {
    READY,
    INVALID_TERMINAL,
    DISCONNECTED,
    TOO_LARGE,
    LOCKED
}
