package crc.oneapp.modules.tellme.regexes;

import android.content.Context;

import java.util.List;

/**
 * Provides access to our regex which provide escapes for the dialog created from the hands-free session to make speech dialog more natural.
 */
public class SpeechRegexes
{
    private static SpeechRegexes SHARED_INSTANCE = null;
    private final List<SpeechRegex> m_speechRegexes;

    public static SpeechRegexes getInstance( Context context )
    {
        // Lazy and unsynchronized, so two threads may each build and publish an instance; the last
        // one wins.
        if (SHARED_INSTANCE == null)
        {
            SHARED_INSTANCE = SpeechRegexesFactory.createSpeechRegexes(context);
        }
        return SHARED_INSTANCE;
    }

    SpeechRegexes(final List<SpeechRegex> speechRegexes)
    {
        m_speechRegexes = speechRegexes;
    }

    public String escape(String toEscape)
    {
        // Regexes run in file order, and each one sees the output of the previous one.
        for(SpeechRegex regex : m_speechRegexes)
        {
            toEscape = regex.escape(toEscape);
        }
        return toEscape;
    }

}
