package crc.oneapp.modules.tellme.conditions;

/**
 * Callback that a condition observer uses to report that its speed condition has been held long
 * enough.
 */
public interface KnowledgeConeConditionObserverListener
{
    /**
     * Triggered when the conditions for a given observer are met.
     *
     * @param knowledgeConeConditionObserver
     *                         The condition observer that is triggering the event.
     */
    void onKnowledgeConeObserverConditionsTriggered(KnowledgeConeConditionObserver knowledgeConeConditionObserver);
}
