package com.calteno.open.seer.annotation.model.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A clone of a measure set is a separate copy: measures added to it stay out of the original.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the measure set alone
public class MeasureSetTest {

    // a measure added to the clone of an empty set stays out of the original
    @Test
    public void cloneOfEmptySetIsIndependent() {
        MeasureSet original = new MeasureSet();

        MeasureSet copy = original.clone();
        copy.addMeasure("cost", 12.0);

        assertTrue(original.getMeasureMap().isEmpty());
        assertEquals(1, copy.getMeasureMap().size());
    }
}
