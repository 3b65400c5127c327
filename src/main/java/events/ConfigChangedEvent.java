package events;

/**
 * Posted on the EventBus when the app comes to the front, so views re-read versions and settings.
 */
public class ConfigChangedEvent {
}
