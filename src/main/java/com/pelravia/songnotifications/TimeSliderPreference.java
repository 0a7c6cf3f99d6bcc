/*
 * Dialog preference that stores a display-time choice as an index into resource arrays. The seek
 * bar covers the DisplayTimes labels and has a SliderChangeListener attached. The index is
 * persisted only when the dialog closes with OK. onSetInitialValue loads the stored or default
 * index before the dialog binds it.
 */
package com.pelravia.songnotifications;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

public class TimeSliderPreference extends DialogPreference {
   TextView displayTimeView;
   /**
    * An index into DisplayTimes and DisplayTimeValues, not a time; the default is 1.
    */
   int displayTimeIndex;
   String[] displayTimes;
   private SeekBar seekBar;

   public TimeSliderPreference(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.setDialogLayoutResource(R.layout.time_slider_dialog);
      this.setPositiveButtonText(android.R.string.ok);
      this.setNegativeButtonText(android.R.string.cancel);
      this.setDialogIcon(null);
   }

   @Override
   protected void onBindDialogView(View view) {
      super.onBindDialogView(view);
      this.seekBar = view.findViewById(R.id.displayTime);
      this.displayTimes = view.getResources().getStringArray(R.array.DisplayTimes);
      int[] displayTimeValues = view.getResources().getIntArray(R.array.DisplayTimeValues);
      // Max is length - 1 so every progress value is a valid index; four labels give 0 to 3.
      this.seekBar.setMax(this.displayTimes.length - 1);
      this.displayTimeView = view.findViewById(R.id.txtDisplayTime);
      this.seekBar.setOnSeekBarChangeListener(new SliderChangeListener(this));
      // A stored index past the end of the values array resets to 1, the same default as
      // onGetDefaultValue.
      if (this.displayTimeIndex >= displayTimeValues.length) {
         this.displayTimeIndex = 1;
      }

      this.seekBar.setProgress(this.displayTimeIndex);
      this.displayTimeView.setText(this.displayTimes[this.displayTimeIndex]);
   }

   @Override
   protected void onDialogClosed(boolean positiveResult) {
      if (positiveResult) {
         // Only OK saves, and the seek bar's progress is the index written.
         this.persistInt(this.seekBar.getProgress());
      }

   }

   @Override
   protected Object onGetDefaultValue(TypedArray array, int index) {
      // Falls back to index 1 when the XML attribute holds no integer.
      return array.getInteger(index, 1);
   }

   @Override
   protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
      if (restorePersistedValue) {
         // With nothing persisted yet, getPersistedInt returns 1.
         this.displayTimeIndex = this.getPersistedInt(1);
      } else {
         this.displayTimeIndex = (Integer)defaultValue;
         // The default is written at once, so later reads find a stored value.
         this.persistInt(this.displayTimeIndex);
      }

   }
}
