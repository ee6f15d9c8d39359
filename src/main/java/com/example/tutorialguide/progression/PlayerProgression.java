/*
 * Keeps one player's position in an ordered objective list, plus a progress counter and a
 * completion flag. The list is passed into each call instead of being stored, so index is only
 * meaningful against the list the caller passes.
 */
package com.example.tutorialguide.progression;

import java.util.List;

/**
 * Tracks per-player progression state.
 */
public class PlayerProgression {
    private String currentObjectiveId = "";
    private int progress = 0;
    private boolean complete = false;
    /**
     * An index of -1 means not started. After advance runs past the end it equals the list size,
     * and getCurrentObjective then returns null.
     */
    private int index = -1;

    public void ensureCurrentObjective(List<Objective> objectives) {
        if (objectives.isEmpty()) {
            return;
        }

        if (index < 0) {
            index = 0;
            currentObjectiveId = objectives.get(index).getId();
        } else if (currentObjectiveId.isEmpty() && index < objectives.size()) {
            currentObjectiveId = objectives.get(index).getId();
        }
    }

    public Objective getCurrentObjective(List<Objective> objectives) {
        if (objectives.isEmpty() || index < 0 || index >= objectives.size()) {
            return null;
        }

        return objectives.get(index);
    }

    public void advance(List<Objective> objectives) {
        if (objectives.isEmpty()) {
            complete = true;
            currentObjectiveId = "";
            progress = 0;
            index = -1;
            return;
        }

        // From -1 this moves to the first objective. With 3 objectives and index 2, it reaches 3,
        // which is at or past the size, so it is held at 3 and marked complete.
        index = index + 1;
        if (index >= objectives.size()) {
            complete = true;
            currentObjectiveId = "";
            progress = 0;
            index = objectives.size();
            return;
        }

        currentObjectiveId = objectives.get(index).getId();
        progress = 0;
    }

    /**
     * Sets index to 0, not -1, so the next ensureCurrentObjective fills the id through its second
     * branch.
     */
    public void reset() {
        index = 0;
        currentObjectiveId = "";
        progress = 0;
        complete = false;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setCurrentObjectiveById(String id) {
        this.currentObjectiveId = id;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public int getProgress() {
        return progress;
    }

    public String getCurrentObjectiveId() {
        return currentObjectiveId;
    }

    public boolean isComplete() {
        return complete;
    }
}
