package crc.oneapp.modules.tellme;

import crc.oneapp.eventreportskit.models.KnowledgeConeSector;

/**
 * The interface representing a listener for knowledge cone snapshots.
 */
public interface TellMeKnowledgeConeListener
{
    /**
     * Callback for the knowledge cone
     *
     * @param cone The new cone
     */
    void knowledgeConeChanged(KnowledgeConeSector cone);
}
