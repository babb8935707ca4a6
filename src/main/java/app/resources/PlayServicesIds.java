/*
 * Holds an integer resource identifier constant for an unknown-issue message string.
 */
package app.resources;

public final class PlayServicesIds {
    public static final int common_google_play_services_unknown_issue = 2131492914;
}
