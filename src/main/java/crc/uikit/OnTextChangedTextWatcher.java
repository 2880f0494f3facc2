/*
 * Abstract TextWatcher with empty beforeTextChanged and afterTextChanged bodies, so an anonymous
 * subclass supplies only onTextChanged, as the data entry dialog does.
 */
package crc.uikit;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Convenience wrapper for the onTextChanged() callback in TextWatcher
 */
public abstract class OnTextChangedTextWatcher implements TextWatcher 
{    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }
    
    /**
     * Declared again as abstract so each subclass must implement it.
     */
    @Override
    public abstract void onTextChanged(CharSequence s, int start, int before, int count);
    
    @Override
    public void afterTextChanged(Editable s) 
    {
    }
}
