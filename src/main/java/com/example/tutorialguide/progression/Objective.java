/*
 * Holds one guide objective: its id, title, description, type and target count, plus requirement
 * data (item and block id arrays, five requirement flags, and advancement, dimension and entity
 * ids). The short constructor chains to the full one with empty arrays, false flags and null ids.
 * Nothing is computed except getDisplayText, which formats the title with a progress fraction. All
 * fields are final, but the two arrays are stored and returned as the same instances.
 */
package com.example.tutorialguide.progression;

import net.minecraft.class_2561;

/**
 * Immutable representation of a single guide objective.
 */
public class Objective {
    private final String id;
    private final String title;
    private final String description;
    private final ObjectiveType type;
    /**
     * The denominator shown by getDisplayText.
     */
    private final int targetCount;
    private final String[] requiredItems;
    private final String[] requiredBlocks;
    /**
     * The flags are stored separately from the id fields, and nothing here checks that, for
     * example, requiresDimension comes with a non-null dimensionId.
     */
    private final boolean requiresItem;
    private final boolean requiresBlock;
    private final boolean requiresKill;
    private final boolean requiresDimension;
    private final boolean requiresAdvancement;
    private final String advancementId;
    private final String dimensionId;
    private final String entityId;

    /**
     * Passes empty arrays rather than null, so callers can loop over requiredItems and
     * requiredBlocks without a null check; the advancement, dimension and entity ids are null.
     */
    public Objective(String id, String title, String description, ObjectiveType type, int targetCount) {
        this(id, title, description, type, targetCount, new String[0], new String[0], false, false, false, false, false, null, null, null);
    }

    /**
     * Stores each argument as given, with no validation, copying or checks between the flags and
     * their ids.
     */
    public Objective(String id,
                     String title,
                     String description,
                     ObjectiveType type,
                     int targetCount,
                     String[] requiredItems,
                     String[] requiredBlocks,
                     boolean requiresItem,
                     boolean requiresBlock,
                     boolean requiresKill,
                     boolean requiresDimension,
                     boolean requiresAdvancement,
                     String advancementId,
                     String dimensionId,
                     String entityId) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.type = type;
        this.targetCount = targetCount;
        this.requiredItems = requiredItems;
        this.requiredBlocks = requiredBlocks;
        this.requiresItem = requiresItem;
        this.requiresBlock = requiresBlock;
        this.requiresKill = requiresKill;
        this.requiresDimension = requiresDimension;
        this.requiresAdvancement = requiresAdvancement;
        this.advancementId = advancementId;
        this.dimensionId = dimensionId;
        this.entityId = entityId;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public ObjectiveType getType() {
        return type;
    }

    public int getTargetCount() {
        return targetCount;
    }

    public String[] getRequiredItems() {
        return requiredItems;
    }

    public String[] getRequiredBlocks() {
        return requiredBlocks;
    }

    public boolean isRequiresItem() {
        return requiresItem;
    }

    public boolean isRequiresBlock() {
        return requiresBlock;
    }

    public boolean isRequiresKill() {
        return requiresKill;
    }

    public boolean isRequiresDimension() {
        return requiresDimension;
    }

    public boolean isRequiresAdvancement() {
        return requiresAdvancement;
    }

    public String getAdvancementId() {
        return advancementId;
    }

    public String getDimensionId() {
        return dimensionId;
    }

    public String getEntityId() {
        return entityId;
    }

    /**
     * Progress is not clamped. With title "Mine logs" and targetCount 5, progress 2 gives "Mine
     * logs — 2/5", and progress 7 gives "Mine logs — 7/5".
     */
    public class_2561 getDisplayText(int progress) {
        return class_2561.method_43470(title + " — " + progress + "/" + targetCount);
    }
}
