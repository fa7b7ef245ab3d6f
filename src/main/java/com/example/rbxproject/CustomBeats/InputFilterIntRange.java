/*
 * Keeps an EditText's numeric text within a float range in two stages. While the user types,
 * filter builds the text the edit would produce and rejects it unless it parses and mightBeInRange
 * judges it a possible start of an allowed value. When the field loses focus, onFocusChange clamps
 * the finished value to min or max, or clears it if it does not parse.
 */
package com.example.rbxproject.CustomBeats;

import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;

class InputFilterIntRange implements InputFilter, View.OnFocusChangeListener {
    private final float min;
    private final float max;
    /**
     * Bounds given in either order are swapped, so min <= max always holds afterwards.
     */
    public InputFilterIntRange(float min, float max) {
        if(min > max) {
            float temp = min;
            min = max;
            max = temp;
        }
        this.min = min;
        this.max = max;
    }
    
    
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        //Remove the string out of destination that is to be replaced
        String newVal = dest.toString().substring(0, dstart)
                + source.toString()
                + dest.toString().substring(dend);
        
        // A lone minus does not parse as a float, so it is let through here to allow a negative
        // number to be started.
        if(newVal.equalsIgnoreCase("-") && min < 0)
        {
            return null;
        }
        
        try {
            float input = Float.parseFloat(newVal);
            // Returning null keeps the edit as typed; the empty string returned below drops the
            // inserted text, so the field keeps its old content.
            if(mightBeInRange(input)) {
                return null;
            }
        } catch (NumberFormatException nfe)
        {/* Do nothing */ }
        
        return "";
    }
    
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(!hasFocus && v instanceof EditText) {
            EditText valueText = (EditText)v;
            sanitizeValues(valueText);
        }
    }
    
    private boolean mightBeInRange(float value) {
        //If we have a positive number and we're above the maximum
        // or if we have a negative number and we're below the minimum
        // we'll just...not
        if((value >= 0 && value > max)) {
            return false;
        } else if((value >= 0 && value >= min)) {
            return true;
        } else if(value < 0 && value < min) {
            return false;
        } else if(value < 0 && value <= max) {
            return true;
        } else {
            // Reached only for a non-negative value below min or a negative value above max, which
            // more typing may still bring into range. With min 10 and max 99 both lengths are 4
            // ("10.0"), so typing "1" (length 3) passes.
            boolean isNegative = value < 0;
            
            if(numberOfDigits(min) == numberOfDigits(max)) {
                if(!isNegative) {
                    if(numberOfDigits(value) >= numberOfDigits(min)) {
                        if(value < min) {
                            return false;
                        }
                    }
                }
                else
                {
                    if(numberOfDigits(value) >= numberOfDigits(max)) {
                        if(value > max) {
                            return false;
                        }
                    }
                }
            }
            return true;
        }
    }
    
    /**
     * Counts the characters of the float's string form without the minus sign, so 12f gives 4
     * ("12.0"), not 2.
     */
    private float numberOfDigits(float n) {
        return String.valueOf(n).replace("-", "").length();
    }
    
    private void sanitizeValues(EditText valueText) {
        try {
            float input = Float.parseFloat(valueText.getText().toString());
            if (input < min) {
                valueText.setText(String.valueOf(min));
            }
            else if (input > max) {
                valueText.setText(String.valueOf(max));
            }
        } catch(NumberFormatException nfe) {
            valueText.setText("");
        }
    }
    
}
