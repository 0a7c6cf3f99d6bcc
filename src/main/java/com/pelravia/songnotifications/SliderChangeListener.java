/*
 * Copies a seek bar's position into its TimeSliderPreference, storing the chosen index and showing
 * the matching label; touch start and stop do nothing.
 */
package com.pelravia.songnotifications;

import android.widget.SeekBar;

class SliderChangeListener implements SeekBar.OnSeekBarChangeListener {
    /**
     * Fields are written directly on this preference, so its index and label always track the bar.
     */
    final TimeSliderPreference preference;

    SliderChangeListener(TimeSliderPreference sliderPreference) {
        preference = sliderPreference;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean wasUserInput) {
        // Reads the bar's progress, not i; progress must stay within displayTimes.
        preference.displayTimeIndex = seekBar.getProgress();
        preference.displayTimeView.setText(preference.displayTimes[preference.displayTimeIndex]);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
