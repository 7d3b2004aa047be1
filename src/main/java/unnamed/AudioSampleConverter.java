package unnamed;

import com.alibaba.android.dingtalkbase.widgets.views.waveform.SampleConverterImpl;

/**
 * Turns the recorder's volume samples into waveform heights for the ding voice recorder; the
 * shared waveform converter of the chat recorder does the work.
 */
public class AudioSampleConverter extends SampleConverterImpl {
}
