/*
 * Callback that reports a progress value together with its maximum.
 */
package com.calnolia.numberprogress;

public interface OnProgressBarListener {
    public void onProgressChange(int current, int max);

}
