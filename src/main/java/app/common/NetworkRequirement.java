package app.common;

/**
 * The network a unit of work needs (see app.constraint).
 */
public enum NetworkRequirement {
    NOT_REQUIRED, CONNECTED, UNMETERED, NOT_ROAMING, METERED, TEMPORARILY_UNMETERED
}
