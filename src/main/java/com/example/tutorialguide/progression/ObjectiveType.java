package com.example.tutorialguide.progression;

/**
 * Enumerates the different objective types that can be shown by the guide.
 */
public enum ObjectiveType {
    /**
     * Only ids are stored, so reordering the constants is harmless unless ordinals are persisted.
     */
    SURVIVAL,
    COLLECT,
    CRAFT,
    MINE,
    SMELT,
    BUILD,
    FIND,
    KILL,
    ENTER,
    ADVANCEMENT,
    COMPLETE
}
