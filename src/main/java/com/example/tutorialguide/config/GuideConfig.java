/*
 * Holds public, mutable guide settings whose field initialisers are the defaults; createDefault
 * just returns a new instance with those values.
 */
package com.example.tutorialguide.config;

/**
 * User-adjustable configuration for TutorialGuide.
 */
public class GuideConfig {
    public boolean enabled = true;
    public boolean showCompletedObjectives = true;
    public boolean showProgressNumbers = true;
    public int completionDisplayDuration = 3;
    public int hudX = 0;
    public int hudY = 0;
    public float hudScale = 1.0f;

    public static GuideConfig createDefault() {
        return new GuideConfig();
    }
}
