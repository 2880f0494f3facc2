/*
 * Built once from an AttributeSet and read-only afterwards. The constructor walks every attribute
 * by index and keeps only stateName and preferPopular.
 */
package crc.oneapp.models.nlp;

import android.util.AttributeSet;

/**
 * Settings of the smart (NLP) search, read from the attributes of the nlpConfig tag of
 * res/xml/nlp_config.xml: the state's name, whose places are ranked first, and whether popular
 * places are preferred. An absent attribute keeps its default: null, false.
 */
public class NLPConfig
{
    private String mStateName;
    private boolean mPreferPopular;

    /**
     * Reads the attributes of the tag the parser is positioned on. Unknown attribute names are
     * ignored.
     */
    public NLPConfig(AttributeSet setAttrs)
    {
        int attrCount = setAttrs.getAttributeCount();
        for (int i = 0; i < attrCount; ++i) {
            String attrName = setAttrs.getAttributeName(i);
            // Names are matched exactly, case included. If an attribute repeats, the later one
            // wins because the loop overwrites the field.
            if ("stateName".equals(attrName)) {
                mStateName = setAttrs.getAttributeValue(i);
            } else if ("preferPopular".equals(attrName)) {
                // The default passed here is false, the same as the field's initial value.
                mPreferPopular = setAttrs.getAttributeBooleanValue(i, false);
            }
        }
    }

    public String getStateName()
    {
        return mStateName;
    }

    public boolean getPreferPopular()
    {
        return mPreferPopular;
    }
}
