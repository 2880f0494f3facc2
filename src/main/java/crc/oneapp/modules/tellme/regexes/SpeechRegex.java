package crc.oneapp.modules.tellme.regexes;

import android.util.AttributeSet;

/**
 * Represents a regex pattern that we will apply in order to make TellMe's text dialog more speech friendly.
 */
class SpeechRegex
{
    private String m_pattern;
    private String m_template;

    SpeechRegex(final AttributeSet attrs)
    {
        // A missing attribute stays empty; an empty pattern matches at every position and inserts
        // the template between characters.
        m_pattern = "";
        m_template = "";
        //Load from resources
        int attr_count = attrs.getAttributeCount();
        for(int i_attr = 0; i_attr < attr_count; i_attr++)
        {
            String attrName = attrs.getAttributeName(i_attr);
            if ("pattern".equals(attrName))
            {
                m_pattern = attrs.getAttributeValue(i_attr);
            }
            else if ("template".equals(attrName))
            {
                m_template = attrs.getAttributeValue(i_attr);
            }
        }
    }

    /**
     * Given a corpus of text, we will remove the occurrences of m_pattern and replace them with m_template.
     */
    String escape(final String text)
    {
        // The pattern is a Java regex and the template may use $n group references; a malformed
        // pattern throws on each call.
        return text.replaceAll(m_pattern, m_template);
    }
}
