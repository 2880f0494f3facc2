/*
 * Pairs two integers, a category and a code, in a mutable holder that can be parceled.
 * writeToParcel stores both in one Bundle under the "category" and "code" keys, and the private
 * constructor, reached through CREATOR, reads them back.
 */
package crc.oneapp.eventreportskit.models.json;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class TGPhraseEnum implements Parcelable {
    private int m_category;
    /**
     * Both ints default to 0, and a missing key on read also yields 0, so a stored 0 cannot be
     * told apart from an unset value.
     */
    private int m_code;

    public TGPhraseEnum(){}

    public int getCategory() {
        return m_category;
    }

    public void setCategory(int category) {
        this.m_category = category;
    }

    public int getCode() {
        return m_code;
    }

    public void setCode(int code) {
        this.m_code = code;
    }

    private static final String CATEGORY_KEY = "category";
    private static final String CODE_KEY = "code";

    private TGPhraseEnum(Parcel in) {
        Bundle savedInstanceState = in.readBundle(TGPhraseEnum.class.getClassLoader());
        m_category = savedInstanceState.getInt(CATEGORY_KEY);
        m_code = savedInstanceState.getInt(CODE_KEY);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Capacity 2 matches the two entries written below.
        Bundle savedInstanceState = new Bundle(2);
        savedInstanceState.putInt(CATEGORY_KEY, m_category);
        savedInstanceState.putInt(CODE_KEY, m_code);

        dest.writeBundle(savedInstanceState);
    }

    public static final Parcelable.Creator<TGPhraseEnum> CREATOR = new Parcelable.Creator<TGPhraseEnum>() {
        public TGPhraseEnum createFromParcel(Parcel in) {
            return new TGPhraseEnum(in);
        }

        // Returns an array of the given size with every slot null.
        public TGPhraseEnum[] newArray(int size) {
            return new TGPhraseEnum[size];
        }
    };
}
